package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.SurveyAndImportHandler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the system information panel and answers its I/O details and power FRU buttons.
 */
public class SysInfoEcTasklet extends SysInfoSubTasklet implements FirmwareUpdateConstants, PIUpdateErrorIds
{
    private static final String TRACE_MASKT = "XUPDSETT"; // This mask used for tracing tasklet-level functionality
    private static final String TRACE_MASKF = "XUPDSETF"; // This mask used for tracing function level details
    private static final String TRACE_MASKD = "XUPDSETD"; // This mask used for data-oriented tracing details

    /**
     * The log info built here is used by logException for every exception logged from this
     * tasklet.
     */
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0xCB, "SysInfoEcTasklet");
    
    /**
     * Set only on the initial request; the power FRU button relies on it, and if it is still null
     * the resulting exception falls into that button's catch.
     */
    private PIUpdatesOwner owner = null;
    
    //-----------------------------------------------------------------------------------------
    /**
     * The constructor of <code>SysInfoEcTasklet</code>. 
     */
    //-----------------------------------------------------------------------------------------
    public SysInfoEcTasklet()
    {
        Trace.trace(TRACE_MASKT, "<> SysInfoEcTasklet constructor");
    }


    //-----------------------------------------------------------------------------------------
    /**
     * Process the request for the SystemInfo panel.  The initial request shows the panel;
     * later requests handle the panel's button commands.
     * 
     * @param request
     *        The PanelTaskletRequest from the panel.
     * @param response
     *        The PaneltTaskletResponse to go back to the panel.
     */
    //-----------------------------------------------------------------------------------------
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> SysInfoEcTasklet.service() request = " + request.toString());
        
        try
        {
        	// Read before the initial-request check; on later requests a missing command makes the
        	// comparisons throw, and that error is sent to the outer catch.
        	String command = (String)request.getData("command");
            Trace.trace(TRACE_MASKT, "SysInfoEcTasklet.service(): Button Command: " + command);            
            
            //if we're in initial request inhabit
            if(request.isInitialRequest())
            {
                Trace.trace(TRACE_MASKF, " [SysInfoEcTasklet.service()] handle initial request");
    
                Trace.trace(TRACE_MASKD, " [SysInfoEcTasklet.service()] does data exist: " + request.doesDataExist()); 
                
                Map dataMap = request.getDataMap();

                IRepositoryItem reposItem = (IRepositoryItem) dataMap.get("sysInfoRepos");
                Trace.trace(TRACE_MASKD, " [SysInfoEcTasklet.service()] reposItem: " + reposItem);
                // Stored so the I/O details button can later pass the same repository item to the
                // child tasklet.
                targetUtilities.setRepositoryItem(reposItem);
                
                SystemInfoBean bean = (SystemInfoBean) dataMap.get("sysInfoBean");
                Trace.trace(TRACE_MASKD, " [SysInfoEcTasklet.service()] bean: " + bean);
 
                owner = (PIUpdatesOwner) dataMap.get("sysInfoOwner");           
               
                //put bean on panel data and inhabit
                response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "SystemInfoPanel", bean);    
            }
            //must be running button command
            else
            {
                // A disposed or cancelled request is answered with dispose, so no button command
                // runs for it.
                if (!request.isDisposed() && !request.isCanceled())
                {    
                	if (command.equalsIgnoreCase("ViewIoButton")) {
                        // Display the I/O Details to the user.
                    	
                    	// Get the I/O Survey results
                    	 SurveyAndImportHandler theSaiHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
                         ResourceList resList = theSaiHandler.getEntireIOSurvey();
                         // An empty survey counts the same as none; the user gets a message
                         // instead of an empty results tasklet.
                         if ((null != resList) && (resList.size() > 0)) {
                        	// Open the IO Support Results Tasklet, passing in the ResourceList
                        	 HashMap data = new HashMap();
                             data.put("repos", targetUtilities.getRepositoryItem());
                             data.put("targets", null);
                             data.put("survey", resList);
                             // Passed as the string "true", not a boolean.
                             data.put("readonly", "true");
                             DisplayAreaDescriptorDelegate theDelegate = new DisplayAreaDescriptorDelegate("com.ibm.sfp.updates.ui.IOSurveyResultsTasklet", data);
                             response.openModalChild(theDelegate);
                         } else {
                        	 // Inform the user that there are no resource details.
                        	 Trace.trace(TRACE_MASKF, " [SysInfoEcTasklet.service()] Can't get ResourceList to pass to I/O tasklet. Tell user there are no details to show.");
                        	 try {
                        		 // A message box failure is only traced, so noAction is still sent
                        		 // and the request always gets a response.
                        		 showMessageBox(true, new LocalizableText(
                                         "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                         "UPD8001"), new MessageText(
                                         "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                         "UPD0010"), null, null);
                             } catch (TaskletException e) {
                            	 Trace.trace(TRACE_MASKF, " [SysInfoEcTasklet.service()] Exception working with message box!");
                            	 // bury this error...
                             }                        		 
                        	 response.noAction();
                         }
                	} else if (command.equalsIgnoreCase("ViewPowerFruButton")) {
                        // Display the Power Fru details Levels to the user.
                		
                        showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SYSTEM_INFORMATION_TITLE"),new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT_GATHERING_INFO"));
                		
                		// The file is read right after dumpPowerFruCodeLevels refreshes it, so the
                		// panel shows the current levels.
                		String dlsLicFile = new String("/opt/ccfw/data/bpa.frus.lst");
                		StringBuffer levelsOutput = new StringBuffer();
                		PowerFruBean fruBean = new PowerFruBean();
                		try {
                			// Get Power FRU Levels File Contents 
                			
                			// Refresh the power FRU code levels file
                			owner.dumpPowerFruCodeLevels();
                			
                			FileInputStream bpaStream = new FileInputStream(dlsLicFile);
                			try (BufferedReader bpaReader = new BufferedReader(new InputStreamReader(bpaStream)))
                			{
                			    for (String line = bpaReader.readLine(); line != null; line = bpaReader.readLine())
                			    {
                			      // Each line gets a newline appended, so the text ends with one
                			      // even when the file does not.
                			      levelsOutput.append (line + "\n");
                			    }
                			}
                			Trace.trace(TRACE_MASKF, "bpa.frus.lst contents is <"+ levelsOutput + ">");
                			
                			fruBean.setLevelsOutput(levelsOutput.toString ());
                		} catch (Exception e) {
                			Trace.trace(TRACE_MASKF, "Error gathering BPC FRU data. Exception: " + e);
                			// On failure the panel still opens, showing an exception marker and
                			// the error text in place of the levels.
                			fruBean.setLevelsOutput("*** EXCEPTION ***\n" + e);
                			logException(e);
                		}
		
                		// Runs on both the success path and the caught failure path, so the busy
                		// dialog never stays up before the child panel opens.
                		destroyBusyDialog();
		
                		// Spawn the Power Fru Panel
                		response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "PowerFruPanel", fruBean);
                	} else {
                        // take no action
                		Trace.trace(TRACE_MASKT, " [SysInfoEcTasklet.service()] Ignore Action: none of our specified actions");
                        response.noAction();                		
                	}
                }//if request not canceled or disposed
                else
                {
                    Trace.trace(TRACE_MASKT, " [SysInfoEcTasklet.service()] Power Fru Panel is being disposed. Take No Action");
                    response.dispose();
                }
            }//else no panel refresh...button must be pushed
        }
        catch (Throwable t)
        {
            // Every failure, including runtime errors, ends in the error display with this
            // tasklet's error id instead of leaving the tasklet.
            displayErrorAndTerminate(t, SYSINFO_EC_TASKLET_MAIN_ERROR, response);      
        }
        
        Trace.trace(TRACE_MASKT, "<- SysInfoEcTasklet.service()");
    }
    
    //---------------------------------------------------------------------------------------------------
    /**
     * Cleans up the SysInfoEcTasklet after it is no longer needed.
     */
    //---------------------------------------------------------------------------------------------------
    public void destroy()
    {
        Trace.trace(TRACE_MASKF, "<> SysInfoEcTasklet.destroy()");
    }    

    //---------------------------------------------------------------------------------------------------
    /**
     * Log an exception encountered during processing of this tasklet.
     * 
     * @param  throwable  The throwable to be logged.
     */
    //---------------------------------------------------------------------------------------------------
    @Override
    public void logException(Throwable throwable)
    {
        Trace.trace(TRACE_MASKT, "<> SysInfoEcTasklet.logException()");

        // Uses the same id as the error passed to the display in service.
        new FrameworkLog(logInfo, SYSINFO_EC_TASKLET_MAIN_ERROR, throwable).log();        
    }

}
