/*
 * Stand-in for the card middleware's Utils, which is not part of the project. The native calls of
 * UAEIDCardLibJavaWrapper pass binary data as char[] holding one byte per char; these helpers
 * convert between that form and byte[], and do the hex and Base64 text the toolkit prints and
 * exchanges. jalderio.jio.utils.Utils extends it.
 */
package jalderio.ae.utils;

import java.io.IOException;
import java.util.Base64;

public class Utils {

	/**
	 * Converts chars that each carry one byte (0-255) into bytes.
	 */
	public static byte[] ToByteArray(char[] chars) {
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	/**
	 * Converts bytes into chars that each carry one byte (0-255).
	 */
	public static char[] ToCharArray(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xFF);
		}
		return chars;
	}

	/**
	 * Writes each byte as two upper-case hex digits, with the separator between bytes (not after
	 * the last one), for example "9F 7F 2A".
	 */
	public static String ByteArrayToHex(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Encodes bytes as standard Base64 on one line.
	 */
	public static String ByteArrayToBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Decodes Base64 text; line breaks in it are ignored.
	 *
	 * @throws IOException
	 *             if the text is not valid Base64
	 */
	public static byte[] Base64ToByteArray(String base64) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new IOException("Invalid Base64 data: " + e.getMessage(), e);
		}
	}
}
