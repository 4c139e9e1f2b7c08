/*
 * Runs the add-hardware wizard for a managed system or frame. The first request reads every
 * location code and LED status into an AddInstallFRUBean and opens the FRU-type panel. Later
 * requests dispatch on the "cmd" value to list the addable FRU types for an enclosure, build the
 * table of candidate locations, switch panels, or redirect to the RV_TASKLET subtasklet.
 * populateFRULocCodeTable needs the enclosure indexes recorded during the read to be positions in
 * the bean's installed location list. Inherited isConcurrent, GX+ and node config data and
 * ignored-location lists, set during the read, decide which empty slots are offered.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruGuiInfo;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAddAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionFruDependenciesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionFruDependenciesResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionReadinessReason;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.ui.sys.service.FRUTasklet;
import com.ibm.sfp.ui.sys.service.RVServiceBean;
import com.ibm.sfp.ui.sys.service.ServicePanelBeanUtil;
import com.ibm.ui.framework.IllegalUserDataException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AddFRUTasklet extends FRUTasklet implements AddInstallHardwareConstants
{
	
	/**
	 * Built in a field initializer from TRACE_MASKT and TRACE_MASKF even though they are declared
	 * below it; both are compile-time String constants, so their values are already in place here.
	 * This helper creates the CEC client in getCECEnclosureInfo and the frame client in
	 * getFrameEnclosureInfo.
	 */
	private final AddInstallRemoveTaskletUtil addInstallRemoveTaskletUtil =
			new AddInstallRemoveTaskletUtil(TRACE_MASKT,"JADFRTND",TRACE_MASKF);                                
	public static final String TRACE_MASKF = "JADFRTNF";
	public static final String TRACE_MASKT = "JADFRTNT";
	/**
	 * Short name returned by getBeanShortName and passed to TRACE_UTIL as the class label in the
	 * entry and exit traces of getValidFruTypes.
	 */
	private static final String beanName = "AddFRUTasklet";
	/**
	 * Placeholder held in sfxAddedAL for each candidate location suffix until an installed
	 * location with that suffix is matched; any entry still equal to it after the scan marks a
	 * slot the platform did not report, which is then synthesized from the enclosure code.
	 */
	private static final String NOT_ADDED = "not_added";
	
	public AddFRUTasklet( ) 
	{
		super();
		// Log identity used by every AusMicrocodeLog entry this tasklet writes, including those
		// from logException and the enclosure-info readers.
		_logInfo = new ClassLogInfo((byte) -88,(byte) -127,"SFPAddHW");
		Trace.trace( TRACE_MASKT, "<> AddFRUTasklet c-tor");	
	}
        

    /**
     * Single entry point for all panel traffic. Initial requests build the bean and open the first
     * panel, dispose or cancel ends the tasklet, and every other request is expected to carry
     * "cmd" and "bean" data and is routed by the command string. A missing command, or one not
     * recognised, is answered with noAction, so the panel always gets a reply without any change
     * being made.
     */
    public void service( PanelTaskletRequest taskletRequest,
	                     PanelTaskletResponse taskletResponse )
            throws TaskletException 
    {
    	
		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.service(PanelTaskletRequest, PanelTaskletResponse)");			    

		// Message inserts and the button picked in the error dialog; they are only filled on the
		// empty-table paths of populateTable and NextButton.
		Object[] inserts = null;
		
		LocalizableText rtnMsg = null;
		
		
        // The initial request has no command or bean yet, so serviceInitialRequest creates the
        // bean itself.
        if( taskletRequest.isInitialRequest() )
        {
            this.serviceInitialRequest(taskletResponse);
        }	    
	        
        else if(taskletRequest.isDisposed() || taskletRequest.isCanceled())
		{	
	    	Trace.trace( TRACE_MASKF, "-- taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
	    	// The tasklet ends here without touching the bean; no further commands are expected.
	    	taskletResponse.dispose();
		}
        else
        {
			Trace.trace( TRACE_MASKF, "-- a taskletRequest other than Cancel is pending"); 	
        	// The bean sent back by the panel is the same type created in serviceInitialRequest;
        	// the cast assumes the panel always posts an AddInstallFRUBean under "bean".
        	String command = (String)taskletRequest.getData("cmd");
			AddInstallFRUBean responseBean = (AddInstallFRUBean)taskletRequest.getData("bean");
	
			Trace.trace( TRACE_MASKF, "-- command is " + command); 	
			
			if( command == null ) 
			{
				taskletResponse.noAction();
			}
			else 
			{
				// Every update sends this map back, echoing the command and the bean, so the panel
				// side can tell which request is being answered and pick up the bean's refreshed
				// contents.
				HashMap data = new HashMap();
				data.put("cmd", command);
				data.put("bean", responseBean);
			    	
				if(command.equals("queryFRUs"))
				{
					
					Trace.trace( TRACE_MASKF, "-- Query FRUs request found tasklet side.");		    				
					// The enclosure picked on the type panel decides which FRU descriptions are
					// valid to add.
					String strEnclosureLocCode =  responseBean.getSelectedEnclosureLocCode();
					
					try	
					{
						// getValidFruTypes returns null rather than throwing when the FRU lookup
						// fails, so the panel may receive a null array under "key"; the catch
						// below only handles failures outside that method, such as a short system
						// name.
						String[] validFRUsToAddForEnclosure = getValidFruTypes( strEnclosureLocCode, responseBean );
						TRACE_UTIL.trace(2,TRACE_MASKF, "-- ", "validFRUsToAddForEnclosure",TraceUtilFormat.MULTI_LINE,validFRUsToAddForEnclosure );
						data.put("key", validFRUsToAddForEnclosure);						
						taskletResponse.update(responseBean.getBeanName(), data);
					} 
					catch (Exception e) 
					{
						Trace.trace( TRACE_MASKF, "-- exception caught while querying FRUs for given enclosure, e is " + e);						
						Trace.trace(TRACE_MASKF, e);
						taskletResponse.noAction();
					}	
				}
				else if(command.equals("populateTable"))
				{
					Trace.trace( TRACE_MASKF, "-- Populate location code table request found tasklet side.");		    				
					try 
					{
						// populateFRULocCodeTable writes the location, type and status lists into
						// responseBean itself, so the update further down carries the rebuilt
						// table without any extra copying.
						populateFRULocCodeTable(responseBean);
						Trace.trace( TRACE_MASKF, "-- checking size of location code table.");		    							

						if (responseBean.getFRUTableFRULocCodes() == null || responseBean.getFRUTableFRULocCodes().size() == 0)
                        {
                            // Bring up error message here and ask if user wants to continue non-concurrently
                            LocalizableText[] options = null;
                            // Only NIC and GX card additions offer "Continue non-Concurrently" as
                            // a second button; every other FRU type gets the single Delay button,
                            // so the user can only back out.
                            if (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.NIC_CARD"))
                                || responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.GX_CARD")) )
                            {
                                options = new LocalizableText[]{new LocalizableText("Delay"),new LocalizableText("Continue non-Concurrently")};
                            }
                            else
                            {
                                options = new LocalizableText[]{new LocalizableText("Delay")};
                            }
                            
                            // readinessReason is inherited state. When it is ALLOWED the empty
                            // table is explained by the first blocked GX+ slot that
                            // getModifierReason finds; otherwise the readiness reason's own text
                            // is shown in a different message.
                            if (readinessReason == ServiceActionReadinessReason.ALLOWED)
                                    {
                                        inserts = new Object[1];
                                        inserts[0] = getModifierReason(responseBean.getSelectedSystem());
                                        
                                        rtnMsg = showMessageBox( true,new LocalizableText( "No FRUs Available for Add" ),
                                                                 new MessageText( 
                                                                        "com.ibm.sfp.p.service.res.RVCMText", "FrusNotAvailableForAdd.text",
                                                                        inserts, MsgType.ERROR_MESSAGE,  "HSCM0001" ),
                                                                        MsgType.ERROR_MESSAGE,  options );
                                    }
                                    else
                                    {
                                        inserts = new Object[1];
                                        inserts[0] = readinessReason.toString();
                                                    
                                        rtnMsg = showMessageBox( true,new LocalizableText( "CM Not Available for Add" ),
                                                                 new MessageText( 
                                                                        "com.ibm.sfp.p.service.res.RVCMText", "CMNotAvailableForAdd.text",
                                                                        inserts, MsgType.ERROR_MESSAGE,  "HSCM0003" ),
                                                                        MsgType.ERROR_MESSAGE,  options );
                                    }
                            // The two-button array exists only for NIC and GX cards, so this
                            // branch is only reachable for them, and only when the selection
                            // returned by the dialog equals the second option.
                            if (options.length > 1 && rtnMsg.equals(options[1])) 
                            {
        						// Continue non-concurrently
                            	ArrayList locCodesAL = responseBean.getInstalledLocCodes();
                            	ArrayList statusAL = responseBean.getInstalledStatus();
                            	locCodesAL.addAll(ignoredLCsAL);
                            	statusAL.addAll(ignoredStatusAL);
                            	responseBean.setInstalledLocCodes(locCodesAL);
                            	responseBean.setInstalledStatus(statusAL);
                            	isConcurrent = false;
    							populateFRULocCodeTable(responseBean);
    							// The same data map is sent back, now with the rebuilt,
    							// non-concurrent table inside the bean.
    							taskletResponse.update(responseBean.getBeanName(), data);
                            }
                            else 
                            {
                            	// wanted to delay
                    			taskletResponse.noAction(); 	
                            }
                        }
						else
						{                    
							// A non-empty table needs no dialog; the bean already holds it.
							taskletResponse.update(responseBean.getBeanName(), data);				
						}
					} 
					catch (Exception e) 
					{
						Trace.trace( TRACE_MASKF, "-- exception caught while populating the 'Available FRU' table, e is " + e);						
						Trace.trace(TRACE_MASKF, e);
						taskletResponse.noAction();
					}	
				}    
				else if(command.equals("LaunchProcedureButton"))
				{
					Trace.trace( TRACE_MASKF, "-- LaunchProcedure button found tasklet side.");					
					try
					{									
						// launchRepair reads the chosen locations from the request and either
						// redirects or terminates; exceptions it throws are only traced here and
						// no response call is made on this path.
						launchRepair(taskletRequest, taskletResponse, responseBean);						
					}
					catch(Exception e)
					{
						Trace.trace( TRACE_MASKF, "-- unexpected exception caught, e is" + e);						
						Trace.trace( TRACE_MASKF, e);
					}
				}	
				else if(command.equals("BackButton"))
				{
					Trace.trace( TRACE_MASKF, "-- Back button pressed"); 							
					// The bean name is set back before replacePanel so the type-selection panel
					// binds to the bean under the name it was first opened with.
					responseBean.setBeanName("SelectFruTypeBean");
					replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware","AddInstallFRUSelectType", responseBean);
				} 
				else if(command.equals("NextButton"))
				{
					Trace.trace( TRACE_MASKF, "-- Next button pressed");					
					// Next rebuilds the table from the current selection before switching panels;
					// the three trace branches below only record whether it came back null, empty
					// or filled and do not change control flow.
					populateFRULocCodeTable(responseBean);
					if(responseBean.getFRUTableFRULocCodes() == null )
					{
						Trace.trace( TRACE_MASKF, "-- location code table is null."); 							    
					}
					else if(responseBean.getFRUTableFRULocCodes().size() == 0)		
					{
						Trace.trace( TRACE_MASKF, "-- size of location code table is 0."); 							
					}
					else
					{
						Trace.trace( TRACE_MASKF, "-- size of location code table is: " + responseBean.getFRUTableFRULocCodes().size()); 							     									
					}
					Trace.trace( TRACE_MASKF, "-- checking size of location code table.");		    				
					// Same empty-table dialog as populateTable, but a non-empty result or a
					// non-concurrent continue moves on to the location panel instead of updating
					// in place.
					if (responseBean.getFRUTableFRULocCodes() == null || responseBean.getFRUTableFRULocCodes().size() == 0)    						
					{					
                    // Bring up error message here and ask if user wants to continue non-concurrently
                    LocalizableText[] options = null;
                    if (responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.NIC_CARD"))
                        || responseBean.getSelectedFRU().equals(RVUtility.getString("_descr.GX_CARD")) )
                    {
                        options = new LocalizableText[]{new LocalizableText("Delay"),new LocalizableText("Continue non-Concurrently")};
                    }
                    else
                    {
                        options = new LocalizableText[]{new LocalizableText("Delay")};
                    }

                    if (readinessReason == ServiceActionReadinessReason.ALLOWED)
                            {
                                inserts = new Object[1];
                                inserts[0] = getModifierReason(responseBean.getSelectedSystem());
                                
                                rtnMsg = showMessageBox( true,new LocalizableText( "No FRUs Available for Add" ),
                                                         new MessageText( 
                                                                "com.ibm.sfp.p.service.res.RVCMText", "FrusNotAvailableForAdd.text",
                                                                inserts, MsgType.ERROR_MESSAGE,  "HSCM0001" ),
                                                                MsgType.ERROR_MESSAGE,  options );
                            }
                            else
                            {
                                inserts = new Object[1];
                                inserts[0] = readinessReason.toString();
                                            
                                rtnMsg = showMessageBox( true,new LocalizableText( "CM Not Available for Add" ),
                                                         new MessageText( 
                                                                "com.ibm.sfp.p.service.res.RVCMText", "CMNotAvailableForAdd.text",
                                                                inserts, MsgType.ERROR_MESSAGE,  "HSCM0003" ),
                                                                MsgType.ERROR_MESSAGE,  options );
                            }
                    if (options.length > 1 && rtnMsg.equals(options[1])) 
                    {
    							// Continue non-concurrently
                    	ArrayList locCodesAL = responseBean.getInstalledLocCodes();
                    	ArrayList statusAL = responseBean.getInstalledStatus();
                    	locCodesAL.addAll(ignoredLCsAL);
                    	statusAL.addAll(ignoredStatusAL);
                    	responseBean.setInstalledLocCodes(locCodesAL);
                    	responseBean.setInstalledStatus(statusAL);
                    	// After continuing non-concurrently the table is rebuilt and the location
                    	// panel opens even if the rebuilt table is still empty.
                    	isConcurrent = false;
                    	populateFRULocCodeTable(responseBean);     
                        responseBean.setBeanName("AddInstallFRUSelectLocationBean");
                        replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware","AddInstallFRUSelectLocation", responseBean);
                    }
                    else 
                    {
                    	// wanted to delay
            			taskletResponse.noAction(); 	
                    }
					}                    
					else
					{ 
						// The bean is renamed to match the location panel before it replaces the
						// type panel.
						responseBean.setBeanName("AddInstallFRUSelectLocationBean");
						replacePanel(taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware","AddInstallFRUSelectLocation", responseBean);				
					}
				}
				else if(command.equals("refreshBean"))
				{
					// The second dialog posts this command to push the current bean data back into
					// the first panel's bean.
					Trace.trace( TRACE_MASKF, "-- caught the refresh command posted from 2nd dialog...");		    				
					// update instead of replace, since this is only a tasklet request
					taskletResponse.update("SelectFruTypeBean", data);
				}
				
				else 
				{
					// Unknown commands are answered with noAction so the panel still receives a
					// reply.
					Trace.trace( TRACE_MASKF, "-- Unknown tasklet request sent to AddFRUTasklet.");						
					taskletResponse.noAction();
				}		
			}
        }
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.service(PanelTaskletRequest, PanelTaskletResponse)");
    }
    
    
	/**
	 * Only the first target of the presentation task is used. A computer system is read through
	 * the CEC client and a frame through the frame client; any other target type gets noAction and
	 * no panel. On failure the exception is logged and shown as an error, and the type panel is
	 * still opened with whatever the bean holds; the tasklet terminates only when that second open
	 * fails as well.
	 */
	private void serviceInitialRequest(PanelTaskletResponse taskletResponse)
    throws TaskletException 
    {
		Trace.trace( TRACE_MASKF, "-> AddFRUTasklet.serviceInitialRequest(PanelTaskletResponse)");		
		AddInstallFRUBean bean = new AddInstallFRUBean();
        // Panel-side name that the BackButton and refreshBean paths also use for this bean.
        bean.setBeanName("SelectFruTypeBean");
        String selSystem = null;
        ObjectId[] targetObjIds = getPresentationTaskParms().getTargetIds();
        ObjectId targetObjId = targetObjIds[0];
        // The managed object is looked up by id so its concrete type decides which client path
        // reads the hardware data.
        HwmcaObject targetObj = CvManagedObjectManager.getManagedObjectManager().get(targetObjId);

        if (targetObj instanceof CvComputerSystem)
        {
            try
            {
                // The system name is passed on so getCECEnclosureInfo can store it as the selected
                // system, from which type and model are later cut.
                selSystem = ((CvComputerSystem)targetObj).getName();

                // get enclosure info from the CEC client
                getCECEnclosureInfo(bean, (CvComputerSystem)targetObj, selSystem);

                // Needs the enclosure location codes and indexes that the info read just stored on
                // the bean.
                getListOfInstallableFRUs(bean);

                openPanel( taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware", "AddInstallFRUSelectType", bean );
            }
	        catch(Exception e)
	        {
                Trace.trace( TRACE_MASKF, "-- exception during initial service request, e is " + e);						
                new AusMicrocodeLog(_logInfo, (short)17, e).writeEntry(null);

                String key;

                // Error key chosen by cause: the "CIMNullClient" message is thrown by the
                // enclosure-info methods when no client could be created, host lookup failures and
                // client exceptions have their own keys, and anything else falls to the last one.
                // The message test comes first, so it decides whenever the message matches.
                if ("CIMNullClient".equals(e.getMessage())) key = "0242";
                else if (e instanceof UnknownHostException) key = "0241";
                else if (e instanceof PIHscClientException ) key = "0243";
                else key = "0245";

                ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);

      	  		  try
                  {
        	           openPanel( taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware", "AddInstallFRUSelectType", bean );
		          }
				  catch(Exception e1)
                  {
                      Trace.trace( TRACE_MASKF, "Another exception caught during initial service request, e1 is "+e1);
                      taskletResponse.terminate();
				  }               
	        }
        } // endif CvComputerSystem
		else if (targetObj instanceof CvFrame)
		{
		   try
		   {
			   // Frame path mirrors the CEC path step by step, using the frame's name as the
			   // selected system.
			   selSystem = ((CvFrame)targetObj).getName();
	
			   // get frame info and create locationcode-status arrays
               getFrameEnclosureInfo(bean, (CvFrame)targetObj, selSystem);
	
			   getListOfInstallableFRUs(bean);
	
			   // Opens the same type-selection panel as the CEC path, so both targets share the
			   // rest of the wizard.
			   openPanel( taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware", "AddInstallFRUSelectType", bean );
		   }
		   catch(Exception e)
		   {
			   Trace.trace( TRACE_MASKF, "-- exception during initial service request, e is " + e);
			   new AusMicrocodeLog(_logInfo, (short)17, e).writeEntry(null);

               String key;

               // Same key selection as the CEC path.
               if ("CIMNullClient".equals(e.getMessage())) key = "0242";
                else if (e instanceof UnknownHostException) key = "0241";
                else if (e instanceof PIHscClientException ) key = "0243";
               else key = "0245";

               ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);

                 try
               {
		           openPanel( taskletResponse, "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware", "AddInstallFRUSelectType", bean );
			   }
				  catch(Exception e1)
			  {
					Trace.trace( TRACE_MASKF, "Another exception caught during initial service request, e1 is "+e1);
					  taskletResponse.terminate();
			  }               


		   }

		} // endif CvFrame
		else {
			// Only systems and frames can have hardware added here.
			taskletResponse.noAction();
		}
        
	Trace.trace( TRACE_MASKF, "<- AddFRUTasklet.isInitialRequest()");		    
    }
    
    
    /**
     * Reduces the system's enclosures to one entry per distinct enclosure description, keeping the
     * index and location code of the first enclosure with each description. For descriptions
     * ["A","B","A"] the unique lists keep entries 0 and 1. It relies on the all-enclosure indexes
     * and location codes having the same order and length. With no enclosures or no descriptions
     * the unique lists written by the info reader are left as they were; otherwise they are
     * replaced.
     */
    private void getListOfInstallableFRUs(AddInstallFRUBean bean) throws TaskletException
    {		
        String[] locCodes = bean.getAllEnclosureLocCodes();
        if (locCodes != null && locCodes.length > 0)
        {
            // getListOfEnclosureTypes also stores the descriptions on the bean as the installed
            // enclosure types, so the panel can show them.
            String[] types = getListOfEnclosureTypes(locCodes, bean);

            String[] ulocCodes = null;
            String[] utypes = null;
            Integer[] indexes = bean.getAllEnclosureIndexes();
            Integer[] uindexes = null;

            if (types != null && types.length > 0)
            {
                ArrayList uniqueEnclosureIndexesAL = new ArrayList();
                ArrayList uniqueEnclosureLocCodesAL = new ArrayList();
                ArrayList uniqueEnclosureTypesAL = new ArrayList();
                
                // The first enclosure is always kept, which seeds the comparison for the rest.
                uniqueEnclosureIndexesAL.add(indexes[0]);
                uniqueEnclosureLocCodesAL.add(locCodes[0]);
                uniqueEnclosureTypesAL.add(types[0]);

                Trace.trace( TRACE_MASKF, "enclosure type, " + types[0] + ", added to array");

                for (int i=1; i<types.length; i++)
                {
                    // Descriptions are compared with equals through ArrayList.contains, so
                    // enclosures with identical description text collapse to the first one seen.
                    if (uniqueEnclosureTypesAL.contains(types[i])) 
                    {
                        Trace.trace( TRACE_MASKF, "enclosure type, " + types[i] + ", already included in array");                
                        continue;
                    }
                    else
                    {
                        Trace.trace( TRACE_MASKF, "new enclosure type, " + types[i] + ", added to display array");
                        uniqueEnclosureIndexesAL.add(indexes[i]);
                        uniqueEnclosureLocCodesAL.add(locCodes[i]);
                        uniqueEnclosureTypesAL.add(types[i]);
                    }
                }

                // toArray with a correctly sized typed array returns that array, so the casts to
                // Integer[] and String[] hold.
                uindexes = (Integer[])uniqueEnclosureIndexesAL.toArray(new Integer[uniqueEnclosureIndexesAL.size()]);
                ulocCodes = (String[])uniqueEnclosureLocCodesAL.toArray(new String[uniqueEnclosureLocCodesAL.size()]);
                utypes = (String[])uniqueEnclosureTypesAL.toArray(new String[uniqueEnclosureTypesAL.size()]);
                bean.setUniqueInstalledEnclosureIndexes(uindexes);
                bean.setUniqueInstalledEnclosureLocCodes(ulocCodes);
                bean.setUniqueInstalledEnclosureTypes(utypes);
            }
        }
    }
    /**
     * Stores the system name only when it is non-empty, since getAllCECSysInfo cuts type and model
     * from it. A busy dialog covers the read and is always removed by the finally block, even when
     * the read throws. Failures in the read are logged and rethrown; a null client is logged and
     * reported as an Exception whose message is "CIMNullClient", which serviceInitialRequest maps
     * to its own error key.
     */
    private void getCECEnclosureInfo(AddInstallFRUBean bean, CvComputerSystem cvComputerSystem, String selSystem) throws Exception
    {
    	Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getCECEnclosureInfo(AddInstallFRUBean, CvComputerSystem, String)");
        Trace.trace( TRACE_MASKF, "-- selected system name is: " + selSystem);		
        if (selSystem != null && !( selSystem.length() == 0 )) {
        	bean.setSelectedSystem(selSystem);
        }
        
        // The client is built from the managed system object; a null result means no client was
        // available and leads to the "CIMNullClient" exception below.
        PIHSCCECClient r5Client = addInstallRemoveTaskletUtil.createCECClient(cvComputerSystem);           
       
        if (null != r5Client) {
            try
            {
                super.showBusyDialog( BUSY_TITLE, BUSY_CONTENT );
                getAllCECSysInfo(r5Client, bean);
                Trace.trace( TRACE_MASKF, "-- getAllCECSysInfo() completed successfully");		
            }
            catch (Exception ex)
            {
                Trace.trace( TRACE_MASKF, "-- exception caught during getAllCECSysInfo(), exception is: " + ex);		
                Trace.trace( TRACE_MASKF, ex);
                new AusMicrocodeLog(_logInfo, (short)18, ex).writeEntry(null);
                // Rethrown so serviceInitialRequest can choose an error key from the exception's
                // type.
                throw ex;
            }
            finally
            {
                super.destroyBusyDialog();
            }
            Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.getCECEnclosureInfo(AddInstallFRUBean, CvComputerSystem, String)");
            return;
        }
        Trace.trace( TRACE_MASKF, "-- could not create the CEC CIM client");		    	        
        new AusMicrocodeLog(_logInfo, (short)19).writeEntry(null);
        throw new Exception("CIMNullClient");
    }

	/**
	 * Frame counterpart of getCECEnclosureInfo with the same busy-dialog, logging and
	 * "CIMNullClient" behaviour; the client is created from the frame's name and kept in the
	 * inherited r5fClient field rather than a local.
	 */
	private void getFrameEnclosureInfo(AddInstallFRUBean bean, CvFrame cvFrame, String selSystem) throws Exception
    {
    	Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getFrameEnclosureInfo(AddInstallFRUBean, CvFrame, String)");
        Trace.trace( TRACE_MASKF, "-- selected system name is: " + selSystem);
        if (selSystem != null && !(selSystem.length() == 0)) {
            bean.setSelectedSystem(selSystem);
        }

        r5fClient = addInstallRemoveTaskletUtil.createFrameClient(cvFrame.getName());

        if (null != r5fClient)
        {
            try
            {
                super.showBusyDialog( BUSY_TITLE, BUSY_CONTENT );
                getAllFrameSysInfo(cvFrame, r5fClient, bean);
                Trace.trace( TRACE_MASKF, "-- getAllFrameSysInfo() completed successfully");
            }
            catch (Exception ex)
            {
                Trace.trace( TRACE_MASKF, "-- exception caught during getAllFrameSysInfo(), exception is: " + ex);
                Trace.trace( TRACE_MASKF, ex);
                new AusMicrocodeLog(_logInfo, (short)18, ex).writeEntry(null);
                throw ex;
            }
            finally
            {
                super.destroyBusyDialog();
            }
            Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.getFrameEnclosureInfo(AddInstallFRUBean, CvFrame, String)");
            return;
        }
        Trace.trace( TRACE_MASKF, "-- could not create the CEC CIM client");
        new AusMicrocodeLog(_logInfo, (short) 19).writeEntry(null);
        throw new Exception("CIMNullClient");
    }

    /**
     * Splits every hardware entry into the bean's installed location and status lists, which stay
     * parallel. The counter j advances only when an entry enters those lists, so each recorded
     * enclosure index is that enclosure's position in the installed list, which
     * populateFRULocCodeTable relies on. "sys" entries are skipped, and in concurrent mode with
     * GX+ config data, slots not available for add go to the inherited ignored lists. Client and
     * user-data exceptions are printed and swallowed, leaving the bean unchanged; other exceptions
     * propagate.
     */
    protected void getAllCECSysInfo(PIHSCCECClient piHSCCECClient, AddInstallFRUBean bean) throws Exception 
	{

		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getAllCECSysInfo(PIHSCCECClient, AddInstallFRUBean)");		
		PILEDDataBean piLedBean = null;

		ArrayList locCodesAL = new ArrayList();
	    ArrayList statusAL = new ArrayList();
		ArrayList uniqueEnclosureIndexAL = new ArrayList();
		ArrayList uniqueEnclosureLocCodesAL = new ArrayList();
		ArrayList allEnclosureIndexAL = new ArrayList();
		ArrayList allEnclosureLocCodesAL = new ArrayList();
		
		try 
		{
			// Type and model come from fixed positions of the selected system name: for a name
			// beginning "8408-E8D", type is "8408" and model is "E8D". A name shorter than eight
			// characters throws here.
			String mtms = bean.getSelectedSystem();
			// mask out only the mtm
			String type					= mtms.substring(0, 4);	
			String model = mtms.substring(5,8);
			
			piLedBean = piHSCCECClient.getAllHardwareInfo();
			String[] enclosures = piLedBean.getEnclosures();
			String[] locCodes = piLedBean.getLocationCodes();
			// The three arrays are read together by index, so the loop assumes the location and
			// status arrays are at least as long as the enclosure array.
			Integer[] status = piLedBean.getLEDStatus();
			
			if (enclosures != null && locCodes != null && status != null)
			{

                String mt=null;
                // The concurrency check only runs while isConcurrent is still true. When the
                // system does not support it, concurrency is switched off and both config arrays
                // are cleared, so every location is kept below.
                if (isConcurrent) {
	                if (isCMSupported(mtms)) {
	                	PIHSCCECClient cecClient = null;
	                	// state stays -1 when the CEC query throws a client exception, so neither
	                	// the GX+ nor the node configuration is fetched in that case.
	                	int state = -1;
	                	try {
							PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
				            cecClient = fact.createCECClient(mtms, true);
							String[] keys = new String[1];
							keys[0] = "state";
							PICECDataBean cecBean = cecClient.getCECDataBean(keys);
				            state = cecBean.getCecState().intValue();
						} catch (PIHscClientException e) {
							Trace.trace( TRACE_MASKT, "-! AddFRUTasklet.getAllCECSysInfo caught exception " + e);
						}		            
		                // Configuration is fetched only for these three numeric CEC states; each
		                // array is replaced only when its own command completes successfully,
		                // otherwise the inherited field keeps whatever it held before.
		                if ((state == 1) || (state == 8) || (state == 17)) {
		    	        	GetGXPlusConfigResponse getGXPlusConfigResponse = getGXPlusConfig(mtms);
		            		if (getGXPlusConfigResponse.commandCompletedSuccessfully()) {
		            			gxPlusConfigData = getGXPlusConfigResponse.getResponseData().getGXPlusConfigStructures();
		            		}
		    	        	GetNodeConfigResponse getNodeConfigResponse = getNodeConfig(mtms);
		            		if (getNodeConfigResponse.commandCompletedSuccessfully()) {
		            			nodeConfigData = getNodeConfigResponse.getResponseData().getNodeConfigStructures();
		            		}
		        		}
	                } else {
	                	isConcurrent = false;
	                	gxPlusConfigData = null;
	                	nodeConfigData = null;
	                }
                }
				// Counts enclosures only for the trace below; j, in contrast, counts every entry
				// kept in the installed list.
				int totalEnclosuresInSystem = 0; // count for overall number of enclosures
				ArrayList workingTypeAL = new ArrayList();
				int j=0;
				
				for(int i=0;i<enclosures.length;i++)
				{
										
					// Enclosure entries are always kept, whatever the concurrency mode. Characters
					// 1 to 4 of the location code are compared with the system type only to trace
					// it: for "U8408.E8D.123" mt is "8408".
					if (enclosures[i].equals("encl")) 
					{
						mt=locCodes[i].substring(1,5);
						if (mt.equals(type))
						{
							Trace.trace( TRACE_MASKF, "-- system returned as an enclosure detected at index: " + i);																		
						}	
						
						new FruConfig(type, model);
						
						// count the enclosures
						totalEnclosuresInSystem++;
						allEnclosureIndexAL.add(new Integer(j));	// all will be needed later
						allEnclosureLocCodesAL.add(locCodes[i]);
						
						// catch reused subordinate enclosures so that we only display them once in the combo box
						String mtm = (locCodes[i].substring(1, 9));
						
						if (workingTypeAL.contains(mtm))
						{
							Trace.trace( TRACE_MASKF, "-- duplicate enclosure found : <" + mtm + ">");													
						}
						else 
						{
							Trace.trace( TRACE_MASKF, "-- new enclosure found : <" + mtm + ">");													
							workingTypeAL.add(mtm);
							uniqueEnclosureIndexAL.add(new Integer(j));	// all will be needed later
							uniqueEnclosureLocCodesAL.add(locCodes[i]);								
						}
						
						locCodesAL.add(locCodes[i]);					
						statusAL.add(status[i]);
						j++;
					}
					else if(enclosures[i].equals("sys"))
					{
						Trace.trace( TRACE_MASKF, "-- found the system identifier marker at index: " + i);
					}
					else if (gxPlusConfigData != null) {
						// keep only locations that are available for add; the others go
						// to the ignored lists.
							if(findLocationCode(gxPlusConfigData, locCodes[i])){
								// A slot is kept only if both the GX+ check and the node check
								// pass. Both helpers return true for a location they do not list,
								// and the node check returns true when nodeConfigData is null, so
								// only locations that are listed and not available for add are set
								// aside.
								if(findLocationCode(nodeConfigData, locCodes[i])) {
									Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getAllCECSysInfo marking location " + j + " as available");														
									locCodesAL.add(locCodes[i]);					
									statusAL.add(status[i]);
									j++;
								} else {
									Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getAllCECSysInfo marking location " + j + " as NOT available");								
						            // Ignored entries do not advance j, so later enclosure indexes
						            // stay aligned with the installed list; the service method can
						            // append these lists when the user continues non-concurrently.
						            ignoredLCsAL.add(locCodes[i]);
						            ignoredStatusAL.add(status[i]);
								}
							} else {
								Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getAllCECSysInfo marking location " + j + " " +"as NOT available");								
					            ignoredLCsAL.add(locCodes[i]);
					            ignoredStatusAL.add(status[i]);
	
							}
					} else {
						// Without GX+ config data every non-enclosure location is kept.
						locCodesAL.add(locCodes[i]);					
						statusAL.add(status[i]);
						j++;
					}
					// write out the locCode, index, and status data to the trace
					Trace.trace( TRACE_MASKF, "locCode/status/index is <" +locCodes[i]+"/"+status[i]+"/" + i + ">");								
				} // continue for
					
				Trace.trace( TRACE_MASKF, "-- system contains " + totalEnclosuresInSystem + " enclosures");
				Trace.trace( TRACE_MASKF, "-- system + enclosures + FRU count is " + enclosures.length);					

				// The all and unique enclosure lists are written together, and the all list is
				// what populateFRULocCodeTable iterates over.
				bean.setInstalledLocCodes(locCodesAL);					
				bean.setInstalledStatus(statusAL);
				bean.setUniqueInstalledEnclosureIndexes((Integer[])uniqueEnclosureIndexAL.toArray(new Integer[uniqueEnclosureIndexAL.size()]));
				bean.setUniqueInstalledEnclosureLocCodes((String[])uniqueEnclosureLocCodesAL.toArray(new String[uniqueEnclosureLocCodesAL.size()]));
				bean.setAllEnclosureIndexes((Integer[])allEnclosureIndexAL.toArray(new Integer[allEnclosureIndexAL.size()]));
				bean.setAllEnclosureLocCodes((String[])allEnclosureLocCodesAL.toArray(new String[allEnclosureLocCodesAL.size()]));				
			} // end of if locCodes is not null
		}
		catch(PIHscClientException e)
		{
			e.printStackTrace();
		}
		catch(IllegalUserDataException e)
		{
			e.printStackTrace();
		}
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.getAllCECSysInfo(PIHSCCECClient, AddInstallFRUBean)");		
	} // end of fcn

	/**
	 * Same split as the CEC path, but with no concurrency filtering: enclosures and other
	 * locations are all kept, "sys" entries are skipped, and j again counts positions in the
	 * installed list. A failure reading the frame's location codes is only traced, so processing
	 * continues with whatever was gathered before it. The frame's own BPA enclosure and its FRU
	 * slots are then appended when the BPA location code is not already in the list.
	 */
	private void getAllFrameSysInfo(CvFrame cvFrame, PIHSCFrameClient piHSCFrameClient, AddInstallFRUBean bean) throws Exception
	{

		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getAllFrameSysInfo(CvFrame, PIHSCFrameClient, AddInstallFRUBean)");
		// declare some variables
		PILEDDataBean piLedBean = null;
		ArrayList locCodesAL = new ArrayList();
		ArrayList statusAL = new ArrayList();
		ArrayList uniqueEnclosureIndexAL = new ArrayList();
		ArrayList uniqueEnclosureLocCodesAL = new ArrayList();
		ArrayList allEnclosureIndexAL = new ArrayList();
		ArrayList allEnclosureLocCodesAL = new ArrayList();

		try
		{
			String mtms =bean.getSelectedSystem();
			// Only the type is needed here, to flag an enclosure matching the system in the trace.
			String type = mtms.substring(0,4);
			int j=0;  //index counter

			// First: get locCodes and statuses. Errors are only logged here.
			try {
				// Any exception from here to the end of the loop, including a null array from the
				// bean, lands in the catch below and keeps the entries gathered so far.
				piLedBean = piHSCFrameClient.getAllLocationCodes();
	
	            ArrayList workingTypeAL = new ArrayList();
				String[] enclosures = piLedBean.getEnclosures();
				String[] locCodes = piLedBean.getLocationCodes();
				Integer[] status = piLedBean.getLEDStatus();
				String mt=null;
	
				// Parse through locCode array to populate enclosures and FRUs.
				for(int i=0; i<enclosures.length; i++)
				{
					if (enclosures[i].equals("encl"))
					{
						mt=locCodes[i].substring(1,5);
						if ( mt.equals(type))
						{
							Trace.trace( TRACE_MASKF, "-- system returned as an enclosure detected at index: " + i);
						}
						
						allEnclosureIndexAL.add(new Integer(j));	// all will be needed later
						allEnclosureLocCodesAL.add(locCodes[i]);
						
						// catch reused subordinate enclosures so that we only display them once in the combo box
						String mtm = (locCodes[i].substring(1, 9));
								
						if (workingTypeAL.contains(mtm))
						{
							Trace.trace( TRACE_MASKF, "-- duplicate enclosure found : <" + mtm + ">");		
						}
						else 
						{
							Trace.trace( TRACE_MASKF, "-- new enclosure found : <" + mtm + ">");		
							workingTypeAL.add(mtm);
							uniqueEnclosureIndexAL.add(new Integer(j));	// all will be needed later
							uniqueEnclosureLocCodesAL.add(locCodes[i]);								
						}
						locCodesAL.add(locCodes[i]);
						statusAL.add(status[i]);
						j++;
					}
					else if(enclosures[i].equals("sys"))
					{
						// ignore this info
						Trace.trace( TRACE_MASKF, "-- found the system identifier marker at index: " + i);
					}
					else
					{
						locCodesAL.add(locCodes[i]);
						statusAL.add(status[i]);
						j++;

					}
					// write out the locCode, index, and status data to the trace
					Trace.trace( TRACE_MASKF, "locCode/status/index is <" +locCodes[i]+"/"+status[i]+"/" + i + ">");
				}
			}
			catch(Exception e) {
				Trace.trace( TRACE_MASKF, "AddFRUTasklet.getAllFrameSysInfo caught exception "+ e + ", continuing with processing");
			}

			// Add the BPA location code and status, if not already there
			String bpaType = cvFrame.getMachineType();
			String bpaModel = cvFrame.getModel();
			String bpaSerial= cvFrame.getSerialNumber();

			// The char 'U' joined to a String yields a String, so for type T, model M and serial S
			// the code is "UT.M.S".
			String bpaLocCode = 'U' + bpaType + "." + bpaModel + "." + bpaSerial;

			// check if the location code is already in the loc code arraylist

			boolean addBPA = !locCodesAL.contains(bpaLocCode);

			String sfx=null;
			Trace.trace( TRACE_MASKF, "-- frame bpaLocCode='" + bpaLocCode + "'.");
			Trace.trace( TRACE_MASKF, "-- addBPA status is <" + addBPA + ">");

			if(addBPA)
			{
				Trace.trace( TRACE_MASKF, "-- bpa enclosure index is: " + j);
				//add the location code and status only
				locCodesAL.add(bpaLocCode);
				// Status 64 sets bit 0x40, which populateFRULocCodeTable reads as occupied "yes";
				// the BPA FRU slots below get 128, bit 0x80, which it reads as "unknown".
				statusAL.add(new Integer(64));

				// save the enclosure specific info because we will search this later
				// assume that all enclosure indexes are sorted.
				allEnclosureIndexAL.add(new Integer(j));
				allEnclosureLocCodesAL.add(bpaLocCode);
				uniqueEnclosureIndexAL.add(new Integer(j));
				uniqueEnclosureLocCodesAL.add(bpaLocCode);

				// Each FRU suffix from the MES FRU map is appended right after the BPA entry so
				// the table scan finds it following its enclosure; a failure here drops only these
				// FRU entries and keeps the BPA itself.
				try {
					FruConfig fc = new FruConfig(bpaType, bpaModel);
					Map m = fc.queryEnclosureFruInfoMES(bpaLocCode);

					// Values of the map are lists of FruGuiInfo, one list per FRU description key.
					Collection c = m.values(); // lists of FruGuiInfos are values

					if(c != null) {
						Iterator it = c.iterator();

						while(it.hasNext()) {
							List fgis = (List)it.next();

							if(fgis != null) {
								Iterator fgiIterator = fgis.iterator();

								while(fgiIterator.hasNext()) {
									FruGuiInfo fgi = (FruGuiInfo)fgiIterator.next();
									sfx = fgi.getLocationSuffix();
									Trace.trace( TRACE_MASKF, "-- bpa FRU added to location code list, sfx is: " + sfx);
									locCodesAL.add(bpaLocCode+"-"+sfx);
									statusAL.add(new Integer(128));
								}
							}
							else {
								Trace.trace( TRACE_MASKF, "-- fgis is null");
							}
						}
					}
					else {
						Trace.trace( TRACE_MASKF, "-- c is null");
					}
				}
				catch(Exception e) {
					Trace.trace( TRACE_MASKF, "-- exception determining FRU suffixes, e is: "+e);
					Trace.trace( TRACE_MASKF, e);
				}
			}

			// save the modified arrays to the bean
			bean.setInstalledLocCodes(locCodesAL);
			bean.setInstalledStatus(statusAL);
			// The lists are saved even if the location read failed, so the bean may then hold only
			// the BPA entries.
			bean.setUniqueInstalledEnclosureIndexes((Integer[])uniqueEnclosureIndexAL.toArray(new Integer[uniqueEnclosureIndexAL.size()]));
			bean.setUniqueInstalledEnclosureLocCodes((String[])uniqueEnclosureLocCodesAL.toArray(new String[uniqueEnclosureLocCodesAL.size()]));
			bean.setAllEnclosureIndexes((Integer[])allEnclosureIndexAL.toArray(new Integer[allEnclosureIndexAL.size()]));
			bean.setAllEnclosureLocCodes((String[])allEnclosureLocCodesAL.toArray(new String[allEnclosureLocCodesAL.size()]));

		}

		catch(Exception e)
		{
			// a total failure. Not much you can rescue at this point
			Trace.trace( TRACE_MASKF, "-- exception invoking getAllHardwareInfo() cmd. Exception is: " + e);
			// Rethrown to getFrameEnclosureInfo, which logs it and rethrows again to
			// serviceInitialRequest.
			throw e;
		}
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.getAllFrameSysInfo(CvFrame, PIHSCFrameClient, AddInstallFRUBean)");
	}

    /**
     * Returns one enclosure description per input location code, in the same order, and also
     * stores the array on the bean. A location whose lookup yields nothing or throws gets the
     * bean's unsupported-type name for its original code. If FruConfig construction throws, every
     * entry stays null. An empty input returns an empty array.
     */
    private String[] getListOfEnclosureTypes(String[] enclosureLocCodes, AddInstallFRUBean bean)
    {
        Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.getListOfEnclosureTypes()");	            
        int size = enclosureLocCodes.length;
        String[] enclosureTypes = new String[size];     

        Trace.trace( TRACE_MASKF, "-- input enclosureLocCodes (String[]) array size is: " + size);		    		    
               
        String mtms = bean.getSelectedSystem();
   		// Type and model are cut from the selected system name in the same fixed positions used
   		// elsewhere in this class.
   		String type = mtms.substring(0,4);
    	String model= mtms.substring(5,8);
    	
        for (int i=0; i<size; i++)
        {
            Trace.trace( TRACE_MASKF, "-- input enclosure location code[" + i + "] is <" + enclosureLocCodes[i] + ">");            
        }
        
        Trace.trace( TRACE_MASKF, "-- input system type/model is " + type + "/" + model);            	    	
        
        if(size > 0)
    	{
            // Query the FRU data using the system type and model, and look up the
            // description of each enclosure location code.
            String[] enclosure = new String[1];
            String[] enclosureDescription = new String[1];
            

            try {
                FruConfig fc = new FruConfig(type, model);
                for (int i =0; i<size; i++) 
                {
                	try {    
                        // Created fresh for each enclosure, so a remap from an earlier enclosure
                        // is never reused; a null element means no remap applies.
                        String[] remappedEnclosure = new String[1];
                		enclosure[0] = enclosureLocCodes[i];
                		
                        // check for REMAP_REQUIRED
                		if(fc.checkForProperty(enclosureLocCodes[i], "REMAP_REQUIRED"))
                        {
                            remappedEnclosure[0] = remapEnclosure(enclosureLocCodes[i]);             
                            Trace.trace( TRACE_MASKF, "-- remapped enclosure location code to cross reference is: " + remappedEnclosure[0]);            
                        }
                        
                        
                        Trace.trace( TRACE_MASKF, "-- enclosure location code to cross reference is: " + enclosure[0]);
                                 
                        // query the description by the remapped location code if there is one
                        if(remappedEnclosure[0] != null)
                        {
                            enclosureDescription = fc.queryDescriptionsByLocation(remappedEnclosure, null);
                        }
                        else                                            
                        {
                    		enclosureDescription = fc.queryDescriptionsByLocation(enclosure, null);
                        }

                		// A null array, an empty description, or a null first element (whose
                		// NullPointerException is caught below) all give the unsupported-type name
                		// built from the original, unremapped location code.
                		if(enclosureDescription != null && enclosureDescription[0].length()>0) 
                		{
                            enclosureTypes[i] = enclosureDescription[0];
                		}     		
                		else 
                		{
                            enclosureTypes[i] = AddInstallFRUBean.getUnsupportedEnclosureType(enclosure[0]);
                		}     		
                	}
                	catch(Exception ex) 
                	{
                        Trace.trace( TRACE_MASKF, "-- exception invoking queryDescriptionsByLocation(), ex is: " + ex);
                        Trace.trace( TRACE_MASKF, ex);
                        enclosureTypes[i] = AddInstallFRUBean.getUnsupportedEnclosureType(enclosure[0]);
                	}
                }
            }
            catch (Exception e){
                Trace.trace( TRACE_MASKF, "-- exception instantiating a new FruConfig class, e is <" + e +">");
                Trace.trace( TRACE_MASKF, e);
        	}
    	}
    	bean.setInstalledEnclosureTypes(enclosureTypes);
        Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.getListOfEnclosureTypes()");    
        return enclosureTypes;
    }
    
    /**
     * 
     * 
     * @param enclosureLocationCode The location code of the enclosure containing the FRU.
     * 
     * @return String[]	The FRU descriptions matching the input location code.
     */
    private String[] getValidFruTypes( String enclosureLocationCode, RVServiceBean bean )
    {
    	// Returns the FRU descriptions that can be added to the enclosure, which are the keys of
    	// the MES FRU map for its location code, remapped when the configuration flags
    	// REMAP_REQUIRED. Their order follows the map's key iteration. Any failure in the
    	// FruConfig lookup is traced and leaves the result null.
    	TRACE_UTIL.traceMethod( 1, TRACE_MASKT, "-> ", TraceUtilFormat.MULTI_LINE, beanName, "getValidFruTypes",
    		    new String[] {"enclosureLocationCode","bean"}, new Object[] {enclosureLocationCode,bean}, TraceUtilVoid.INSTANCE );   	
    	
        String MTMS = bean.getSelectedSystem();
   		String type = MTMS.substring(0,4);
    	String model= MTMS.substring(5,8);        
    	
        Trace.trace( TRACE_MASKF, "-- input enclosure location code is <" + enclosureLocationCode + ">");            
        Trace.trace( TRACE_MASKF, "-- input system type/model is " + type + "/" + model);  

       	String[] fruDescriptions = null;   
       	String remappedLocationCode = null;
     	try  
    	{
    		FruConfig fc = new FruConfig(type, model);
        
            // check for REMAP_REQUIRED
            if(fc.checkForProperty(enclosureLocationCode, "REMAP_REQUIRED"))
            {
            	remappedLocationCode = remapEnclosure(enclosureLocationCode);
            }
            // Without a remap the original location code is queried.
            if (remappedLocationCode == null)
            	remappedLocationCode = enclosureLocationCode;
                
    		// need to get the descriptions from these keys (the descriptions are keys in the map)
    		Map m = fc.queryEnclosureFruInfoMES(remappedLocationCode);
    		Collection c = m.keySet();
    		Object[] fruKeys = c.toArray();
        
    		fruDescriptions = new String[fruKeys.length];
    		for(int i=0;i<fruKeys.length;i++) 
    		{
    			fruDescriptions[i] = (String)fruKeys[i];
    			Trace.trace( TRACE_MASKF, "-- FRU description added was <" + fruDescriptions[i] + ">");            	           			
    		}  

    	}					
		catch (Exception e)
		{
	        Trace.trace( TRACE_MASKF, "-- unexpected exception caught, e is <" + e +">");     
		}
		TRACE_UTIL.traceMethod( 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, beanName, "getValidFruTypes",
    		    fruDescriptions );		
    	return fruDescriptions;    
    }    
                                           
    /**
     * Builds the location table for the selected enclosure description and selected FRU. For each
     * matching enclosure it collects the FRU's location suffixes, scans the installed entries
     * following the enclosure for locations with those suffixes and records each with its
     * occupancy and type, then adds suffixes never reported as synthesized locations with
     * "unknown" occupancy. For some system types it then prunes DCM slots. The three parallel
     * lists replace the bean's table.
     */
    public void populateFRULocCodeTable(AddInstallFRUBean bean)
    {
    	Trace.trace( TRACE_MASKT, "-> AddInstallFRUBean.populateFRULocCodeTable(AddInstallFRUBean)");    	                	    	
        
        // Single-element arrays reused for every description query, since FruConfig takes and
        // returns arrays.
        String[] inputEnclosureLocCodes = new String[1];
        String[] locCodes = new String[1];
        String[] FRUTypes = new String[1];    
        String occupied = null;
        String sfx = null;
        ArrayList sfxAL = new ArrayList();
        ArrayList sfxAddedAL = new ArrayList();
        Map fruMap = null;


        String mtms = bean.getSelectedSystem();
        String type = mtms.substring(0,4);
        String model= mtms.substring(5,8);
        
        Trace.trace( TRACE_MASKF, "-- FruConfig input system type/model is " + type + "/" + model);
        // create the FruConfig object used for all below calls.
        FruConfig fc = new FruConfig(type, model);
        // fruMap feeds isPseudoFru, isGX and isNode below; it stays null when the query throws.
        try
        {
        	// get possible FRU location code suffixes for the system
        	fruMap = fc.queryEnclosureFruInfo(mtms);
        }
        catch(Exception e) {
        	
        }
        // Upper bound for every index into the installed location and status lists.
        int allLocCodesSize = bean.getInstalledLocCodes().size();
        
    	// Step 1: get indexes of all enclosures in system.
    	Integer[] allInstalledEnclosureIndexesAL = bean.getAllEnclosureIndexes();
        int enclosureCount = allInstalledEnclosureIndexesAL.length;
        
        Trace.trace( TRACE_MASKF, "-- enclosure count to search against is " +  enclosureCount);  
      
        // Step 2: Using each index, get the appropriate enclosures location code, map location code to
        // type by calling the queryDescriptionsByLocation method
        ArrayList allInstalledLocCodes = bean.getInstalledLocCodes(); 
        // Description text of the enclosure picked on the type panel; each enclosure's own
        // description is compared with it.
        String selectedEnclosure = bean.getInstalledEnclosures();
        Trace.trace( TRACE_MASKF, "-- enclosure type to search against is " + selectedEnclosure);  
        
        String[] outputEnclosureTypes = null;
        String enclosureType = null;
    	
    	// these lists will only have data for the selected enclosure
    	ArrayList locCodeAL = new ArrayList();
    	ArrayList fruTypeAL = new ArrayList();
		ArrayList occupiedAL = new ArrayList();
        
        for (int i=0; i<enclosureCount; i++)
        {
	    	Integer enclosureIndex = allInstalledEnclosureIndexesAL[i];
	    	Trace.trace( TRACE_MASKF, "-- enclosure index[" + i + "] value is " +  enclosureIndex);            	
	    	// The enclosure index is used directly as a position in the installed list, which is
	    	// why the info readers record j rather than the raw array index.
	    	String enclosureLocCode = (String)allInstalledLocCodes.get(enclosureIndex);
	    	inputEnclosureLocCodes[0] = enclosureLocCode;
	    	Trace.trace( TRACE_MASKF, "-- enclosure index[" + i + "]'s locCode is " + enclosureLocCode);
        	try {  
                if(fc.checkForProperty(enclosureLocCode, "REMAP_REQUIRED")) 
                {
                    inputEnclosureLocCodes[0] = remapEnclosure(enclosureLocCode);
                }
                
	        	outputEnclosureTypes = fc.queryDescriptionsByLocation(inputEnclosureLocCodes, null);
	        	enclosureType = outputEnclosureTypes[0];
	        	
	            // Suffixes are collected only for the selected FRU in enclosures of the selected
	            // description. When the map has no entry for that FRU, get returns null and the
	            // iterator call throws, which the catch below traces, leaving no suffixes for this
	            // enclosure.
	            if (enclosureType.equals(selectedEnclosure)) // get possible FRUs for only that enclosure
	            {
	        		Map m = fc.queryEnclosureFruInfoMES(inputEnclosureLocCodes[0]);
	        		Collection c = (Collection)m.get(bean.getSelectedFRU());
	        		Iterator it = c.iterator();
	        		
	        		while(it.hasNext()) 
	        		{
						FruGuiInfo fgi = (FruGuiInfo)it.next();
						sfx = fgi.getLocationSuffix();
						sfxAL.add(sfx);
						sfxAddedAL.add(NOT_ADDED);
						Trace.trace( TRACE_MASKF, "-- valid FRU suffix to add: " + sfx);            	           					        					
	        		}
	            }              
	    	}
	    	catch(Exception e) 
	    	{
	    		Trace.trace( TRACE_MASKF, "-- exception e: " + e);
	    		Trace.trace( TRACE_MASKF, e);
	    	}
        	
    		// enclosureType keeps its value from the previous loop pass if the lookup above
    		// throws, so a failed lookup can reuse the previous enclosure's type. If the very
    		// first lookup throws or yields null, enclosureType is null and the enclosure is
    		// skipped.
    		if(enclosureType != null && enclosureType.equals(selectedEnclosure) &&  enclosureIndex.intValue() < allLocCodesSize) 
        	{
        		Trace.trace( TRACE_MASKF, "-- current enclosure index is <" + enclosureIndex.intValue() + ">");
	        	// FRU slots of an enclosure are stored right after it in the installed list, so
	        	// the scan starts one past the enclosure and stops at the first index
	        	// isCurrentIndexAFRU rejects or at the end of the list.
	        	int currentIndex = enclosureIndex.intValue() + 1; // the next location after the enclosure begins
	        	
	        	// check indexes after this enclosure until next enclosure is found
	        	while (currentIndex < allLocCodesSize && isCurrentIndexAFRU(currentIndex,bean))
	        	{
	        		String locCode = (String)bean.getInstalledLocCodes().get(currentIndex);
    				// The suffix is everything after the first hyphen: "U8408.E8D.123-P3-C12"
    				// gives "P3-C12". With no hyphen indexOf returns -1 and the whole code is
    				// compared.
    				int sep = locCode.indexOf("-");
	            	String locCodeSuffix = locCode.substring(sep + 1); 
	            	Trace.trace( TRACE_MASKF, "-- possible FRU locCode is: <" + locCode + ">");            	           	    
	            
	        		// which of the suffixes are valid?
	            	int sfxIndex = 0;
	            	while(sfxIndex < sfxAL.size())
	        		{
		        		if(locCodeSuffix.equals((String)sfxAL.get(sfxIndex)))
		        		{
		        	    	Integer status = (Integer)bean.getInstalledStatus().get(currentIndex);
                    	    Trace.trace( TRACE_MASKF, "-- locCode/status of index[" + currentIndex + "] is: "  + locCode + "/" +  status);            	           	       		        	    	

		        	       	// Only bits 0x40 and 0x80 decide occupancy: 0 is "no", 0x40 alone is
		        	       	// "yes", and any value with 0x80 set is "unknown". Status 0x48 masks
		        	       	// to 0x40, giving "yes"; 0xC0 gives "unknown".
		        	       	int istatus = status.intValue() & 0xc0;
		        	       	if (istatus == 0) {
		        	       		occupied = "no";
		        	       	}
		        	       	else if (istatus == 0x40) {
		                       occupied = "yes";
			                }
                            else {
                                occupied = "unknown";
                            }

		        	       	occupiedAL.add(occupied);

		        	       	locCodeAL.add(locCode);
	                       	
	                       	// Replacing the placeholder with the location marks this suffix as
	                       	// reported; the break means one installed location consumes at most
	                       	// one suffix.
	                       	sfxAddedAL.set(sfxIndex, locCode); // mark this suffix as reported
	                       	
	                       	// Obtain FRU type for use in populating table
	                       	locCodes[0] = locCode;
	                       	try {
		                       // fruTypeAL gets an entry only when the lookup returns a non-empty
		                       // array, or "unknown" when it throws.
		                       FRUTypes = fc.queryDescriptionsByLocation(locCodes, null);
		                       if(FRUTypes != null && FRUTypes.length > 0) {
		                    	   fruTypeAL.add(FRUTypes[0]);
		                       }
	                       	}
	                       	catch(Exception e1) {
	                    	   Trace.trace( TRACE_MASKF, "-- exception caught in queryDescriptionsByLocation(), e1: "+ e1);
	            			   fruTypeAL.add("unknown");
	                       	}
	                       	break;
		        		}
		        		sfxIndex++;
	        		}
	            	currentIndex++;
	        	}  // end of enclosure instance while 	
	        	
	        	// some may not have been reported. Add these with status = unknown
	        	for(int j=0;j<sfxAddedAL.size();j++) 
	        	{
	        		// Suffixes never matched during the scan are offered as locations the platform
	        		// did not report.
	        		if(sfxAddedAL.get(j).equals(NOT_ADDED)) 
	        		{
	        			// add this loc code to those displayed in the combo box
	        			// the suffix may be null or empty
	        			String suffix = (String)sfxAL.get(j);
	        			// With enclosure "U8408.E8D.123" and suffix "P3-C12" the location becomes
	        			// "U8408.E8D.123-P3-C12"; a null or empty suffix yields the enclosure code
	        			// itself.
	        			if(suffix != null && suffix.length() != 0) {
	        				suffix  = "-" + suffix;
	        			}
	        			else {
	        				suffix  =  "";
	        			}

		        		String lc = enclosureLocCode + suffix;
		        	    Trace.trace(TRACE_MASKF, "-- ignoredLCsAL checking isConcurrent" + isConcurrent);

		        	    // Pseudo FRUs are never listed. In concurrent mode a GX adapter slot is
		        	    // listed only when isNodeInstalled reports its node installed, searching
		        	    // from the location after the enclosure, and node slots are not listed;
		        	    // other slots are. With concurrency off every non-pseudo slot is listed.
		        	    if (!isPseudoFru(lc, fruMap)){
		        	    	if(isConcurrent) {
				                // If it is a gx adapter, the node it belongs to
				                // must be installed
				        	    boolean isgx = isGX(lc,fruMap);
				        	    boolean isnode = false;
				        	    if (isgx) {
				        	    	int cIndex = enclosureIndex.intValue() + 1; // the next location after the enclosure begins
				        	    	isnode = isNodeInstalled(lc,cIndex,bean);
				        	    }
		
				        	    // add it if it is neither gx adapter nor node, or a gx adapter in an installed node
				        	    if ((!isgx && !isNode(lc, fruMap)) || (isgx && isnode)){
					        		locCodeAL.add(lc);
	                            	occupiedAL.add("unknown");
	                            	
	                            	Trace.trace( TRACE_MASKF, "-- unreported location code added: <" + lc + ">");           	    
	                            	
	                            	// Obtain FRU type for use in populating table
	                            	locCodes[0] = lc;
	                            	try {
	        	                       FRUTypes = fc.queryDescriptionsByLocation(locCodes, null);
	        	                       if(FRUTypes != null && FRUTypes.length > 0) {
	        	                    	   fruTypeAL.add(FRUTypes[0]);
	        	                       }
	                            	}
	                            	catch(Exception e2) {
	                    			  Trace.trace( TRACE_MASKF, "-- exception 2 caught in queryDescriptionsByLocation(), e2: "+ e2);
	                    			  fruTypeAL.add("unknown");
	                            	}
				        	    }
			                }
			                else { // concurrency is off
	                    		locCodeAL.add(lc);
	                        	occupiedAL.add("unknown");
	                        	
	                        	Trace.trace( TRACE_MASKF, "-- unreported location code added: <" + lc + ">");           	    
	                        	
	                        	// Obtain FRU type for use in populating table
	                        	locCodes[0] = lc;
	                        	try {
		                       FRUTypes = fc.queryDescriptionsByLocation(locCodes, null);
		                       if(FRUTypes != null && FRUTypes.length > 0) {
		                    	   fruTypeAL.add(FRUTypes[0]);
		                       }
	                        	}
	                        	catch(Exception e2) {
	                			  Trace.trace( TRACE_MASKF, "-- exception 2 caught in queryDescriptionsByLocation(), e2: "+ e2);
	                			  fruTypeAL.add("unknown");
	                        	}
			                }
		        	    }
	        		}
	        	}  // end of sfxAddedAL for
    		}

    		// Cleared per enclosure so suffixes and reported marks never carry over to the next
    		// enclosure.
    		sfxAL.clear();
    		sfxAddedAL.clear();
        } // end of enclosure for

        // For these system types, remove available DCMs if necessary
    	if ((type.equalsIgnoreCase("8406")&&model.equalsIgnoreCase("E8D"))
    		|| type.equalsIgnoreCase("8408") || type.equalsIgnoreCase("9109"))
    	{
    		// A copy is taken before pruning so the positions pruneDCMs removes can be found and
    		// the same positions dropped from fruTypeAL. Walking backwards keeps lower indexes
    		// valid while removing, and the size check covers a type list shorter than the
    		// location list.
    		ArrayList unprunedLocCodeAL = new ArrayList(locCodeAL);
    		pruneDCMs(occupiedAL, locCodeAL);
    		// keep the FRU types in line with the remaining location codes
    		for (int k = unprunedLocCodeAL.size() - 1; k >= 0; k--)
    		{
    			if (!locCodeAL.contains(unprunedLocCodeAL.get(k)) && k < fruTypeAL.size())
    				fruTypeAL.remove(k);
    		}
    	}

        // save the loc code/index/status data to the bean
		bean.setFRUTableFRULocCodes(locCodeAL);
		// These three lists are what the location panel displays, and the empty-table checks in
		// service read the location list.
		bean.setFRUTableFRUTypes(fruTypeAL);
		bean.setFRUTableFRUStatus(occupiedAL);
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.populateFRULocCodeTable(AddInstallFRUBean)");    		
	}

      
	/**
	 * Takes the locations chosen on the panel from the request's "PendingLocCodes" data. When they
	 * pass validatePUBookLocations, it redirects to RV_TASKLET with the MES install action type,
	 * the system name and the locations. Otherwise it shows an error and terminates the tasklet. A
	 * null or empty selection is only traced and no response call is made.
	 */
	private void launchRepair(PanelTaskletRequest request, PanelTaskletResponse response, RVServiceBean bean) 
	throws Exception
	{
		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.launchRepair(PanelTaskletResponse, AddInstallFRUBean)");		    		
		
		String mtms = bean.getSelectedSystem();
		Trace.trace( TRACE_MASKF, "-- input mtms data for R/V call is : " + mtms);
		
		String[] locCodes = (String[])request.getData("PendingLocCodes");						
		
		if(locCodes != null && locCodes.length > 0)
		{   
           boolean valid = validatePUBookLocations(locCodes);
           if (!valid) {
        	   String key = "0346";
               ServicePanelBeanUtil.showSFPErrorMessageBox(key, this);
               // The tasklet ends after the error dialog instead of returning to the location
               // panel.
               response.terminate();
           }
           else 
           {
			   HashMap parms = new HashMap();
			   parms.put("rvType",ServiceActionType.MES_INSTALL_FRU.toString());
			   parms.put("SYSTEM_MTMS", mtms);
			   parms.put("LOCATIONS", locCodes);
							
			   
			   Trace.trace( TRACE_MASKF, "AddFRUTasklet.launchRepair() launching subtasklet " + RV_TASKLET);	
				
			    try {
			   		// Redirect failures are traced and swallowed, so the caller sees no exception
			   		// from this step.
			   		redirectTasklet(response, RV_TASKLET, parms);
			   	} 
			    catch (Exception e) {
			   		Trace.trace( TRACE_MASKF, "-- unexpected exception while launching redirect dialog, e is " + e);
			   	}
			}
		}
		else 
		{
		    Trace.trace( TRACE_MASKF, "-- pending enclosure locCode array is null");					
		}
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.launchRepair(PanelTaskletResponse, AddInstallFRUBean)");		    						
	}


    /**
     * Explains why no slot can be added, from the inherited GX+ configuration. It reports the
     * first slot that is not present, not available for add, and whose modifier is neither
     * INVALID_FRU_STATE nor ADD_OTHER_FRUS_FIRST. A pending-service-action modifier yields the
     * dependency text from getFruDependencies; other modifiers yield the adapter location and
     * modifier name. Without config data the result is "UNKNOWN".
     */
    private String getModifierReason(String mtms)
    {
        String result = "UNKNOWN";
        boolean done = false;
        boolean allSlotsPopulated = true;
        
        if(gxPlusConfigData != null) 
        {
            // report the first empty slot that is not available for add
            for( int i = 0; (i<gxPlusConfigData.length) && !done; i++ )
            {
                if (gxPlusConfigData[i].getSlotStatusBitmask().isPresent() != StatusBit.SET)
                {
                    allSlotsPopulated = false;
            	    if((gxPlusConfigData[i].getSlotStatusBitmask().isAvailableForAdd() != StatusBit.SET) &&
                        (gxPlusConfigData[i].getAddAvailabilityModifier() !=  GXPlusAddAvailabilityModifier.INVALID_FRU_STATE) &&
                        (gxPlusConfigData[i].getAddAvailabilityModifier() !=  GXPlusAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST))
                    {    // found the item
                    	 
            		    if( (gxPlusConfigData[i].getAddAvailabilityModifier() == GXPlusAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST) ||
                                (gxPlusConfigData[i].getAddAvailabilityModifier() == GXPlusAddAvailabilityModifier.PENDING_SERVICE_ACTION))
                        {
            			    // The location code is formatted to a string for the FSP dependency
            			    // query.
            			    result = getFruDependencies(gxPlusConfigData[i].getLocationCode().format(),mtms).getDependencyString();
                        }
                        else
        	    		{
        	    			result = FruType.GXPLUS_ADAPTER.toString() + " at " + gxPlusConfigData[i].getLocationCode() + ": " + gxPlusConfigData[i].getAddAvailabilityModifier().toString();
        	    		}
                    
                        done = true;
                    }
                }
            }
            // The "all populated" text is used only when every slot reports present; empty slots
            // that match none of the rules above leave "UNKNOWN".
            if(!done && allSlotsPopulated)
            {
            	result = "All available slots of the specified fru type are populated";
            }
        }

         return result;
    }

    /**
     * Asks the FSP which FRUs block a concurrent add of a GX+ adapter at the location. On success
     * the text lists each dependency's location after "<br>" and the vector holds the same
     * locations; a failing status or an exception yields only an explanatory text and an empty
     * vector. The list is built the same way in every case, so callers always receive a non-null
     * object.
     */
    @Override
    public ServiceActionDependencyList getFruDependencies(String locationCode, String mtms) 
    {
    	String dependencyString = null;
		Vector dependencyVector = new Vector();
    
        try {
            FlexibleServiceProcessor fsp = getFsp(mtms);
            QueryServiceActionFruDependenciesResponse queryFruDependenciesResp = fsp.queryServiceActionFruDependencies(FruType.GXPLUS_ADAPTER,
                                                                                                      ServiceActionConcurrency.CONCURRENT_OPERATION,
                                                                                                      FspServiceActionType.ADD,
                                                                                                      locationCode);
            if (queryFruDependenciesResp.commandCompletedSuccessfully())
            {                     
                dependencyString = "The following FRUs must be repaired before the fru at " + locationCode;
                QueryServiceActionFruDependenciesResponseData responseData = queryFruDependenciesResp.getResponseData();
                ServiceActionDependencyStructure[] fruDependencies = responseData.getServiceActionDependencies();

                for (int i =0; i<fruDependencies.length; i++)
                {
                    dependencyString = dependencyString + "<br>" + fruDependencies[i].getLocationCode();                    
                    dependencyVector.add(fruDependencies[i].getLocationCode());
                }
            }  
            else
            {
                dependencyString = "Error occurred obtaining FRU dependency list. status=" + queryFruDependenciesResp.getResponseStatus().getResponseStatus().intValue();
            }
        }
        catch (Exception e1)
        {
                dependencyString = "Exception " + e1 + " occurred obtaining FRU dependency list";
        }
		
			

        return new ServiceActionDependencyList(dependencyString,dependencyVector);
    }
		
    
	/**
	 * Returns whether the GX+ data allows adding at the target. The result starts true, so a
	 * target not listed counts as available. A matching entry with its available-for-add bit set
	 * returns true at once; a matching entry without it sets false, and a later match can still
	 * set true. An empty source array returns true.
	 */
	private boolean findLocationCode(GXPlusConfigStructure[] source, String target)
	{
		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.findLocationCode(GXPlusConfigStructure[], String) target=" + target);		
		boolean result = true;
		
		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.findLocationCode source.length=" + source.length);		
		
		for (int i=0; i<source.length; i++)
		{
			Trace.trace( TRACE_MASKT, "-- AddFRUTasklet.findLocationCode checking target=" + target + " against " +
                                       source[i].getLocationCode() + " isAvailableForAdd=" + source[i].getSlotStatusBitmask().isAvailableForAdd());		
			
	    	if (source[i].getLocationCode().equals(target))
	    	{
	    		if (source[i].getSlotStatusBitmask().isAvailableForAdd() == StatusBit.SET)
	    		{
	    			result = true;
	    			break;
	    		}
	    			
	    		else result = false;
	    	}
		}
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.findLocationCode returns "+result+" for target "+target);		
		return result;
	}
	
	/**
	 * Returns whether the node data allows adding at the target. A null array or a target matching
	 * no node gives true; otherwise the last matching node's available-for-add bit decides.
	 */
	private boolean findLocationCode(NodeConfigStructure[] nodes, String target)
	{
		Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.findLocationCode(NodeConfigStructure[], String) target=" + target);		
		boolean foundLocation = true;
		
		if (nodes != null)
		{
			for (int i=0; i<nodes.length; i++)
			{
				NodeConfigStructure currentNode = nodes[i];
				if (currentNode.getNodeLocationCode().equals(target))
				{
					StatusBit availForAddStatus = currentNode.getNodeStatusBitmask().isAvailableForAdd();
					Trace.trace( TRACE_MASKT, "-- AddFRUTasklet.findLocationCode:  target is a node");
					Trace.trace( TRACE_MASKT, "-- AddFRUTasklet.findLocationCode:  target node is available for add = " +
										currentNode.getNodeStatusBitmask().isAvailableForAdd());
					foundLocation = (availForAddStatus == StatusBit.SET);
				}
			}
		}
		Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.findLocationCode >> "+foundLocation);
		return foundLocation;
	}

	// Remove available DCM list items depending on which of the related
	// slots are occupied.
	private void pruneDCMs(ArrayList occupiedAL, ArrayList locCodeAL) {
		// Drops DCM slots from the table based on the occupancy of slots P3-C12, P3-C17 and
		// P3-C16, where "yes" and "unknown" both count as occupied. If C12 is occupied and C17 is
		// not, C16 and C13 are removed; if C12 and C17 are occupied and C16 is not, only C13 is
		// removed. For [C12 "yes", C13 "unknown", C16 "no", C17 "no"], index 2 then index 1 are
		// removed, leaving C12 and C17.
		String locCode = null;
		String occupied = null;

		boolean firstOcc = false;
		boolean secondOcc = false;
		boolean thirdOcc = false;
		int thirdIndex = -1;
		int fourthIndex = -1;
		int sfxIndex = 0;

		while(sfxIndex < locCodeAL.size())
		{
			locCode = (String)locCodeAL.get(sfxIndex);
			occupied = (String)occupiedAL.get(sfxIndex);
    		// Same suffix rule as in populateFRULocCodeTable: the text after the first hyphen, so
    		// "U8408.E8D.123-P3-C12" gives "P3-C12".
    		int sep = locCode.indexOf("-");
        	String locCodeSuffix = locCode.substring(sep + 1); 

			// Suffixes are compared ignoring case; a suffix repeated in the list keeps the index
			// of its last occurrence.
			if(locCodeSuffix.equalsIgnoreCase("P3-C12"))
			{
				if(!occupied.equals("no")) {
					firstOcc = true;
					}
			}
			else if(locCodeSuffix.equalsIgnoreCase("P3-C17"))
			{
				if(!occupied.equals("no")) {
					secondOcc = true;
					}
			}
			else if(locCodeSuffix.equalsIgnoreCase("P3-C16"))
			{
				thirdIndex = sfxIndex;
				if(!occupied.equals("no")) {
					thirdOcc = true;
					}
			}
			else if(locCodeSuffix.equalsIgnoreCase("P3-C13"))
			{
				fourthIndex = sfxIndex;
			}
			sfxIndex++;
		}
		// Removing thirdIndex before fourthIndex shifts later entries down by one, so
		// fourthIndex is adjusted when P3-C13 comes after P3-C16 in the list.
		if(firstOcc && !secondOcc) {

			if(thirdIndex != -1) {
				occupiedAL.remove(thirdIndex);
				locCodeAL.remove(thirdIndex);
				if(fourthIndex > thirdIndex) {
					fourthIndex--;
				}
			}
			if(fourthIndex != -1) {
				occupiedAL.remove(fourthIndex);
				locCodeAL.remove(fourthIndex);
			}
		}
		else if(firstOcc && secondOcc && !thirdOcc) {
			if(fourthIndex != -1) {
				occupiedAL.remove(fourthIndex);
				locCodeAL.remove(fourthIndex);
			}
		}
	}
	
	/**
     * logException
     *
     * Logs the given exception.
     */
    public void logException( Throwable throwable )
    {
	// Wraps the throwable in an HException before writing it with this tasklet's log identity.
	Trace.trace( TRACE_MASKT, "-> AddFRUTasklet.logException(Throwable)");
	Trace.trace( TRACE_MASKT, "-- processing exception: "+throwable );
	HException hexc = new HException( throwable );
	new AusMicrocodeLog( _logInfo, (short)16, hexc ).writeEntry( null );
	Trace.trace( TRACE_MASKT, "<- AddFRUTasklet.logException(Throwable)");
    }
    
    /**
     * Get the short class name of this Bean class.
     * 
     * @return String
     */
    @Override
    public String getBeanShortName()
    {
        return beanName;
    }

    /**
     * Get the trace mask for TRACE_UTIL to use.
     * 
     * @return String	The trace mask.
     */
    @Override
    public String getTraceMaskF()
    {
        // Lets shared trace code use this tasklet's flow mask.
        return TRACE_MASKF;
    }

    /**
     * Get the trace mask for TRACE_UTIL to use.
     * 
     * @return String	The trace mask.
     */
    @Override
    public String getTraceMaskT()
    {
        // Lets shared trace code use this tasklet's entry and exit mask.
        return TRACE_MASKT;
    }

}
