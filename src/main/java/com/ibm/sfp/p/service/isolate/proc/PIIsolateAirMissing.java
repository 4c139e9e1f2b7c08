/*
 * Walks a service technician through an isolation procedure chosen by the problem's refcode.
 * start() maps the refcode to cage and side strings and asks the user to confirm a
 * deactivate-and-power-off. If the user declines, it records DELAY and stops. Otherwise it locks
 * the first BPC FRU, element-level deactivates the MDA and BPF FRUs, releases the lock, and then
 * runs a numbered step loop that shows one panel per step. Every step panel shares one map holding
 * "cageloc" and "sideloc". Each path ends by writing a service action value through
 * PIIsolateUtility.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpf;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHInnerMda;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHOuterMda;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHRearMda;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate100;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate110;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate40;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate60;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate70;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate80;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0103Isolate90;
import com.ibm.sfp.p.service.isolate.panel.PBCommonDeactivateAndPowerOff;
import com.ibm.sfp.p.service.isolate.panel.PBCommonNextSupportLevelExit;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited step bookkeeping (setNextStep, getNextStep, setCurrentStep,
 * setPreviousStep) and on setCommonSubs for the confirmation panel.
 */
public class PIIsolateAirMissing extends PIDefaultBpaIsolateProc {

	/**
	 * Mask for method entry and exit and for error traces; TRACE_MASKF below is used for per-FRU
	 * and per-step detail.
	 */
	private static final String TRACE_MASKT = "XRVPISOT";
	
	
	private static final String TRACE_MASKF = "XRVPISOF";

	
	static final long serialVersionUID = 8855586332727816976L;


