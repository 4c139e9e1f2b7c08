/*
 * Walks a service technician through a numbered sequence of bulk power isolation panels and
 * records the outcome through PIIsolateUtility.setSDValue: problem fixed, switch FRUs, or exit.
 * start() runs a loop over step numbers, using the inherited current, next and previous step
 * accessors, and every panel shares the hmFruInfo map for its display values. Step 16 takes the
 * BPC service lock and deactivates the IBF FRUs before the later panels are shown. Steps 40 and 60
 * reactivate the IBFs and reset the lock, and any early exit after step 16 calls restoreIbfs to
 * undo the same work.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpr;
import com.ibm.sfp.p.service.bpa.fru.PIBPAIbf;
import com.ibm.sfp.p.service.bpa.fru.PIBPAIbfCable;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate15;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate40;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0127Isolate60;
import com.ibm.sfp.p.service.isolate.panel.PBCommonNextSupportLevelExit;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interactive isolate procedure for the bulk power IBF, IBF cable and BPR FRUs.
 *
 *  14003010 - BPR - CEC
 *  14003011 - BPR - PM
 *  14003110 - IBF - CEC
 *  14003111 - IBF - PM
 *  14003210 - IBFCable - CEC
 *  14003211 - IBFCable - PM
 */
public class PIIsolateIBF extends PIDefaultBpaIsolateProc {

	/**
	 * Trace mask for entry and exit traces and the service lock messages, while TRACE_MASKF
	 * carries the per-step and per-FRU detail.
	 */
	private static final String TRACE_MASKT="XRVPISOT";
	private static final String TRACE_MASKF="XRVPISOF";
	/**
	 * Fixed serialization version for this procedure class.
	 */
	static final long serialVersionUID = 1063082988466235590L;

