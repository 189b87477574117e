/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, part of the JDK until Java 6 and gone since
 * Java 7: its decoder hands on to the JPEG reader of javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JPEGCodec {

	/**
	 * A decoder for the JPEG image in the stream. The stream is read when the image is decoded,
	 * and is not closed.
	 */
	public static JPEGImageDecoder createJPEGDecoder(final InputStream src) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException {
				ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
				try (ImageInputStream input = ImageIO.createImageInputStream(src)) {
					reader.setInput(input, true);
					return reader.read(0);
				} catch (IIOException e) {
					// The JPEG reader's own failures: the data is no (valid) JPEG image.
					throw new ImageFormatException(e.getMessage());
				} finally {
					reader.dispose();
				}
			}
		};
	}
}
