/*
 * Runs a forward-only, panel-driven isolation procedure as a step loop in start. Each pass shows
 * one PBBulkPower0104Isolate panel through the display handle in the data map. The next step
 * depends on the user's radio choice at panel 20 and, later, on whether the problem's refcode
 * comes back after reactivation. The deactivate route locks the first PIBPAUepo in FRU_LIST,
 * deactivates it, waits 90 seconds behind a busy panel, reactivates it and unlocks it, and
 * restoreUepo undoes the lock or the deactivation on an early exit. Each normal route hands a
 * filtered FRU list to reorganizeFrulist and sets SWITCH_FRUS at step 999.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPAUepo;
import com.ibm.sfp.p.service.bpa.fru.PIBPAUepoCable;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate40;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate60;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0104Isolate70;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Step numbers are held through the inherited setCurrentStep, setNextStep, setPreviousStep and
 * getNextStep, so the loop in start reads its next step from that shared state rather than from a
 * local variable.
 */
public class PIIsolateEPO extends PIDefaultBpaIsolateProc {

    /**
     * TRACE_MASKT marks entry and exit traces of start; TRACE_MASKF marks step-level and FRU-level
     * detail and caught exceptions.
     */
    private static final String TRACE_MASKT = "XRVPISOT";
    private static final String TRACE_MASKF = "XRVPISOF";
	static final long serialVersionUID = 4227287444256607610L;

