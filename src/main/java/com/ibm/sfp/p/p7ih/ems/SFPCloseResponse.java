/*
 * Close response whose parent always receives the type byte 4, whatever responseType holds.
 */
package com.ibm.sfp.p.p7ih.ems;

public class SFPCloseResponse extends SFPGenericResponse {

	public SFPCloseResponse(byte responseType, byte responseStatus, long sequenceNumber) {
		super((byte) 4, responseStatus, sequenceNumber);
	}

}
