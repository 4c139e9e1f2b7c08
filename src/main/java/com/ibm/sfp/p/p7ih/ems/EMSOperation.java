package com.ibm.sfp.p.p7ih.ems;

import java.io.IOException;

/**
 * This is the parent class meant to service as a common ancestor for operations serving
 * requests from the EMS daemon.
 *
 */
public abstract class EMSOperation {
	/**
	 * Each operation writes its own response; an IOException from that write reaches the caller.
	 */
	public abstract void doEmsOperation() throws IOException;	
}
