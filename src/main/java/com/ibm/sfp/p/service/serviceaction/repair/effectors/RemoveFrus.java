package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Remove-service effector. It splits the selected units into DGXML units and conventional units,
 * hands the DGXML ones to the shared handler, and runs the common panel sequence for the rest.
 */
public class RemoveFrus extends ServiceFrus {

	private static final String TRACE_MASKT = "XRVXEXFT";
	private static final String TRACE_MASKF = "XRVXEXFF";

	/**
	 * These are step indexes given to buildAndDisplayCommonPanelSequence for a full remove; step 2
	 * is left out.
	 */
	private static int[] COMPLETE_REMOVE_SEQUENCE = { 0, 1, 3 };
	private static final String SERVICE_TYPE = "remove";

	@Override
	public void fire(Context context) throws EffectorException {

		Trace.trace(TRACE_MASKT, "-> RemoveFrus.fire");

		try {

			Map userData = context.getUserData();
			// note that CANCEL and ERROR possibilities are handled in the
			// ServiceFrus effector
			SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData
					.get("DISPLAY_HANDLE");

			/*
			 * Call REAL PM to get real problem, not just what is in our
			 * state machine.
			 */
			CommonProblem cp = (CommonProblem) userData.get("PROBLEM");
			// The result of this lookup is only traced; the local problem cp is still the one used
			// for the called-out parts.
			ProblemManager pm = ProblemManager.getProblemManager();
			CommonProblem realcp = (CommonProblem) pm
					.getProblem(cp.getUniqueKey());
			if (realcp != null) {
				Trace.trace(TRACE_MASKF,
						"RemoveFrus.fire PM knows about problem....it is real");
			} else {
				Trace.trace(TRACE_MASKF,
						"RemoveFrus.fire PM does not know about problem....it is not real");
			}

			List calledOutFrus = cp.getParts();

			List fruList = (List) userData
					.get("SELECTED_FRUS");
			Iterator it = fruList.iterator();
			Trace.trace(TRACE_MASKF, "RemoveFrus.fire original fruList contains "+ fruList.size() + " frus");
			List dgxmlFrus = new ArrayList();
			List oldWayFrus = new ArrayList();
			while (it.hasNext()) {
				ServiceableElement fru = (ServiceableElement) it.next();
				
				String prop = (String)fru.getProperty("USE_MES_WCII_REMOVE");				
				// This cast throws ClassCastException if the element is not a DefaultFru, but only
				// when the property is exactly "true". The && short-circuit skips the cast
				// otherwise.
				if( prop != null && prop.equals("true") && ((DefaultFru) fru).isConcurrent() ) {
		            PETrace.petrace(userData, TRACE_MASKF, 
		                       "RemoveFrus USE_MES_WCII_ADD property is true. FRU: " + fru + "  added to old way frus List");
		            // add this fru to the List to oldWayFrus and process as conventional FRU
		            oldWayFrus.add(fru);
				} else {
					// need to separate frus from dgxml file from the frus coming in from the problem
					// as the old frus that came in on the problem using default panels, and require
					// set up, referrals, verification panels and such are not appropriate for frus
					// from dgxml file
		            if (fru instanceof DgxmlRemove) {
		    			Trace.trace(TRACE_MASKF, "RemoveFrus.fire added FRU: "+ fru + " to DGXML frus List");
		    			dgxmlFrus.add(fru);
		    		} else {
		    			Trace.trace(TRACE_MASKF, "RemoveFrus.fire added FRU: "+ fru + " to old way frus List");
		    			oldWayFrus.add(fru);
		    		}
				}
			
			}
			Trace.trace(TRACE_MASKF, "RemoveFrus.fire DGXML fruList now contains "+ dgxmlFrus.size() + " frus");
			Trace.trace(TRACE_MASKF, "RemoveFrus.fire original fruList now contains "+ oldWayFrus.size() + " frus");			
						
			// DGXML units are handled before the conventional ones, so their panels appear first.
			if (!dgxmlFrus.isEmpty()) {
				handleDgxmlFrus(dgxmlFrus, userData, guiInterfaceImpl,
						calledOutFrus, cp, realcp, pm, SERVICE_TYPE);
			}
			
			it = oldWayFrus.iterator();
			while (it.hasNext()) {
				ServiceableElement fru = (ServiceableElement) it.next();

				// indicate to the fru that we are preparing to do a remove
				// service
				fru.prepare(userData);

				// A missing SKIP_INSTALL or Boolean.FALSE shows the panels. A non-Boolean value
				// would throw ClassCastException here.
				if (fru.getProperty("SKIP_INSTALL") == null
						|| ((Boolean) fru.getProperty("SKIP_INSTALL"))
								.equals(Boolean.FALSE)) {
					DefaultFru.buildAndDisplayCommonPanelSequence(fru,
							COMPLETE_REMOVE_SEQUENCE, userData);
				} else {
					Trace.trace(TRACE_MASKF, "RemoveFrus.fire skipping "
							+ "install steps for fru: "
							+ fru.getProperties());
				}

				if (fru instanceof Fru) {
					List exchangedFrus = (List) userData.get("EXCHANGED_FRUS");
					// The list is created lazily and stored in userData, so later units and
					// effectors add to the same list.
					if (exchangedFrus == null) { // first one - add the list
						exchangedFrus = new ArrayList();
						userData.put("EXCHANGED_FRUS", exchangedFrus);
					}
					exchangedFrus.add(fru);
				}
				// Every conventional unit is marked as exchanged, including units whose panels
				// were skipped and units that are not Fru instances.
				fru.getProperties().put("EXCHANGED", Boolean.TRUE);
			}

			Trace.trace(TRACE_MASKT, "<- RemoveFrus.fire");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! RemoveFrus.fire, exception caught: "
					+ e);
			Trace.trace(TRACE_MASKT, e);
			throw new EffectorException(e);
		}
	}

	@Override
	protected TextOnlyDataBean getCommonInformationalOnlyBean() {
		return null;
	}

	@Override
	protected String getFruLocation(ServiceableElement fru) {
		return (String) fru.getProperty("LOCATION");
	}

}
