/*
 * Byte and char helpers for decoding binary card or device data: hex formatting, array merging and
 * copying, a two-byte tag/two-byte length TLV parser, and date decoding. The date path chains
 * ByteArrayToStringDate into ByteArrayToDate, and ByteToHex builds each part. Every method is
 * static, and the only shared state is the hexval digit table used by the hex formatters.
 */
package com.welrorix.RD.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParserUtilsAE {
    /**
     * Lookup table that maps a nibble from 0 to 15 to its upper-case hex digit.
     */
    static char[] hexval = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    static char[] byteArrayToCharArray(byte[] source) {
        char[] dest = new char[source.length];
        for (int i = 0; i < source.length; i++) {
            // A byte is sign-extended before the char cast, so bytes 0x80–0xFF become chars
            // 0xFF80–0xFFFF, not 0x80–0xFF.
            dest[i] = (char) source[i];
        }
        return dest;
    }

    static byte[] charArrayToByteArray(char[] source) {
        byte[] dest = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            dest[i] = (byte) source[i];
        }
        return dest;
    }

    static char[] mergeCharArrays(char[] a, char[] b) {
        // If either argument is null, the other array is returned as is, not copied. Two nulls
        // give null.
        if (a == null)
            return b;
        if (b == null)
            return a;
        char[] c = new char[a.length + b.length];
        int k = 0;
        for (int i = 0; i < a.length; i++, k++) {
            c[k] = a[i];
        }
        for (int j = 0; j < b.length; j++, k++) {
            c[k] = b[j];
        }
        return c;
    }

    public static byte[] mergeByteArrays(byte[] a, byte[] b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        byte[] c = new byte[a.length + b.length];
        int k = 0;
        for (int i = 0; i < a.length; i++, k++) {
            c[k] = a[i];
        }
        for (int j = 0; j < b.length; j++, k++) {
            c[k] = b[j];
        }
        return c;
    }

    public static String ByteArrayToHex(byte[] buffer, String separator) {
        if (buffer == null)
            return null;

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buffer.length; i++) {
            // The mask stops sign extension: for byte 0xAB, >> 4 gives a negative int, and & 0x0f
            // leaves 0xA, which maps to 'A'.
            sb.append(hexval[(buffer[i] >> 4) & 0x0f]); // high nibble
            sb.append(hexval[buffer[i] & 0x0F]); // low nibble

            // add separator if necessary;
            if (separator != null && (i < buffer.length - 1)) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the first two bytes as a value with the most significant byte first; a single byte is returned as is.
     *
     * @param bytes the bytes to parse
     * @return the parsed value as a decimal string, or an empty string for null or empty input
     */
    static String HexBytesToIntString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        if (bytes.length == 1) {
            return String.valueOf(bytes[0] & 0xFF);
        }

        int value = 0;

        for (int i = 0; i < 2; i++) {
            // The shift is 8 bits for i=0 and 0 bits for i=1. For example, {0x01, 0x2C} gives 256
            // + 44 = 300.
            value += (bytes[i] & 0xFF) << (2 - i - 1) * 8;
        }

        return String.valueOf(value);
    }

    /**
     * Reads records of 2-byte big-endian tag, 2-byte big-endian length, then value. A soughtTag of
     * -1 returns every value, in order. For example, 00 01 00 02 AA BB yields tag 1 with value
     * {AA, BB}.
     */
    public static byte[][] parseTLVArray(byte[] tlv, int soughtTag) {
        if (tlv == null || tlv.length < 1) {
            throw new IllegalArgumentException("Invalid TLV");
        }

        List<byte[]> array = new ArrayList<byte[]>();

        ByteArrayInputStream bi = null;
        try {
            bi = new ByteArrayInputStream(tlv);

            int t, l;
            // At the end of the stream both reads return -1, so the sum is -257, the condition
            // fails, and the loop stops.
            while ((t = ((bi.read() << 8) + bi.read())) > -1 && (l = ((bi.read() << 8) + bi.read())) > -1) {
                byte[] v = new byte[l];
                // A zero length gives an empty value array. A value shorter than its declared
                // length throws IllegalArgumentException.
                if (l > 0 && bi.read(v, 0, l) < l)              // Read the tag value
                    throw new IllegalArgumentException("Invalid TLV");

                if (soughtTag == -1 || soughtTag == t) {        // Add a result value to the list
                    array.add(v);
                }
            }
        } finally {
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[][] arrayValue = new byte[array.size()][];
        array.toArray(arrayValue);
        return arrayValue;
    }

    public static byte[] copyFromArray(byte[] source, int offset, int length) {
        // The result always has the requested length. If the source runs out first, the rest stays
        // zero; for example, a 3-byte source at offset 2 with length 4 gives {source[2], 0, 0, 0}.
        byte[] dest = new byte[length];
        for (int i = offset, j = 0; (i < source.length) && (j < length); i++, j++) {
            dest[j] = source[i];
        }
        return dest;
    }

    static char[] copyFromArray(char[] source, int offset, int length) {
        char[] dest = new char[length];
        for (int i = offset, j = 0; (i < source.length) && (j < length); i++, j++) {
            dest[j] = source[i];
        }
        return dest;
    }

    static int parseInt(byte source) {
        byte[] byteSource = new byte[1];
        byteSource[0] = source;

        // One byte formats as two hex digits with no separator, so parsing in base 16 gives the
        // unsigned value 0–255.
        return Integer.parseInt(ByteArrayToHex(byteSource, " "), 16);
    }

    static byte[] ConcatenateByteArrays(byte[] array1, char[] array2) {
        byte[] concatenatedArray = new byte[array1.length + array2.length];

        for (int i = 0; i < array1.length; i++) {
            concatenatedArray[i] = array1[i];
        }

        for (int x = 0; x < array2.length; x++) {
            // Each char keeps only its low 8 bits.
            concatenatedArray[ array1.length + x ] = (byte) array2[x];
        }

        return concatenatedArray;
    }

    /**
     * Formats a 4-byte date (year high, year low, month, day) as a dd/MM/yyyy string of hex digits.
     */
    public static String ByteArrayToStringDate(byte[] source) {

        if (source == null || source.length != 4)
            return "";

        // Each byte's two hex digits are used directly as decimal digits, so the result only
        // parses as a date when every nibble is 0–9.
        String result =  ByteToHex(source[3]) +"/"+ByteToHex(source[2])+"/"+
                ByteToHex(source[0])+ByteToHex(source[1]);
        return result;
    }
    /**
     * Returns null for a null or wrong-length source, and also when the hex text fails to parse; a
     * digit from A to F makes SimpleDateFormat throw ParseException.
     */
    public static Date ByteArrayToDate(byte[] source){

        java.util.Date date = null;

        String dateStr = ByteArrayToStringDate(source);
        if(dateStr==null || "".equals(dateStr))
            return date;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {

        }
        return date;
    }

    static String ByteToHex(byte source) {
        String buffer = "";
        buffer += hexval[(source >> 4) & 0x0f];     // add nibble
        buffer += hexval[source & 0x0F];            // add nibble

        return buffer;
    }

    /**
     * Returns null if decoding throws, for example when source is null.
     */
    public static String ByteArrayToUTF8String(byte[] source) {
        String ret = null;
        try
        {
            ret = new String(source,"UTF-8");
        }
        catch(Exception ex)
        {
        }

        return ret;
    }

}
