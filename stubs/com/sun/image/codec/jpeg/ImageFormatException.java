/*
 * Stand-in for com.sun.image.codec.jpeg.ImageFormatException, part of the JDK until Java 6 and
 * gone since Java 7: raised when the data handed to the JPEG decoder is not a JPEG image.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ImageFormatException(String message) {
		super(message);
	}
}
