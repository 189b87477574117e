package jalderio.jio.utils;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * Converts an array of encoded JPEG image to Java BufferedImage
	 * 
	 * @param data
	 * @return
	 * @throws ImageFormatException
	 * @throws IOException
	 */
	public static BufferedImage toImage(char[] data) throws ImageFormatException,
			IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(jalderio.ae.utils.Utils.ToByteArray(data));
		JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
		return decoder.decodeAsBufferedImage();
	}
	
	/**
	 * Converts a file to Java BufferedImage
	 * 
	 * @param inputStream
	 * @return
	 * @throws ImageFormatException
	 * @throws IOException
	 */
	public static BufferedImage FiletoImage(InputStream inputStream)
			throws ImageFormatException, IOException {
		JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(inputStream);
		return decoder.decodeAsBufferedImage();
	}	

}
