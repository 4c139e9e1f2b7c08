/*
 * Runs a guided fault-isolation dialog as a numbered-step state machine inside start. It first
 * makes several passes over the data map's FRU_LIST. The first GenericBpaFru supplies the cage
 * location and side, the first PIBPABpc becomes the controller FRU whose service lock and
 * activation the dialog manages, and every PIBPABpd and PIBPABpr is collected along with its
 * LOCATION. Each step then shows a panel through the GUI handle, reads the user's
 * first-radio-button choice and picks the next step. Depending on the answers, the data map's FRU
 * list is reordered around the chosen FRU and an SD value is recorded through PIIsolateUtility.
 * The loop stops once a step chooses step 0, and the finally block undoes the BPC deactivation and
 * service lock.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpd;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpe;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpr;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate100;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate110;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate15;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate40;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate60;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate70;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate80;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate85;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0130Isolate90;
import com.ibm.sfp.p.service.isolate.panel.PBCommonNextSupportLevelExit;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**  Class:   PIIsolate350V
 *
 *   - this class implements the isolation procedure for 350V
 */


public class PIIsolate350V extends PIDefaultBpaIsolateProc {
  /**
   * Within start, entry, exit and top-level exceptions trace under TRACE_MASKT, step flow and
   * caught panel or query errors under TRACE_MASKF, and confirmations of deactivation or
   * activation under TRACE_MASKD.
   */
  private static final String TRACE_MASKT = "XRVPISOT"; // trace trap
  private static final String TRACE_MASKF = "XRVPISOF"; // flow control
  private static final String TRACE_MASKD = "XRVPISOD"; // detail
  /**
   * Assigned once in the static block below. Java serialization compares this id, so changing it
   * stops previously serialized instances from being read back.
   */
  static final long serialVersionUID;

  static {
    serialVersionUID = -550345038881834320L;
  }

