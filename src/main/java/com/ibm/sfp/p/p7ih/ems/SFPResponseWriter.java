package com.ibm.sfp.p.p7ih.ems;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes SFP responses to the EMS session's output stream.
 */
public class SFPResponseWriter {

	private OutputStream m_outputStream;

	public SFPResponseWriter(OutputStream os) {
		m_outputStream = os;
	}

	/**
	 * Writes the bytes of one message and flushes them to the peer.
	 *
	 * @param msg The message to send.
	 * @throws IOException If the stream cannot be written.
	 */
	public void writeBytes(SFPMessage msg) throws IOException {
		m_outputStream.write(msg.toByteArray());
		// The session wraps the socket in a BufferedOutputStream. Without the flush, the response
		// could stay in the buffer while EMS waits.
		m_outputStream.flush();
	}
}
