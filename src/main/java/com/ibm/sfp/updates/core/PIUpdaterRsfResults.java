package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UpdaterMap;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.Updater;

/**
 * A routine which is called when the results of a retrieve from RETAIN comes back.
 */
public class PIUpdaterRsfResults implements RsfResultProcessor {
	private final static String TRACE_MASKT = "XUPDRSFT";
	private final static String TRACE_MASKF = "XUPDRSFF";
	private final static String TRACE_MASKD = "XUPDRSFD"; 

	/**
	 * Method rsfRequestCompleted.
	 * 
	 * @param request
	 * @param result
	 */
	public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
		// Yank off the message id, which identifies the updater
		Trace.trace(TRACE_MASKT, "-> rsfRequestCompleted()");
		String id = request.getId();

		// The updater is waiting on this result, so hand it over here
		Updater updater = UpdaterMap.deregister(id);
		if ((updater != null) && (updater instanceof PIUpdater)) {
			PIUpdater sqUpdater = (PIUpdater) updater;
			sqUpdater.setRsfResult(result);
		}
		Trace.trace(TRACE_MASKT, "<- rsfRequestCompleted()");
	}
}
