/*
 * Writes the listed files into one zip archive at _zipFile by streaming each file through a
 * 2048-byte buffer. Any exception is logged and swallowed, so callers cannot tell whether the
 * archive is complete.
 */
package com.welrorix.RD.Tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
    private static final int BUFFER = 2048;
    private List<String> _files;
    private String _zipFile;
    Context context;

    public Compress(Context context, List<String> files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
        this.context = context;
    }

    public void zip() {
        BufferedInputStream origin = null;
        try (FileOutputStream dest = new FileOutputStream(_zipFile);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest))) {
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.size(); i++) {
                FileInputStream fi = new FileInputStream(_files.get(i));
                origin = new BufferedInputStream(fi, BUFFER);

                // Each entry is named after the text following the last "/", so "/data/x/img.jpg"
                // becomes "img.jpg". Two files with the same base name trigger a duplicate-entry
                // ZipException, which stops the zipping.
                ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();
        } catch (Exception e) {
            LogConst.logMsg(context, "NVS::Compress", "zip    Exception      " + e.getMessage(), "Exception");
            e.printStackTrace();
        } finally {
            // Closes the current input stream when an exception interrupts it mid-file.
            if (origin != null) {
                try {
                    origin.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

}
