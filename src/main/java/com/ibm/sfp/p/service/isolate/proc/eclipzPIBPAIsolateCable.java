/*
 * Guides a service action through isolating a fault on a bulk power assembly cable or related
 * part. start scans FRU_LIST for the first FRU of one of eight listed types and builds its from/to
 * location text. It then scans the list again for a connected FRU, chosen by which type was found.
 * A step loop shows panels through the GenericGui handle stored in the data map and branches on
 * the user's radio choice. Step 30 deactivates the part, has it reseated, reactivates it and
 * verifies it, and a finally block always resets the service lock on the selected FRU.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABPCUepoCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpc;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpf;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAEthernetCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAIbfCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAMultiUpic;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAUpic;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXCommCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXPowerCable;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEDca;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEMda;
import com.ibm.sfp.p.service.eclipz.ih.cec.fru.IHeclipzDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate35;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class eclipzPIBPAIsolateCable extends PIDefaultBpaIsolateProc {
	/**
	 * TRACE_MASKT marks the entry and exit traces of start, and TRACE_MASKF marks the detailed
	 * flow traces.
	 */
	private static final String TRACE_MASKT = "XRVPISOT";
	private static final String TRACE_MASKF = "XRVPISOF";
	
    static final long serialVersionUID = -5074870927430398298L;
    
    /**
     * Runs the whole isolation procedure for one call, using dataMap for the GUI handle
     * ("DISPLAY_HANDLE"), the FRU list ("FRU_LIST") and the problem state written through
     * PIIsolateUtility. The method returns without showing any panel when the list is null or
     * holds none of the eight types.
     */
    @Override
    public void start(Map dataMap) 
    {
		Fru tempFru = null;
		
    	// deactivateFru is the FRU that gets locked, deactivated, reseated and possibly replaced.
    	// connectedFru is the FRU reported instead when the user says the cable is fine and
    	// connected.
    	DefaultFru deactivateFru = null;
    	DefaultFru connectedFru = null;
    	// The first scan sets at most one of these flags before breaking. The second scan uses
    	// that flag to decide which connected FRU type to look for.
    	boolean bFoundUpic=false;
    	boolean bFoundMultiUpic=false;
    	boolean bFoundUepo = false;
    	boolean bFoundBpf = false;
    	
		String location = null;
		String location2 = null;
		String[] locs2 = null;
		// Collects the FRUs to pass to reorganizeFrulist. By the later trace text, that call moves
		// them to the top of the FRU list.
		List fruElements = new ArrayList();
		
		TextOnlyDataBean bean10 = null; // cable status screen
		TextAnd3RadiobuttonGroupDataBean bean20 = null; // cable options screen
		TextOnlyDataBean bean30 = null; // unplug/plug screen 
		TextOnlyDataBean bean35 = null; // swap cable screen
		
		PETrace.petrace(dataMap, TRACE_MASKT, "-> eclipzPIBPAIsolateCable.start");
		// Becomes the data map of the step 20 panel. The location keys are put into this same map
		// object before the panel is shown.
		HashMap hmFruInfo = new HashMap();
	    GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
		
	    PIIsolateUtility utility = new PIIsolateUtility();
		
		List fruList = (List) dataMap.get("FRU_LIST");
    	if (fruList != null)
    	{
    		PETrace.petrace(dataMap, TRACE_MASKF, " processing fruList looking for cable");
    		// Each element gets its own try, so a non-Fru element (ClassCastException) or a
    		// failing getProperties is traced and skipped rather than ending the scan.
    		Iterator it = fruList.iterator();
    		while(it.hasNext())
    		{
        		try {
    				tempFru = (Fru) it.next();
    				PETrace.petrace(dataMap, TRACE_MASKF, " processing FRU: " + tempFru);
    				
    				// The branches are tested in order, so a FRU that is an instance of several of
    				// these types takes the first matching branch, for example the multi-UPIC
    				// check before the UPIC check.
    				if(tempFru instanceof ePIBPAMultiUpic)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAMultiUpic");
    					bFoundMultiUpic = true;
    					deactivateFru = (ePIBPAMultiUpic) tempFru;
    					
						// SECONDARY_LOCATIONS must hold a String array. Any other type throws a
						// ClassCastException, which the catch below traces before moving on to the
						// next FRU.
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPAUpic)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAUpic");
    					bFoundUpic = true;
    					deactivateFru = (ePIBPAUpic) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPAEthernetCable)
    				{
    					// The Ethernet, cross power, cross comm and IBF branches set no flag. For
    					// these, the second scan matches nothing and connectedFru stays null.
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAEthernetCable");
    					deactivateFru = (ePIBPAEthernetCable) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPABPCUepoCable)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPABPCUepoCable");
    					bFoundUepo = true;
    					deactivateFru = (ePIBPABPCUepoCable) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPAXPowerCable)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAXPowerCable");
    					deactivateFru = (ePIBPAXPowerCable) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPAXCommCable)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAXCommCable");
    					deactivateFru = (ePIBPAXCommCable) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPAIbfCable)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPAIbfCable");
    					deactivateFru = (ePIBPAIbfCable) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
    				else if(tempFru instanceof ePIBPABpf)
    				{
    					PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPABpf");
    					bFoundBpf = true;
    					deactivateFru = (ePIBPABpf) tempFru;
    					
						location = (String)tempFru.getProperties().get("LOCATION");
						locs2 = (String[])tempFru.getProperties().get("SECONDARY_LOCATIONS");
    					break;
    				}
        		}
        		catch (Exception e)
        		{
    				PETrace.petrace(dataMap, TRACE_MASKF, " Exception caught, but continuing to next fru: " + e);		
        		}   					
    		}
    		
    		// This return happens before the step loop's try is entered. No lock has been taken
    		// yet, the finally block does not run and no exit trace is written.
    		if (deactivateFru == null)
    		{
				PETrace.petrace(dataMap, TRACE_MASKF, " no cable found in fruList, continue to next fru");		
				return;
    		}
    		
			// A missing primary location is shown as a single space in the step 20 panel data.
			if( location == null )
	    			location = " ";
	       
    		// Joins the secondary locations with ", ", so {"A","B","C"} becomes "A, B, C". A null
    		// or empty array gives a single space.
    		if( locs2 != null && locs2.length > 0 )
    		{
    			location2 = "";
    			String locPad = "";
        		for(int i=0; i < locs2.length; i++)
        		{
        			location2 = location2 + locPad + locs2[i];
        			locPad = ", ";
        		}
    		}
    		else
    			location2 = " ";
    		
			PETrace.petrace(dataMap, TRACE_MASKF, "    from location: "+location );
			PETrace.petrace(dataMap, TRACE_MASKF, "      to location: "+location2 );
			
    		PETrace.petrace(dataMap, TRACE_MASKF, " processing fruList looking for connectedFru");
    		
    		// The second scan walks the list from the start again. It therefore also revisits FRUs
    		// that were seen before the selected one.
    		Iterator it1 = fruList.iterator();
    		while(it1.hasNext())
    		{
        		try
        		{
    				tempFru = (Fru) it1.next();
    				PETrace.petrace(dataMap, TRACE_MASKF, "  processing FRU: " + tempFru);
					
    				// Exactly one of these branches applies, or none for the flagless types. Each
    				// branch breaks on its first match.
    				if( bFoundUpic )
    				{
 
        				if(tempFru instanceof eclipzHEMda)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found eclipzHEMda");
    						connectedFru = (eclipzHEMda) tempFru;
    						// For an MDA or a BandC DCA, the cable's COMMAND_TARGET property is
    						// set to the connected FRU's location. The IHeclipzDca branch leaves
    						// that property unset.
    						deactivateFru.putProperty("COMMAND_TARGET", (String) connectedFru.getProperties().get("LOCATION"));
        					break;
        				}
        				else if(tempFru instanceof IHeclipzDca)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found IHeclipzDca");
    						connectedFru = (IHeclipzDca) tempFru;
        					break;
        				}
        				else if(tempFru instanceof BandCDca)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found BandCDca");
    						connectedFru = (BandCDca) tempFru;
    						deactivateFru.putProperty("COMMAND_TARGET", (String) connectedFru.getProperties().get("LOCATION"));
        					break;
        				}
    				}
        			else if( bFoundMultiUpic )
        			{
        				if(tempFru instanceof eclipzHEDca)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found eclipzHEDca");
    						connectedFru = (DefaultFru) tempFru;
        					break;
        				}
        			}
        			else if( bFoundUepo )
        			{
        				if(tempFru instanceof ePIBPABpc)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPABpc");
    						connectedFru = (ePIBPABpc) tempFru;
        					break;
        				}
        			}
        			else if( bFoundBpf )
        			{
        				if(tempFru instanceof ePIBPABpf)
        				{
            				PETrace.petrace(dataMap, TRACE_MASKF, " found ePIBPABpf");
    						connectedFru = (ePIBPABpf) tempFru;
        					break;
        				}
        			}
        		}
        		catch (Exception e)
        		{
    				PETrace.petrace(dataMap, TRACE_MASKF, " Exception caught, but continuing to next fru: " + e);		
        		}   					

    		}

    		// getNextStep returns whatever the previous pass passed to setNextStep, and a value of
    		// 0 ends the loop. When the user picks the first option, the steps run 10, 20, 40, 999
    		// and then stop. A damaged cable runs 10, 20, 35, 999.
    		try {
    		for (int step = 10; step != 0; step = this.getNextStep())
    		{
            		setCurrentStep(step);		
		
    			switch (step) {
    			case 10: 
    				PETrace.petrace(dataMap, TRACE_MASKF, " Step 10: display cable symptom panel");
    				
    		        // Failure to show a panel ends start at once through the return. The finally
    		        // block below still resets the service lock.
    		        bean10 = new PBBulkPower0000Isolate10();
    		        bean10.disablePreviousButton();
    		        try	{
    		    		bean10 = (PBBulkPower0000Isolate10) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean10.getTemplateName(), bean10, dataMap);
    		        }catch (Exception e) {
    					PETrace.petrace(dataMap, TRACE_MASKF, " guiHandle.replace exception caught: " + e);		
    		        	return;
    		        }		
    			
    			    setNextStep(20);
    			    break;

    			case 20: 
    				PETrace.petrace(dataMap, TRACE_MASKF, " Step 20: display options for cable errors");
    				    				
    				// The bFoundBpf flag is passed to the options panel's constructor. It is true
    				// only when an ePIBPABpf was selected in the first scan.
    				bean20 = new PBBulkPower0000Isolate20(bFoundBpf);
    				bean20.setDataMap(hmFruInfo);
    				bean20.disablePreviousButton();
    		        
    		        try	{
         				hmFruInfo.put("location", location);
        				hmFruInfo.put("location2", location2);
						bean20 = (PBBulkPower0000Isolate20) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
    		        }catch (Exception e) {
    					PETrace.petrace(dataMap, TRACE_MASKF, " guiHandle.replace exception caught: " + e);		
    		        	return;
    		        }		
    			
    		    	// The first radio button means undamaged and connected (step 40), the second
    		    	// means undamaged but disconnected (step 30), and anything else is treated as
    		    	// damaged (step 35).
    		    	if( bean20.isFirstRadioButtonSelected() )
    		    	{
        				PETrace.petrace(dataMap, TRACE_MASKF, " cable is OK, go to Step 40");
    					setNextStep(40);
    				}
    				else if( bean20.isSecondRadioButtonSelected() )
        			{
            			PETrace.petrace(dataMap, TRACE_MASKF, " cable is OK but disconnected, go to Step 30");
     					setNextStep(30);
    				}
    		    	else
    		    	{
     					PETrace.petrace(dataMap, TRACE_MASKF, " cable is damaged, go to Step 35");
      					setNextStep(35);
    		    	}
    		    				
    			    break;

    			case 30: 
    				PETrace.petrace(dataMap, TRACE_MASKF, " Step 30: Cable is unplugged");
    				
    				String status = null;
    				if(deactivateFru != null)
    				{
    				    	try
    				    	{
        						PETrace.petrace(dataMap, TRACE_MASKF, " handling cable: " + deactivateFru);		
        						PETrace.petrace(dataMap, TRACE_MASKF, " displayServiceEffect");		
        						// The order here matters. The service effect is shown first, and
        						// then the action stops if the user delayed. Next come the service
        						// lock and the system-level deactivate, with a second delay check.
        						// After that come the element-level deactivate, the unplug/plug
        						// panel, the element-level activate and the verify.
        						deactivateFru.displayServiceEffect(dataMap);
        						
        						PETrace.petrace(dataMap, TRACE_MASKF, " isConcurrent(): "+deactivateFru.isConcurrent());		
    	    					// Returning on a delay ends the procedure. The finally block still
    	    					// calls resetServiceLock, even though setServiceLock was not
    	    					// reached on this path.
    	    					if(!isDelayed(dataMap))
    	    					{
    	        						PETrace.petrace(dataMap, TRACE_MASKF, " setServiceLock");		
    	    							deactivateFru.setServiceLock(dataMap);
    	        						PETrace.petrace(dataMap, TRACE_MASKF, " systemLevelDeactivate");		
    		                			deactivateFru.systemLevelDeactivate(dataMap); 
    		                			if(!isDelayed(dataMap))
    		                			{
    		        						PETrace.petrace(dataMap, TRACE_MASKF, " elementLevelDeactivate");		
    			                			deactivateFru.elementLevelDeactivate(dataMap);
    			                			// For a BpaNetworkFru, a turn-BPRs-off panel is shown
    			                			// before the unplug/plug panel. A matching turn-on
    			                			// panel is shown after it.
    			                			if( deactivateFru instanceof BpaNetworkFru)
    			                			{
    			        						PETrace.petrace(dataMap, TRACE_MASKF, " BpaNetworkFru, turn off the BPR's");		

    			        						PBBPATurnBPROff10 bprBean = new PBBPATurnBPROff10();
    			        						bprBean.disablePreviousButton();
    			        						bprBean = (PBBPATurnBPROff10) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bprBean.getTemplateName(), bprBean, dataMap);
    			                			}
			    				        	
			    				        	// The reseat panel is created only when bean30 is
			    				        	// still null, so an existing instance is reused for
			    				        	// the replace call.
			    				        	if( bean30 == null )
    			        						bean30 = new PBBulkPower0000Isolate30();

        			                		bean30.disablePreviousButton();					
        			        				
    			                    	  	bean30 = (PBBulkPower0000Isolate30)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean30.getTemplateName(), bean30, dataMap);
    		                			
    			                			if( deactivateFru instanceof BpaNetworkFru)
    			                			{
    			        						PETrace.petrace(dataMap, TRACE_MASKF, " BpaNetworkFru, turn on the BPR's");		
    			                						
    			        						PBBPATurnBPROn10 bprBean = new PBBPATurnBPROn10();
    			        						bprBean.disablePreviousButton();
    			        						bprBean = (PBBPATurnBPROn10) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bprBean.getTemplateName(), bprBean, dataMap);
    			                			}

        		        				PETrace.petrace(dataMap, TRACE_MASKF, " elementLevelActivate");		
    		                			ProblemMonitor pm = (ProblemMonitor) dataMap.get("PROBLEM_MONITOR");
    		                			deactivateFru.elementLevelActivate(dataMap);
    		                			
        								PETrace.petrace(dataMap, TRACE_MASKF, " verifyFixed");		

        								// Only a VerifyException counts as not fixed. Any other
        								// exception from elementLevelVerify reaches the step's
        								// outer catch and ends the procedure.
        								boolean verifyFixed = true;
        								try
        								{
        									deactivateFru.elementLevelVerify(dataMap);
        								}
        								catch( VerifyException e )
            				    		{	
            				        	    PETrace.petrace(dataMap, TRACE_MASKF, " verify exception: " + e);
            				        	    verifyFixed = false;
            				    		}
		
        								if( verifyFixed )
        								{
        				        	 		PETrace.petrace(dataMap, TRACE_MASKF, " reseat cable fixed problem.");											

            				        	 	// Step 888 marks the problem as fixed and reactivates
            				        	 	// the cable at system level. This is the only path to
            				        	 	// that step.
            				        	 	setNextStep(888);
        								}
        								else
        								{
            				        	 	PETrace.petrace(dataMap, TRACE_MASKF, " replace the cable: " + deactivateFru);											

            				        	 	// When the reseat did not help, the cable is moved to
            				        	 	// the top of the FRU list for replacement, and step
            				        	 	// 999 then switches FRUs.
            				        	 	fruElements.add(deactivateFru);
            								utility.reorganizeFrulist(dataMap, fruElements); 
            				        	 	setNextStep(999);
        								}											
        										        			 
        				    			PETrace.petrace(dataMap, TRACE_MASKF, " resetServiceLock");		
        								// The lock is released here once the step completes. The
        								// finally block calls resetServiceLock again when start
        								// exits.
        								deactivateFru.resetServiceLock(dataMap);
    		                			
    		                			}
    		                			else
        		                		{
    		                    			PETrace.petrace(dataMap, TRACE_MASKF, " delayed on systemLevelDeactivate");		
        				        			PETrace.petrace(dataMap, TRACE_MASKF, " resetServiceLock");		
    		                				deactivateFru.resetServiceLock(dataMap);
    		                				return;						
        		                		}    		                			
    	    					}
    	    					else
    	    					{
        		            		PETrace.petrace(dataMap, TRACE_MASKF, " delayed on displayServiceEffect");		
        		            		return;						
    	    					}

    				    	}
    				    	catch(Exception e)
    				    	{
        		            	PETrace.petrace(dataMap, TRACE_MASKF, " Step 30 exception: "+e);		
        		            	return;						

    				    	}
    				}
    				
        		    break;

    			case 35: 
            		PETrace.petrace(dataMap, TRACE_MASKF, " Step 35: cable is damaged, replace it");		

            		// Reached when the user reports the cable as damaged. After the panel is
            		// shown, the cable is moved to the top of the FRU list and the FRUs are
            		// switched without any deactivate or reseat.
            		bean35 = new PBBulkPower0000Isolate35();
                	bean35.disablePreviousButton();
                	
    				try	{
                		bean35 = (PBBulkPower0000Isolate35) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean35.getTemplateName(), bean35, dataMap);
    				}catch (Exception e) {
    					PETrace.petrace(dataMap, TRACE_MASKF, " guiHandle.replace exception caught: " + e);		
    					return;
    				}

            		PETrace.petrace(dataMap, TRACE_MASKF, " add cable and put at top of fruList: "+deactivateFru);
    				fruElements.add(deactivateFru);
    				utility.reorganizeFrulist(dataMap, fruElements); 

        			setNextStep(999);
    				break;

    			case 40: 
            		PETrace.petrace(dataMap, TRACE_MASKF, " Step 40: cable is undamaged and connected"+"-"+"connectedFru: "+connectedFru);		

            		// connectedFru is null when the first scan found one of the flagless types, or
            		// when the second scan found no match. In that case step 999 runs with
            		// fruElements empty, and the FRU list is not reorganized.
            		if( connectedFru != null )
            		{
            			PETrace.petrace(dataMap, TRACE_MASKF, " add connectedFru and put at top of fruList");
						fruElements.add(connectedFru);
						utility.reorganizeFrulist(dataMap, fruElements); 
            		}
        			setNextStep(999);
				    break;
				    
    			case 888: 
         			PETrace.petrace(dataMap, TRACE_MASKF, " Step 888: problem fixed");		
        			
    				// systemLevelActivate here reverses the systemLevelDeactivate done in step 30.
    				// This step is reachable only after that deactivate succeeded.
    				utility.setSDValue(dataMap, "PROBLEM_FIXED");
    				deactivateFru.systemLevelActivate(dataMap);
    				
        			setNextStep(0);
					break;
				    
    			case 999: 
            		PETrace.petrace(dataMap, TRACE_MASKF, " Step 999: switch frus");		
        			
    				// This is the final state for steps 35, 40 and an unfixed step 30. It sets
    				// SWITCH_FRUS and ends the loop.
    				utility.setSDValue(dataMap, "SWITCH_FRUS");
    	
        			setNextStep(0);
					break;
				    
    			// Any unknown step value ends the loop without setting a problem state.
    			default:
    				PETrace.petrace(dataMap, TRACE_MASKF, " Default step");
    			    setNextStep(0);
    			    break;
    			}
   				// This records the step just handled, after the switch has already chosen the next
   				// step.
   				setPreviousStep(step);
    		}
    		   	} //try
    		    catch (Exception e) {
    		        PETrace.petrace(dataMap, TRACE_MASKF, "eclipzPIBPAIsolateCable.start Exception caught - exiting: "+e);
    		    }
    			finally {
           			// Runs on every exit from the step loop, including the returns inside it, so
           			// the cable's service lock is always reset. An exception from the reset is
           			// traced and ignored so it cannot hide the earlier outcome.
           			if (deactivateFru != null) {
           				try {
           					deactivateFru.resetServiceLock(dataMap);
           				}
           				catch (Exception toss)
           				{
           					PETrace.petrace(dataMap, TRACE_MASKF, "eclipzPIBPAIsolateCable.start exception caught in unlock (ignoring): " + toss );
           				}
           			}
    			}
		   	// The returns inside the loop skip this exit trace, even though the finally block
		   	// still runs for them.
		   	PETrace.petrace(dataMap, TRACE_MASKT, "<- eclipzPIBPAIsolateCable.start");
    	}
    	else
    	{
			PETrace.petrace(dataMap, TRACE_MASKF, " fruList was null");
    	}
    }

    /**
     * Shows the GUI busy dialog with a fixed title text from BaseTextBundle and the caller's
     * message. Any exception, including a missing "DISPLAY_HANDLE" entry in userData, is traced
     * and swallowed, so the caller is never interrupted.
     */
    protected void showBusy( Map userData, LocalizableText msg )
	{
		try {
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(),
								"xfw.service.managedsystem.DefaultServiceableElementMaintenance.text"),
								msg, userData );
		}
		catch( Exception e ) { PETrace.petrace(userData, TRACE_MASKF, "showBusy toss exception: "+e); }
	}

}
