package com.ibm.sfp.p.p7ih.ems;

/**
 * The response to an EMS open request (operation code 1): the status of the open and the
 * sequence number of the request.
 */
public class SFPOpenResponse extends SFPGenericResponse {

	/**
	 * Echoes the open request's op code in the response header.
	 */
	public static final byte OPEN_OPCODE = 1;

	public SFPOpenResponse(byte responseStatus, long sequenceNumber) {
		super(OPEN_OPCODE, responseStatus, sequenceNumber);
	}
}
