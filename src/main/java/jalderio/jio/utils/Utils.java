package jalderio.jio.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Class with utility methods specific to this package.
 * 
 */
public class Utils extends jalderio.ae.utils.Utils
{
	/**
	 * Converts an array of bytes into an array of characters
	 * 
	 * @param bytes
	 * @return
	 */
	public static char[] byteArrayToCharArray(byte[] bytes)
	{
		char[] chars = new char[bytes.length];
		for(int i = 0 ; i < bytes.length; i++)
		{
			chars[i] = (char) bytes[i];
		}
		return chars;
	}
	
	/**
	 * Converts an array of characters into an array of bytes
	 * 
	 * @param chars
	 * @return
	 */
	public static byte[] charArrayToByteArray(char[] chars)
	{
		byte[] bytes = new byte[chars.length];
		for(int i = 0; i < chars.length; i++)
		{
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}
	
	/**
	 * Merges two arrays into a new one, with the elements of the first array
	 * followed by the elements of the second array
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */
	public static char[] mergeCharArrays(char[] arr1, char[] arr2)
	{
		if ( null == arr1 )
		{
			return arr2;
		}
		if (null == arr2)
		{
			return arr1;
		}
		
		char[] result = new char[arr1.length + arr2.length];
		
		int cpt = 0;
		for ( int i = 0; i < arr1.length; i++)
		{
			result[cpt++] = arr1[i];
		}
		for ( int i = 0; i < arr2.length; i++)
		{
			result[cpt++] = arr2[i];
		}
		return result;
	}

	
	/**
	 * Merges two arrays into a new one, with the elements of the first array
	 * followed by the elements of the second array
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */
	public static byte[] mergeByteArrays(byte[] arr1, byte[] arr2)
	{
		if ( null == arr1 )
		{
			return arr2;
		}
		if (null == arr2)
		{
			return arr1;
		}
		
		byte[] result = new byte[arr1.length + arr2.length];
		
		int cpt = 0;
		for ( int i = 0; i < arr1.length; i++)
		{
			result[cpt++] = arr1[i];
		}
		for ( int i = 0; i < arr2.length; i++)
		{
			result[cpt++] = arr2[i];
		}
		return result;
	}

	/**
	 * returns a list of found items in the TLV array. If the tag is not specified in the stream, then
	 * the method return all the data found in the stream, otherwise, only the data having the specified
	 * tag is retrieved.
	 * 
	 * @param data
	 * @param tag
	 * @return an array containing the found fields.
	 */
	public static byte[][] parseTLVArray(byte[] data, int tag)
	{
		ByteArrayInputStream tlvStream = null;
		ArrayList foundTags = new ArrayList();
		if ( null == data || data.length < 1) 
			throw new IllegalArgumentException("Invalid TLV");

		try
		{
			tlvStream = new ByteArrayInputStream(data);
			
			int type = 0;
			int len=0;
			
			while ( (type = (tlvStream.read() << 8) + tlvStream.read()) > -1 ) {
				len = (tlvStream.read() << 8) + tlvStream.read();
				if ( len > -1 )	{
					byte[] tempData = new byte[len];
					if (len > 0 && tlvStream.read(tempData,0, len) < len)
						throw new IllegalArgumentException("Invalid TLV");
					if ((tag == -1 || tag == type)) {
						foundTags.add(tempData);
					}
				} else {
					break;
				}
			} 
			
		}
		finally
		{
			if ( null != tlvStream )
			{
				try {
					tlvStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		byte[][] result = new byte[foundTags.size()][];
		foundTags.toArray(result);
		
		return result;
	}
	
	/**
	 * copies a block of data from the the given byte array. Bytes are copied
	 * starting at startAddress and only len bytes are copied. If len is greater
	 * than the length of the array, than its length is returned and the rest of
	 * the array  is filled with zeros.
	 * @param buffer
	 * @param startAddress
	 * @param len
	 * @return
	 */
	public static byte[] copyFromArray(byte[] buffer, int startAddress, int len)
	{
		byte[] data = new byte[len];
		int i = 0;
		for(int j = startAddress; j < buffer.length && i < len; i++,j++)
		{
			data[i] = buffer[j];
		}
		return data;
	}
	
	/**
	 * copies a block of data from the the given byte array. Bytes are copied
	 * starting at startAddress and only len bytes are copied. If len is greater
	 * than the length of the array, than its length is returned and the rest of
	 * the array  is filled with zeros.
	 * @param buffer
	 * @param startAddress
	 * @param len
	 * @return
	 */
	public static char[] copyFromArray(char[] buffer, int startAddress, int len)
	{
		char[] data = new char[len];
		int i = 0;
		for(int j = startAddress; j < buffer.length && i < len; i++,j++)
		{
			data[i] = buffer[j];
		}
		return data;
	}
	
	/**
	 * retrieves the integer value of a byte
	 * @param b
	 * @return
	 */
	public static int parseInt(byte b)
	{
		String s = jalderio.ae.utils.Utils.ByteArrayToHex(new byte[] { b }," ");
		return Integer.parseInt(s,16);
	}

	/**
	 * Append to byte arrays
	 * @param original
	 * @param extension
	 * @return
	 */
	public static byte[] ConcatenateByteArrays(byte[] original, byte[] extension){
		 byte[] concatenated = new byte[original.length+extension.length];
		 for( int i = 0; i < original.length; i++)
			 concatenated[i] = original[i];
		 for( int i = 0; i < extension.length; i++)
			 concatenated[original.length+i] = extension[i];

		 return concatenated;
	}
}
