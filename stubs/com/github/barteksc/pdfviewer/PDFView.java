/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView of AndroidPdfViewer (barteksc), which is not
 * served (it renders with the native PdfiumAndroid). It replaces the renderer with a page counter:
 * fromFile(file).onPageChange(listener).load() reads the file and counts its page objects
 * (dictionaries with /Type /Page, each object number once, including those packed in
 * FlateDecode object streams). As in the library, the listener then hears onPageChanged(0, count)
 * on the main thread, after the caller's current work; a file that cannot be read or holds no
 * page is only logged, like a load error without an error listener. onDraw shows the first page
 * as a plain white A4-shaped sheet with "Page 1 / N" on it, not the page's content.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();

    // "12 0 obj ... endobj"; group 1 is the object number, group 2 the body.
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    // /Type /Page ending at a delimiter, so /Type /Pages does not count.
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![^\\s/<>\\[\\]()%{}])");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm(?![^\\s/<>\\[\\]()%{}])");
    private static final Pattern FLATE = Pattern.compile("/FlateDecode(?![^\\s/<>\\[\\]()%{}])");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final Paint pagePaint;
    private final Paint textPaint;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pagePaint = new Paint();
        pagePaint.setColor(Color.WHITE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {
            pageCount = 0;
            currentPage = 0;
            int count;
            try {
                count = countPages(readFile(file));
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
                invalidate();
                return;
            }
            if (count == 0) {
                Log.e(TAG, "load pdf error: no page found in " + file);
                invalidate();
                return;
            }
            final int loadedCount = count;
            final OnPageChangeListener listener = onPageChangeListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pageCount = loadedCount;
                    currentPage = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onPageChanged(currentPage, pageCount);
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // An A4-shaped sheet (1 : 1.414) fitted inside the view with a small margin.
        float margin = 8 * getResources().getDisplayMetrics().density;
        float availableWidth = getWidth() - 2 * margin;
        float availableHeight = getHeight() - 2 * margin;
        float pageWidth = Math.min(availableWidth, availableHeight / 1.414f);
        float pageHeight = pageWidth * 1.414f;
        float left = (getWidth() - pageWidth) / 2f;
        float top = (getHeight() - pageHeight) / 2f;
        canvas.drawRect(left, top, left + pageWidth, top + pageHeight, pagePaint);
        canvas.drawText("Page " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Counts the distinct object numbers whose dictionary is /Type /Page, in plain objects and in
     * FlateDecode object streams. An object rewritten by an incremental update counts once.
     */
    static int countPages(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Set<String> pages = new HashSet<String>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(2);
            int stream = body.indexOf("stream");
            String dictionary = stream >= 0 ? body.substring(0, stream) : body;
            if (PAGE.matcher(dictionary).find()) {
                pages.add(object.group(1));
            }
            if (stream >= 0 && OBJECT_STREAM.matcher(dictionary).find() && FLATE.matcher(dictionary).find()) {
                int start = object.start(2) + stream + "stream".length();
                if (start < text.length() && text.charAt(start) == '\r') {
                    start++;
                }
                if (start < text.length() && text.charAt(start) == '\n') {
                    start++;
                }
                addObjectStreamPages(data, start, object.end(2) - start, dictionary, pages);
            }
        }
        return pages.size();
    }

    /**
     * An object stream starts with pairs "objectNumber offset", then the objects, the offsets
     * counting from /First.
     */
    private static void addObjectStreamPages(byte[] data, int start, int length, String dictionary, Set<String> pages) {
        Matcher firstMatcher = FIRST.matcher(dictionary);
        if (!firstMatcher.find()) {
            return;
        }
        int first = Integer.parseInt(firstMatcher.group(1));
        String content;
        try {
            content = new String(inflate(data, start, length), StandardCharsets.ISO_8859_1);
        } catch (DataFormatException e) {
            Log.w(TAG, "unreadable object stream: " + e);
            return;
        }
        if (first > content.length()) {
            return;
        }
        Matcher number = NUMBER.matcher(content.substring(0, first));
        List<int[]> entries = new ArrayList<int[]>();
        while (number.find()) {
            int objectNumber = Integer.parseInt(number.group());
            if (!number.find()) {
                break;
            }
            entries.add(new int[]{objectNumber, Integer.parseInt(number.group())});
        }
        for (int i = 0; i < entries.size(); i++) {
            int from = first + entries.get(i)[1];
            int to = i + 1 < entries.size() ? first + entries.get(i + 1)[1] : content.length();
            if (from < to && to <= content.length() && PAGE.matcher(content.substring(from, to)).find()) {
                pages.add(String.valueOf(entries.get(i)[0]));
            }
        }
    }

    private static byte[] inflate(byte[] data, int start, int length) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, start, length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int len = inflater.inflate(buf);
                if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }
}
