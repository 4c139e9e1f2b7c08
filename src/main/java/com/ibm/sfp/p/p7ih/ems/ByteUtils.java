package com.ibm.sfp.p.p7ih.ems;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 
 * Utility to assist in reading bytes from particular spots in the ByteBuffer
 * 
 *
 */
public class ByteUtils {
	/** 
	 * Extracts a specified number of bytes from a buffer as an ASCII string. 
	 * 
	 * @param	bb	The <code>ByteBuffer</code> object giving access to the bytes.
	 * @param 	length	The number of bytes to extract.
	 * @return	The number of bytes originating at the buffer's current position, as a String in US-ASCII format.
	 * @throws IndexOutOfBoundsException - If some method that adjusts the buffer's position is invoked when the buffer's
	 * 		position attempts to exceed its limit.
	 * @throws BufferUnderflowException - If a relative get method is invoked when the buffer's position is not smaller than 
	 * 		its limit.
	 */
	public static String extractAsciiString(ByteBuffer bb, int length) throws BufferUnderflowException,IndexOutOfBoundsException {
		
		// Throws NegativeArraySizeException for a negative length. If fewer than length bytes
		// remain, get throws BufferUnderflowException and the position does not move.
		byte[] bytes = new byte[length];
		bb.get(bytes,0,length);
		
		// Charset.decode replaces any byte above 0x7F with the replacement character rather than
		// throwing.
		Charset ascii = Charset.forName("US-ASCII");
		
		return ascii.decode(ByteBuffer.wrap(bytes)).toString();
	} // end extractAsciiString()
	
	/**
	 * 
	 * Converts the current byte to an 8-bit unsigned integer.
	 * 
	 * @param bb	The <code>ByteBuffer</code> object containing the relevant bytes.
	 * @return The next unsigned byte from the buffer, as a 16-bit type.
	 * @throws BufferUnderflowException - If the buffer's current position is not smaller than its limit.
	 */
	public static short convertByteToUint8(ByteBuffer bb) throws BufferUnderflowException {
		short value = 0;
		
		// Masking with 0xFF undoes sign extension: byte 0xC9 reads as -55 and becomes 201, so the
		// result is always 0 to 255.
		int the_byte = 0xFF & bb.get();
		
		value = (short) the_byte;
		
		return value;
	}

	
	/**
	 * 
	 * Converts a sequence of two bytes relative to a specified buffer's underlying array to an unsigned 16-bit integer 
	 * 
	 * Note:<p> Assuming the buffer references the bytes representing [ 0xC9 0x04 char(0) char(0) ] then the result of getUnsignedBytes(buffer) will be 0xC904. This is POWER byte order.
	 * 
	 * @param bb The <code>ByteBuffer</code> object containing the relevant bytes.
	 * @return An int representing an unsigned 16 bit integer.
	 * @throws BufferUnderflowException - If the byte buffer's current position is not smaller than its limit.
	 * 
	 */
	public static int convertBytesToUint16(ByteBuffer bb) throws BufferUnderflowException {
		
		int value = -1;
		
		int bytes[] = new int[2];

		// get the bytes in power order
		bytes[0] = 0xFF & bb.get();
		bytes[1] = 0xFF & bb.get();
		
		// Always big-endian regardless of bb.order(); bytes 0xC9 0x04 give 0xC904 = 51460.
		// Advances the position by two.
		value = (bytes[0] << 8) | bytes[1];
		
		return value;
	}
	
	
	/**
	 * 
	 * Converts a four-byte segment of a given byte array to an unsigned 32-bit integer. 
	 * 
	 * @param bb	The <code>ByteBuffer</code> object containing the relevant bytes
	 * @return A <code>long</code> representing an unsigned 32 bit integer.
	 * @throws BufferUnderflowException - If the byte buffer's current position is not smaller than its limit.
	 */
	public static long convertBytesToUint32(ByteBuffer bb) throws BufferUnderflowException {

		long value = -1;
		
		int bytes[] = new int[4];

		// get the bytes in power order
		bytes[0] = 0xFF & bb.get();
		bytes[1] = 0xFF & bb.get();
		bytes[2] = 0xFF & bb.get();
		bytes[3] = 0xFF & bb.get();
			
		// The int shift goes negative when the first byte is 0x80 or more; the long mask restores
		// the unsigned value, so FF FF FF FF gives 4294967295 instead of -1.
		value = ((bytes[0] << 24) | (bytes[1] << 16) | (bytes[2] << 8) | bytes[3]) & 0xFFFFFFFFL;
		return value;
	}


	/**
	 * 
	 * Reads the next eight bytes of the buffer as a long integer, using the buffer's byte order.
	 * 
	 * @param bb	The <code>ByteBuffer</code> object containing the relevant bytes.
	 * @return A long integer.
	 * @throws BufferUnderflowException - If the byte buffer's current position is not smaller than its limit.
	 */
	public static long getLongFromBytes(ByteBuffer bb) throws BufferUnderflowException {
		
		long l;
		// Unlike the uint helpers this follows bb.order(), which is big-endian unless the caller
		// changed it.
		l = bb.getLong();
		return l;
	} // end getLongFromBytes()

	/**
	 * 
	 * This method converts a long integer to a byte array representing that number.
	 * 
	 * @param aValue	The long value to convert.
	 * @return	A <code>ByteBuffer</code> object pointing to a byte array of the converted value.
	 */
	public static ByteBuffer getLongBytes(long aValue) {
		byte[] b;
		b = new byte[8];
		
		// copy the long into the byte array
		ByteBuffer bb = ByteBuffer.wrap(b);
		// A freshly wrapped buffer is big-endian, so the most significant byte lands in b[0]; the
		// rewind below is needed because putLong leaves the position at 8.
		bb.putLong(aValue);
		
		// rewind the buffer to the beginning
		bb.rewind();
		
		return bb;
	} // end getLongBytes()
	
}
