package com.welrorix.RD.Tools;

/**
 * Hex conversions for card commands and replies, e.g. "00A40000023F00" to its seven bytes and back.
 */
public class Converter {

    /**
     * Two hex digits per byte, either case. Example: "3f00" gives {0x3F, 0x00}.
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The first length bytes in uppercase hex without separators. Example: {0x61, 0x0D, 0x00} with
     * length 2 gives "610D".
     */
    public static String BytesToHexString(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return hex.toString();
    }
}