	/**
	 * Expects dataMap to hold DISPLAY_HANDLE and PROBLEM, and optionally FRU_LIST; PROBLEM is read
	 * without a null check. No exception is rethrown: every failure is traced and ends the method
	 * with a plain return.
	 */
	@Override
	public void start(Map dataMap) {
		Trace.trace(TRACE_MASKT, "-> PIIsolateEPO::start");
		

        // Each panel bean is created only when its step first runs, and is then replaced by the
        // instance that guiHandle.replace returns.
        PBBulkPower0104Isolate10 bean10 = null;
        PBBulkPower0104Isolate20 bean20 = null;
        PBBulkPower0104Isolate30 bean30 = null;
        PBBulkPower0104Isolate40 bean40 = null;
        PBBulkPower0104Isolate50 bean50 = null;
        PBBulkPower0104Isolate60 bean60 = null;
        PBBulkPower0104Isolate70 bean70 = null;
        String side = null;
        String tms = null;
        String cage = null;
        String location = null;
        String refcode = null;
        // Shared data map handed to every panel bean; the only key this method puts is cageloc.
        HashMap hmFruInfo = new HashMap();
        Fru fruElement = null;
        Fru nextFru = null;
        PIBPAUepo uepoFru = null;
        List fruList = null;
        // Collects the FRUs passed to reorganizeFrulist. Only one of steps 20, 60 or 70 fills it
        // in a run, because each of them goes straight to step 999 afterwards.
        List fruElements = new ArrayList();
        
        PIIsolateUtility utility = new PIIsolateUtility();
        
        // Get the display handle
        GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
        CommonProblem cp = (CommonProblem) dataMap.get("PROBLEM");
        refcode = cp.getRefcode();
        Trace.trace(TRACE_MASKT, " get refcode: " + refcode);
        // FRU_LIST may be absent, so every loop over it is guarded by a null check.
        fruList = (List) dataMap.get("FRU_LIST");
        
        // Use the location of the first BPC in the list to build the
        // cage location shown on the panels.
        if (fruList != null) {    
        	Iterator it = fruList.iterator();
        	while (it.hasNext()) {
        		nextFru = (Fru) it.next();
        		Trace.trace(TRACE_MASKF, "  processing FRU: "
	        				+ nextFru);
	        	// Non-BPC FRUs are skipped. The loop stops at the first BPC even if reading its
	        	// LOCATION fails, so later BPCs are never tried.
	        	if (!(nextFru instanceof PIBPABpc)) {
	        		continue;
	        	}
		        // Get the BPC from the list
		        fruElement = nextFru;
		        try {
		            location = (String) fruElement.getProperties().get("LOCATION");
		        }
		        catch (Exception e) {
		            Trace.trace(TRACE_MASKF,
		                    "<-! location.getPowerDomain exception caught: " + e);
		            Trace.trace(TRACE_MASKF, e);
		        }
		        break;
        	}
            // cage is the location trunk, plus a space and the side when a side exists; trunk "X"
            // with side "Y" gives "X Y". With no BPC, or no LOCATION on it, cage stays null and
            // cageloc is stored as null.
            if (location != null) {
                tms = utility.getLocationTrunk(location);
                // fruElement here is the BPC found above, and the cast relies on it being a
                // PIDefaultBpaFru.
                side = ((PIDefaultBpaFru) fruElement).getSide();
                if (side != null) {
                    cage = tms.concat(" " + side);
                } else {
                    cage = tms;
                }
            }
        } else {
            // Without a FRU list only this trace is written; the procedure still runs with a null
            // cage.
            Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
        }
        
        // Take care of initial step
        int procStep = 10;
        while (procStep != 0) 
        {
            setCurrentStep(procStep);
            switch (procStep)
        	{ 
	        	case 10:
		        	Trace.trace(TRACE_MASKF, " Step 10");
		            if (bean10 == null) {
		                bean10 = new PBBulkPower0104Isolate10();
		                bean10.setDataMap(hmFruInfo);
		            }
		            // The Previous button is disabled on every panel, so the user can only move
		            // forward through the steps.
		            bean10.disablePreviousButton();
		            try {
		                // cageloc is stored before the panel is shown so that panel 10 can read it
		                // from its data map.
		                hmFruInfo.put("cageloc", cage);
		                // The bean returned by replace is the one kept, so later reads of user
		                // choices, as at step 20, use the displayed instance.
		                bean10 = (PBBulkPower0104Isolate10) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean10.getTemplateName(), bean10, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
                                    "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
	                    Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
			            // Nothing has been locked or deactivated yet, so leaving here needs no
			            // restoreUepo call.
			            return;  // Exit since there's nothing to return to
		            }
		            setNextStep(20);	           		
	        		break;
		        case 20:
		        	Trace.trace(TRACE_MASKF, " Step 20");
		            if (bean20 == null) {
		                bean20 = new PBBulkPower0104Isolate20();
		            }    
		            
		            bean20.setDataMap(hmFruInfo);
		            bean20.disablePreviousButton();
		            try {
		                bean20 = (PBBulkPower0104Isolate20) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                return;  // Exit since there's nothing to return to
		            }
		            // take left branch to deactivate
		            if (bean20.isFirstRadioButtonSelected()) {
		                setNextStep(30);    
		            }
		            // take right branch to show list of FRUs
		            else {
		                if (fruList != null) {
		                    Iterator it = fruList.iterator();
		                    while (it.hasNext()) {
		                        nextFru = (Fru) it.next();
		                        Trace.trace(TRACE_MASKF, "  processing FRU: "
		                                + nextFru);
		                        // Get the UEPO or UEPO CABLE or BPC from the FRU list
		                        if (nextFru instanceof PIBPAUepo) {
		                            fruElements.add((PIBPAUepo)nextFru);
		                        }
		                        else if (nextFru instanceof PIBPABpc) {
		                            fruElements.add((PIBPABpc)nextFru);
		                            
		                        }
		                        else if (nextFru instanceof PIBPAUepoCable) {
		                            fruElements.add((PIBPAUepoCable)nextFru);
		                        }
		                    }
		                    // Runs only when FRU_LIST exists; step 999 is still reached when it is
		                    // null.
		                    utility.reorganizeFrulist(dataMap, fruElements);
		                }
		                setNextStep(999);
	                }	           		
	        		
	        		break;
		        case 30:
                    // Deactivate the UEPO...
		            Trace.trace(TRACE_MASKF, " Step 30");
		            // Retrieve the UEPO element from the FRU list
		            if (fruList != null) {    
		                Iterator it = fruList.iterator();
		                while (it.hasNext()) {
		                    nextFru = (Fru) it.next();
		                    Trace.trace(TRACE_MASKF, "  processing FRU: "
		                            + nextFru);
		                    // Only the first UEPO in the list is used; any others are ignored.
		                    if (nextFru instanceof PIBPAUepo) {
		                        uepoFru = (PIBPAUepo) nextFru;
		                        
		                        // get the location of the FRU
		                        try {    
		                            // This overwrites location, but cageloc in hmFruInfo already
		                            // holds the string built from the BPC and is not changed.
		                            location = (String) ((DefaultFru)uepoFru).getProperties().get("LOCATION");
		                        }
		                        catch (Exception e)
		                        {
		                            Trace.trace(TRACE_MASKF, "<-! location.getPowerDomain exception caught: " + e);
		                            Trace.trace(TRACE_MASKF, e);
		                        }
		                        break;
		                    }
		                }
		            }
		            // Lock and deactivate the UEPO.
		            try {
		                // The lock is taken before both the delay check and the deactivate call,
		                // so every exit below must release it.
		                if (uepoFru!= null)
		                {
		                    uepoFru.setServiceLock(dataMap);
		                    Trace.trace(TRACE_MASKF, "   uepoFru.setServiceLock ");
		                }        
                        
				        // If flag is set, then return to gui. 
				        // GUI will re-call processing again.
				        if (utility.isDelay(dataMap)){
				        	restoreUepo(uepoFru, false, dataMap);
				        	return;
				        }
                        
		                try {
		                    // If no UEPO was found in the list, uepoFru is null here. The
		                    // resulting exception is caught just below, which ends the procedure.
		                    uepoFru.elementLevelDeactivate(dataMap);
		                }
		                catch (Exception e) {
                            // A failed deactivate unlocks the UEPO and ends the procedure without
                            // reaching step 999, so SWITCH_FRUS is not set.
                            Trace.trace(TRACE_MASKF, "   elementLevelDeactivate exception caught: " + e);
		                    Trace.trace(TRACE_MASKF, e);        
		                    // Unlock the UEPO
		                    try {
		                        Trace.trace(TRACE_MASKF, " calling uepoFru.resetServiceLock ");
		                        uepoFru.resetServiceLock(dataMap);
		                    } catch (Exception toss) {
		                        Trace.trace(TRACE_MASKF, "   tossing resetServiceLock exception: " + toss);
		                        Trace.trace(TRACE_MASKF, toss);
		                    }
		                    return;
		                }
		            }
		            catch (Exception e) {
                        Trace.trace(TRACE_MASKT,
                                "<- ??? PIIsolateEPO::start Exception caught - exiting ");
                        Trace.trace(TRACE_MASKT, e);
                        restoreUepo(uepoFru, false, dataMap);
                        return;
		            }
		            // Display the next panel
		            if (bean30 == null) {
		                bean30 = new PBBulkPower0104Isolate30();
		                bean30.setDataMap(hmFruInfo);
		            }
                    
					bean30.disablePreviousButton();
		            try {
		                bean30 = (PBBulkPower0104Isolate30) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean30.getTemplateName(), bean30, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);  
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                // From step 30 on, the UEPO is deactivated, so panel failures pass true to
		                // reactivate it as well as unlock it.
		                restoreUepo(uepoFru, true, dataMap);
		                return;  // Exit since there's nothing to return to
		            }
		            // Panel 30 is reached only with the UEPO locked and deactivated; it always
		            // leads to panel 40.
		            setNextStep(40);	           		
	        		
	        		break;
		        case 40:
		            Trace.trace(TRACE_MASKF, " Step 40");
		            if (bean40 == null) {
		                bean40 = new PBBulkPower0104Isolate40();
		                bean40.setDataMap(hmFruInfo);
		            }	            
	
		            bean40.disablePreviousButton();
		            try {
		                bean40 = (PBBulkPower0104Isolate40) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean40.getTemplateName(), bean40, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                restoreUepo(uepoFru, true, dataMap);
		                return;  // Exit since there's nothing to return to
		            }
		            setNextStep(50);	           		
		            break;
		        case 50:
		            Trace.trace(TRACE_MASKF, " Step 50");
		            if (bean50 == null) {
		                bean50 = new PBBulkPower0104Isolate50();
		                bean50.setDataMap(hmFruInfo);
		            }
		            bean50.disablePreviousButton();
		            try {
		                bean50 = (PBBulkPower0104Isolate50) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean50.getTemplateName(), bean50, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                restoreUepo(uepoFru, true, dataMap);
		                return;  // Exit since there's nothing to return to
		            }
		            /* BEGIN step ********************************************************/
                    
		            Trace.trace(TRACE_MASKF, " Step 55");
		    		
                    // Prompt a busy panel for 90 seconds
                    try
                    {
                        // destroyBusy sits in finally so the busy panel is removed even if the
                        // sleep is interrupted; an interrupt only shortens the wait.
                        PIIsolateUtility.showBusy(dataMap, new LocalizableText("Please wait for 90 seconds."));
                        // 90000 milliseconds is the 90 seconds announced on the busy panel.
                        Thread.sleep(90000);
                    }
		    		catch (java.lang.InterruptedException i)
                    {}
                    finally
                    {
                        PIIsolateUtility.destroyBusy(dataMap);
                    }
                    
		            // The finally block resets the lock whether reactivation succeeds or fails. A
		            // failure returns before the refcode check, so neither panel 60 nor panel 70
		            // is shown.
		            try {
		                // Reactivate the UEPO
		                uepoFru.elementLevelActivate(dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF, "   elementLevelActivate exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                return;  // Exit since there's nothing to return to
		            } finally {
		                // Unlock the UEPO
		                try {
		                    Trace.trace(TRACE_MASKF, " calling uepoFru.resetServiceLock ");
		                    uepoFru.resetServiceLock(dataMap);
		                } catch (Exception toss) {
		                    Trace.trace(TRACE_MASKF, "   tossing resetServiceLock exception: " + toss);
		                    Trace.trace(TRACE_MASKF, toss);
		                }
		            }
		            
		            // Reactivated - see if the refcode is still there
		            String newRefcode = utility.checkRefcode(dataMap, refcode);
		            if ((newRefcode != null) && newRefcode.equalsIgnoreCase(refcode)) {
		                // hardfault refcode is still present
		                setNextStep(70);
		            }
		            else {
		                // Go to panel indicating problem is fixed.
		                setNextStep(60);
		            }
		            /* END OF step *****************************************************/
	            
		            break;
		        case 60:
					Trace.trace(TRACE_MASKF, " Step 60");		    		
		    		if (bean60 == null) {
		                bean60 = new PBBulkPower0104Isolate60();
		                bean60.setDataMap(hmFruInfo);
		    		}
		    		bean60.disablePreviousButton();
		            try {
		                bean60 = (PBBulkPower0104Isolate60) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean60.getTemplateName(), bean60, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                // By step 60 the UEPO has already been reactivated and unlocked, so no
		                // restoreUepo is needed on this exit.
		                return;  // Exit since there's nothing to return to		                
		            }       		    		
                    // After a fix, only the UEPO FRUs go to reorganizeFrulist, unlike steps 20 and
                    // 70, which also pass BPCs and cables.
                    if (fruList != null) {
                        Iterator it = fruList.iterator();
                        while (it.hasNext()) {
                            nextFru = (Fru) it.next();
                            Trace.trace(TRACE_MASKF, "  processing FRU: "
                                    + nextFru);
                            // Get the UEPOs from the FRU list
                            if (nextFru instanceof PIBPAUepo) {
                                fruElements.add((PIBPAUepo)nextFru);
                            }
                        }
                        utility.reorganizeFrulist(dataMap, fruElements);
                    }		            
	        		setNextStep(999);
	        		break;
		        case 70:
					Trace.trace(TRACE_MASKF, " Step 70");		    		
		    		if (bean70 == null) {
		                bean70 = new PBBulkPower0104Isolate70();
		                bean70.setDataMap(hmFruInfo);
		    		}
		    		bean70.disablePreviousButton();
		            try {
		                bean70 = (PBBulkPower0104Isolate70) guiHandle.replace(
		                        "com.ibm.sfp.p.service.panel.res.CommonPanels", bean70.getTemplateName(), bean70, dataMap);
		            }
		            catch (Exception e) {
		                Trace.trace(TRACE_MASKF,
		                        "<-! guiHandle.replace exception caught: " + e);
		                Trace.trace(TRACE_MASKF, e);        
		                Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
		                return;  // Exit since there's nothing to return to		                
		            }		    		
                    if (fruList != null) {
                        Iterator it = fruList.iterator();
                        while (it.hasNext()) {
                            nextFru = (Fru) it.next();
                            Trace.trace(TRACE_MASKF, "  processing FRU: "
                                    + nextFru);
                            // Get the UEPO or UEPO CABLE or BPC from the FRU list
                            if (nextFru instanceof PIBPAUepo) {
                                // These are separate if statements rather than else-if, so a FRU
                                // matching more than one of the three types is added once per
                                // match.
                                fruElements.add(nextFru);
                            }
                            if (nextFru instanceof PIBPABpc) {
                                fruElements.add(nextFru);
                                
                            }
                            if (nextFru instanceof PIBPAUepoCable) {
                                fruElements.add(nextFru);
                            }
                        }
                        utility.reorganizeFrulist(dataMap, fruElements);
                    }	        		
		    		setNextStep(999);
	        		break;
	    		case 999:
	    			Trace.trace(TRACE_MASKF, " Step 999");	
	                // Set value so the reordered FRU list is picked up
	                utility.setSDValue(dataMap, "SWITCH_FRUS");
    	    		setNextStep(0);	    			
    				break;
	        	// No step in this method sets 9999; it and the default case simply end the loop.
	        	case 9999:
	        		Trace.trace(TRACE_MASKF, " Step 9999");	    		
	        		setNextStep(0);
	        		break;
	        	default: 
	        		Trace.trace(TRACE_MASKF, " Default step");	    		
	        		setNextStep(0);
	        		break;
        	} 
	        // The step just run is recorded as the previous step before the next one is read; a
	        // next step of 0 ends the loop.
	        setPreviousStep(procStep);
	        procStep = getNextStep();
        }
        Trace.trace(TRACE_MASKT, "<- PIIsolateEPO::start");
	}

	/** Reactivates the UEPO when step 30 deactivated it, then resets its service lock. */
	private void restoreUepo(PIBPAUepo uepoFru, boolean deactivated, Map dataMap) {
		try {
			if (deactivated) {
				uepoFru.elementLevelActivate(dataMap);
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "   elementLevelActivate exception caught: " + e);
		}
		try {
			// Runs whether or not reactivation was attempted or succeeded, so every early exit
			// from step 30 onward releases the lock.
			uepoFru.resetServiceLock(dataMap);
		} catch (Exception toss) {
			Trace.trace(TRACE_MASKF, "   tossing resetServiceLock exception: " + toss);
		}
	}


}
