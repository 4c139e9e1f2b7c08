/*
 * Runs the guided isolation procedure for a bulk power UEPO bypass problem as a loop over numbered
 * steps. Before the loop it reads the display handle, the problem's refcode and the FRU list from
 * the data map, and builds a cage label and a location from the first bulk power FRU. Panels are
 * shown in steps 10 and 20. The choice on panel 20 leads either to step 25, which activates the
 * BPC and watches whether the refcode comes back, or to panel 40. Each path ends by writing a
 * status value through PIIsolateUtility.setSDValue, unless the method returns early.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0106Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0106Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0106Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0106Isolate40;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** <PRE>
 * Isolate procedure for the bulk power UEPO bypass.
 *
 */
public class PIIsolateUEPOBypass extends PIDefaultBpaIsolateProc {
    /**
     * Two trace masks keep method-level tracing (entry, exit, refcode) apart from per-step and
     * per-FRU detail.
     */
    private static final String TRACE_MASKT = "XRVPISOT";
    private static final String TRACE_MASKF = "XRVPISOF";
    static final long serialVersionUID = -8804605911912686345L;

	/**
	 * This is the method called to kick off the isolate procedure.
	 *
	 * @param dataMap a Map of data objects defining the context for this action
	 */
	@Override
	public void start(Map dataMap) {
		// Construct the panel beans
		PBBulkPower0106Isolate10  bean10 = null;
		PBBulkPower0106Isolate20  bean20 = null;
		PBBulkPower0106Isolate30  bean30 = null;
		PBBulkPower0106Isolate40  bean40 = null;

        String side = null;
        String tms =  null;
        String cage = null;
        String location = null;
        String refcode = null;

        // hmFruInfo is the data map shared by all four panel beans; steps put "cageloc" and
        // "bpcloc" into it before the panel is shown.
        HashMap hmFruInfo = new HashMap();
        Fru fruElement = null;
        Fru    nextFru =null;
		PIBPABpc bpcFru = null;
        List fruList = null;

        // Filled only in step 25, with the BPC FRUs, when the refcode comes back.
        List fruElements = new ArrayList();

        Trace.trace(TRACE_MASKT , "-> PIIsolateUEPOBypass::start" );

        PIIsolateUtility utility = new  PIIsolateUtility();

		GenericGui guiHandle = (GenericGui)dataMap.get( "DISPLAY_HANDLE" );
        CommonProblem cp = (CommonProblem)dataMap.get("PROBLEM");

        // The data map must hold "PROBLEM". This refcode is the value that step 25 compares the
        // monitored refcodes against.
        refcode = cp.getRefcode();
        Trace.trace(TRACE_MASKT , " get refcode: "+refcode);

        fruList  = (List)dataMap.get( "FRU_LIST" );


        // With no FRU list, location, tms and cage stay null, and the panels receive null values.
        if ( fruList != null )  {
            Iterator it = fruList.iterator();
            while ( it.hasNext() ) {
                nextFru  = ( Fru )it.next();
                Trace.trace(TRACE_MASKF , "  processing FRU: "+nextFru);
                if (!(nextFru instanceof GenericBpaFru)) continue;
                // The FRU read for the location is the first GenericBpaFru in the list.
                fruElement = nextFru;
                // If reading LOCATION fails, location stays null, but the break below still stops
                // at this FRU, so no later bulk power FRU is tried.
                try {
                    //
                    // Take the location from the first bulk power FRU
                    //
                    location =(String) fruElement.getProperties().get("LOCATION");
                } catch ( Exception e ) {
                    Trace.trace(TRACE_MASKF , "<-! location.getPowerDomain exception caught: "+ e);
                    Trace.trace(TRACE_MASKF , e);
                }
                break;
            }

            if (location != null ){
                // For a location "X1-Y2", getLocationTrunk gives "X1". With side "A" the cage
                // label becomes "X1 A"; otherwise it is just "X1".
                tms=utility.getLocationTrunk(location);
                // The side is read only when the bulk power FRU is a PIDefaultBpaFru.
                if (fruElement instanceof PIDefaultBpaFru)
                    side = ((PIDefaultBpaFru)fruElement).getSide();
                if (side != null){
                    cage= tms.concat(" "+side);
                } else {
                    cage = tms;
                }
            }
        } else {
            Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
        }

        // Each pass records the step, runs it and moves to the step chosen by setNextStep, which
        // is inherited from PIDefaultBpaIsolateProc; a next step of 0 ends the loop.
        int procStep = 10;

		// Run the procedure steps
		while ( procStep != 0 ) {
			setCurrentStep( procStep );

			switch ( procStep ) {

				case 10:  // Get bulk power cageloc info
					Trace.trace(TRACE_MASKF , " Step 10");

					// The bean is created when its step first runs, and the instance returned by
					// guiHandle.replace takes its place.
					if ( bean10 == null ) {
						bean10 =
							new PBBulkPower0106Isolate10();
						bean10.setDataMap( hmFruInfo );
					}
					// Disabled on all four panels; none of the steps handles going back.
					bean10.disablePreviousButton();               // Can't go back to last panel

					// A failure to show the panel ends the method at once, with no status value
					// written.
					try {
                        // cageloc must be in hmFruInfo before replace shows the panel.
                        hmFruInfo.put("cageloc", cage);
						bean10 = (PBBulkPower0106Isolate10)
							guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
							bean10.getTemplateName(), bean10, dataMap );
					} catch ( Exception e ) {
						Trace.trace(TRACE_MASKF , "<-! guiHandle.replace exception caught: "+ e);
						Trace.trace(TRACE_MASKF , e);
						Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
						return;
					}

                    setNextStep( 20 );
					break;

				case 20:
					Trace.trace(TRACE_MASKF , " Step 20");

					if ( bean20 == null ) {
						bean20 =
							new PBBulkPower0106Isolate20();
						bean20.setDataMap( hmFruInfo );
					}
					bean20.disablePreviousButton();

					try {
                        // Here location is still the bulk power FRU's location; step 25 later
                        // overwrites it with the BPC's.
                        hmFruInfo.put("bpcloc", location);
						bean20 = (PBBulkPower0106Isolate20)
							guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
							bean20.getTemplateName(), bean20, dataMap );
					} catch ( Exception e ) {
						Trace.trace(TRACE_MASKF , "<-! guiHandle.replace exception caught: "+ e);
						Trace.trace(TRACE_MASKF , e);
						Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
						return;
					}

					// The first choice goes on to the activation test in step 25; any other choice
					// goes to panel 40.
					if ( bean20.isFirstRadioButtonSelected() ) {
                        setNextStep( 25 );
					} else {
                        setNextStep( 40 );
					}

					break;

				case 25:  // Activate the BPC and check whether the refcode comes back
					Trace.trace(TRACE_MASKF , " Step 25");

                    // Takes the first PIBPABpc in the list. Its LOCATION replaces location, and a
                    // failed read keeps the earlier value.
                    if( fruList != null      ) {
                        Iterator it = fruList.iterator();
                        while ( it.hasNext() ) {
                            nextFru  = ( Fru )it.next();
                            Trace.trace(TRACE_MASKF , "  processing FRU: "+nextFru);
                            if ((nextFru instanceof PIBPABpc ))  {
							    bpcFru = (PIBPABpc) nextFru;

                                try {
                                    //
                                    // Location of the BPC
                                    //
                                    location =(String) ((DefaultFru) bpcFru).getProperties().get("LOCATION");
                                } catch ( Exception e ) {
                                    Trace.trace(TRACE_MASKF , "<-! location.getPowerDomain exception caught: "+ e);
                                    Trace.trace(TRACE_MASKF , e);
                                }
                                break;

                            }
                        }
                    }

					String newRefcode;
					try {
                        if (bpcFru != null){
						    // The service lock is taken before activation. The finally block
						    // releases it on every exit from this try, including the returns for a
						    // delay or a failed activation.
						    bpcFru.setServiceLock(dataMap);
							Trace.trace(TRACE_MASKF , "   bpcFru.serServiceLock ");
                        }

						// If the status variable reads "DELAY", the procedure stops here with no
						// new status. An exception from isDelay is caught by the outer catch,
						// which also ends the procedure.
						if (utility.isDelay(dataMap)){
							return;
						}

						try {
						    // If no PIBPABpc was in the list, bpcFru is null here and the
						    // NullPointerException is caught just below, which ends the procedure.
						    bpcFru.elementLevelActivate(dataMap);
						} catch ( Exception e ) {
							Trace.trace(TRACE_MASKF , "   elementLevelActivate exception caught: "+ e);
							Trace.trace(TRACE_MASKF , e);
							return;
						}

					} catch ( Exception e ) {
						Trace.trace(TRACE_MASKT , "<- ??? PIIsolateUEPOBypass::start Exception caught - exiting " );
						Trace.trace(TRACE_MASKT , e);
						return;
					} finally {
						try {
                            if (bpcFru != null)
							    bpcFru.resetServiceLock(dataMap);
						} catch ( Exception toss ) {
							Trace.trace(TRACE_MASKT , "PIIsolateUlocationEPO::start exception caught in unlock (ignoring)" );
							Trace.trace(TRACE_MASKT , toss );
						}
					}


				    // checkRefcode blocks for about three minutes while the problem monitor
				    // collects new problems.
				    newRefcode= utility.checkRefcode(dataMap, refcode);


                    // With refcode "A", a result of null or "B" means the problem did not come
                    // back, so step 30 follows. A result of "a" matches, ignoring case, so the BPC
                    // FRUs are reordered before step 999.
                    if (newRefcode == null || (!newRefcode.equalsIgnoreCase(refcode))){
                        setNextStep(30);
                    } else{
                        // All PIBPABpc FRUs are gathered in list order and passed to
                        // reorganizeFrulist, which hands them to the FRU list controller last
                        // first.
                        if( fruList != null      ) {
                            Iterator iter = fruList.iterator();
                            while ( iter.hasNext() ) {
                                nextFru  = ( Fru )iter.next();
                                Trace.trace(TRACE_MASKF , "  processing FRU: "+nextFru);
                                if ((nextFru instanceof PIBPABpc ))  {
                                    fruElements.add((PIBPABpc) nextFru);
                                }
                            }
                            utility.reorganizeFrulist(dataMap, fruElements);
                        }
                        setNextStep(999);
                    }

					break;

				case 30:

					Trace.trace(TRACE_MASKF , " Step 30");

					if ( bean30 == null ) {
						bean30 =
							new PBBulkPower0106Isolate30();
						bean30.setDataMap( hmFruInfo );
					}
					bean30.disablePreviousButton();

					try {
						bean30 = (PBBulkPower0106Isolate30)
							guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
							bean30.getTemplateName(), bean30, dataMap );
					} catch ( Exception e ) {
						Trace.trace(TRACE_MASKF , "<-! guiHandle.replace exception caught: "+ e);
						Trace.trace(TRACE_MASKF , e);
						Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
						return;
					}