	/**
	 *  Runs the IBF isolate procedure.
	 *  @param dataMap map which contains the display handle, the problem and
	 *   the list of FRUs under evaluation
	 */
	@Override
	public void start(Map dataMap) {

		//Declaration of local variables
		PBBulkPower0127Isolate10 bean10       = null;
		// Each panel bean is created on first use and then replaced by whatever guiHandle.replace
		// returns, so the radio button state is read from the returned instance.
		PBBulkPower0127Isolate15 bean15       = null;
		PBBulkPower0127Isolate20 bean20       = null;
		PBBulkPower0127Isolate30 bean30       = null;
		PBBulkPower0127Isolate40 bean40       = null;
		PBBulkPower0127Isolate50 bean50       = null;
		PBBulkPower0127Isolate60 bean60       = null;
		String cage       = null;
		String location   = null;
		String locationIbf   = null;
		String locationCable = null;
		String side       = null;
		String refcode    = null;
		String tms        = null;
		// Display values shared by the panels: "cageloc" for step 10, and "fruloc" for steps 20,
		// 50 and 70.
		HashMap hmFruInfo = new HashMap();
		PIDefaultBpaFru bpaFru = null;
		Fru     fruElement = null;
		Fru     nextFru    = null;
		PIBPABpc bpcFru    = null;
		PIBPAIbf ibfFru    = null;
		List fruList       = null;
		List fruElements   = new ArrayList();
		// IBFs deactivated in step 16, reactivated when the procedure leaves early.
		List deactivatedIbfs = new ArrayList();
		// False once an IBF could not be reactivated in step 40 or 60.
		boolean ibfsActive = true;

		Trace.trace(TRACE_MASKT, "-> PIIsolateIBF::start");

		// setup utility
		PIIsolateUtility utility = new PIIsolateUtility();

		//Get handle to GUI panel manager
		GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");

		//Use to get the reference code.
		CommonProblem cp = (CommonProblem) dataMap.get("PROBLEM");
		refcode = cp.getRefcode();

		//Get list of device FRUs.
		fruList = (List) dataMap.get("FRU_LIST");

		//Get the subsystem location to place in the window
		if (fruList != null) {
			// Only the first GenericBpaFru in the list supplies the location; the loop breaks
			// right after it, even when reading the property throws.
			Iterator it = fruList.iterator();
			while (it.hasNext()) {
				nextFru = (Fru) it.next();
				Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
				if (nextFru instanceof GenericBpaFru) {
					fruElement = nextFru;
					try {
						location = (String)fruElement.getProperties().get("LOCATION");
					}
					catch (Exception e) {
						Trace.trace(TRACE_MASKF,"<-! location.getPowerDomain exception caught: " + e);
						Trace.trace(TRACE_MASKF,e);
					}
					break;
				}
			}
			if (location != null) {
				// The cage text is the location trunk, with the side appended when the FRU is also
				// a PIDefaultBpaFru with a side; for example, trunk T and side A give "T A".
				tms = utility.getLocationTrunk(location);
				if (fruElement instanceof PIDefaultBpaFru) side = ((PIDefaultBpaFru)fruElement).getSide();
				if (side != null) {
					cage = tms.concat(" " + side);
				} else {
 					cage = tms;
				}
			}
		} else {
			// Without a FRU list, cage stays null and the FRU loops in later steps are skipped.
			Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
		}

		//Continue processing until next step is 0.
		int procStep = 10;

		// Each pass runs one step, which sets the next step; steps 996, 999, 995, 997 and 9999 and
		// any unknown step set 0, which ends the loop.
		while (procStep != 0) {
			setCurrentStep(procStep);

			//Determine which bean to display from the current step
			//value and set the next step accordingly.
			switch (procStep) {

				case 10:
				Trace.trace(TRACE_MASKF," Step 10");
				if (bean10 == null) {
					bean10 = new PBBulkPower0127Isolate10();
					bean10.setDataMap(hmFruInfo);
				}
				bean10.disablePreviousButton();
				try {
					hmFruInfo.put("cageloc", cage);
					// A failed panel display ends the procedure at once. Nothing has been locked
					// or deactivated before step 16, so this step and step 15 have nothing to
					// restore.
					bean10 = (PBBulkPower0127Isolate10) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean10.getTemplateName(), bean10, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					return;
				}
				setNextStep(15);
				break;

				case 15:
				Trace.trace(TRACE_MASKF," Step 15");
				if (bean15 == null) {
					bean15 = new PBBulkPower0127Isolate15();
					bean15.setDataMap(hmFruInfo);
				}
				bean15.disablePreviousButton();
				try {
					bean15 = (PBBulkPower0127Isolate15) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                  bean15.getTemplateName(), bean15, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					return;
				}
				// The first choice continues into the IBF checks. Any other choice makes the BPR
				// FRUs the FRU list and asks for a FRU switch.
				if (bean15.isFirstRadioButtonSelected()) {
					setNextStep(16);
				} else {
					// pass the BPR FRUs on and ask for switch fru
					if (fruList != null) {
						Iterator it = fruList.iterator();
						while (it.hasNext()) {
							nextFru = (Fru) it.next();
							Trace.trace(TRACE_MASKF, "  processing FRU: " + bpaFru);
							if (nextFru instanceof PIBPABpr)
								fruElements.add(nextFru);
						}
						utility.reorganizeFrulist(dataMap, fruElements);
					}
					setNextStep(999);
				}
				break;

				case 16:
				Trace.trace(TRACE_MASKF," Step 16");
				if (fruList != null) {
					Iterator it = fruList.iterator();
					while (it.hasNext()) {
						nextFru = (Fru) it.next();
						Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
						// The BPC kept is the last one seen before the loop breaks. The cable
						// location comes from the first IBF cable. The loop stops at a cable only
						// once a BPC is known: [BPC, cable] stops at the cable, while [cable, BPC]
						// runs on to the BPC.
						if (nextFru instanceof PIBPABpc)
							bpcFru = (PIBPABpc) nextFru;
						else if (nextFru instanceof PIBPAIbfCable && locationCable == null) {
							try {
								locationCable = (String) nextFru.getProperties().get("LOCATION");
							}
							catch (Exception e) {
								Trace.trace(TRACE_MASKF,"<-! location.getPowerDomain exception caught: " + e);
								Trace.trace(TRACE_MASKF,e);
							}
							if (bpcFru != null) break;
						}
					}
				}
				try {
					if (bpcFru != null) {
						// The service lock has to be held before any IBF is deactivated; every
						// later exit path resets it.
						bpcFru.setServiceLock(dataMap);
					}
					if (utility.isDelay(dataMap)) {
						// deactivatedIbfs is still empty at this point, so restoreIbfs only resets
						// the lock that was just taken.
						restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
						return;
					}
				}
				catch (Exception e) {
					Trace.trace(TRACE_MASKT, "<- ??? PIBPAIsolateIBF::start Exception caught - exiting ");
					Trace.trace(TRACE_MASKT, e);
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				
				if (fruList != null) {
					Iterator it = fruList.iterator();
					while (it.hasNext()) {
						nextFru = (Fru) it.next();
						Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
						if (nextFru instanceof PIBPAIbf) {
							ibfFru = (PIBPAIbf) nextFru;
							try {
								// locationIbf ends up holding the location of the last IBF in the
								// list, and steps 20 and 70 show it.
								locationIbf = (String) nextFru.getProperties().get("LOCATION");
							}
							catch (Exception e) {
								Trace.trace(TRACE_MASKF,"<-! location.getPowerDomain exception caught: " + e);
								Trace.trace(TRACE_MASKF,e);
							}
							try {
								// An IBF is recorded only after its deactivation succeeds. For
								// example, if the second of three IBFs fails, only the first is
								// reactivated before the lock is reset and the method returns.
								ibfFru.elementLevelDeactivate(dataMap);
								deactivatedIbfs.add(ibfFru);
							} catch (Exception e) {
								Trace.trace(TRACE_MASKF,"   elementLevelDeactivate exception caught: " + e);
								Trace.trace(TRACE_MASKF,e);
								restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
								return;
							}
						}
					}
				}
				// The six listed reference codes go to the IBF panel at step 20; any other code,
				// or no code, goes to the cable panel at step 50.
				if (refcode != null) {
					// Look for segment 20 subcodes
					if (refcode.equalsIgnoreCase("14003010") ||
							refcode.equalsIgnoreCase("14003110") ||
							refcode.equalsIgnoreCase("14003210") ||
							refcode.equalsIgnoreCase("14003011") ||
							refcode.equalsIgnoreCase("14003111") ||
							refcode.equalsIgnoreCase("14003211")) {

						setNextStep(20);
					} else {
						setNextStep(50);
					}
				} else {
					// No reference code
					setNextStep(50);
				}
				break;


				case 20:
				Trace.trace(TRACE_MASKF," Step 20");
				if (bean20 == null)
					bean20 = new PBBulkPower0127Isolate20();
				// Unlike the other steps, this one sets the data map on every visit, because
				// bean20 may already exist from step 70 only in theory; the map is the same
				// hmFruInfo either way.
				bean20.setDataMap(hmFruInfo);
				bean20.disablePreviousButton();
				try {
					Trace.trace(TRACE_MASKF, "locationIbf" + locationIbf);
					hmFruInfo.put("fruloc", locationIbf);
					bean20 = (PBBulkPower0127Isolate20) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
						  bean20.getTemplateName(), bean20, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				// The first choice makes the IBF FRUs the FRU list and switches FRUs. Any other
				// choice moves on to step 30 whatever the reference code.
				if (bean20.isFirstRadioButtonSelected()) {
					if (fruList != null) {
						// Reorganize the FRU list to hold the IBF FRUs
						Iterator it = fruList.iterator();
						while (it.hasNext()) {
							nextFru = (Fru) it.next();
							Trace.trace(TRACE_MASKF, "  processing FRU: " + bpaFru);
							if (nextFru instanceof PIBPAIbf) fruElements.add(nextFru);
						}
						utility.reorganizeFrulist(dataMap, fruElements);
					}
					setNextStep(999);
				} else {
					// failed isolation in segment 20
					//  continue to segment 30 regardless of subcode
					setNextStep(30);
				}
				break;


				case 30:
				Trace.trace(TRACE_MASKF," Step 30");
				if (bean30 == null) {
					bean30 = new PBBulkPower0127Isolate30();
					bean30.setDataMap(hmFruInfo);
				}
				bean30.disablePreviousButton();
				try {
					bean30 = (PBBulkPower0127Isolate30) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean30.getTemplateName(), bean30, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				setNextStep(40);
				break;

				case 40:
				Trace.trace(TRACE_MASKF," Step 40");
				if (bean40 == null) {
					bean40 = new PBBulkPower0127Isolate40();
					bean40.setDataMap(hmFruInfo);
				}
				bean40.disablePreviousButton();
				try {
					bean40 = (PBBulkPower0127Isolate40) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean40.getTemplateName(), bean40, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				// Every IBF in the FRU list is reactivated, also after one of them fails.
				if (fruList != null) {
					// Activation is attempted for every IBF in the FRU list, not only those
					// recorded in deactivatedIbfs. A failure only clears ibfsActive, so the
					// remaining IBFs are still attempted.
					Iterator it = fruList.iterator();
					while (it.hasNext()) {
						nextFru = (Fru) it.next();
						Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
						if (nextFru instanceof PIBPAIbf) {
							ibfFru = (PIBPAIbf) nextFru;
							try {
								ibfFru.elementLevelActivate(dataMap);
							} catch (Exception e) {
								Trace.trace(TRACE_MASKF,"   elementLevelActivate exception caught: " + e);
								Trace.trace(TRACE_MASKF,e);
								ibfsActive = false;
							}
						}
					}
				}

				if (bpcFru != null) {
					try {
						// The lock is reset before ibfsActive is checked, so an early return here
						// leaves the BPC unlocked. An unlock failure is traced and otherwise
						// ignored.
						bpcFru.resetServiceLock(dataMap);
					} catch (Exception toss) {
						Trace.trace(TRACE_MASKT, "PIBPAIsolateIBF::start exception caught in unlock (ignoring)");
						Trace.trace(TRACE_MASKT, toss);
					}
				}
				// An IBF that stayed deactivated leaves the procedure, as before, with the lock reset.
				if (!ibfsActive) {
					// This return records no outcome through setSDValue.
					return;
				}
				// The first choice means the problem is fixed. Any other choice makes the BPR, IBF
				// and IBF cable FRUs the FRU list and switches FRUs.
				if (bean40.isFirstRadioButtonSelected()) {
					setNextStep(996);
				} else {
					// failed segment 40 isolation
					if (fruList != null) {
						// Reorganize the FRU list to hold the BPR, IBF and IBF cable FRUs
						Iterator it = fruList.iterator();
						while (it.hasNext()) {
							nextFru = (Fru) it.next();
							Trace.trace(TRACE_MASKF, "  processing FRU: " + bpaFru);
							if (nextFru instanceof PIBPABpr) fruElements.add(nextFru);
							else if (nextFru instanceof PIBPAIbf) fruElements.add(nextFru);
							else if (nextFru instanceof PIBPAIbfCable) fruElements.add(nextFru);
						}    // end of while loop
						utility.reorganizeFrulist(dataMap, fruElements);
					}
					setNextStep(999);
				}
				break;

				case 50:
				Trace.trace(TRACE_MASKF," Step 50");
				if (bean50 == null) {
					bean50 = new PBBulkPower0127Isolate50();
				}
				// "fruloc" is overwritten here with the cable location found in step 16, which may
				// be null when no IBF cable was listed.
				bean50.setDataMap(hmFruInfo);
				bean50.disablePreviousButton();
				try {
					hmFruInfo.put("fruloc", locationCable);
					bean50 = (PBBulkPower0127Isolate50) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
						bean50.getTemplateName(), bean50, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				// The first choice goes to step 70, which reuses the step 20 panel. Any other
				// choice goes to step 60, which reactivates the IBFs and ends as fixed.
				if (bean50.isFirstRadioButtonSelected()) {
					setNextStep(70);
				} else {
					setNextStep(60);
				}
				break;


				case 60:
				Trace.trace(TRACE_MASKF," Step 60");
				if (bean60 == null) {
					bean60 = new PBBulkPower0127Isolate60();
					bean60.setDataMap(hmFruInfo);
				}
				bean60.disablePreviousButton();
				try {
					bean60 = (PBBulkPower0127Isolate60) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean60.getTemplateName(), bean60, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}
				// Reactivate the IBF elements
				if (fruList != null) {
					Iterator it = fruList.iterator();
					while (it.hasNext()) {
						nextFru = (Fru) it.next();
						Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
						if (nextFru instanceof PIBPAIbf) {
							ibfFru = (PIBPAIbf) nextFru;
							try {
								// Same reactivation as step 40: each IBF in the list is attempted,
								// and any failure clears ibfsActive.
								ibfFru.elementLevelActivate(dataMap);
							} catch (Exception e) {
								Trace.trace(TRACE_MASKF,"   elementLevelActivate exception caught: " + e);
								Trace.trace(TRACE_MASKF,e);
								ibfsActive = false;
							}
						}
					}
				}

				if (bpcFru != null) {
					try {
						bpcFru.resetServiceLock(dataMap);
					} catch (Exception toss) {
						Trace.trace(TRACE_MASKT, "PIBPAIsolateIBF::start exception caught in unlock (ignoring)");
						Trace.trace(TRACE_MASKT, toss);
					}
				}
				// An IBF that stayed deactivated leaves the procedure, as before, with the lock reset.
				if (!ibfsActive) {
					return;
				}
				// Reached only when every IBF reactivated, and the lock has already been reset at
				// this point.
				setNextStep(996);
				break;


				case 70:
				Trace.trace(TRACE_MASKF," Step 70");
				// bean20 is null here when the path came through step 50 rather than step 20, so
				// the panel is created and its data map set now.
				if (bean20 == null) {
					bean20 = new PBBulkPower0127Isolate20();
					bean20.setDataMap(hmFruInfo);
				}
				bean20.disablePreviousButton();
				try {
					hmFruInfo.put("fruloc", locationIbf);
					bean20 = (PBBulkPower0127Isolate20) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                  bean20.getTemplateName(), bean20, dataMap);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKF,e);
					Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
					restoreIbfs(deactivatedIbfs, bpcFru, dataMap);
					return;
				}

				// The first choice switches the BPR, IBF and IBF cable FRUs; any other choice
				// switches only the IBF FRUs. Both ways end at step 999 with the IBFs still
				// deactivated and the lock still held.
				if (bean20.isFirstRadioButtonSelected()) {
					if (fruList != null) {
						// Reorganize the FRU list to hold the BPR, IBF and IBF cable FRUs
						Iterator i = fruList.iterator();
						while (i.hasNext()) {
							nextFru = (Fru) i.next();
							Trace.trace(TRACE_MASKF, "  processing FRU: " + bpaFru);
							if (nextFru instanceof PIBPABpr) fruElements.add(nextFru);
							else if (nextFru instanceof PIBPAIbf) fruElements.add(nextFru);
							else if (nextFru instanceof PIBPAIbfCable) fruElements.add(nextFru);
						}
						utility.reorganizeFrulist(dataMap, fruElements);
					}
					setNextStep(999);
				} else {
					if (fruList != null) {
						// Reorganize the FRU list to hold the IBF FRUs
						Iterator i = fruList.iterator();
						while (i.hasNext()) {
							nextFru = (Fru) i.next();
							Trace.trace(TRACE_MASKF, "  processing FRU: " + bpaFru);
							if (nextFru instanceof PIBPAIbf)
								fruElements.add(nextFru);
						}
						utility.reorganizeFrulist(dataMap, fruElements);
					}
					setNextStep(999);
				}
				break;


				case 995:
				Trace.trace(TRACE_MASKF," Step 995");
				TextOnlyDataBean beanExit = new PBCommonNextSupportLevelExit();
				beanExit.disablePreviousButton();
				try {
					// A failed exit panel is only traced; the EXIT outcome is still recorded
					// below.
					beanExit = (TextOnlyDataBean) guiHandle.replace(
                "com.ibm.sfp.p.service.panel.res.CommonPanels",
                beanExit.getTemplateName(), beanExit, dataMap);

				} catch (Exception e) {
					Trace.trace(TRACE_MASKT,"<-! guiHandle.replace exception caught: " + e);
					Trace.trace(TRACE_MASKT,e);
				}
				utility.setSDValue(dataMap, "EXIT");
				setNextStep(0);
				break;


				case 996:
				Trace.trace(TRACE_MASKF," Step 996");
				// The outcome value is left in dataMap through the utility for the caller to read
				// after start returns.
				utility.setSDValue(dataMap, "PROBLEM_FIXED");
				setNextStep(0);
				break;


				case 997:
				Trace.trace(TRACE_MASKF," Step 997");
				utility.setSDValue(dataMap, "EXIT");
				setNextStep(0);
				break;


				case 999:
				Trace.trace(TRACE_MASKF," Step 999");
				// The FRU list was already reorganized by the step that chose 999, so this step
				// only records the switch request.
				utility.setSDValue(dataMap, "SWITCH_FRUS");
				setNextStep(0);
				break;


				case 9999:
				Trace.trace(TRACE_MASKF," Step 9999");
				setNextStep(0);
				break;


				default:
				Trace.trace(TRACE_MASKF," Default step");
				// An unknown step number ends the loop instead of looping forever.
				setNextStep(0);
				break;
			}
			// The step just run is stored as the previous step before the next step is read for
			// the loop test.
			setPreviousStep(procStep);
			procStep = getNextStep();
		}
		Trace.trace(TRACE_MASKT, "<- PIIsolateIBF::start");
	}

	/**
	 *  Reactivates the given IBFs and resets the BPC service lock.
	 */
	private void restoreIbfs(List ibfs, PIBPABpc bpcFru, Map dataMap) {
		// Each IBF is activated in its own try block, so one failure does not keep the rest from
		// being attempted. The lock is reset afterwards, and an empty list only resets the lock.
		// This does not change ibfsActive or the deactivated list.
		Iterator it = ibfs.iterator();
		while (it.hasNext()) {
			try {
				((PIBPAIbf) it.next()).elementLevelActivate(dataMap);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"   elementLevelActivate exception caught: " + e);
				Trace.trace(TRACE_MASKF,e);
			}
		}
		if (bpcFru != null) {
			try {
				bpcFru.resetServiceLock(dataMap);
			} catch (Exception toss) {
				Trace.trace(TRACE_MASKT, "PIBPAIsolateIBF::start exception caught in unlock (ignoring)");
				Trace.trace(TRACE_MASKT, toss);
			}
		}
	}
}
