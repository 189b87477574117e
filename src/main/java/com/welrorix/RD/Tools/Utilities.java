/*
 * Static helpers for joining byte arrays, converting bytes to and from uppercase hex, decoding
 * UTF-8, left-padding short strings with zeros to four characters, and reading or writing whole
 * files, plus a public external "RDTemp" folder. The hex digit table is their only shared state.
 * The UTF-8, save and read helpers catch exceptions instead of passing them to the caller.
 */
package com.welrorix.RD.Tools;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utilities {

    /**
     * Merges two byte arrays into one.
     *
     * @param b1 the first array
     * @param b2 the second array
     * @return b1 followed by b2; if either is null, the other one
     */
    public static byte[] mergeByteArrays(byte[] b1, byte[] b2) {
        // If one array is null the other is returned as it is, not copied; if both are null the
        // result is null.
        if (b1 == null) {
            return b2;
        }
        if (b2 == null) {
            return b1;
        }
        // J is the write position across both copies; for example, {1,2} and {3} give {1,2,3},
        // with J going 0, 1, 2.
        byte[] returnArray = new byte[b1.length + b2.length];
        int J = 0;
        for (int I = 0; I < b1.length; ++I) {
            returnArray[J] = b1[I];
            ++J;
        }
        for (int I = 0; I < b2.length; ++I) {
            returnArray[J] = b2[I];
            ++J;
        }
        return returnArray;

    }


    /**
     * Indexed by a nibble value from 0 to 15, giving the uppercase hex digit.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        // Each byte gives two characters, high nibble first. For example, byte 0xAF gives v=175,
        // 175>>>4=10 'A' and 175&0x0F=15 'F'. The & 0xFF stops a negative byte from sign-extending
        // into a negative index.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns null if decoding throws, for example on null data; malformed UTF-8 sequences are
     * replaced by the String constructor rather than thrown.
     */
    public static String ByteArrayToUTF8String(byte[] data) {
        String stringUTF8 = null;
        try {
            stringUTF8 = new String(data, "UTF-8");
        } catch (Exception ex) {

        }
        return stringUTF8;
    }

    public static String HexStringToUTF8String(String hexString) {
        String stringUTF8 = null;
        try {
            // An odd-length hex string makes hexStringToByteArray throw on its last character, so
            // the result is null.
            stringUTF8 = new String(hexStringToByteArray(hexString), "UTF-8");
        } catch (Exception ex) {

        }
        return stringUTF8;
    }

    public static File getMainPath() {
        File myDir = Environment.getExternalStoragePublicDirectory("RDTemp");
        // The File is returned whether or not mkdirs succeeds, so it may not exist on return.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        return myDir;
    }

    public static void SaveFile(String fileName, byte[] data) {
        try {
            // Overwrites any existing file at this path; errors are only printed, so the caller
            // cannot tell that a write failed.
            FileOutputStream fos = new FileOutputStream(fileName);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static byte[] ReadFile(String fileName) {
        File file = new File(fileName);
        // The buffer is sized before opening: a missing file has length 0, so an empty array comes
        // back; an IOException leaves the array partly filled or zeroed.
        byte[] bytes = new byte[(int) file.length()];

        // read file into bytes[]
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            try {
                dis.readFully(bytes);
            } finally {
                dis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }


    public static String AdjustToFourCharacters(String Ser) {
        // One to three characters get leading zeros, for example "7" becomes "0007"; an empty
        // string or one of four or more characters is returned unchanged.
        if (Ser.length() == 1)
            Ser = "000" + Ser;
        else if (Ser.length() == 2)
            Ser = "00" + Ser;
        else if (Ser.length() == 3)
            Ser = "0" + Ser;

        return Ser;

    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits forms one byte, high digit first: "1F" gives (1<<4)+15 = 31.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Gives the same output as bytesToHex.
     */
    public static String byteArrayToHexString(byte[] bytes){
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
