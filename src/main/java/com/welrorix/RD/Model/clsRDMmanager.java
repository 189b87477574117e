/*
 * Provides shared static helpers: a base endpoint string, a UTF-8 charset constant, a byte
 * transform applied to whole arrays, and a formatter that writes a Date as a yyyyMMddHHmmss
 * string.
 */
package com.welrorix.RD.Model;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class clsRDMmanager
{
    public static String BASE_URL = "http://192.168.1.5/RDM/RDM.ashx";
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Masks the byte to 0-255 first so the sign bit does not spread during the shift. It then
     * moves each bit two places toward the low end, with the low two bits wrapping to the top:
     * 0x01 becomes 0x40 and 0x03 becomes 0xC0.
     */
    public static byte rotateLeft(byte data) {
        int m_data = (int) data & 0xFF;
        return (byte) ((m_data<<6)|(m_data>>>2));
    }

    /**
     * Returns a new array of the same length with every byte passed through rotateLeft, leaving
     * the input unchanged. A null input throws when the output array is allocated, before the try
     * block.
     */
    public static byte[] Encrypt(byte[] data)
    {
        byte[] m_data = new byte[data.length];
        try
        {
            for (int i = 0; i <= data.length - 1; i++)
            {
                m_data[i] = (byte) rotateLeft(data[i]);
            }

        }
        catch (Exception exception_1)
        {

        }
        return m_data;
    }

    /**
     * Builds a fixed-offset zone from the default zone's offset at that instant, daylight saving
     * included, so the output is local wall-clock time labelled GMT. With an offset of +3 hours,
     * an instant at 12:00:00 UTC formats its time part as 150000.
     */
    public static String toGmtString(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        TimeZone tz = TimeZone.getDefault();
        df.setCalendar(Calendar.getInstance(new SimpleTimeZone(tz.getOffset(date.getTime()), "GMT")));
        return df.format(date);
    }
}