	/**
	 * Expects dataMap to carry "DISPLAY_HANDLE", "PROBLEM" and "STS_CONTEXT", and optionally
	 * "FRU_LIST". The result is reported through the context variables or utility.setSDValue,
	 * never by a return value.
	 */
	@Override
	public void start( Map dataMap ) {

		final String METHODNAME = "PIIsolateAirMissing::start";
		
		// panels instances
		
		PBBulkPower0103Isolate10 bean10 		= null;

		// Each panel bean starts null and is created the first time its step runs. It is kept for
		// the rest of this call, so a step visited again reuses the same bean.
		PBBulkPower0103Isolate20 bean20 = null;

		PBBulkPower0103Isolate30 bean30 = null;

		PBBulkPower0103Isolate40 bean40 = null;

		PBBulkPower0103Isolate50 bean50 = null;

		PBBulkPower0103Isolate60 bean60 = null;

		PBBulkPower0103Isolate70 bean70 = null;

		PBBulkPower0103Isolate80 bean80 = null;

		PBBulkPower0103Isolate90 bean90 = null;

		PBBulkPower0103Isolate100 bean100 = null;

		PBBulkPower0103Isolate110 bean110 = null;

		
		// Set only for the two BPA refcodes. It stays null for 14002069 and for any unmatched
		// refcode.
		String side = null;

		String cage = null;

		String refcode = null;

		
		// One map is handed to every step panel through setDataMap, so values put here are visible
		// to all panels.
		HashMap hmFruInfo = new HashMap();
		Fru nextFru = null;

		List fruList = null;
		
		// Holds the first PIBPABpc in the FRU list, if there is one; only that FRU is locked
		// during deactivation.
		PIBPABpc bpcFru = null;

		Trace.trace(TRACE_MASKT, "-> " + METHODNAME);

		GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
		CommonProblem cp = (CommonProblem) dataMap.get("PROBLEM");

		refcode = cp.getRefcode();
		Trace.trace(TRACE_MASKT, "<-! get refcode: " + refcode);

		// Example: refcode "14002070" gives cage "BPA SIDE_A" and side "SIDE_A", and "14002071"
		// gives the SIDE_B pair. Matching ignores case.
		if (refcode.equalsIgnoreCase("14002070")) {
			cage = "BPA SIDE_A";
			side = "SIDE_A";
		} else if (refcode.equalsIgnoreCase("14002071")) {
			cage = "BPA SIDE_B";
			side = "SIDE_B";
		} else if (refcode.equalsIgnoreCase("14002069")) {
			// Only the cage is set for this refcode. An unmatched refcode leaves both values null
			// but still runs the procedure, and step 15 then routes it like a BPA refcode.
			cage = "CEC";

		}
		// display the effect of service to the user and
				// allow them to either cancel or continue

		TextAndRadiobuttonGroupDataBean bean = new PBCommonDeactivateAndPowerOff();

				

		// This is the first panel shown, so there is nothing to go back to.
		bean.disablePreviousButton();
				bean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(bean);
		

		// put bean on display
				try {

					// replace returns the bean after display, and reassigning it picks up the
					// user's radio-button choice. If replace throws, the locally built bean is
					// kept and its own selection state decides the next check.
					bean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace(
							"com.ibm.sfp.p.service.panel.res.CommonPanels",
							bean.getTemplateName(), bean, dataMap);

				} catch (Exception e) {

					Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "
							+ e);
					
					Trace.trace(TRACE_MASKT, e);

				}
				// Any choice other than the first radio button means cancel. Both context
				// variables are set to DELAY, and a failure while setting them is only traced.
				if (!bean.isFirstRadioButtonSelected()) {
					try {
						Context context = (Context) dataMap.get("STS_CONTEXT");
						context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
						context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
					
						
					}

					catch (Exception e) {
						Trace.trace(TRACE_MASKT, "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
						Trace.trace(TRACE_MASKT, e);
						}

					}
				Trace.trace(TRACE_MASKT, "<- " + "DefaultNonConcurrentCecFru.displayServiceEffect");
					
					

				// The same selection is tested again so that a cancel leaves before any FRU is
				// locked or deactivated.
				if (!bean.isFirstRadioButtonSelected()) {
			return;
		}

		// if we have made it this far, then we can go ahead and start
		// isolation procedures!

		setNextStep(10);
		// The utility is used twice: for the delay check before deactivation and for the service
		// action value written by the terminal steps.
		PIIsolateUtility utility = new PIIsolateUtility();
		fruList = (List) dataMap.get("FRU_LIST");

		// spin through the fru list getting a handle to the first BPC fru

		if (fruList != null) {
			// The scan stops at the first BPC, so any later BPC in the list is never locked.
			for (Iterator it = fruList.iterator(); it.hasNext();) {
				nextFru = (Fru) it.next();
				Trace.trace(TRACE_MASKF, "  " + "processing FRU: " + nextFru);
				if (nextFru instanceof PIBPABpc) {

					bpcFru = (PIBPABpc) nextFru;
					break;

				}
			}
		}
			// With no FRU list, locking and deactivation are skipped entirely, but the panel steps
			// below still run.
			if (fruList != null) {

				try {
					if (bpcFru != null) {
						// The lock is taken before the delay check and the deactivations, so the
						// finally block must release it on every exit from this try.
						bpcFru.setServiceLock(dataMap);// ***lock the bpcFru***
						Trace.trace(TRACE_MASKF, "   bpcFru.serServiceLock ");
					}

					// First Step:
					// 1.	Call the MDA and BPF FRUs to put themselves in element
					// level deactivate
				
					if (utility.isDelay(dataMap) == true) {
						// This return leaves the try block, so the finally block still unlocks the
						// BPC. The panel steps are not run.
						return;
					}


					// Only the three MDA types and the BPF are deactivated. Any other FRU type in
					// the list, including the BPC, is left alone. The first exception stops the
					// remaining deactivations, is traced, and the method returns without running
					// the panel sequence.
					for (Iterator ite = fruList.iterator(); ite.hasNext();) {

						nextFru = (Fru) ite.next();

						Trace
								.trace(TRACE_MASKF, "  processing FRU: " + nextFru);

						if (nextFru instanceof SqHOuterMda) {
							nextFru.elementLevelDeactivate(dataMap);
						} else if (nextFru instanceof SqHInnerMda) {
							nextFru.elementLevelDeactivate(dataMap); 
						} else if (nextFru instanceof SqHRearMda) {
							nextFru.elementLevelDeactivate(dataMap);
						} else if (nextFru instanceof PIBPABpf) {
							nextFru.elementLevelDeactivate(dataMap);
						}
						
					}
				

				} catch (Exception e) {

					Trace.trace(TRACE_MASKT, "<- ??? PIBPAIsolateAirMissing::start"
							+ " Exception caught " + "- exiting ");
					Trace.trace(TRACE_MASKT, e);
					// Any deactivation failure ends the procedure with no service action value
					// written by this method. The finally block below still releases the lock.
					return;

				} finally { // always release the lock

					// Runs after normal completion, the delay return and the exception return. An
					// unlock failure is traced and ignored, so it does not change which path is
					// taken afterwards.
					if (bpcFru != null) {

						try {

							bpcFru.resetServiceLock(dataMap);// ***unlock the bpcFru***

						} catch (Exception toss) {

							Trace
									.trace(TRACE_MASKT, "PIBPAIsolateAirMissing::start exception caught in unlock (ignoring)");
							Trace.trace(TRACE_MASKT, toss);

						}

					}

				}
			}

					// The loop always starts at 10. Each case chooses the next step through
					// setNextStep, and 0 stops the loop. A case that returns after a panel failure
					// leaves the method without calling setPreviousStep or writing the closing
					// trace.
					for (int procStep = 10; procStep != 0; procStep = getNextStep()) {
						setCurrentStep(procStep);
						switch (procStep) {
							case 10:
							Trace.trace(TRACE_MASKF, " Step 10");


							// put the page controlled by this step on the
							// screen

							if (bean10 == null) {
								bean10 = new PBBulkPower0103Isolate10();
								bean10
									.setDataMap(hmFruInfo);
							}
							bean10.disablePreviousButton();


							try {
								// Stored before the display so the panel can show the cage. The
								// value is null when the refcode matched nothing.
								hmFruInfo.put("cageloc", cage);

								bean10 = (PBBulkPower0103Isolate10) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean10.getTemplateName(), bean10,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							setNextStep(15);
							break;

							// Step 15 shows no panel and only routes by refcode. For example,
							// 14002069 goes to 20, while 14002070, 14002071 or any other refcode
							// goes to 110.
							case 15:
							Trace.trace(TRACE_MASKF, " Step 15");
							if (refcode.equalsIgnoreCase("14002069")) {
								setNextStep(20);
							} else {
								setNextStep(110);
							}
							break;


							case 20:
							Trace.trace(TRACE_MASKF, " Step 20");


							// put the page controlled by this step on the
							// screen

							if (bean20 == null) {
								bean20 = new PBBulkPower0103Isolate20();
								
							}
							
							// setDataMap is called on every visit here, while most other steps
							// call it only on creation. In both cases the same hmFruInfo object is
							// passed.
							bean20.setDataMap(hmFruInfo);

							bean20.disablePreviousButton();
							

							// put bean on display

							try {
								// Step 20 is reached only for refcode 14002069, and that branch
								// never assigns side, so the value stored here is null.
								hmFruInfo.put("sideloc", side);
								bean20 = (PBBulkPower0103Isolate20) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean20.getTemplateName(), bean20,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}

							// determine next step based on the selected
							// radiobutton

							if (bean20.isFirstRadioButtonSelected()) {

								// The CEC path branches here. The first choice continues to 30;
								// the other goes to 40, which ends as fixed.
								setNextStep(30);

							} else {

								setNextStep(40);

							}
							break;

							case 30:
							Trace.trace(TRACE_MASKF, " Step 30");
							if (bean30 == null) {
								bean30 = new PBBulkPower0103Isolate30();
								bean30
									.setDataMap(hmFruInfo);
							}
							bean30.disablePreviousButton();
							

							// put bean on display

							try {

								bean30 = (PBBulkPower0103Isolate30) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean30.getTemplateName(), bean30,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// determine next step based on the selected
							// radiobutton

							if (bean30.isFirstRadioButtonSelected()) {

								// Step 30 branches. The first choice goes to 50; the other goes to
								// 60, which ends as fixed.
								setNextStep(50);
							} else {
								
								setNextStep(60);

							}
							break;
				

							case 40:
							Trace.trace(TRACE_MASKF, " Step 40");


							// put the page controlled by this step on the
							// screen

							if (bean40 == null) {
								bean40 = new PBBulkPower0103Isolate40();
								
								bean40.setDataMap(hmFruInfo);
							}
							bean40.disablePreviousButton();
							

							// put bean on display

							try {

								bean40 = (PBBulkPower0103Isolate40) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean40.getTemplateName(), bean40,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// Step 40 is reached from step 20 or from step 110, and always ends
							// with PROBLEM_FIXED through 996.
							setNextStep(996);
							break;
				
							case 50:
							Trace.trace(TRACE_MASKF, " Step 50");


							// put the page controlled by this step on the
							// screen

							if (bean50 == null) {
								bean50 = new PBBulkPower0103Isolate50();
								
							}
							
							bean50.setDataMap(hmFruInfo);

							bean50.disablePreviousButton();
							

							// put bean on display

							try {

								bean50 = (PBBulkPower0103Isolate50) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean50.getTemplateName(), bean50,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// determine next step based on the selected
							// radiobutton

							if (bean50.isFirstRadioButtonSelected()) {

								// Step 50 branches. The first choice continues to 70; the other
								// records PROBLEM_FIXED.
								setNextStep(70);

							} else {

								setNextStep(996);

							}
							break;

					
							case 60:
							Trace.trace(TRACE_MASKF, " Step 60");


							// put the page controlled by this step on the
							// screen

							if (bean60 == null) {
								bean60 = new PBBulkPower0103Isolate60();
								
								bean60.setDataMap(hmFruInfo);
							}
							bean60.disablePreviousButton();
							

							// put bean on display

							try {

								bean60 = (PBBulkPower0103Isolate60) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean60.getTemplateName(), bean60,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// Step 60 shows its panel and then always ends as fixed.
							setNextStep(996);
							break;
					
							case 70:
							Trace.trace(TRACE_MASKF, " Step 70");


							// put the page controlled by this step on the
							// screen

							if (bean70 == null) {
								bean70 = new PBBulkPower0103Isolate70();
								
								bean70.setDataMap(hmFruInfo);
							}
							bean70.disablePreviousButton();
							

							// put bean on display

							try {
								

								bean70 = (PBBulkPower0103Isolate70) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean70.getTemplateName(), bean70,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// determine next step based on the selected
							// radiobutton

							if (bean70.isFirstRadioButtonSelected()) {

								// Step 70 branches. The first choice goes to 90, which ends with
								// EXIT and no further panel. The other goes to 100, which leads to
								// the next-support-level panel.
								setNextStep(90);

							} else {

								setNextStep(100);

							}
							break;
				
							// Step 80 shows its panel and then ends with PROBLEM_FIXED through
							// 996.
							case 80:
							Trace.trace(TRACE_MASKF, " Step 80");


							// put the page controlled by this step on the
							// screen

							if (bean80 == null) {
								bean80 = new PBBulkPower0103Isolate80();
								
								bean80.setDataMap(hmFruInfo);
							}
							bean80.disablePreviousButton();
							

							// put bean on display

							try {

								bean80 = (PBBulkPower0103Isolate80) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean80.getTemplateName(), bean80,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							setNextStep(996);
							break;
				

							case 90:
							Trace.trace(TRACE_MASKF, " Step 90");


							// put the page controlled by this step on the
							// screen

							if (bean90 == null) {
								bean90 = new PBBulkPower0103Isolate90();
								
								bean90.setDataMap(hmFruInfo);
							}
							bean90.disablePreviousButton();
							

							// put bean on display

							try {

								bean90 = (PBBulkPower0103Isolate90) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean90.getTemplateName(), bean90,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// Step 997 records EXIT without showing the next-support-level panel
							// that step 995 shows.
							setNextStep(997);
							break;
					

							case 100:
							Trace.trace(TRACE_MASKF, " Step 100");


							// put the page controlled by this step on the
							// screen

							if (bean100 == null) {
								bean100 = new PBBulkPower0103Isolate100();
								
								bean100.setDataMap(hmFruInfo);
							}
							bean100.disablePreviousButton();
							

							// put bean on display	

							try {

								bean100 = (PBBulkPower0103Isolate100) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean100.getTemplateName(), bean100,
												dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}
							
							// Step 100 hands off to 995, which shows the exit panel before
							// recording EXIT.
							setNextStep(995);
							break;

				
							case 110:
							Trace.trace(TRACE_MASKF, " Step 110");


							// put the page controlled by this step on the
							// screen

							if (bean110 == null) {
								bean110 = new PBBulkPower0103Isolate110();
								
								bean110.setDataMap(hmFruInfo);
							}
							bean110.disablePreviousButton();
						

							// put bean on display

							try {

								bean110 = (PBBulkPower0103Isolate110) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												bean110.getTemplateName(),
												bean110, dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKF, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);
								Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

								return;

							}

							if (bean110.isFirstRadioButtonSelected()) {

								// On the BPA path, the first choice escalates through 995. The
								// other choice goes to step 40, which then ends as fixed.
								setNextStep(995);

							} else {

								setNextStep(40);

							}
							break;

							// Unlike the other panel steps, a display failure here does not
							// return. EXIT is still recorded and the loop ends normally.
							case 995: {

							Trace.trace(TRACE_MASKF, " Step 995");

							TextOnlyDataBean beanExit = new PBCommonNextSupportLevelExit();

							beanExit.disablePreviousButton();
						
							// put the bean on the display

							try {

								beanExit = (TextOnlyDataBean) guiHandle
										.replace(
												"com.ibm.sfp.p.service.panel.res.CommonPanels",
												beanExit.getTemplateName(),
												beanExit, dataMap);

							} catch (Exception e) {

								Trace.trace(TRACE_MASKT, "<-! "
										+ "guiHandle.replace exception caught: " + e);
								Trace.trace(TRACE_MASKT, e);

							}

							// set service action indication to indicate
							// that the next support level should be called

							utility.setSDValue( dataMap, 	"EXIT" );

							setNextStep(0);

							break;
						}
						
						// recovery successful
						case 996: {

							Trace.trace(TRACE_MASKF, " Step 996");
							
							// Step 996 shows no panel. It records the fix and ends the loop.
							utility.setSDValue(dataMap, "PROBLEM_FIXED");

							setNextStep(0);

							break;
						}

						case 997: {

							Trace.trace(TRACE_MASKF, " Step 997");
							// Step 997 writes the same value as 995 but skips the exit panel.
							utility.setSDValue(dataMap, "EXIT");

							setNextStep(0);

							break;
						}

						case 999: {

							Trace.trace(TRACE_MASKF, " Step 999");
							// Step 999 records SWITCH_FRUS and ends the loop.
							utility.setSDValue(dataMap, "SWITCH_FRUS");
							setNextStep(0);

							break;
						}

						case 9999: {

							// Step 9999 ends the loop without writing any service action value.
							Trace.trace(TRACE_MASKF, " Step 9999");
							setNextStep(0);

							break;
						}

						default: {

							// Any step number without its own case ends the loop, so a bad
							// setNextStep value cannot spin forever.
							Trace.trace(TRACE_MASKF, " Default step");
							setNextStep(0);

							break;
						}

					}
					
					// The step just run is recorded before getNextStep supplies the next value for
					// the loop.
					setPreviousStep(procStep);
					}

				 
		// Reached after the loop ends through step 0. It is not reached on the early returns for
		// cancel, delay, deactivation failure or panel failure.
		Trace.trace(TRACE_MASKT, "<- " + METHODNAME);

	}

}
