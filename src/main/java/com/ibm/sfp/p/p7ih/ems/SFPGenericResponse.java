package com.ibm.sfp.p.p7ih.ems;

import java.nio.ByteBuffer;

/**
 * A response to EMS: the operation code it answers, a status byte (0 success, 1 badly formed
 * message, 2 duplicate sequence number) and the sequence number of the message answered.
 * Payload: status (1 byte) followed by the sequence number (8 bytes).
 */
public class SFPGenericResponse extends SFPMessage {

	/** Operation code of a response that answers no particular operation. */
	public static final byte GENERIC_RESPONSE = 0;

	public static final byte STATUS_SUCCESS = 0;
	public static final byte STATUS_BAD_FORMAT = 1;
	public static final byte STATUS_DUPLICATE_SEQUENCE_NUMBER = 2;

	private byte m_responseStatus;
	private long m_sequenceNumber;

	/**
	 * A response that answers no particular message, for example when the message could not be read.
	 *
	 * @param responseStatus The status to report.
	 */
	public SFPGenericResponse(byte responseStatus) {
		this(GENERIC_RESPONSE, responseStatus, 0L);
	}

	/**
	 * responseType becomes the op code in the header, so the response names the operation it
	 * answers.
	 */
	public SFPGenericResponse(byte responseType, byte responseStatus, long sequenceNumber) {
		super(responseType);
		m_responseStatus = responseStatus;
		m_sequenceNumber = sequenceNumber;
	}

	public byte getResponseStatus() {
		return m_responseStatus;
	}

	public long getSequenceNumber() {
		return m_sequenceNumber;
	}

	@Override
	public byte[] getPayload() {
		// 9 bytes: 1 status byte plus 8 sequence bytes. If getLongBytes returned more than 8, put
		// would overflow; if fewer, trailing zeros would remain.
		ByteBuffer bb = ByteBuffer.allocate(9);
		bb.put(m_responseStatus);
		bb.put(ByteUtils.getLongBytes(m_sequenceNumber));
		return bb.array();
	}

	@Override
	public String toString() {
		return "SFPResponse: op " + getOpCode() + " status " + m_responseStatus + " seq " + m_sequenceNumber;
	}
}