					// After panel 30, as after panel 40, the status becomes PROBLEM_FIXED.
					setNextStep(996);
					break;

				case 40:
					Trace.trace(TRACE_MASKF , " Step 40");

					if ( bean40 == null ) {
						bean40 =
							new PBBulkPower0106Isolate40();
						bean40.setDataMap( hmFruInfo );
					}
					bean40.disablePreviousButton();

					try {
                        hmFruInfo.put("bpcloc", location);
						bean40 = (PBBulkPower0106Isolate40)
							guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
							bean40.getTemplateName(), bean40, dataMap );
					} catch ( Exception e ) {
						Trace.trace(TRACE_MASKF , "<-! guiHandle.replace exception caught: "+ e);
						Trace.trace(TRACE_MASKF , e);
						Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
						return;
					}

					setNextStep(996);
					break;

				case 996:
					// SD="PROBLEM_FIXED"
					Trace.trace(TRACE_MASKF , " Step 996");
                    // Status values go into OVERALL_STATUS_VARIABLE of the "STS_CONTEXT" context.
                    utility.setSDValue(dataMap, "PROBLEM_FIXED");
					setNextStep( 0 );
					break;

				case 997:
					// SD="EXIT"
					Trace.trace(TRACE_MASKF , " Step 997");
                    utility.setSDValue(dataMap, "EXIT");
					setNextStep( 0 );
					break;

				case 999:
					// SD="SWITCH_FRUS"
					Trace.trace(TRACE_MASKF , " Step 999");
                    utility.setSDValue(dataMap, "SWITCH_FRUS");
					setNextStep( 0 );
					break;

				case 9999:
					Trace.trace(TRACE_MASKF , " Step 9999");
					setNextStep( 0 );
					break;

				// An unknown step number ends the loop without writing a status value.
				default:
					Trace.trace(TRACE_MASKF , " Default step");
					setNextStep( 0 );
					break;
			}

			// The finished step is stored as the previous step before the loop moves on.
			setPreviousStep(procStep);
			procStep = getNextStep();
		}
        Trace.trace(TRACE_MASKT , "<- PIIsolateUEPOBypass::start" );
	}

}
