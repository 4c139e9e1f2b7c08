/*
 * Maps the op code in header byte 4 to an operation. Only code 1 (open) produces one, an
 * EMSOpenRequest. Every other code throws UnsupportedOperationException, which handleEMSSession
 * answers with a bad-format reply before ending the session.
 */
package com.ibm.sfp.p.p7ih.ems;

import com.ibm.hwmca.fw.util.Trace;

public class EMSOpFactory {
	public static final String TRACE_MASKT = "EMSOPFFT";
	
	public static EMSOperation getOperation(EMSMessage emsMessage, SFPResponseWriter sfpResponseWriter) throws UnsupportedOperationException {

		switch(emsMessage.getOpCode()){
		case 1: // open
			logT("EMSOpFactory: op was open, returning open request");
			return new EMSOpenRequest(emsMessage,sfpResponseWriter);
		case 2: // query
			logT( "query not implemented yet");
			throw new UnsupportedOperationException();
		case 3: // modify
			logT( "modify not implemented yet");
			throw new UnsupportedOperationException();
		case 4: // close
			logT( "close not implemented yet");
			throw new UnsupportedOperationException();
		// Unknown codes are treated the same way as the recognized but unimplemented ones.
		default:
			throw new UnsupportedOperationException();
		}
	} // end getOperation()
	
	private static void logT(String s) {
		Trace.trace(TRACE_MASKT, s);
	} // end logT()
}
