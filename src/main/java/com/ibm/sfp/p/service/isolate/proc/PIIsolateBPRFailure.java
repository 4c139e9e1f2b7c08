/*
 * Guides a service action for a failed bulk power FRU as a numbered step loop in which each step
 * sets the next step and the loop ends when that step is 0. Before the loop, the first
 * GenericBpaFru in "FRU_LIST" supplies a trunk location, with its side appended when it has one.
 * Steps 10 and 20 show panels that read "cageloc" and "cardloc" from the shared hmFruInfo map.
 * Step 20's radio choice leads either straight to a FRU reorder or to step 30, which locks,
 * activates and unlocks the BPR FRU. The result is written into dataMap through setSDValue.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpe;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpr;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0132Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0132Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0132Isolate30;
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

public class PIIsolateBPRFailure 
extends PIDefaultBpaIsolateProc 
{
	private static final String TRACE_MASKT = "XRVPISOT";   // trunk trace
	private static final String TRACE_MASKF = "XRVPISOF";	// flow trace
	
	static final long serialVersionUID = 5080032792799630871L;

	/** 
	 * Takes a data map as a parameter
	 * 
	 * @param dataMap - Map
	 */

	@Override
	public void start(Map dataMap) 
	{
		PBBulkPower0132Isolate10 bulkPower0132Isolate10 = null;
		PBBulkPower0132Isolate20 bulkPower0132Isolate20 = null;
		PBBulkPower0132Isolate30 bulkPower0132Isolate30 = null;
		
		String cardloc = null;
		String cageloc = null;
		
		String location = null;
		String side = null;

		// Every panel gets this same map through setDataMap, so values put into it before a panel
		// is shown are what that panel reads.
		HashMap hmFruInfo = new HashMap();
		PIDefaultBpaFru pidbaFru = null;
		Fru bpaFru = null;
		Fru prevFru = null;
		Fru bprFru = null;
		// Stays true unless locking or activation in step 30 throws, and then decides between step
		// 996 and the reorder leading to step 999.
		boolean active = true; 

		List fruList  = null;

		int currentStep = 0;

		List fruElement = new ArrayList();

		Trace.trace(TRACE_MASKT, "-> PIIsolateBPRFailure::start");
		
		PIIsolateUtility piisolateutility = new PIIsolateUtility();
		
		// get data from datamap from gui
		GenericGui genericgui = (GenericGui)dataMap.get("DISPLAY_HANDLE");
				
		// If the list is absent, location stays null, so the panels receive null for both
		// "cageloc" and "cardloc".
		fruList = (List)dataMap.get("FRU_LIST"); 
				
		if(fruList != null) 
		{
			Iterator it = fruList.iterator();
			while(it.hasNext()) 
			{
				prevFru = (Fru) it.next(); 
					
				Trace.trace(TRACE_MASKF, "  processing FRU: "+ prevFru);

				// Only the first GenericBpaFru is used; the loop breaks on it even when reading
				// its location throws, leaving location null.
				if (! (prevFru instanceof GenericBpaFru)) 
				{  
					continue;
				}
				
				// take the first bulk power FRU
				bpaFru = prevFru;
				try 
				{  
					// get this information
					location = (String) bpaFru.getProperties().get("LOCATION");
				} 
				catch (Exception e) 
				{
					Trace.trace(TRACE_MASKF, "<-! " + "location.getPowerDomain exception caught: " + e);
					Trace.trace(TRACE_MASKF, e);                            
				}
				prevFru = null;
				break;
			}
		
			if (location != null)
			{
				cageloc = piisolateutility.getLocationTrunk(location);
			
				// The side is read only when the bulk power FRU is a PIDefaultBpaFru. If a side is
				// given, it is appended after a space, so trunk "T" with side "A" gives "T A".
				if (bpaFru instanceof PIDefaultBpaFru)
				{
					side = ((PIDefaultBpaFru) bpaFru).getSide();
				}
			
				if (side != null)
				{
					cageloc = cageloc.concat(" " + side);
				}
			}
		}
		else
		{
			// Only traces; the procedure still runs its steps with the null locations.
			Trace.trace(TRACE_MASKT, "<- PIIsolateBPRFailure::start");
		}

		// The loop runs until a step sets 0 as its next step.
		currentStep = 10;
						
		while (currentStep != 0) 
		{
			setCurrentStep(currentStep);
			switch(currentStep) 
			{
				case 10:
					
					Trace.trace(TRACE_MASKF, " Step 10");
					
					// Proc Step 10
					if (bulkPower0132Isolate10 == null) 
					{
						bulkPower0132Isolate10 = new PBBulkPower0132Isolate10(); 
						bulkPower0132Isolate10.setDataMap(hmFruInfo);
					}
					
					// Previous is disabled on every panel shown here, and no branch of the loop
					// goes back to an earlier step.
					bulkPower0132Isolate10.disablePreviousButton();
					hmFruInfo.put("cageloc", cageloc);
					
					// pass work beans and data map to gui
					try 
					{
						// The bean returned by replace is kept because later steps read the user's
						// selection from it; if replace throws, start returns without setting any
						// result value.
						bulkPower0132Isolate10 = (PBBulkPower0132Isolate10)genericgui.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
								bulkPower0132Isolate10.getTemplateName(), 
					    		bulkPower0132Isolate10, 
					    		dataMap); 
					} 
					catch (Exception e) 
					{
						Trace.trace(TRACE_MASKF, "<-! " + "guiHandle.replace exception caught: " + e);
						Trace.trace(TRACE_MASKF, e);
						
						Trace.trace(TRACE_MASKT, "<- PIIsolateBPRFailure::start");
						return;
					}
		  
					setNextStep(20);
					break;
					
				case 20:

					Trace.trace(TRACE_MASKF, " Step 20");
					
					// Proc Step 20
					if(fruList != null) 
					{
						// Finds the first PIBPABpr. If none is in the list, location keeps the
						// bulk power FRU's location from before the loop, so "cardloc" becomes
						// that location rather than staying null.
						Iterator it = fruList.iterator();

						while(it.hasNext()) 
						{
							prevFru = (Fru) it.next(); 
							Trace.trace(TRACE_MASKF, "  processing FRU: "+ pidbaFru);
								
							if(!(prevFru instanceof PIBPABpr)) 
							{  
								continue;
							}

							// BPR
							bprFru = prevFru;
							try 
							{
								location = (String) bprFru.getProperties().get("LOCATION");
							} 
							catch (Exception e) 
							{
								Trace.trace(TRACE_MASKF, "<-! " + "location.getPowerDomain exception caught: " + e);
								Trace.trace(TRACE_MASKF, e);                            
							}
							break;
						}
						
						if (location != null)
						{
							cardloc = location;
						}
				    }
					
					if (bulkPower0132Isolate20 == null)
					{
						bulkPower0132Isolate20 = new PBBulkPower0132Isolate20();
						bulkPower0132Isolate20.setDataMap(hmFruInfo);
					}

					bulkPower0132Isolate20.disablePreviousButton();
					hmFruInfo.put("cardloc", cardloc);
					
					// pass work beans and data map to gui
					try 
					{
						bulkPower0132Isolate20 = (PBBulkPower0132Isolate20)genericgui.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
								bulkPower0132Isolate20.getTemplateName(), 
					    		bulkPower0132Isolate20, 
					    		dataMap); 
					} 
					catch (Exception e) 
					{
						Trace.trace(TRACE_MASKF, "<-! " + "guiHandle.replace exception caught: " + e); 
						Trace.trace(TRACE_MASKF, e);
						
						Trace.trace(TRACE_MASKT, "<- PIIsolateBPRFailure::start");
						return;
					}
		  
					// The first radio button skips step 30: the FRU list is reordered and the
					// procedure ends with "SWITCH_FRUS".
					if(bulkPower0132Isolate20.isFirstRadioButtonSelected())
					{
						// step 999
						if(fruList != null) 
						{
				 			// put the fru list into the correct order
				 			Iterator it = fruList.iterator();

				 			// Collects BPR, BPC and BPE FRUs in list order and drops any other
				 			// type, so a list of [BPC, other, BPR] gives [BPC, BPR].
				 			while(it.hasNext()) 
				 			{
				 				prevFru = (Fru) it.next(); 
				 				Trace.trace(TRACE_MASKF, "  processing FRU: "+ pidbaFru);

							  	if (prevFru instanceof PIBPABpr) 
							  	{
						  			fruElement.add(prevFru);
							  	}
				 				else
				 				{
				 					if (prevFru instanceof PIBPABpc)
				 					{
				 						fruElement.add(prevFru); 				    			  
				 					}
				 					else
				 					{
				 						if (prevFru instanceof PIBPABpe)
				 						{
				 							fruElement.add(prevFru);				    			  
				 						}
				 					}				    		  
				 				}
				  
				 			}
				 			// set program data for fru list to lead with the collected bulk power FRUs
				 			piisolateutility.reorganizeFrulist(dataMap, fruElement);
		  
				 		}

						// Only one of this reorder or the one in step 30 runs on any path, so
						// fruElement is filled once.
						setNextStep(999);
						break;
					}
				
					setNextStep(30);
					break;
				
				case 30:

					Trace.trace(TRACE_MASKF, " Step 30");
					
					// Proc Step 30
					if (bulkPower0132Isolate30 == null) 
					{
						bulkPower0132Isolate30 = new PBBulkPower0132Isolate30();
						bulkPower0132Isolate30.setDataMap(hmFruInfo);
					}

					bulkPower0132Isolate30.disablePreviousButton();
					
					// pass work beans and data map to gui
					try 
					{
						bulkPower0132Isolate30 = (PBBulkPower0132Isolate30)genericgui.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
								bulkPower0132Isolate30.getTemplateName(),   
					    		bulkPower0132Isolate30, 
					    		dataMap); 
					} 
					catch (Exception e) 
					{
						Trace.trace(TRACE_MASKF, "<-! " + "guiHandle.replace exception caught: " + e);
						Trace.trace(TRACE_MASKF, e);
						
						Trace.trace(TRACE_MASKT, "<- PIIsolateBPRFailure::start");
						return;
					}
		  
					// The lock is taken before activation and released in the finally block, so it
					// is reset on every exit from this try, the early return included.
					try
					{
						if (bprFru != null)
						{
							bprFru.setServiceLock(dataMap);
						}    	  
						
						// On a delay, start returns at once; the finally block still resets the
						// lock, but no result value is set and the step loop stops here.
						if (piisolateutility.isDelay(dataMap)) 
						{        		  
							return;
      	  
						}
      	  
						try
						{
							// A failed activation is traced and turns active to false, so the
							// procedure falls through to the FRU reorder instead of reporting the
							// problem fixed.
							bprFru.elementLevelActivate(dataMap);
						}
						catch (Exception e)
						{
							Trace.trace(TRACE_MASKF, "   elementLevelDeactivate exception caught: " + e); 
							Trace.trace(TRACE_MASKF, e);
							Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
							active = false;
						} 
					}
					
					catch (Exception e)
					{
						Trace.trace(TRACE_MASKT, "<- ??? PIIsolateUEPOBypass::start Exception caught - exiting "); 
						Trace.trace(TRACE_MASKT, e);
						active = false;
					} 
					finally
					{  
						// A failed unlock is traced and ignored; it leaves active unchanged and so
						// does not change the outcome.
						try
						{
							if (bprFru != null)
							{
								bprFru.resetServiceLock(dataMap);
							}
						}
						catch (Exception e)
						{
							Trace.trace(TRACE_MASKT, "PIIsolateEPO::start exception caught in unlock (ignoring)"); 
							Trace.trace(TRACE_MASKT, e);
						}    	     

					}
				
					// Successful activation ends the procedure with "PROBLEM_FIXED" through step
					// 996; otherwise the bulk power FRUs are moved to the front and step 999
					// follows.
					if (active == true)
					{
						setNextStep(996);
						break;
					}  

					// step 999
					if(fruList != null) 
					{
						// put the fru list into the correct order
						Iterator it = fruList.iterator();

				 		while(it.hasNext()) 
				 		{
				 			prevFru = (Fru) it.next(); 
				 			Trace.trace(TRACE_MASKF, "  processing FRU: "+ pidbaFru);

				  			if (prevFru instanceof PIBPABpr) 
				  			{
				  				fruElement.add(prevFru);
				  			}
				 			else
				 			{
				 				if (prevFru instanceof PIBPABpc)
				 				{
				 					fruElement.add(prevFru);				    			  
				 				}
				 				else
				 				{
				 					if (prevFru instanceof PIBPABpe)
				 					{
				 						fruElement.add(prevFru);				    			  
				 					}
				 				}					    		  
				 			}
				  
				 		}
				 		// set program data for fru list to lead with the collected bulk power FRUs
				 		piisolateutility.reorganizeFrulist(dataMap, fruElement);
		  
				 	}
					setNextStep(999);
					break;
				  
				// Shows the next-support-level exit panel; "EXIT" is set even when the panel
				// cannot be shown, since the catch only traces.
				case 995:

					Trace.trace(TRACE_MASKF, " Step 995");
					
					// Proc Step 995
					TextOnlyDataBean footfallNextSupport = new PBCommonNextSupportLevelExit();     
					footfallNextSupport.disablePreviousButton();
					
					try 
					{
						footfallNextSupport = (TextOnlyDataBean)genericgui.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
								footfallNextSupport.getTemplateName(), 
								footfallNextSupport, 
								dataMap); 
					} 
					catch (Exception e) 
					{
						Trace.trace(TRACE_MASKT, "<-! " + "guiHandle.replace exception caught: " + e);
						Trace.trace(TRACE_MASKT, e);
					}
		  
					// Unlike steps 10 to 30, a panel failure here does not return early, so the
					// result value is still recorded.
					piisolateutility.setSDValue(dataMap, "EXIT");

					setNextStep(0);
					break;
					
				// Records that the activation in step 30 succeeded.
				case 996:
					
					Trace.trace(TRACE_MASKF, " Step 996");

					// Proc Step 996
					piisolateutility.setSDValue(dataMap, "PROBLEM_FIXED");

					setNextStep(0);
					break;

				// Ends with "EXIT" without showing any panel, unlike step 995.
				case 997:

					Trace.trace(TRACE_MASKF, " Step 997");
					
					// Proc Step 997
					piisolateutility.setSDValue(dataMap, "EXIT");
					
					setNextStep(0);
					break;

				// Final step for both reorder paths; dataMap already holds the reordered FRU list
				// when "SWITCH_FRUS" is set.
				case 999: 

					Trace.trace(TRACE_MASKF, " Step 999");
					
					// Proc Step 999
					piisolateutility.setSDValue(dataMap, "SWITCH_FRUS");
			  
					setNextStep(0); 
					break;

				// Ends the loop without setting any result value.
				case 9999:
					Trace.trace(TRACE_MASKF, " Step 9999");
					setNextStep(0); 
					break;

				// An unknown step number ends the loop instead of repeating it forever.
				default:
					Trace.trace(TRACE_MASKF, " Default step");
					setNextStep(0);
					break;
			
			}                   
			
			// Every case and branch that does not return calls setNextStep before its break, which
			// this line relies on to move to the next step.
			setPreviousStep(currentStep);                        
			currentStep = getNextStep();
		
		} // end of while: step processing loop
		
		Trace.trace(TRACE_MASKT, "<- PIIsolateBPRFailure::start");

	}  // end of start

}  // end of PIIsolateBPRFailure class
