package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Called when a fix pack list or cover letter request to the support system (RETAIN) completes:
 * hands the result to the updates owner that registered the request and is waiting for it.
 */
public class PIUpdatesOwnerRsfResults implements RsfResultProcessor {
	private final static String TRACE_MASKT = "XUPDRSFT";

	public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
		Trace.trace(TRACE_MASKT, "-> PIUpdatesOwnerRsfResults.rsfRequestCompleted(" + request.getId() + ")");
		// Takes the owner out of the map. With no owner registered, the result is dropped and only
		// traced.
		PIUpdatesOwner owner = PIUpdatesOwnerMap.deregister(request.getId());
		if (owner != null) {
			owner.setRsfResult(result);
		}
		Trace.trace(TRACE_MASKT, "<- PIUpdatesOwnerRsfResults.rsfRequestCompleted()");
	}
}
