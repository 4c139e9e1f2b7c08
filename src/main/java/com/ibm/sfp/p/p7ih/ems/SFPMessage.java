package com.ibm.sfp.p.p7ih.ems;

import java.nio.ByteBuffer;

/**
 * A message that the console (SFP) sends back to the environmental monitoring subsystem (EMS).
 * It has the same framing as an EMSMessage: a 7-byte header (4-byte eye catcher 0xEAEAEAEA,
 * 1-byte operation code, 2-byte total packet length in POWER byte order, header included)
 * followed by the payload that each kind of response supplies.
 */
public abstract class SFPMessage {

	public static final int SFP_HEADER_LENGTH = 7;
	public static final long SFP_EYECATCHER = 0xEAEAEAEAL;

	private byte m_opCode;

	protected SFPMessage(byte opCode) {
		m_opCode = opCode;
	}

	/**
	 * @return The operation code this message answers.
	 */
	public byte getOpCode() {
		return m_opCode;
	}

	/**
	 * @return The payload bytes (everything after the header).
	 */
	public abstract byte[] getPayload();

	/**
	 * @return The length of the whole packet, header included.
	 */
	public int getTotalPacketLength() {
		// Builds the payload again on every call, as getPayload creates a new array.
		return SFP_HEADER_LENGTH + getPayload().length;
	}

	/**
	 * Builds the bytes of the message, header and payload, ready for transmission.
	 *
	 * @return The message bytes.
	 */
	public byte[] toByteArray() {
		byte[] payload = getPayload();
		int length = SFP_HEADER_LENGTH + payload.length;
		ByteBuffer bb = ByteBuffer.allocate(length);
		// The cast keeps the low 32 bits, so bytes EA EA EA EA are written, high byte first
		// (ByteBuffer's default order).
		bb.putInt((int) SFP_EYECATCHER);
		bb.put(m_opCode);
		// Header plus payload, high byte first: a 9-byte payload gives 16, written 00 10. Lengths
		// above 65535 lose their high bits.
		bb.put((byte) ((length >> 8) & 0xFF));
		bb.put((byte) (length & 0xFF));
		bb.put(payload);
		return bb.array();
	}
}
