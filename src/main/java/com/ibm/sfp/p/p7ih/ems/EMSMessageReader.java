package com.ibm.sfp.p.p7ih.ems;

import com.ibm.hwmca.fw.util.Trace;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 
 * Utility to read a byte array from an InputStream relative to the requirements imposed
 * by the EMSMessage protocol.
 * 
 *
 */
public class EMSMessageReader {
	public static final String TRACE_MASKT = "EMSMESRT";

	// EMS Message header length
	public final int EMS_HEADER_LENGTH = 7;
	
	private InputStream m_inputStream;
	private byte[] m_headerBytes;
	private byte[] m_payloadBytes;
	private ByteBuffer m_payload;		// payload containing the rest of the packet (payload) as a byte buffer
	private ByteBuffer m_header;		// header of the incoming message represented as a byte buffer
	
	/**
	 * Instantiates a <code>EMSMessageReader</code> object for reading <code>EMSMessage</code>s.
	 * 
	 * @param is	An InputStream
	 */
	
	public EMSMessageReader(InputStream is) {
		m_inputStream = is;
	} // end Constructor EMSMessageReader()
	
	/**
	 * Reads one message (header and payload) from the InputStream.
	 *
	 * @throws IOException - If an I/O error occurs.
	 * @throws EMSMessageConstructionException - If the header announces no payload.
	 */
	public void readBytes() throws IOException, EMSMessageConstructionException {

		// read the header bytes
		m_headerBytes = new byte[EMS_HEADER_LENGTH];
		logT("EMSMessageReader: set header bytes");
		// The header must be read first: getTotalPacketLength reads its bytes 5 and 6, and the
		// payload size depends on them.
		setBytes(m_inputStream, m_headerBytes, EMS_HEADER_LENGTH);
		
		// read the payloadBytes
		logT("EMSMessageReader: set payload bytes");
		logT("EMSMessageReader: total packet length: " + this.getTotalPacketLength());
		
		//if incoming message is malformed this could result in a negative number
		if(this.getTotalPacketLength() - EMS_HEADER_LENGTH > 0){
			// read the payloadBytes
			m_payloadBytes = new byte[this.getTotalPacketLength()-EMS_HEADER_LENGTH];
			// The announced length includes the 7 header bytes; for bytes 5 and 6 of 0x00 0x20 the
			// total is 32 and 25 payload bytes are read.
			setBytes(m_inputStream, m_payloadBytes, this.getTotalPacketLength()-EMS_HEADER_LENGTH);
		
			
			// construct the payload and header byte buffers
			m_payload = ByteBuffer.wrap(m_payloadBytes);
			
			// rewind the buffer to the beginning
			m_payload.rewind();
			
			// The buffers are replaced only after the whole payload arrived; if a read throws, the
			// getters keep returning the previous message.
			m_header = ByteBuffer.wrap(m_headerBytes);
			m_header.rewind();			
		}
		else{
			// Also thrown when the total equals the header length, so a message with an empty
			// payload is rejected too.
			throw new EMSMessageConstructionException("negative payload length");
		}
		
	} // end readBytes()

	/**
	 * Reads a specified number of bytes from a given InputStream in to a given byte array.
	 * The number of bytes to read must be no greater than the size of <code>bytes</code>.
	 * 
	 * @param is The InputStream to read from.
	 * @param bytes Bytes array read from the InputStream
	 * @param length The number of bytes to read.
	 * @throws IOException - If an I/O error occurs.
	 */
	private void setBytes(InputStream is, byte[] bytes, int length) throws IOException{	
		
		int total = 0;
		// a single read may return fewer bytes than requested
		while (total < length) {
			// InputStream.read blocks until at least one byte is available, so each pass makes
			// progress; a length of 0 reads nothing.
			int rc = is.read(bytes, total, length - total);
			// End of stream mid-message becomes an EOFException; bytes read so far stay in the
			// array.
			if (rc == -1) throw new EOFException();
			total += rc;
		}
		
	} // end setBytes() 
	
	
	/**
	 * Method THat gets the length of the byte buffer beginning at index 5 of this message.
	 * 
	 * @return - The total packet length.
	 */
	private int getTotalPacketLength() {
		int totalPacketLength = -1;
		
		int bytes[] = new int[2];
		
		// get the bytes in power order
		bytes[0] = 0xFF & m_headerBytes[5];
		bytes[1] = 0xFF & m_headerBytes[6];
		
		// Big-endian like convertBytesToUint16, so the result is 0 to 65535 and never negative.
		totalPacketLength = (bytes[0]<< 8) | bytes[1];
		return totalPacketLength;
	} // end getTotalPacketLength()
	
	/**
	 * Returns the EMS header.
	 *
	 * @return EMS header.
	 */

	public ByteBuffer getHeaderBytes(){
		// Null until readBytes first succeeds. The same buffer is returned each time, so one
		// caller's reads move the position seen by the next.
		return m_header;
	} // end getHeaderBytes()
	
	/**
	 * Returns the EMS payload.
	 *
	 * @return EMS payload.
	 */
	public ByteBuffer getPayloadBytes() {
		return m_payload;
	} // end getPayloadBytes()
	
	
	private void logT(String s) {
		Trace.trace(TRACE_MASKT, s);
	} // end logT()

	
}