  /**  method:  start
   *
   *   - main processing for this dialog
   */
  @Override
  public void start(Map dataMap) {

    /*    local storage */
    PBBulkPower0130Isolate10 bean10 = null;
    // Each panel bean is created the first time its step runs and is reused afterwards. Repeated
    // visits to step 15 or 85 while walking the FRU lists therefore reuse one bean, which is
    // refreshed by setDataMap each time.
    PBBulkPower0130Isolate15 bean15 = null;
    PBBulkPower0130Isolate20 bean20 = null;
    PBBulkPower0130Isolate30 bean30 = null;
    PBBulkPower0130Isolate40 bean40 = null;
    PBBulkPower0130Isolate50 bean50 = null;
    PBBulkPower0130Isolate60 bean60 = null;
    PBBulkPower0130Isolate70 bean70 = null;
    PBBulkPower0130Isolate85 bean85 = null;
    PBBulkPower0130Isolate80 bean80 = null;
    PBBulkPower0130Isolate90 bean90 = null;
    PBBulkPower0130Isolate100 bean100 = null;
    PBBulkPower0130Isolate110 bean110 = null;
    // cage is the location trunk, followed by a space and the side when a side is known. It stays
    // null when no GenericBpaFru with a LOCATION is found.
    String cage = null;
    String location = null;
    String side = null;
    String bpcLocation = null; //location for BPC
    String status = null;
    String tms = null;
    String refcode = null;
    // Shared by every panel bean through setDataMap. Steps put keys such as cageloc, bpdloc,
    // bprloc, sideloc and fru here before showing a panel, and later steps overwrite earlier
    // values: step 70 replaces the fru value that step 50 set.
    HashMap hmFruInfo = new HashMap();
    PIDefaultBpaFru bpcFru = null; //BPC
    Fru fruElement = null;
    Fru nextFru = null;
    // These are cursors into bpdLocation and bprLocation. Steps 15 and 85 increment them right
    // after showing a panel, so afterwards each holds one past the index just shown. That is why
    // steps 20, 30, 90 and 100 read index num - 1.
    int bpdNum = 0;
    int bprNum = 0;
    List fruList = null; //list of FRUs for this Isolate
    // Filled only in the second branch of step 110, with the BPC and BPE FRUs to pass to
    // reorganizeFrulist.
    List fruElements = new ArrayList();
    List bpdFrus = new ArrayList();
    List bprFrus = new ArrayList();
    // Kept parallel to bpdFrus, and bprLocation to bprFrus: both are appended in the same loop, so
    // index i of a location list is the LOCATION of FRU i.
    List bpdLocation = new ArrayList();
    List bprLocation = new ArrayList();
    boolean bpcDeactivated = false; // from step 14 until step 70 activates the BPC again
    
    /*  enter Isolate Dialog */
    Trace.trace(TRACE_MASKT,"-> PIIsolate350V::start");

    /*   requirements and declares  */
    PIIsolateUtility utility = new PIIsolateUtility();
    // The casts read the required entries. A missing PROBLEM entry makes getRefcode throw
    // NullPointerException here, outside the try block, so the exception leaves start before any
    // lock is taken.
    GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE"); //requires
    CommonProblem problem = (CommonProblem) dataMap.get("PROBLEM"); //requires
    refcode = problem.getRefcode();
    Trace.trace(TRACE_MASKF, "  problemRefcode: " + refcode);
   
    /*  finish CAGE LOCATION  */
    fruList = (List)dataMap.get("FRU_LIST"); //requires
    // First pass: only the first GenericBpaFru in list order is used. The loop breaks after it
    // even if reading its properties failed, which leaves location null.
    if (fruList != null) {
        Iterator fruIterator = fruList.iterator();
        while (fruIterator.hasNext()) {
            nextFru = (Fru) fruIterator.next();
            Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
            // Check to see if we have a BPA FRU; it supplies the location
	    if (nextFru instanceof GenericBpaFru) {
		fruElement = nextFru;
		try {
	           	location = (String)fruElement.getProperties().get("LOCATION");
		} catch (Exception e) {
            		Trace.trace(TRACE_MASKF, "<-! location.getPowerDomain exception caught: " + e);
	   		Trace.trace(TRACE_MASKF,e);
	  	}
		break;
            }
	}
	    if (location != null) {
		// Example: if the trunk is "X" and the side is "A", cage becomes "X A". With no side, cage
		// is just "X".
		tms = utility.getLocationTrunk(location); 
          	// side is only read when the chosen FRU is a PIDefaultBpaFru. Steps 20 and 90 also
          	// pass it to their panels as sideloc, where it may be null.
          	if (fruElement instanceof PIDefaultBpaFru) side = ((PIDefaultBpaFru) fruElement).getSide();
		if (side != null) {	
		    cage = tms.concat(" " + side);
		} else {
		    cage = tms;
		}
	    }
	} else {
        	// Without FRU_LIST this branch only traces. Every later scan is skipped too, so bpcFru
        	// stays null, status is never queried and step 10 moves to 997.
        	Trace.trace(TRACE_MASKT,"<- PIIsolateUtility::getIsolateLocation");
        }

	// Find the BPC fru
	if (fruList != null) {
        	// Second pass: the first PIBPABpc becomes bpcFru. The break runs even if LOCATION
        	// could not be read, in which case bpcLocation stays null.
        	Iterator fruIterator = fruList.iterator();
		while (fruIterator.hasNext()) {
			nextFru = (Fru) fruIterator.next();
            		Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
            		if (!(nextFru instanceof PIBPABpc)) continue;
		
			bpcFru = (PIBPABpc) nextFru;
			try {
	   	
        			bpcLocation = (String)((Fru)bpcFru).getProperties().get("LOCATION");
        			Trace.trace(TRACE_MASKF, "bpcLocation" + bpcLocation);
     
	   		} catch (Exception e) {
            			Trace.trace(TRACE_MASKF, "<-! location.getPowerDomain exception caught: " + e);
	   			Trace.trace(TRACE_MASKF,e);
	  		}
			break;
		}
	
	}
	
	// Set regular frus
	if (fruList != null) {
        	// Third pass: collects every PIBPABpd in list order. getProperties is not guarded
        	// here, so an exception from it leaves start before the service lock is taken.
        	Iterator fruIterator = fruList.iterator();
		while (fruIterator.hasNext()) {
			nextFru = (Fru) fruIterator.next();
            		Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
	   	
            		if (nextFru instanceof PIBPABpd) {
				bpdFrus.add(nextFru);
				String loc = (String)nextFru.getProperties().get("LOCATION");
				bpdLocation.add(loc);
				Trace.trace(TRACE_MASKF, "  bpdFrus: " + bpdFrus);
				Trace.trace(TRACE_MASKF, "  bpdLocation: " + bpdLocation);
        	    	}	
		}	
	}	

	// Set power supply frus
	if (fruList != null) {
        	// Fourth pass: the same collection for every PIBPABpr, filling bprFrus and bprLocation
        	// in matching order.
        	Iterator fruIterator = fruList.iterator();
		while (fruIterator.hasNext()) {
			nextFru = (Fru) fruIterator.next();
	   		if (nextFru instanceof PIBPABpr) {
				bprFrus.add(nextFru);
				String loc = (String)nextFru.getProperties().get("LOCATION");
				bprLocation.add(loc);
				Trace.trace(TRACE_MASKF, "  bprFrus: " + bprFrus);
				Trace.trace(TRACE_MASKF, "  bprLocation: " + bprLocation);					
			}
		}
	}
			
    /*  INITIALIZE STATE */
	
    try {


	//add state locking for BPA BPC FRUs        
        if (bpcFru != null) {
	     
		// The lock is taken inside the try block and before the delay check. A delayed dialog that
		// returns right after this therefore still passes through the finally block that releases
		// the lock.
		bpcFru.setServiceLock(dataMap);
	
        }
		
	/* is isolate DELAYED ?  */
        if (utility.isDelay(dataMap)) return;

        /* start processing */
        int procStep = 10;
        // Each iteration runs exactly one case, records it as the previous step and fetches the
        // step it chose. The loop ends only when a case sets step 0.
        while (procStep != 0) {

            /* set CurrentStep and trace  */
            setCurrentStep(procStep);

            // Main routes: 10 → 14 → 15 (repeated per BPD) → 20 → 30 → 70 → 999, or 20 → 80 → back
            // to 15, or on to 85 (repeated per BPR) → 90 → 100 or 110 → 70 → 999. Steps 995 and
            // 997 exit without a FRU switch.
            switch (procStep) {


                //    -------------------------------------------------------------------------
                //     -----------------------------------------------------------------------
                //     -----  STEP  10


                case 10:
                Trace.trace(TRACE_MASKF," Step 10");
               
                 /*  common isolate   */
                if (bean10 == null) bean10 = new PBBulkPower0130Isolate10();
                bean10.setDataMap(hmFruInfo);
                bean10.disablePreviousButton();
               
                /* UI   */
                try {
                    // Display the panel
		hmFruInfo.put("cageloc",cage);
		// replace returns the bean the GUI used, and the local is reassigned to it. In later steps
		// the radio state is read from that returned bean. A panel failure returns at once, and
		// the finally block then releases the lock.
		bean10 = (PBBulkPower0130Isolate10) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean10.getTemplateName(), bean10, dataMap);
                } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                Trace.trace(TRACE_MASKF,e);
                Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
                return;
                }
               
                /* what is current state of the MANAGED ELEMENT?  */
                try {
                   // status stays null when there is no BPC or the query throws. Only a REDUNDANT
                   // answer with at least one BPD FRU listed goes on to step 14; anything else exits through 997.
                   if (bpcFru != null) {
    			   		 status = ((DefaultFru)bpcFru).getHardwareInterface(dataMap).getServiceEffect(bpcLocation);
   					 Trace.trace(TRACE_MASKF,"theStatus: " + status);
                   }
                
                } catch (Exception e) {
                Trace.trace(TRACE_MASKF," status exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
                }
               
               
                /*  default NEXT step */
		    if (status != null && status.equalsIgnoreCase("REDUNDANT") && !bpdLocation.isEmpty()) {
               	setNextStep(14);
                }
                else{
               	setNextStep(997);
                }
               
                /*  housekeeping  */
               break;

                     
               //    ---------------------------------------------------------------------------
               //     -----------------------------------------------------------------------
           /* if hardware supports redundancy....
            */
            case 14:
            Trace.trace(TRACE_MASKF," Step 14");
	    
		try {
			 	 // Step 14 is reached only when status was read, which happens only when bpcFru is
			 	 // non-null. The flag is set after the call succeeds, so a failed deactivate is
			 	 // never followed by an activate in the finally block.
			 	 bpcFru.elementLevelDeactivate(dataMap);
			 	 bpcDeactivated = true;

	    	   	 Trace.trace(TRACE_MASKD,"  PIIsolate350V ::elementLevelDeactivate ");
               
	        } catch (Exception e) {
                	Trace.trace(TRACE_MASKF,"   elementLevelDeactivate exception caught: " + e);
                	Trace.trace(TRACE_MASKF,e);
                	return;
            	}
		setNextStep(15);
		break;

                     //    ---------------------------------------------------------------------------
                     //     -----------------------------------------------------------------------
                //      STEP 15

            case 15:
           Trace.trace(TRACE_MASKF," Step 15");
            
            if (bean15 == null) bean15 = new PBBulkPower0130Isolate15();
            bean15.setDataMap(hmFruInfo);
            bean15.disablePreviousButton();
               
            /* UI */
            try {
            // Shows the BPD at the current cursor, starting at index 0. Step 10 only moves here
            // when bpdLocation is non-empty, and step 80 only when another entry remains.
            hmFruInfo.put("bpdloc",(String)bpdLocation.get(bpdNum));            
	    bean15 = (PBBulkPower0130Isolate15) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean15.getTemplateName(), bean15, dataMap);
            } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
            Trace.trace(TRACE_MASKF,e);
            Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
            return;
            }
	    
	    // Example with two BPDs: the first visit shows index 0 and bpdNum becomes 1. Choosing the
	    // first option goes to 20; otherwise, since 2 > 1, step 15 shows index 1 and bpdNum
	    // becomes 2. Declining again fails 2 > 2 and leads to 995.
	    bpdNum++;
	    if (bean15.isFirstRadioButtonSelected()) {
                  if (bpdLocation.size() >= bpdNum) {
                        setNextStep(20);
                  } else {
                        setNextStep(995);
                  }
                } else {
                  if (bpdLocation.size() > bpdNum) {
                        setNextStep(15);
                  } else {
                        setNextStep(995);
                  }                                      
		}

            break;

               

            //     -----------------------------------------------------------------------
                //      STEP 20

           
            case 20:
           Trace.trace(TRACE_MASKF," Step 20");
            
            if (bean20 == null) bean20 = new PBBulkPower0130Isolate20();
            bean20.setDataMap(hmFruInfo);
            bean20.disablePreviousButton();
               
            /* UI */
            try {
            // bpdNum - 1 is the BPD that step 15 just showed, so this panel refers to the same
            // unit.
            hmFruInfo.put("bpdloc",(String)bpdLocation.get((bpdNum - 1)));
            hmFruInfo.put("sideloc",side);
            bean20 = (PBBulkPower0130Isolate20) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
                           
            } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
            Trace.trace(TRACE_MASKF,e);
            Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
            return;
		}
		// The first option leads to step 30, which switches to this BPD. The other leads to step
		// 80.
		if (bean20.isFirstRadioButtonSelected()){
            		setNextStep(30);
		} else {
			setNextStep(80);
		}
			
