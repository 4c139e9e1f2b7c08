package com.ibm.sfp.p.service.serviceaction.mesinstall;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.serviceaction.DefaultServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.serviceaction.replace.PIEnclosureInfoCenter;
import com.ibm.sfp.p.service.serviceaction.replace.PIReplaceFrus;

import java.util.Map;

/**
 * Service action for an MES install of an enclosure. It runs either the InfoCenter procedure
 * or the guided replace procedure, depending on the locations in the user data.
 */

public class PIMesInstallEnclosure extends DefaultServiceAction {

	private static final String TRACE_MASKT = "XRVPMRET";// all with public method flow
	private static final String TRACE_MASKF = "XRVPMREF";// transitions and major sub-flows
	private static final String TRACE_MASKD = "XRVPMRED";// both sets plus data read

	/**
	 * Constructor
	 */
	public PIMesInstallEnclosure() {
		Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure default ctor");
	}
	
	
	/**
	 * Constructor for an ServiceAction that is constructed using its persistent state
	 * @param persistentData PersistentData for the ServiceActionIF to be created
	 */
	public PIMesInstallEnclosure(PersistentData persistentData) throws ServiceActionException {
		super(persistentData);
		Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure persistent data ctor. persistentData: " + persistentData);
	}

//-------------------------------------------------------------------------------------------------------------------	
	/**
	 * Start the service action.
	 */
	@Override
	public void start(Map userData) throws ServiceActionException {
		// InfoCenter is used only when there are no FRAME_LOCATIONS and LOCATIONS is not a single
		// entry starting with U789D or U78C0.
		boolean infoCenter = false;
		// Any FRAME_LOCATIONS value always selects the guided replace procedure.
		if (userData.get("FRAME_LOCATIONS") == null) {
			String[] locations  = (String[])userData.get("LOCATIONS");
			// A missing LOCATIONS array, or one holding more than one entry, goes to InfoCenter.
			if ((locations != null && locations.length == 1 && locations[0].startsWith("U789D")) ||
				(locations != null && locations.length == 1 && locations[0].startsWith("U78C0"))) {
			   infoCenter = false;				
			} else {
				infoCenter = true;
			}
		} else {
			infoCenter = false;
		}
		
		if (infoCenter) {
			Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure.start - calling InfoCenter procedure...");
			PIEnclosureInfoCenter sa = new PIEnclosureInfoCenter();
			sa.start(userData);
		} else {
			Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure.start - calling R&V guided procedure...");
			PIReplaceFrus sa = new PIReplaceFrus();
			sa.start(userData);
		}
	}
}
