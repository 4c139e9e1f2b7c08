package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.SurveyAndImportHandler;
import com.ibm.sfp.updates.core.SysInfoEcInternalCodeData;
import com.ibm.sfp.updates.core.TargetOperations;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 ****************************************************
 * <p>
 * The SysInfoTasklet class manages all interaction with firmware
 * updates task requests that are directed to the System Information
 * tabs of the Firmware Updates custom panel.
 ****************************************************
 */
public class SysInfoTasklet extends AbstractManageLICPanel implements FirmwareUpdateConstants, PIUpdateErrorIds
{
	private static final String TRACE_MASKT = "XUPDSITT";
	private static final String TRACE_MASKF = "XUPDSITF";
	private static final String TRACE_MASKD = "XUPDSITD";

	private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -53, "SysInfoTasklet");

    PanelTasklet        parentTasklet;
    private ManagedObject targetCurrentlyProcessing;
    private boolean isPowerFruPanelDisplayed = false;
    private PIUpdatesOwner[] piUpdOwner = null;

    /**
	 **********************************************
	 * Respond to requests for action to the System
	 * Information tabs of the firmware
	 * management panel.
	 *
     * @param request The {@link PanelTaskletRequest} object containing details of
     *                the action to be performed by this tasklet. 
     * @param response The {@link PanelTaskletResponse} object to which the response
     *                 values are to be assigned.
	 * @throws TaskletException 
	 **********************************************
	 */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> SysInfoTasklet.service()");
        try
        {
            Trace.trace(TRACE_MASKT, "PanelTaskletRequest = " + request);
            String command = (String) request.getData("command");
            Trace.trace(TRACE_MASKT, "SysInfoTasklet.service(): Button Command: " + command);
    
            if (request.isInitialRequest())
            {
                showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SYSTEM_INFORMATION_TITLE"), new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT_GATHERING_INFO"));
    
                Trace.trace(TRACE_MASKT, "SysInfoTasklet PanelTaskletRequest = InitialRequest");
                ManagedObject[] initialTargets = null;
                IRepositoryItem reposItem = null;
    
                UpdatesRedirectData redirData = (UpdatesRedirectData) request.getData("redir");
                if (null == redirData)
                {
                    Trace.trace(TRACE_MASKT, " [AdvFeaturesTasklet.service()] got null for redirect data");
                    throw new PIUpdateException(SYSINFO_TASKLET_MAIN_ERROR, "redirect data is null", targetUtilities.getLogErrorsAsInfo());
                }
                
                targetUtilities = redirData.getTargetUtilities();
                initialTargets = targetUtilities.getInitialTargets();
                piUpdOwner = targetUtilities.getUpdatesOwners();
                reposItem = targetUtilities.getRepositoryItem();
                // Each of the three items from the redirect data is required. A missing one ends
                // the request before the repository is prepared.
                if (null == initialTargets)
                {
                    Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] got null for initialTargets item");
                    throw new TaskletException("Initial target data is null.");
                }
                if (null == piUpdOwner)
                {
                    Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] got null for piUpdOwner item");
                    throw new TaskletException("Updates owner data is null.");
                }
                if (null == reposItem)
                {
                    Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] got null for repository item");
                    throw new TaskletException("Repository data is null.");
                }
                // The repository is prepared and its survey reset before any target data is
                // gathered, so each panel opening starts from a fresh survey.
                reposItem.prepare();
                reposItem.resetSurvey();
                try
                {
                    //- Determine the number of tabs needed and handle appropriately
                    if (initialTargets.length == 1)
                    {
                        Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] Handle single target case.");
                        // get info for single object adapted to a bean
                        targetCurrentlyProcessing = initialTargets[0];
                        // With a single target the panel is replaced directly, without a tabbed
                        // frame.
                        SystemInfoBean bean = getSystemInfoBean(targetCurrentlyProcessing, piUpdOwner[0]);
                        bean.setBeanName("SystemInfoSingle");
                        response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "SystemInfo1Panel", bean);
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] Handle multiple targets case.");
                        //  Deal with building a tabbed pane to hold multiple views
                        SystemInfoBean frameBean = new SystemInfoBean();
                        frameBean.setBeanName("SystemInfoFrameBean");
                        DisplayAreaDescriptorData frame = new DisplayAreaDescriptorData("com.ibm.sfp.updates.ui.res.FirmwareRes", "SystemInfoTPanel", frameBean, null, "The Frame");
                        DisplayAreaDescriptorDelegate[] delegates = new DisplayAreaDescriptorDelegate[initialTargets.length];
            
                        int i;
                        for (i=0; i<initialTargets.length; i++)
                        {
                            HashMap dataMap = new HashMap();
                            dataMap.put("sysInfoRepos", reposItem);
                            // get info for an object adapted to a bean
                            targetCurrentlyProcessing = initialTargets[i];
                            // piUpdOwner is indexed in step with initialTargets, so entry i must
                            // belong to target i.
                            SystemInfoBean bean = getSystemInfoBean(targetCurrentlyProcessing, piUpdOwner[i]);
                            // Names are unique per tab index, for example SysInfoTab0 and
                            // SysInfoTab1 for two targets.
                            bean.setBeanName("SysInfoTab"+i);
                            dataMap.put("sysInfoBean", bean);
                            dataMap.put("sysInfoOwner", piUpdOwner[i]);
                            // Each tab is served by its own SysInfoEcTasklet, which gets the
                            // shared repository item and its own bean and owner through dataMap.
                            delegates[i] = new DisplayAreaDescriptorDelegate("com.ibm.sfp.updates.ui.SysInfoEcTasklet", dataMap);
                            delegates[i].setMountPoint("MountPointTPane");
                        }
    
                        // After the loop i equals initialTargets.length, the number of tabs built.
                        Trace.trace(TRACE_MASKF, "Number of panes to display is " + i);
    
                        response.replace(frame, delegates);
                    }
                } catch (IllegalArgumentException iae)
                {
                    Trace.trace(TRACE_MASKF, " Caught exception: " + iae);
                    logException(iae);
                    // An IllegalArgumentException is logged and ends the task without a message to
                    // the user.
                    response.terminate();
                } catch (PIUpdateException piuExc)
                {
                    Trace.trace(TRACE_MASKD, " [SysInfoTasklet.service()] target that failed: " + targetCurrentlyProcessing.getUIInfo().getName());
                    // A PIUpdateException is shown to the user and, being nonrecoverable, ends the
                    // task.
                    displayException(piuExc, SYSINFO_TASKLET_MAIN_ERROR);
                    // nonrecoverable, exit
                    Trace.trace(TRACE_MASKT, " [SysInfoTasklet.service()] Terminate task due to nonrecoverable error.");
                    response.terminate();
                }
                // Reached after success and after the two handled exceptions, so the repository is
                // released and the busy dialog removed in those cases. Any other throwable goes
                // straight to the outer handler.
                reposItem.release();
                destroyBusyDialog();
            }
            // check if the request represents the disposal of the current panel
            else if ( !request.isDisposed() && !request.isCanceled())
            {
                // The command comes from the request data and is matched ignoring case.
                if (command.equalsIgnoreCase("ViewIoButton"))
                {
                    SurveyAndImportHandler theSaiHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
                    ResourceList resList = theSaiHandler.getEntireIOSurvey();
                    // A null or empty survey leads to a message box instead of the results child.
                    if (null != resList && resList.size() > 0 )
                    {
                        //- Put the relevant info into a HashMap to pass to Results Tasklet
                        HashMap data = new HashMap();
                        data.put("repos", targetUtilities.getRepositoryItem());
                        // No targets are passed and readonly is "true", so the results view is
                        // opened for viewing only.
                        data.put("targets", null);
                        data.put("survey", resList);
                        data.put("readonly", "true");
                        DisplayAreaDescriptorDelegate theDelegate = new DisplayAreaDescriptorDelegate("com.ibm.sfp.updates.ui.IOSurveyResultsTasklet", data);
                        response.openModalChild(theDelegate);
                    }
                    else
                    {
                        //- Can't get the info to view. Tell the user we have no details to show.
                        Trace.trace(TRACE_MASKF, " [SysInfoTasklet.service()] Can't get ResourceList to pass to I/O tasklet. Tell user there are no details to show.");
                        try
                        {
                            // A failure to show the message box is only traced, and noAction is
                            // still sent below.
                            showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8001"), new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0010"), null, null);
                        }
                        catch (TaskletException te)
                        {
                            Trace.trace(TRACE_MASKF, " [SysInfoTasklet.service()] Exception working with message box!");
                        }
                        response.noAction();
                    }
                }
                else if (command.equalsIgnoreCase("ViewPowerFruButton"))
                {
                    showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SYSTEM_INFORMATION_TITLE"), new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT_GATHERING_INFO"));

                	String dlsLicFile = new String("/opt/ccfw/data/bpa.frus.lst");
                    StringBuffer levelsOutput = new StringBuffer();
                    PowerFruBean fruBean = new PowerFruBean();
                	try
                	{
                		// execute the command to dump the Power FRU info
                		piUpdOwner[0].dumpPowerFruCodeLevels();
                	    FileInputStream bpaStream = new FileInputStream(dlsLicFile);
                	    try (BufferedReader bpaReader = new BufferedReader(new InputStreamReader(bpaStream)))
                	    {
                		    // Every line gets a trailing newline, so lines "a" and "b" become
                		    // "a\nb\n".
                		    for (String line = bpaReader.readLine(); line != null; line = bpaReader.readLine())
                            {
                			    levelsOutput.append(line+"\n");
                            }
                	    }
                		Trace.trace(TRACE_MASKF, "bpa.frus.lst contents is <" + levelsOutput + ">");
                		fruBean.setLevelsOutput(levelsOutput.toString());
                	}
                	catch (Exception e)
                	{
                		Trace.trace(TRACE_MASKF, "Error gathering BPC FRU data. Exception: " + e);
                		// On any failure the Power FRU panel still opens, showing the exception
                		// text instead of levels, and the busy dialog is still removed below.
                		fruBean.setLevelsOutput("*** EXCEPTION ***\n" + e);
                		logException(e);
                	}
	    			destroyBusyDialog();
                	// Set before the modal child opens, so that the child's later disposal request
                	// is acknowledged instead of ending the whole task.
                	isPowerFruPanelDisplayed = true;
                    response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "PowerFruPanel", fruBean);
                }
                else
                {
                    // take no action on this Request, just acknowledge it
                    Trace.trace(TRACE_MASKT, " [SysInfoTasklet.service()] Ignore Action: none of our specified actions");
                    response.noAction();
                }
            }
            else
            {
            	// A disposal request reaches here both when the Power FRU child closes and when
            	// the main panel closes. The flag tells them apart, so only the main panel's
            	// disposal terminates the task.
            	if (isPowerFruPanelDisplayed)
            	{
            		// this is the disposal of the Power FRU information view but we want to stay alive
                    Trace.trace(TRACE_MASKT, " [SysInfoTasklet.service()] Power Fru Panel is being disposed. Take No Action");
                    // Cleared so that the next disposal request is treated as the System Info
                    // panel itself closing.
                    isPowerFruPanelDisplayed = false;
                    // acknowledge the disposed action
                    response.dispose();
            	}
            	else
            	{
					// this is the disposal of the System Info panel
                    Trace.trace(TRACE_MASKT, " [SysInfoTasklet.service()] Terminate task because the panel is being disposed.");
                    response.terminate();
            	}
            }
        } catch (Throwable t)
        {
            // Any throwable from the handling above is reported with error id -1575 and ends the
            // task.
            displayErrorAndTerminate(t, SYSINFO_TASKLET_MAIN_ERROR, response);
        }
		Trace.trace(TRACE_MASKT, "<- SysInfoTasklet.service()");
    }

    /**
	 **********************************************
     * Transform the supplied {@link ManagedObject} representing
     * a managed system into a {@link SystemInfoBean} which will be
     * used to populate the panels which display the notions
     * of system information.
     *
     * @param obj The {@link ManagedObject} that is to be adapted into
     *            a {@link SystemInfoBean}.
     * @return The newly created {@link SystemInfoBean} containing
     *         information from the supplied {@link ManagedObject}.
     * @throws PIUpdateException 
	 **********************************************
     */
    private SystemInfoBean getSystemInfoBean(ManagedObject obj, PIUpdatesOwner owner) throws PIUpdateException
    {
        Trace.trace(TRACE_MASKT, "-> SysInfoTasklet.getSystemInfoBean()");
        // The target's UI name becomes the displayable tab name.
        LocalizableText displayableTabName = new LocalizableText(obj.getUIInfo().getName());

        Trace.trace(TRACE_MASKD, " [getSystemInfoBean()] Displayable name = " + displayableTabName);

        TargetOperations tgtOp = new TargetOperations((short) 0, false);
        SysInfoEcInternalCodeData sysInfoData = tgtOp.getSysInfoData(targetUtilities, obj, owner);

        Trace.trace(TRACE_MASKF, " [getSystemInfoBean()] Got SysInfoData.");
        SystemInfoBean systemInfoBean = new SystemInfoBean(displayableTabName, sysInfoData);

        //- Decide if I/O button ("View I/O..") should be active or inactive
        // Only repository types 0, 1 and 4 leave it active.
        int reposType = targetUtilities.getRepositoryItem().getReposType();
        // Repository types other than 0, 1 and 4 turn the I/O button off. Those three types leave
        // the bean's button status untouched.
        if (reposType != 1 &&
            reposType != 4 &&
            reposType != 0)
               systemInfoBean.setIoButtonStatus(false);

        //- Decide if Power Fru button ("View Power FRU Vital Information") should be active or inactive
        if (owner.getBpaFspClients().size() > 0)
        	systemInfoBean.setFruButtonStatus(true);
        else
        	systemInfoBean.setFruButtonStatus(false);

        Trace.trace(TRACE_MASKT, "<- SysInfoTasklet.getSystemInfoBean()");
        return systemInfoBean;
    }

    /**
	 **********************************************
     * Provide an opportunity for the tasklet to clean up on
     * disposal while being killed.
	 **********************************************
     */
    public void destroy()
    {
        Trace.trace(TRACE_MASKF, "<> SysInfoTasklet.destroy()");
        releaseTaskLocks();
        // Task locks are released before the target utilities are cleaned up.
        targetUtilities.doCleanup();
    }

    @Override
	public void logException(Throwable throwable)
    {
        // Every logged exception carries error id -1575, whatever its type.
        FrameworkLog logger = new FrameworkLog(logInfo, SYSINFO_TASKLET_MAIN_ERROR, throwable);
        logger.log();
    }
}
