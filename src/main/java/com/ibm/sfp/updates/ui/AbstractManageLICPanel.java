package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.mediasvc.MediaServicesBusyInterface;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressReportListenerImpl;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTasklet;
import com.ibm.sfp.ui.sys.serviceableevents.SFPServiceableEventOverviewBean;
import com.ibm.sfp.updates.core.MediaServicesDetails;
import com.ibm.sfp.updates.core.OperationCompletedInfo;
import com.ibm.sfp.updates.core.PICombinedChangeMgmtInfo;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdaterEvent;
import com.ibm.sfp.updates.core.PIUpdaterListener;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TimeEstimate;
import com.ibm.sfp.updates.core.TraceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Abstract panel tasklet for updating internal code on a server.
 *
 * @see         HwmcaPanelTasklet
 */

public abstract class AbstractManageLICPanel extends HwmcaPanelTasklet
implements FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines, 
UpdaterListener, PIUpdaterListener, MediaServicesBusyInterface
{ 
	public static String NONE = "None";
	protected static final String INDENT = "--- ";
	
	
	//show the media svcs access busy panel (e.g. while showing the media list)
	boolean showMediaSvcsBusy = false;


	
	// Trace defines
	private static final String TRACE_MASKT= "XUPDAMLT";
	private static final String TRACE_MASKF = "XUPDAMLF";
	private static final String TRACE_MASKD = "XUPDAMLD";
	

    /**
    *  Saved GUI settings
    */
    protected int savedDisabledOptions = DISABLE_NONE;

	interface PanelHandler {
		void service(PanelTaskletRequest request,
				PanelTaskletResponse response) throws TaskletException;
	}

    // instance variables
    protected PanelHandler currentPanel;			// Current Panel to Handle incoming Requests
    protected ProgressReportListenerImpl reportListener = null;
    private boolean guiTask;	//set if user interaction is expected
    private static Integer progressIDCounter = new Integer(0);
    protected boolean isUserCanceledInband = false;

    protected ArrayList progDataList = new ArrayList();
    protected int currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;

    protected TargetUtilities targetUtilities = new TargetUtilities();
    
    boolean isBusyDialogDisplayed = false;

    protected LocalizableText defaultTitle;

    private long duration;

    protected LocalizableText defaultBusyMessage;
    
    /**
     * Drive to be copied to
     */
    protected int driveToCopyTo = COPY_NO_OPERATION;

	
	/**
	 * Constructor for AbstractManageLICPanel.
	 */
	public AbstractManageLICPanel(boolean forGUI)
	{
		super();
		Trace.trace(TRACE_MASKT, "<> AbstractManageLICPanel constructor");
		init(forGUI);
	}

    /**
     * Constructor for AbstractManageLICPanel when a parent is not supplied.
     */
    public AbstractManageLICPanel()
    {
        super();
        Trace.trace(TRACE_MASKT, "<> AbstractManageLICPanel constructor");
        init(true);
    }
    
    /**
     * Initialization method.
     * Called by constructors.
     */
    private void init(boolean forGUI)
    {
        Trace.trace(TRACE_MASKT, "<> init()");
        guiTask = forGUI; 
        
		//One time only for performance
        NONE = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "NONE_TEXT")).toString();
        defaultTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
        		"CHANGE_INT_CODE_TITLE");
        defaultBusyMessage = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
        		"PLEASE_WAIT");	
    }   
	
	/**
	 * Common exception handling, logging exception for trace
	 */
	public void logException(Throwable throwable){
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.logException()");
		Trace.trace(TRACE_MASKT, "   received exception: " + throwable);
		Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.logException()");
	}
	
	protected void showMessage(String titleKey, String messageKey) {
		showMessage(titleKey, messageKey, (String[])null, null);
	}

	
	/**
	 * Simple method to show a message to the user, with options, if any
	 *
	 * @param titleKey The text to place in the title bar of the message box
	 * @param messageKey The message to be sent to the user
	 * @param substitutions, for the text, if needed
	 * @param options Optional list of buttons to show.
	 * @return the button pressed, or null if none could be determined
	 */
	protected LocalizableText showMessage(String titleKey, String messageKey, String[] substitutions, LocalizableText[] options) {
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.showMessage(), message key: " + messageKey);

		LocalizableText buttonPressed = null;		
		try {
			buttonPressed = showMessageBox(true, 
					       new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", titleKey), 
					       new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", messageKey, substitutions), 
					       null, options);
		}
		catch (TaskletException te) {
			Trace.trace(TRACE_MASKF, " [showMessage()] Exception working with message box!", te);
		}

		Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.showMessage(), returning: " + buttonPressed);
		return buttonPressed;
	}
    
	/**
	 * Determine which location has been selected by the user, create and
	 * store a RepositoryItem.
	 * Also, if user selects removeable media, launch add-on to select from list. 
	 * 
	 * @param request The asynchronous request from the UI
	 * @throws HException
	 */
	protected void setupRepositoryItem(PanelTaskletRequest request) throws HException {
		
		// Location
		String locationButton = (String)request.getData("location");
		Trace.trace(TRACE_MASKF, " [AbstractManageLICPanel.setupRepositoryItem()] The selected repository location radio button is '"+locationButton+"'");

		// Maps the selected radio button to a repository location code by its name suffix, so any
		// prefix on the button id is ignored. Codes: service item 0, media 1, hard drive 3, FTP 4,
		// support 5. An unrecognised suffix gives -1. A missing "location" value throws
		// NullPointerException here.
		int reposLocation;
		if (locationButton.endsWith("IbmServiceItem")) { 		// IBM Service Item
			reposLocation = 0;
		}
		else if (locationButton.endsWith("IbmSupportItem")) { 	// Support
			reposLocation = 5; 	
		}
		else if (locationButton.endsWith("MediaItem")) { 		// Media
			reposLocation = 1;
		}
		else if (locationButton.endsWith("FtpItem")) { 		// ftp server
			reposLocation = 4;
		}
		else if (locationButton.endsWith("HardDriveItem")) { 	// location on hard drive
			reposLocation = 3;
		}
		else {
			reposLocation = -1;
		}
		RepositoryItem reposItem;
		// Only removable media asks the user to pick a specific medium. Every other location
		// builds the item from the location code alone.
		if (reposLocation == 1) {
			MediaServicesDetails msd = SelectRemoveableMedia.selectRemoveableMedia(this, defaultTitle, 0, false);
			reposItem = new RepositoryItem(reposLocation, false, msd, defaultTitle);
		}
		else {
			reposItem = new RepositoryItem(reposLocation, false);
		}
		// The chosen item replaces any earlier one. Later readiness checks and time estimates read
		// it back from targetUtilities.
		targetUtilities.setRepositoryItem(reposItem);
		
		Trace.trace(TRACE_MASKD, " [AbstractManageLICPanel.setupRepositoryItem()]  RepositoryItem created with repos location: " +reposItem.getReposType());
	}


	/** 
	* Shows power warning message box indicating that disruptive
	* action may occur.  The user can  cancel at this point.
	*
	* @param powerTargets string representation of the targets that  
	* will have power cycles.
	* @param response panel response 
	* @return true if user chooses Ok, continuing with command
	* @exception HException when allowpoweroff directive was not specified
	*/
	protected boolean processDisruptivePowerTargetNotification(String powerTargets, PanelTaskletResponse response) throws HException {

		boolean goOn = true;
		Trace.trace(TRACE_MASKT, "> AbstractManageLICPanel.processDisruptivePowerTargetNotification()");

		// With a null or empty target string there is nothing disruptive to confirm, so the method
		// returns true without prompting and without changing currentCecPowerActType.
		if ((powerTargets != null) && (powerTargets.length() != 0)) {
			Trace.trace(TRACE_MASKT, " Processing targets: '" + powerTargets + "'");
			// Only the first button (OK) counts as continuing. Closing the box or choosing Cancel
			// both give false.
			goOn = isUserContinuingAfterMsg("UPD8020", "UPD0172", new String[]{powerTargets, CommonMsgApp.OK_BUTTON.toString(), CommonMsgApp.CANCEL_BUTTON.toString()}, 
			new LocalizableText[]{CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON});

			if (goOn) {
				// User still wishing to proceed, perform readiness
				// to be consistent with rest of panel
				ReadinessResultsBean readyResults = 
					targetUtilities.performReadinessCheck(false, 
																			 targetUtilities.getPowerCycleUpdatesOwners());
				goOn = displayReadinessCheckResults(readyResults, false, response);
			}
			else {
				// A non-GUI caller that reaches this point without consent gets an exception
				// carrying the target names instead of a no-action response.
				if (!isGuiTask()) {
					LocalizableText[] parms = new LocalizableText[1];
					parms[0] = new LocalizableText(powerTargets);
					HException hexc = new PIUpdateException(ERROR_NO_ALLOWPOWEROFF,  
					"allowpoweroff not specified", parms, 
					targetUtilities.getLogErrorsAsInfo());
					throw hexc;
				}
				response.noAction();
			}

			// The power activation type becomes 4 only after the user passes both the power
			// warning and the readiness check. Otherwise it keeps its previous value (initially
			// 1).
			if (goOn) {
				// The user did not cancel/quit.
				currentCecPowerActType = ACTIVATION_TYPE_BPC_DISRUPTIVE;
			}
		}
		
		Trace.trace(TRACE_MASKT, "> AbstractManageLICPanel.processDisruptivePowerTargetNotification() goOn: " + goOn);
		return goOn;
	}


	/**
	 * Handle the results from the readiness check
	 *
	 * @param results List of targets, refcodes, and if any messages were returned
	 * @param standAloneTask was launched as a stand-alone task
	 * @param response
	 * @return true if user chooses Ok on the message box
	 */
	protected boolean displayReadinessCheckResults(ReadinessResultsBean results, boolean standAloneTask, 
			PanelTaskletResponse response) 
	{
		Trace.trace(TRACE_MASKT, "> AbstractManageLICPanel.displayReadinessCheckResults()");

		// An empty error text means every target passed. Any non-empty text is treated as a
		// failure.
		String readinessErrors = results.getErrorMsgs().toString();
		boolean allOK = readinessErrors.length() == 0;
		if (!allOK) {
			//Override only applies to forcing update, but we allow with standAloneTask to only show next level of messages
			if (!standAloneTask && targetUtilities.isReadinessErrorIgnored()) {
				Trace.trace(TRACE_MASKF, "Override exists, allow update");
				// We are in override mode
				if (isGuiTask()) {
					allOK = isUserContinuingAfterMsg("UPD8010", "UPD0074", new String[]{readinessErrors, results.getTargetNames().toString(), CommonMsgApp.OK_BUTTON.toString(), CommonMsgApp.CANCEL_BUTTON.toString()}, 
					new LocalizableText[]{CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON});
					if (!allOK) { //the user chose not to ignore the warning.
						response.noAction();
					}
				}
				else {
					// In a non-GUI run with the override set, the update proceeds without asking.
					allOK = true;
				}
			}
			else  {
				// Override not permitted, stop here
				Trace.trace(TRACE_MASKF, "Override not permitted");
				// Looking up serviceable events can be slow, so a busy dialog covers the lookup
				// and is removed right after it.
				displayBusyDialog(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "READINESS_CHECK_TITLE"), 
				new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "READINESS_CHECK_MESSAGE"));

				// With multiple targets, we may have problems for each; process them all.
				ProblemSummary[] readinessProblems = targetUtilities.findServiceableEvents(results.getMtmsList(), results.getRefcodeList());

				displayBusyDialog(false);

				if (isGuiTask()) {
					String  msgKey; 
					LocalizableText[] buttons = null;
					// In this branch allOK stays false whatever button is pressed. The message and
					// buttons only decide whether the serviceable event panel is opened.
					if (readinessProblems.length == 0) {
						msgKey = "UPD0073";
						if (standAloneTask) {
							msgKey = "UPD0112"; //view next level failure
						}
						buttons = new LocalizableText[]{CommonMsgApp.OK_BUTTON};
					}					
					else {
						msgKey = "UPD0072";
						if (standAloneTask) {
							msgKey = "UPD0111"; //view next level failure - don't offer to force update of this target
						}
						buttons = new LocalizableText[]{CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON};
					}

					boolean continueTask = isUserContinuingAfterMsg("UPD8001", msgKey, new String[]{readinessErrors,CommonMsgApp.OK_BUTTON.toString(), CommonMsgApp.CANCEL_BUTTON.toString()}, 
					buttons);
					// The event overview is offered only when at least one problem was found and
					// the user pressed the first button. Every other outcome answers with no
					// action.
					if (continueTask && 
							readinessProblems.length > 0) {
						// Display Serviceable Event Overview panel
						displayBusyDialog(true,
										  new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
										                      "CHANGE_INT_CODE_TITLE"), 
	   							          new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
	   				                                      "PLEASE_WAIT"));
						SFPServiceableEventOverviewBean overviewBean = 
								new SFPServiceableEventOverviewBean(readinessProblems);
	
						HashMap parms = new HashMap();
						parms.put("SERVICEABLE_EVENT_OVERVIEW_BEAN", overviewBean);
						DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate(
								  ManageServiceableEventsTasklet.class.getName(), 
								  parms);
						// The overview is opened as a modal child panel, with the problem list
						// passed under the SERVICEABLE_EVENT_OVERVIEW_BEAN key.
						response.openModalChild(delegate);
						displayBusyDialog(false);
					}
					else {
						response.noAction();
					}
				}
			}
		}
		else if (isGuiTask()) {
			showMessage("UPD8008", "UPD0113", new String[]{results.getTargetNames().toString(), CommonMsgApp.OK_BUTTON.toString()}, 
			new LocalizableText[]{CommonMsgApp.OK_BUTTON});
			// A stand-alone run ends its request with no action after reporting success. A
			// forced-update caller keeps control of the response.
			if (standAloneTask) {
				response.noAction();
			}
		}

		Trace.trace(TRACE_MASKT, "< AbstractManageLICPanel.displayReadinessCheckResults() returns " + allOK);
		return allOK;	
	}


    /**
     * Returns TRUE if the reject mixed side chooser is to be disabled.
     * Uses the values of the saved Choice settings to determine TRUE and FALSE.
     */
    protected boolean isRejectMixedSideWarningDisabled(int disabledOptions)
    {
        // Bit 0x40 of the saved options disables the reject chooser, e.g. 0x60 & 0x40 is non-zero,
        // so it returns true.
        boolean retval = (disabledOptions & DISABLE_REJECT_MIXED_MSG) != 0; 
        Trace.trace(TRACE_MASKT, 
        		"<> AbstractManageLICPanel.isRejectMixedSideWarningDisabled() returns " + retval);

        return retval;
    }

    
    /**
     * Returns TRUE if the accept mixed side chooser is to be disabled.
     * Uses the values of the saved Choice settings to determine TRUE and FALSE.
     */
    protected static boolean isAcceptMixedSideWarningDisabled(int disabledOptions)
    {
        // Bit 0x20 of the saved options disables the accept chooser, e.g. 0x40 & 0x20 is 0, so it
        // returns false.
        boolean retval = (disabledOptions & DISABLE_ACCEPT_MIXED_MSG) != 0; 
        Trace.trace(TRACE_MASKT, 
        "<> AbstractManageLICPanel.isAcceptMixedSideWarningDisabled() returns " + retval);

        return retval;
    }

    /**
     * Display a message box and returns a boolean indicating whether or not 
     * the user pressed the first button (use showMessage if no buttons are 
     * relevant to the message).
     *
     * @param titleKey - Message bundle name for the title of the dialog
     * @param messageKey - Message bundle name for the text to display in the message
     * @param substitutions - list of any substitution strings if needed
     * @param options - either a null or a list of LocalizableText messages, 
     *        usually derived from CommonMsgApp.OK_BUTTON, etc.
     * @return the status of whether the first button was pressed.
     */
    protected boolean isUserContinuingAfterMsg(String titleKey, String messageKey,
    		String[] substitutions, LocalizableText[] options) 
    {
    	Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.isUserContinuingAfterMsg");
    	
    	boolean firstButtonFlag = false;

		LocalizableText buttonPressed = showMessage(titleKey, messageKey, substitutions, options);

		if (null != buttonPressed) {
			Trace.trace(TRACE_MASKD, " [isUserContinuingAfterMsg] Button pressed on message box was '"+buttonPressed+"'");
		}
		if (null != buttonPressed) {
			if (null != options) {
				// The pressed button is matched to the first option by text, not by identity.
				if (buttonPressed.toString().equals(options[0].toString())) {
					firstButtonFlag = true;
				}
			}
			else
			{
				// Without an options list, only a button whose text is "OKButton" counts as
				// continuing.
				if (buttonPressed.toString().equals("OKButton".toString()) )
				{
					firstButtonFlag = true;
				}
			}
		}
		Trace.trace(TRACE_MASKF, " [isUserContinuingAfterMsg] returning '"+firstButtonFlag+"'");
    	Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.isUserContinuingAfterMsg");

		return firstButtonFlag;
	}		


	/**
	 * Does nothing for updater completion events.
	 * @param e Updater event
	 */
	public void operationCompleted(UpdaterEvent e){}

	/**
	 * Reports the completion of an updateable component to the progress panel.
	 * @param e Updater event
	 */
	@Override
	public void operationCompleted(PIUpdaterEvent e)
	{
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.operationCompleted()", new Object[] {e});

		PIUpdateableComponent piUC = (PIUpdateableComponent)e.getSource();
		OperationCompletedInfo oci = (OperationCompletedInfo)piUC.getAttachment();
		if (oci!=null)
		{
			CompletionReportCode completionCode = CompletionReportCode.SUCCESS;
			ObjectId objId = oci.getObjectId();
			int status = e.getCompletionStatus();
			LocalizableText msg = e.getMessage();
			LocalizableText msgDetail = e.getDetailsMessage();
			Trace.trace(TRACE_MASKF, "   AbstractManageLICPanel.operationCompleted()" +
					                 "   PIUpdateableComponent: ["+piUC+"]," +
					                 "   objectId: ["+objId+"]," +
					                 "   status: ["+status+"]," +
					                 "   msg: ["+msg+"]," +
					                 "   msgDetail: ["+msgDetail+"]");

			// Status 2 is partial success and 4 is failure. Both prefer the detail message when
			// one is present. Any other status counts as success and gets the generic UPD0094 text
			// instead of the target-specific one.
			if (2 == status) {
				Trace.trace(TRACE_MASKD, " [operationCompleted()] This is a partially successful completion.");
				completionCode = CompletionReportCode.PARTIAL_SUCCESS;


				// Use the message detail if possible.
				if (null != msgDetail) {
					msg = msgDetail;
				}

			} 
			else if (4 == status)
			{
				completionCode = CompletionReportCode.FAIL;

				// Use the message detail if possible.
				if (null != msgDetail) {
					msg = msgDetail;
				}
			}
			else
			{
				completionCode = CompletionReportCode.SUCCESS;

				// for success, use a more generic messsage than the message specific to this target
				String key = new String("UPD0094");
				msg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			}
			
			//for the CLI task, only trace -- there is nothing else we care to do
			if (guiTask) {
				CompletionReport rpt = new CompletionReport(objId);
				rpt.setCompletionCode(completionCode);
				// Success text goes into the report text. Partial and failure messages go into the
				// report data.
				if (completionCode.equals(CompletionReportCode.SUCCESS)){
					rpt.setText(msg);
				}
				else {
					rpt.setData(msg);
				}
				reportListener.completeReport(rpt);
			} 
		} 
		else
		{
			Trace.trace(TRACE_MASKF, "OCI is null - no action");
		}

		Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.operationCompleted()");
	}


	/**
	 * Reports the progress of an updater to the progress panel.
	 * @param e Updater Event
	 */
	public void operationProgressing(UpdaterEvent e)
	{
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.operationProgressing()", new Object[] {e});

		PIUpdater piUpdater = (PIUpdater)e.getSource();

		// Expects the OperationCompletedInfo attached in createProgressObjects. Unlike
		// operationCompleted, a missing attachment is not checked here and throws
		// NullPointerException.
		ObjectId objId = ((OperationCompletedInfo)piUpdater.getAttachment()).getObjectId();
		LocalizableText msg = new LocalizableText(e.getMessage().toString());
		Trace.trace(TRACE_MASKF, "   AbstractManageLICPanel.operationProgressing()" +
				                 "   PIUpdater: ["+piUpdater+"]," +
				                 "   objectId: ["+objId+"]," +
				                 "   msg: ["+msg+"]");
		

		//for the CLI task, only trace -- there is nothing else we care to do
		if (guiTask) {
			reportListener.intermediateReport(new StepReport(objId, msg));
		}

		Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.operationProgressing()");
	}


	/**
	 * Reports the progress of an updateable component to the progress panel.
	 * @param e Updater event
	 */
	@Override
	public void operationProgressing(PIUpdaterEvent e)
	{
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.operationProgressing()", new Object[] {e});

		PIUpdateableComponent piUC = (PIUpdateableComponent)e.getSource();
		// Same expectation as the updater version: the attachment must already be set, or this
		// throws NullPointerException.
		ObjectId objId = ((OperationCompletedInfo)piUC.getAttachment()).getObjectId();
		LocalizableText msg = new LocalizableText(e.getMessage().toString());
		Trace.trace(TRACE_MASKF, "   AbstractManageLICPanel.operationProgressing()" +
				                 "   PIUpdateableComponent: ["+piUC+"]," +
				                 "   objectId: ["+objId+"]," +
				                 "   msg: ["+msg+"]");
		
		//for the CLI task, only trace -- there is nothing else we care to do
		if (guiTask) {
			reportListener.intermediateReport(new StepReport(objId, msg));
		} 

		Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.operationProgressing()");
	}



	/**
	 * Does nothing; only traces the call.
	 */
	protected void unbusyTarget(ObjectId target)
	{
		Trace.trace(TRACE_MASKT, "<> AbstractManageLICPanel.unbusyTarget() - no action");
	}


	/**
	 * This method displays a message box to the customer that the exception occurred
	 *
	 * @param t The exception thrown by the previous method call
	 * @param excId  Exception ID used to build a PIUpdateException when t is not one.
	 */
	public void displayException(Throwable t, short excId)
	{
		Trace.trace(TRACE_MASKT, "-> displayException()");

		Trace.trace(TRACE_MASKT, "Caught throwable: ", t);
		PIUpdateException updExc;
		if (t instanceof PIUpdateException) {
			updExc = (PIUpdateException)t;
		}
		else {
			updExc = new PIUpdateException(excId, t, targetUtilities.getLogErrorsAsInfo());
		}

		try {
			showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8004"), 
					updExc.getMessageText(), null, null);
		}
		catch (TaskletException e) {
			Trace.trace(TRACE_MASKF, "Exception working with message box!", e);
		}

		Trace.trace(TRACE_MASKT, "<- displayException()");
	}
	
	/**
	 * Displays an error message to the user, cleans up, and then
	 * terminates the task tasklet.
	 */
	protected void displayErrorAndTerminate(Throwable t, short excId, PanelTaskletResponse response) {
		displayErrorAndTerminate(t, excId, response, "");
	}

	/**
	 * Displays an error message to the user, cleans up, and then
	 * terminates the task tasklet.
	 */
	protected void displayErrorAndTerminate(Throwable t, short excId, PanelTaskletResponse response, 
			                                String traceMTMS) 
	{
		Trace.trace(TRACE_MASKT, "-> displayErrorAndTerminate()");
		
		// Release any locks on the targets before performing cleanup
		releaseTaskLocks();

		// Perform internal cleanup done at the end of the task
		targetUtilities.doCleanup();

		// Display the error
		displayException(t, excId);
		
		// Send the terminate request to the host client.
		Trace.trace(TRACE_MASKT, "Terminate task due to nonrecoverable error.");
		// Stops tracing for traceMTMS before the response terminates the tasklet.
		terminateRsp(response, traceMTMS);

		Trace.trace(TRACE_MASKT, "<- displayErrorAndTerminate()");
	}

	/**
	 * Displays an error message to the user, cleans up, and then
	 * sends an asynch terminate request
	 */
	public void displayErrorAndSendTerminateRequest(Throwable t, short excId) {
		Trace.trace(TRACE_MASKT, "-> displayErrorAndSendTerminateRequest()");
		
		// Release any locks on the targets before performing cleanup
		releaseTaskLocks();

		// Perform internal cleanup done at the end of the task
		targetUtilities.doCleanup();

		// Display the error
		displayException(t, excId);
		
		// Send the terminate request to the host client.
		Trace.trace(TRACE_MASKF, "Sending Terminate to client");

		// The tasklet cannot answer a pending request from here, so termination is posted as a new
		// request whose "terminate" entry must be handled by the panel's own request processing.
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData("terminate", "terminate");
		try {
			postRequest(null, request);
		} catch (TaskletException te) {
			logException(te);
		}
		Trace.trace(TRACE_MASKT, "<- displayErrorAndSendTerminateRequest()");		
	}

	/**
	 * This method calls the license agreement panel as a task and returns
	 * a boolean indicating the user's selection on the panel.
	 *
	 * @return true if the license was accepted, false otherwise
	 * @throws HException if an error occurred displaying the panel
	 */
	public static boolean displayLicenseAgreement() throws HException {
		Trace.trace(TRACE_MASKT, "-> AbstractManageLICPanel.displayLicenseAgreement()");
		boolean acceptedLicense = false;

		// Launch the license panel as a child task
		Trace.trace(TRACE_MASKF, "Creating PresentationTaskParms");
		String taskName = "com.ibm.sfp.updates.ui.LicenseAgreementTask";
		PresentationTask task;
		PresentationTaskParms parms = new PresentationTaskParms();
		try {
			Trace.trace(TRACE_MASKF, "Creating PresentationTask");
			task = TaskLauncher.startTask(
					parms, taskName, ClientUserContext.getUserContext().getHMCSession(), false, ClientUserContext.getUserContext());
		} catch (Exception exc) {
			Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.displayLicenseAgreement(), Caught exception: ", exc);
			HException hexc;
			if (exc instanceof HException) {
				hexc = (HException)exc;
			}
			else {
				hexc = new PIUpdateException((short) -1633, exc);
			}
			throw hexc;
		}

		// Wait for the task to end
		Trace.trace(TRACE_MASKF, "Waiting for PresentationTask to end");
		Object retobj = null;
		boolean taskEnded = false;
		// Loops until the child task really ends. Interrupts are swallowed and the wait starts
		// again.
		while (!taskEnded) {
			try {
				retobj = task.waitForTaskToEnd();
				taskEnded = true;
			}
			catch (InterruptedException exc) {

				// Doesn't matter--try again

			}
		}

		// The license task must return a Boolean. An Exception is rethrown as an HException
		// (wrapped with id -1633 if needed). Any other object, including null, is also an error.
		if (retobj instanceof Boolean) {
			acceptedLicense = ((Boolean)retobj).booleanValue();
			Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.displayLicenseAgreement(), returning result: " + 
					   acceptedLicense);
		}
		else if (retobj instanceof Exception) {
			Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.displayLicenseAgreement(), Exception returned from exit : ", (Exception) retobj);
			HException hexc;
			if (retobj instanceof HException) {
				hexc = (HException)retobj;
			}
			else {
				hexc = new PIUpdateException((short) -1633, (Exception)retobj);
			}
			throw hexc;
		}
		else {
			Trace.trace(TRACE_MASKT, "<- AbstractManageLICPanel.displayLicenseAgreement(), Unexpected object type returned.");
			HException hexc = new PIUpdateException((short) -1633, "Unexpected object type returned");
			throw hexc;
		}
		
		return acceptedLicense;
	}


	/**
	 * Adds this panel as listener to the updaters and their components,
	 * builds the List of ProgressData objects for each target, including
	 * targets of a possible power cycle, and starts the progress panel
	 * for a GUI task.
	 */
	public void createProgressListeners() {
		Trace.trace(TRACE_MASKT, "-> createProgressObjects()");
		
		// Starts from an empty list and zero duration, so calling this again does not add
		// duplicate rows or keep an old estimate.
		progDataList = new ArrayList();
		duration = 0;

		
		createProgressObjects(targetUtilities.getInitialTargets(), 
				targetUtilities.getUpdatesOwners(), targetUtilities.getUpdaters(), 
				targetUtilities.getUpdateableComponents(), true);
		// Power-cycle targets are added after the initial targets, so their rows follow in the
		// progress panel.
		if (targetUtilities.isUpdateDisruptivePower()) {
			createProgressObjects(targetUtilities.getPowerCycleManagedObjects(), 
					targetUtilities.getPowerCycleUpdatesOwners(), targetUtilities.getPowerCycleUpdaters(), 
					targetUtilities.getPowerCycleUpdaterComponents(), false);
		}
		
		String id = "";
		
		if (guiTask) {
			Object[] progDataArray = progDataList.toArray();	
			ObjectId[] ids = new ObjectId[progDataArray.length];
			ProgressData[] progData = new ProgressData[progDataArray.length];
			Trace.trace(TRACE_MASKD, "progDataArray length is " +progDataArray.length);
			Trace.trace(TRACE_MASKD, "ProgressData length is " +progData.length);
			for (int j = 0; j < progDataArray.length; j++) {

				ids[j] = ((ProgressData)progDataArray[j]).getObjectId();
		
				progData[j] = (ProgressData)progDataArray[j];
				Trace.trace(TRACE_MASKD, "progress data ["+j+"] is " + progData[j].getName());
			}
	
			// Each GUI run gets a new panel id from the class-wide counter, e.g. the first is
			// "HMCCodeUpdateProgressPanel1" and the next "HMCCodeUpdateProgressPanel2".
			synchronized (progressIDCounter) {
				int newCounter = progressIDCounter.intValue() + 1;
				progressIDCounter = new Integer(newCounter);
	
				id = "HMCCodeUpdateProgressPanel" + progressIDCounter.toString();
			}
	
			//Need to create a PanelTaskletProgressListener and call its startProgress() method.
			PanelTaskletProgressListener progListener = new PanelTaskletProgressListener(this);
	
	
			ProgressStartEvent start = new ProgressStartEvent(defaultTitle,
														      progData, 
														      duration,
														      new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PROGRESS_PANEL_STARTING_OPERATION"),
														      id,
														      (ProgressCancelListener)null,
														      (ProgressEndedListener)this, 
														      false);
	
			progListener.startProgress(start);
			// The report listener is built with the same ids in the same order as the progress
			// rows. Reports for ids not in this list have no row to update.
			reportListener = new ProgressReportListenerImpl(id, ids, progListener);
		}
		else {
			Trace.trace(TRACE_MASKF, "Not a GUI task.  No progress panel created.");
		}
		// Error logging falls back from info level only after every target has been registered.
		targetUtilities.setLogErrorsAsInfo(false);
		
		Trace.trace(TRACE_MASKT, "<- createProgressObjects()");
	}


	/**
	 * Creates a ProgressData object for each target using the
	 * managed objects and location of the component manager.
	 * Also estimates the time for the progress bar.
	 *
	 * @param mObjects List of targets for which to create progress info
	 * @param owners UpdatesOwners list for the mObjects
	 * @param updaters Updaters list for the mObjects
	 * @param compList List of PIUpdateableComponents for the mObjects
	 * @param checkTrackForFinal true if we need to check track set if setting FinalOperationFlag
	 */
	private void createProgressObjects(ManagedObject[] mObjects, 
			PIUpdatesOwner[] owners, PIUpdater[] updaters, 
			List[] compList, boolean checkTrackForFinal) {
		Trace.trace(TRACE_MASKT, "-> createProgressObjects()");
		
		// mObjects, owners, updaters and compList are parallel arrays indexed by target. A target
		// without an updater gets no row, listener, attachment or estimate.
		for (int i=0; i < mObjects.length; i++) {
			if (updaters[i] == null) {
				continue;
			}
			ObjectId updaterId = mObjects[i].getObjectId();
			String updaterIdStr = updaterId.toString();

			if (guiTask) {
			progDataList.add(new ProgressData(new LocalizableText(mObjects[i].getName()),
					updaterId, 0));
			}
			
				Trace.trace(TRACE_MASKD, "adding updater listener");
				updaters[i].addUpdaterListener(this);

				OperationCompletedInfo oci = new OperationCompletedInfo(updaterId);
				Trace.trace(TRACE_MASKD, "creating OperationCompletedInfo");
				// Power-cycle targets always mark the final operation. Initial targets do so
				// unless the saved track is 2.
				if (checkTrackForFinal == false) {

					oci.setFinalOperationFlag(true);
				}
				else {
					if (targetUtilities.getSavedTrack() != 2) {
						oci.setFinalOperationFlag(true);
					}
				}
					updaters[i].setAttachment(oci);
	
				int compCounter = 0;
				ListIterator compIter = compList[i].listIterator();
				while (compIter.hasNext()) {
					compCounter ++;
					PIUpdateableComponent piUC = (PIUpdateableComponent)compIter.next();
						piUC.addUpdaterListener(this);

						// Each component gets its own id derived from the updater id, e.g. target
						// index 0 with its second component gives IndexNumber 0 and
						// ComponentNumber 2. Counting starts at 1 per target.
						ObjectId myObjId = new ObjectId(updaterIdStr);
						myObjId.setKeyProperty("IndexNumber", 
						Integer.toString(i));
						myObjId.setKeyProperty("ComponentNumber", 
						Integer.toString(compCounter));
					OperationCompletedInfo poci = new OperationCompletedInfo(myObjId);
					piUC.setAttachment(poci);
					if (guiTask) {
						progDataList.add(new ProgressData(new LocalizableText(INDENT + piUC.getName()),
							myObjId, 0));
					}
				}

				// The estimate uses the current power activation type, so it reflects a value of 4
				// only if that was set before this call.
				long timeEstimate = (new TimeEstimate()).getTimeEstimate(updaters[i], 
					compList[i], targetUtilities.getSavedTrack(), currentCecPowerActType, 
					targetUtilities.getRepositoryItem(), targetUtilities.getAutoAccept(),
					driveToCopyTo);
					// The overall duration is the largest single estimate, not a sum, e.g.
					// estimates 300 and 500 give 500.
					if (timeEstimate > duration) {
						duration = timeEstimate;
						Trace.trace(TRACE_MASKD, "Estimated duration time is now: " + duration);
					}		
					
				owners[i].setLogErrorsAsInfo(false);
			}

		Trace.trace(TRACE_MASKT, "<- createProgressObjects()");
	}


	/**
	 * Displays a busy dialog  (this is really useful when the
	 * action is disk I/O intensive).
	 *
	 * @param showBusy set to true to display busy dialog, false to remove it
	 */
	public void displayBusyDialog(boolean showBusy) {
		displayBusyDialog(showBusy, defaultTitle, defaultBusyMessage);
	}
	


	/**
	 * Displays a busy dialog  (this is really useful when the
	 * action is disk I/O intensive).
	 *
	 * @param showBusy set to true to display busy dialog, false to remove it
	 */
	public void displayBusyDialog(boolean showBusy, LocalizableText title, LocalizableText message) {
        if (guiTask) {
    		try {
    			// The flag keeps show and destroy paired, so repeated show calls open only one
    			// dialog and a destroy without a shown dialog does nothing.
    			if (showBusy && !isBusyDialogDisplayed) {
    				showBusyDialog(title, message);
    				isBusyDialogDisplayed = true;
    			}
    			else if (!showBusy && isBusyDialogDisplayed) {
    				destroyBusyDialog();
    				isBusyDialogDisplayed = false;
    			}
    		} catch (TaskletException te) {
    			Trace.trace(TRACE_MASKT, " [displayBusyDialog()] Caught exception: ", te);
    		}
        }
        else {
            Trace.trace(TRACE_MASKF, "Not a GUI task.  Ignoring busy dialog request.");
        }
	}


    /**
     * Returns whether or not the task is a GUI task.
     *
     * @return true if task should update the GUI
     */
    public boolean isGuiTask() {
		Trace.trace(TRACE_MASKT, "<> isGuiTask() " + guiTask);
        return guiTask;
    }
        

    /**
     * Sets the task's default titlebar.
     *
     * @param title title to set to
     */
    public void setDefaultTitle(LocalizableText title) {
        defaultTitle = title;
        Trace.trace(TRACE_MASKT, "<> setDefaultTitle() " + defaultTitle);
    }
        

    /**
     * Returns the task's default titlebar.
     *
     * @return value of title
     */
    public LocalizableText getDefaultTitle() {
		Trace.trace(TRACE_MASKT, "<> getDefaultTitle() " + defaultTitle);
        return defaultTitle;
    }
        

	/**
	 * Sets whether a busy dialog is shown while querying MediaSvcs.
	 *
	 * @param show set to true to display busy dialog while querying MediaSvcs
	 */
	public void setShowMediaSvcsBusy(boolean show) {
		showMediaSvcsBusy = show;
		Trace.trace(TRACE_MASKT, "<> setShowMediaSvcsBusy() " + showMediaSvcsBusy);
	}
	
	
	/**
	 * Indicates if a busy dialog is shown while querying MediaSvcs.
	 *
	 * @return true if the busy dialog is desired
	 */
	public boolean isBusyDesired() {
		Trace.trace(TRACE_MASKT, "<> isBusyDesired() " + showMediaSvcsBusy);
		return showMediaSvcsBusy;
	}
	
	
	/**
	 * Returns the message to display on a busy panel.
	 *
	 * @return the message to display.
	 */
	public LocalizableText getBusyMessage() {
		Trace.trace(TRACE_MASKT, "<> getBusyMessage()");

		return defaultBusyMessage;
	}
	
	
    /**
     * Returns this tasklet.
     *
     * @return this tasklet
     */
    public PanelTasklet getPanelTasklet() {
		Trace.trace(TRACE_MASKT, "<> getPanelTasklet()");

        return this;
    }


	/**
	 * Determine if the power target was successfully found to complete
	 * power operations.  Create a CompletionReport for all power targets
	 * that were not found.
	 *
	 */
	protected void processPowerCycleTargetResults() {
		// If any of the power objects are null, we just output completion status...
		ManagedObject[] powerCycles = targetUtilities.getPowerCycleManagedObjects();
		// The power-cycle updaters are indexed in parallel with the power-cycle managed objects. A
		// null updater means that target could not be found.
		for (int j = 0; j < powerCycles.length; j++) {

			PIUpdater[] powerCycleUpdater = targetUtilities.getPowerCycleUpdaters();
			// Process power failures
			if ((powerCycleUpdater[j] == null) && isGuiTask()) {
				CompletionReport rpt = new CompletionReport(powerCycles[j].getObjectId());
				rpt.setCompletionCode(CompletionReportCode.FAIL);
				rpt.setData(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PROGRESS_PANEL_CANNOT_UPDATE"));
									// Only GUI tasks report, because reportListener exists only
									// for them.
									reportListener.completeReport(rpt);
			}
		}
	}
	

	/**
	 * Get the I/O operation from combinedConcurrencyInfo, convert
	 * it to a string and return it.
	 *
	 * @return the string representation of the I/O effect
	 */
	public String getIoSelectionImpactValue() {
		LocalizableText value;
		PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities.getCombinedConcurrencyInfo();
		// I/O status 3 means concurrent and 4 means taking the I/O offline. Any other value is
		// reported as none selected.
		switch (combinedConcurrencyInfo.getIoStatus()) {
			case 3:  
				value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "IO_IMPACT_CONCURRENT");
				break;
			case 4: 
				value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "IO_IMPACT_TAKE_OFFLINE");
				break;
			default: value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "IO_IMPACT_NONE_SELECTED");
		}                           
		return value.toString();
	}


    /**
     * Checks whether all targets are out of band. The warning listing the targets that are not is
     * shown only when out-of-band mode was forced.
     */
    protected boolean checkOutOfBand(boolean forceOutOfBand) throws TaskletException {
        
    	// Show a busy dialog while the targets are checked
    	showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                        	                         "CHANGE_INT_CODE_TITLE"), 
                 	                     new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                 	                    		             "PLEASE_WAIT")); 
        Vector targetsNotOutOfBand = new Vector(0);   	
        boolean allOutOfBand = targetUtilities.checkOutOfBand(forceOutOfBand, targetsNotOutOfBand);
       	destroyBusyDialog();
       	
        
        if (!allOutOfBand && forceOutOfBand) {
        	String targs = targetsNotOutOfBand.toString();
        	
        	// Remove the starting and ending brackets
        	targs = targs.replace('[', ' ');
        	targs = targs.replace(']', ' ');

			showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8004"), 
				new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0007", new String[] {targs}), null, null);	
        }
    	return allOutOfBand;
    }

	/**
	 * Method to release the update locks held by the task
	 */
	public void releaseTaskLocks() {
		try {
			targetUtilities.releaseUpdateLocks();
		}
		catch (PIUpdateException xcptn) {
			try {
				//Just display the error -- no user action to take
		    	showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8010"), 
					xcptn.getMessageText(), null, null);	
			}
			catch (TaskletException e) {
				Trace.trace(TRACE_MASKF, "Exception working with message box!", e);
			}			
		}
	}
	
	/**
	 * Common method to terminate and stop trace
	 */
	protected void terminateRsp(PanelTaskletResponse rsp, String traceMTMS)
	{
		TraceUtil.stop(traceMTMS);
		rsp.terminate();
	}   


	/**
	 * Copy the partition backup files and show the names of the
	 * copied files to the user.
	 * 
	 * @param traceMTMS the trace MTMS to use
	 */
	protected void copyPartitionBackupFiles(String traceMTMS) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> copyPartitionBackupFiles");

		ArrayList<String> backupFileNames = 
		   TargetUtilities.copyPartitionBackupFile(targetUtilities, traceMTMS);
		// Nothing is shown when no backup file was copied.
		if (backupFileNames.size() > 0) {
			StringBuffer outputStr = new StringBuffer();
			for (String lineData : backupFileNames) {
	    		outputStr.append(lineData);
	    		// Each name ends with both a line break and an HTML break so it shows on separate
	    		// lines in either form.
	    		outputStr.append("\r\n<br>");
	    	}	
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "copyPartitionBackupFile: " + backupFileNames.toString());
			showMessage("UPD8008", "UPD0226", 
					    new String[] {outputStr.toString()}, null);	
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- copyPartitionBackupFiles");
	}
	
	/**
	 * Equal levels give only the start name, e.g. "SP1". Different levels give a range, e.g. "SP1
	 * - SP3".
	 */
	protected String processServicePackNameCoverLetterInfo(int startLevel, int endLevel, String startSPName, String endSPName) {
		
		String output="";
		if (startLevel==endLevel)
		{
			// No new service pack to show even if there is an upgrade.  Only show the existing service pack for level.
			output += startSPName;   // Existing service pack (= end SP of current level).
		}
		else
		{
			// We have at least one service pack upgrade.
			output += startSPName;    // Existing service pack (start) 
			output += " - ";
			output += endSPName;      // Target service pack
		}
		return output;
	}
}
