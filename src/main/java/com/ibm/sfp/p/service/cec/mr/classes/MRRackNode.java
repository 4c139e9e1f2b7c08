package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.EClipzMLNode;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;

import java.util.Map;

/**
 * Base of the parts inside a drawer of a multi-drawer (MR) rack system. These parts are serviced
 * like the drawer (node) itself: the drawer node logic of the ML family decides the concurrency,
 * and once the service effect is shown (and the action is not delayed) the drawer context of the
 * part (drawer position, number of drawers, service processor) is read, which the MR panels use.
 */
public class MRRackNode extends EClipzMLNode {

	private static final long serialVersionUID = 4400000000000000001L;

	private static final String TRACE_MASKT = "XRVMRNDT";

	public MRRackNode() throws ServiceableElementException {
		super();
	}

	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> MRRackNode.displayServiceEffect " + getClass().getName());
		// Must run before the check below, so isDelayed() is read after the ML drawer logic of the
		// superclass has run.
		super.displayServiceEffect(userData);
		// A delayed action skips reading the drawer context and keeps the concurrency that the
		// superclass decided.
		if (!isDelayed()) {
			AutoPowerFru.getMLContext(userData, this);
		}
		// Logs the final concurrency, so the trace shows the outcome of the drawer logic.
		PETrace.petrace(userData, TRACE_MASKT, "<- MRRackNode.displayServiceEffect concurrent=" + isConcurrent());
	}
}