            break;
               

		//Step 30
		case 30:
		Trace.trace(TRACE_MASKF," Step 30");
	    
		if (bean30 == null) bean30 = new PBBulkPower0130Isolate30();
		bean30.setDataMap(hmFruInfo);
		bean30.disablePreviousButton();
		
		/* UI */
		try {
		bean30 = (PBBulkPower0130Isolate30) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean30.getTemplateName(), bean30, dataMap);
			} catch (Exception e) {
			Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
			Trace.trace(TRACE_MASKF,e);
			Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
			return;
		}
               
                                      
		Trace.trace(TRACE_MASKF," bpdFrus" + bpdFrus.get(bpdNum - 1));
		// The BPD FRU at the same index as its location is passed to reorganizeFrulist to reorder
		// the data map's FRU list around it. The flow then goes to step 70 to reactivate the BPC.
		utility.reorganizeFrulist(dataMap,(Fru)bpdFrus.get(bpdNum - 1)); 	
		setNextStep(70);
		break;
		//    -----------------------------------------------------------------------											

		case 40:
		// Steps 40, 50 and 60 chain in fixed order and end at 70. Each shows its panel once
		// without reading any answer.
		Trace.trace(TRACE_MASKF," Step 40");
		
		if (bean40 == null) bean40 = new PBBulkPower0130Isolate40();
		bean40.setDataMap(hmFruInfo);
		bean40.disablePreviousButton();
		
		/* UI */
		try {
		bean40 = (PBBulkPower0130Isolate40) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean40.getTemplateName(), bean40, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		setNextStep(50);
		break;
		//    -----------------------------------------------------------------------											
		
		case 50:
		Trace.trace(TRACE_MASKF," Step 50");
    		
		if (bean50 == null) bean50 = new PBBulkPower0130Isolate50();
		bean50.setDataMap(hmFruInfo);
		bean50.disablePreviousButton();
		
		/* UI */
		try {
		// "fru" is set to the location of the first BPA FRU, which may be null.
		hmFruInfo.put("fru", location);
		bean50 = (PBBulkPower0130Isolate50) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean50.getTemplateName(), bean50, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		setNextStep(60);
		break;
		//    -----------------------------------------------------------------------							
		
		case 60:
		Trace.trace(TRACE_MASKF," Step 60");
                                 
		if (bean60 == null) bean60 = new PBBulkPower0130Isolate60();
		bean60.setDataMap(hmFruInfo);
		bean60.disablePreviousButton();
		
		/* UI */
		try {
		bean60 = (PBBulkPower0130Isolate60) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean60.getTemplateName(), bean60, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		setNextStep(70);
		break;
		//    -----------------------------------------------------------------------											

		case 70:
		Trace.trace(TRACE_MASKF," Step 70");
	        
		if (bean70 == null) bean70 = new PBBulkPower0130Isolate70();
		bean70.setDataMap(hmFruInfo);
		bean70.disablePreviousButton();
		
		/* UI */
		try {
		Trace.trace(TRACE_MASKF,"bpcLocation" + bpcLocation);
		// Overwrites the fru key with the BPC location, which may be null if it could not be read.
		hmFruInfo.put("fru", bpcLocation);
		bean70 = (PBBulkPower0130Isolate70) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean70.getTemplateName(), bean70, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		try {
			 			// The flag is cleared before the call. If activation throws, the finally
			 			// block does not attempt a second activation but still releases the
			 			// service lock.
			 			bpcDeactivated = false;
			 			bpcFru.elementLevelActivate(dataMap);
	    	   	 		Trace.trace(TRACE_MASKD,"  PIIsolate350V ::elementLevelActivate ");
               
	        	} catch (Exception e) {
                		Trace.trace(TRACE_MASKF,"   elementLevelActivate exception caught: " + e);
                		Trace.trace(TRACE_MASKF,e);
                		return;
            		}
		
		// Every path through step 70 ends here, so each FRU reorganization is followed by
		// SWITCH_FRUS.
		setNextStep(999);
		break;
		//    ----------------------------------------------------------------------------------
		
		case 80:
		Trace.trace(TRACE_MASKF," Step 80");
                                 
		if (bean80 == null) bean80 = new PBBulkPower0130Isolate80();
		bean80.setDataMap(hmFruInfo);
		bean80.disablePreviousButton();
		
		/* UI */
		try {
		bean80 = (PBBulkPower0130Isolate80) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean80.getTemplateName(), bean80, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}

		// The first option returns to step 15 for the next BPD when one remains, and otherwise
		// goes to 997. Example: with one BPD, bpdNum is 1 and 1 > 1 fails, giving 997. The other
		// option goes on to walk the BPRs at step 85.
		if (bean80.isFirstRadioButtonSelected()) {
			if (bpdLocation.size() > bpdNum){
				setNextStep(15);
			} else {
				setNextStep(997);
			}
		} else {
			setNextStep(85);
		}
		break;
		//    -----------------------------------------------------------------------
		
		case 85:
		Trace.trace(TRACE_MASKF," Step 85");
    		
		if (bean85 == null) bean85 = new PBBulkPower0130Isolate85();
		bean85.setDataMap(hmFruInfo);
		bean85.disablePreviousButton();
		
		/* UI */
		try {
		// If no BPR FRUs were collected, get(0) throws inside this try block. The catch then
		// traces it and start returns through the finally block.
		hmFruInfo.put("bprloc",(String)bprLocation.get(bprNum));
		bean85 = (PBBulkPower0130Isolate85) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean85.getTemplateName(), bean85, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		// The same cursor rule as step 15: after the increment, bprNum - 1 is the BPR just shown.
		// The first option goes to 90; declining moves to the next BPR or to 995 when none remain.
		bprNum++;
		if (bean85.isFirstRadioButtonSelected()) {
			if (bprLocation.size() >= bprNum){
				setNextStep(90);
			} else {
				setNextStep(995);
			}
		} else {
			if (bprLocation.size() > bprNum) {
				setNextStep(85);
			} else {
				setNextStep(995);
			}
		}
		break;
		//    -----------------------------------------------------------------------
		
		case 90:
		Trace.trace(TRACE_MASKF," Step 90");
    		
		if (bean90 == null) bean90 = new PBBulkPower0130Isolate90();
		bean90.setDataMap(hmFruInfo);
		bean90.disablePreviousButton();
		
		/* UI */
		try {
		// bprNum - 1 refers to the BPR shown in the last step 85 panel.
		hmFruInfo.put("bprloc",(String)bprLocation.get((bprNum - 1)));
		hmFruInfo.put("sideloc",side);
		bean90 = (PBBulkPower0130Isolate90) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean90.getTemplateName(), bean90, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		// The first option leads to step 100, which switches to this BPR. The other leads to step
		// 110.
		if (bean90.isFirstRadioButtonSelected()) {
			setNextStep(100);
		} else {
			setNextStep(110);	
		}
		
		break;
		//    -----------------------------------------------------------------------
		
		case 100:
		Trace.trace(TRACE_MASKF," Step 100");
		
		if (bean100 == null) bean100 = new PBBulkPower0130Isolate100();
		bean100.setDataMap(hmFruInfo);
		bean100.disablePreviousButton();
		
		/* UI */
		try {
		bean100 = (PBBulkPower0130Isolate100) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean100.getTemplateName(), bean100, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		Trace.trace(TRACE_MASKF," bprFrus" + bprFrus.get(bprNum - 1));
		// Reorders the data map's FRU list around the chosen BPR, taken from bprFrus at the index
		// matching its location, then moves to 70.
		utility.reorganizeFrulist(dataMap,(Fru)bprFrus.get(bprNum - 1));
		setNextStep(70);
 		break;
		//    -----------------------------------------------------------------------
		
		case 110:
		Trace.trace(TRACE_MASKF," Step 110");
    		
		if (bean110 == null) bean110 = new PBBulkPower0130Isolate110();
		bean110.setDataMap(hmFruInfo);
		bean110.disablePreviousButton();
		
		/* UI */
		try {
		bean110 = (PBBulkPower0130Isolate110) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean110.getTemplateName(), bean110, dataMap);
                                 
		} catch (Exception e) {
		Trace.trace(TRACE_MASKF,"<-! guiHandle.replace exception caught: " + e);
		Trace.trace(TRACE_MASKF,e);
		Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");
		return;
		}
		// The first option returns to step 85 for the next BPR, or to 995 when none remain. The
		// other option re-reads FRU_LIST and reorganizes around every BPC and BPE FRU found in it.
		if (bean110.isFirstRadioButtonSelected()) {
			if (bprLocation.size() > bprNum) {
				setNextStep(85);
			} else {
				setNextStep(995);
			}
		} else {
		fruList = (List)dataMap.get("FRU_LIST"); //requires
		//start other frus
		    
		if (fruList != null) {
			Iterator fruIterator = fruList.iterator();
			while (fruIterator.hasNext()) {
				nextFru = (Fru) fruIterator.next();
				Trace.trace(TRACE_MASKF, "  processing FRU: " + nextFru);
				// The nested test adds a FRU when it is a PIBPABpc or a PIBPABpe, keeping list
				// order.
				if (!(nextFru instanceof PIBPABpc)){
					if (nextFru instanceof PIBPABpe) {
						fruElements.add(nextFru);
					}					
				} else {
					fruElements.add(nextFru);
				}
			}
			// The list form of reorganizeFrulist is called only when FRU_LIST exists. Step 70
			// follows in either case.
			utility.reorganizeFrulist(dataMap,fruElements);
		}
		setNextStep(70);
	
		}//end else
		
		break;

	
		//    -----------------------------------------------------------------------							
                     //------------------------------------------------------------------------
                     //  -----------------------------------------------------------------------
               //      STEP 995
               case 995:

                    Trace.trace(TRACE_MASKF," Step 995");
                    // pull up next support level panel common to all isolate procs
                    TextOnlyDataBean beanExit = new PBCommonNextSupportLevelExit();
                    beanExit.disablePreviousButton();
                      
                    try {
                       // A failure to show this exit panel is traced but does not return, so EXIT
                       // is still recorded and the loop still ends normally.
                       beanExit = (TextOnlyDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", beanExit.getTemplateName(), beanExit, dataMap);

                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKT,"<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKT,e);
                   }
                   /* set SD value */
                    utility.setSDValue(dataMap,"EXIT");                  
                   setNextStep(0);

                   break;
                     //     ------------------------------------------------------------------------         
                     
                case 996:

                    Trace.trace(TRACE_MASKF," Step 996");

                   /* set request to PROBLEM FIXED   */
                    utility.setSDValue(dataMap,"PROBLEM_FIXED");
                    setNextStep(0);

                    break;
                     //  -------------------------------------------------------------
                     //-----------------------------------------------------------------------
               //      STEP 997

                case 997:

                    Trace.trace(TRACE_MASKF," Step 997");
  
                    /* set request to EXIT   */
                    utility.setSDValue(dataMap,"EXIT");
                    setNextStep(0);

                     break;
                                 
                     
               //     STEP 999
                case 999:
                     /*    ending operations     */
                    Trace.trace(TRACE_MASKF," Step 999");

                    // Reached only from step 70, after a FRU reorganization.
                    utility.setSDValue(dataMap,"SWITCH_FRUS");

                    setNextStep(0);

                     break;
                     //   -----------------------------------------------------------------
                     //---------------------------------------------------------

                case 9999:
                    /*    just a placemarker for ending      */
                    Trace.trace(TRACE_MASKF," Step 9999");

                    setNextStep(0);

                    break;

                // Any unrecognized step number ends the loop without setting an SD value.
                default:

                    Trace.trace(TRACE_MASKF," Default step");
                   setNextStep(0);

                    break;

            }

            // The previous step is recorded after the case has run, so it always names the step
            // whose panel or action was just handled.
            setPreviousStep(procStep);
            procStep = getNextStep();

        }
        // A normal end keeps the state the steps chose; only an early return or an exception
        // reactivates the BPC in the finally block below.
        bpcDeactivated = false;

    } catch (Exception e) {
        // Any exception thrown from the loop or the lock setup is traced here instead of being
        // rethrown. The finally block still reactivates the BPC if needed and releases the lock.
        Trace.trace(TRACE_MASKT,"<- ??? PIBPAIsolate350V::start Exception caught - exiting ");
        Trace.trace(TRACE_MASKT,e);
    } finally {
	// The reset runs after both normal ends and returns, and its own failure is ignored so it
	// cannot mask the outcome. A BPC that step 14 deactivated is activated again first when the
	// procedure leaves early.
	if (bpcFru != null) {
		if (bpcDeactivated) {
			try { bpcFru.elementLevelActivate(dataMap); } catch (Exception e) { Trace.trace(TRACE_MASKT, e); }
		}

        	try { 
            		// This reset pairs with setServiceLock above and depends on the same bpcFru
            		// check. It runs even if setServiceLock itself threw.
            		bpcFru.resetServiceLock(dataMap);
    		} catch (Exception toss) {
        		Trace.trace(TRACE_MASKT, "PIBPAIsolate350V::start exception caught in unlock (ignoring)");
			Trace.trace(TRACE_MASKT, toss);
    		}
        }
    }

    // Runs after a normal end or a caught exception. Early returns inside the try block skip it:
    // panel failures trace their own exit line, while the failure returns in steps 14 and 70 trace
    // none.
    Trace.trace(TRACE_MASKT,"<- PIIsolate350V::start");

}

}
