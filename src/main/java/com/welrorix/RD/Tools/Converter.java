package com.welrorix.RD.Tools;

import java.util.Arrays;

/**
 * Hex conversions for card commands and replies, e.g. "00A40000023F00" to its seven bytes and back;
 * the work is Utilities'.
 */
public class Converter {

    /**
     * Two hex digits per byte, either case. Example: "3f00" gives {0x3F, 0x00}.
     */
    public static byte[] hexStringToBytes(String hex) {
        return Utilities.hexStringToByteArray(hex);
    }

    /**
     * The first length bytes in uppercase hex without separators. Example: {0x61, 0x0D, 0x00} with
     * length 2 gives "610D".
     */
    public static String BytesToHexString(byte[] bytes, int length) {
        return Utilities.bytesToHex(Arrays.copyOf(bytes, length));
    }
}
