/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder, part of the JDK until Java 6 and gone
 * since Java 7. JPEGCodec.createJPEGDecoder makes one.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

	/**
	 * Decodes the JPEG image from the decoder's stream.
	 */
	BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
