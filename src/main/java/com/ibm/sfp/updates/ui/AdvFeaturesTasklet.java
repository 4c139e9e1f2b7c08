package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.sfp.updates.core.CoverLetterInformation;
import com.ibm.sfp.updates.core.FtpSiteData;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.MTMECLevelRestrictions;
import com.ibm.sfp.updates.core.MediaServicesDetails;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.OperationCompletedInfo;
import com.ibm.sfp.updates.core.OptionProcessor;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.TargetException;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Panel tasklet whose handlers form a state machine. currentPanel holds the handler for the next
 * panel reply, and returnFromConfirm holds the one to restore when a confirm panel is backed out
 * of. Implementing ProgressEndedListener lets the progress window's dismissal wake the worker
 * thread waiting in doOperation.
 */
public class AdvFeaturesTasklet extends AbstractManageLICPanel 
    implements ProgressEndedListener {

	//Trace constants
	private final static String TRACE_MASKT = "XUPDAFTT";
	/**
	 * Judged by their use in this class, the T mask marks entry and exit traces, the F mask marks
	 * flow decisions and the D mask marks detailed data values.
	 */
	private final static String TRACE_MASKF = "XUPDAFTF";
	private final static String TRACE_MASKD = "XUPDAFTD";

	/**
	 * Redirect data captured in init, before the base class initialises. It is passed back when
	 * the task redirects to ChangeInternalCodeTasklet, either because the main panel was disposed
	 * or because a terminate request arrived.
	 */
	private Object savedRedirectData;
	/**
	 * The command or radio-button value from the main panel. Later steps test only its suffix with
	 * endsWith, for example "RetrieveItem" or "SysInfoButton". It starts empty, so every suffix
	 * test fails until a choice has been made.
	 */
	private String savedActionButton = "";
    
	/**
	 * Set by FtpPanelHandler when its panel is canceled and cleared just before its OK path posts
	 * "ftp". The top-level service reads it when the "ftp" marker arrives and then either runs the
	 * survey or waits.
	 */
	private boolean isUserCanceledFTP = false;
	/**
	 * Cancel flag for the repository panel. MainReposPanelHandler sets or clears it, and the
	 * top-level service checks it when the "repos" marker arrives.
	 */
	private boolean isUserCanceledRepos = false;

	// variables related to the FTP panel
	private String defaultPath = "";
	/**
	 * Address typed on the change-FTP panel. The "refresh" branch of service sends it back to
	 * FtpPanel as the update value.
	 */
	private String changedFtpSite = "";
	
	// Set when a second confirmation message is required before the operation starts
	private boolean need2ndConfirmPanel = false;
        /**
         * Handler that becomes current again when the confirm panel is canceled or its second
         * confirmation is declined. Each path that opens ConfirmPanel assigns it first, so a
         * cancel returns the user to the panel that led there.
         */
        private PanelHandler returnFromConfirm;
	
	// Table data
	int levelSelectTableIndex;
        /**
         * Rows of the specific-levels table built by getChangeLevelTableData. Row i belongs to
         * component i of getComponentsOfSelectedTargets, and handlers index both lists with the
         * same number. It starts as the immutable empty list and is set to null when the change
         * levels panel is canceled.
         */
        List changeLevelTable = Collections.EMPTY_LIST;

    /**
     * Points to this tasklet so that code inside the anonymous handlers, where this is the
     * handler, can pass the tasklet to SelectRemoveableMedia.
     */
    private AbstractManageLICPanel myself = null;

    // For the change selected level panel.
    List<HashMap<Integer, String>> levelsOnRepository;
    
	// Synchronization
	 private boolean progressDismissed;

    /**
     * Redirect data read from the "redir" entry of the initial request. It supplies
     * targetUtilities and the disabled options, and is forwarded under the same key to the flash
     * side and system information tasks.
     */
    private UpdatesRedirectData redirData = null;

    /**
     * Identifies this class to FrameworkLog when logException records a throwable.
     */
    private static final FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 2, "AdvFeaturesTasklet");

    /**
     * True only between surveyAndProcessRequest opening ImpliedRetrievePanel and the first reply
     * from that panel. It lets ImpliedRetrievePanelHandler skip regathering concurrency info that
     * was combined just before the panel opened.
     */
    private boolean firstImpliedRetrievePanel = false;

    /**
     * Trace key built from the first initial target when the user picks an action on the main
     * panel. Until then it is empty, so earlier traces use an empty key.
     */
    private String traceMTMS = "";
	     
	/*
	 * Panel Handlers:
	 * MainReposPanelHandler, FtpPanelHandler, ChangeFTPPanelHandler
	 * RetrievePanelHandler, ImpliedRetrievePanelHandler, ChangeLevelsPanelHandler
	 * InstallTypePanelHandler, FixDetailsPanelHandler, ConfirmPanelHandler
	 * LevelDetailsPanelHandler, PowerControlPanelHandler
	 */
	
	public AdvFeaturesTasklet() {
		// The no-argument constructor behaves like the boolean constructor called with true.
		super(true);
		Trace.trace(TRACE_MASKT, "-> AdvFeaturesTasklet constructor");
		// Requests explicit termination from the framework. This class ends itself through calls
		// such as terminateRsp, redirect and displayErrorAndTerminate.
		setExplicitTerminate(true);
		// Stores the self-reference that the anonymous handlers use when the tasklet itself must
		// be passed on.
		myself=this;
		Trace.trace(TRACE_MASKT, "<- AdvFeaturesTasklet constructor");
	}

        /**
         * Same setup as the default constructor, but forGUI is passed through to the base class.
         */
        public AdvFeaturesTasklet(boolean forGUI) {
                super(forGUI);
                Trace.trace(TRACE_MASKT, "-> AdvFeaturesTasklet constructor");
                setExplicitTerminate(true);
                myself=this;
                Trace.trace(TRACE_MASKT, "<- AdvFeaturesTasklet constructor");
        }

    @Override
    public void init(Object data) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> AdvFeaturesTasklet.init("
		        + (data == null ? "null" : data.getClass().getName()) + ")");
		// Read before super.init is called, so savedRedirectData holds the redirect data present
		// on entry to init.
		savedRedirectData = getRedirectData();
		Trace.trace(TRACE_MASKF, "AdvFeaturesTasklet.init() redirectData="
		        + (savedRedirectData == null ? "null" : savedRedirectData
		                .getClass().getName()));

		super.init(data);

		Trace.trace(TRACE_MASKT, "<- AdvFeaturesTasklet.init()");
	}
    
    /**
     * Handles replies from the main Advanced Features panel. A command ending in SysInfoButton
     * goes straight to the repository panel. Otherwise the "button" value is the chosen radio
     * item: code-changing items first pass a readiness check, the accept items may show a
     * mixed-side warning, and the flow then opens the repository panel, runs the survey directly
     * or opens the flash side task.
     */
    private PanelHandler AdvFeaturesPanelHandler = 
    	new PanelHandler() {

			public void service(PanelTaskletRequest request,
									PanelTaskletResponse response)
									throws TaskletException {
				Trace.trace(TRACE_MASKT,
						"-> AdvFeaturesTasklet.AdvFeaturesPanelHandler.service()");
				
				try {
					// A disposed or canceled main panel ends this task by redirecting back to
					// ChangeInternalCodeTasklet.
					if (!request.isDisposed()
					        && !request.isCanceled()) {
				
						boolean continueTask = true;
						
						// Determine if this is the radio button info or just the system information command button
						String command = (String) request.getData("command");
						Trace.trace(TRACE_MASKF, " [AdvFeaturesPanelHandler.service()] The selected command button is '" + command + "'");
						// The command is assumed to be present. A request without it throws here
						// and ends in displayErrorAndTerminate through the catch below.
						if (command.endsWith ("SysInfoButton")) {
							// The full command is saved so that getMainReposBean and
							// surveyAndProcessRequest recognise the system information path by the
							// same suffix.
							savedActionButton = (String) request.getData("command");
							currentPanel = MainReposPanelHandler;
							// Reading element 0 requires at least one initial target. An empty
							// array throws and ends in the error catch.
							traceMTMS = TargetUtilities.generateMTMS(targetUtilities.getInitialTargets()[0]);
							// Starts a trace session for every initial target, named after the
							// chosen action. It is stopped when the main panel is disposed.
							TraceUtil.start (TraceUtil.generateMTMSList(targetUtilities.getInitialTargets()), "Cupd" + savedActionButton, 5);
							// Component lists are built before any panel that depends on them is
							// shown.
							targetUtilities.forceComponentListCreation();
							// The repository panel's reply is handled by MainReposPanelHandler,
							// which the line before makes current.
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
							        "MainReposPanel",
							        getMainReposBean());							
						} else {
						
							Trace.trace(TRACE_MASKF, " [AdvFeaturesPanelHandler.service()] The OK button was selected");
							savedActionButton = (String) request.getData("button");
							traceMTMS = TargetUtilities.generateMTMS(targetUtilities.getInitialTargets()[0]);
							TraceUtil.start (TraceUtil.generateMTMSList(targetUtilities.getInitialTargets()), "Cupd" + savedActionButton, 5);
							targetUtilities.forceComponentListCreation();
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [AdvFeaturesPanelHandler.service()] The selected radio button is '" + savedActionButton + "'");

				
							// These items change installed code, so they run a readiness check
							// first. Retrieve is not in the list and skips it. For example,
							// "...DisruptiveItem" is checked, while "...RetrieveItem" goes
							// straight on.
							if (savedActionButton.endsWith("InstActItem")
							        || savedActionButton.endsWith("RemActItem")
							        || savedActionButton.endsWith("AcceptItem")
							        || savedActionButton.endsWith("AcceptPTItem")
							        || savedActionButton.endsWith("DisruptiveItem")
							        || savedActionButton.endsWith("FlashSideItem")
							        || savedActionButton.endsWith("SynchItem")) {

								displayBusyDialog(
								        true,
								        new LocalizableText(
								                "com.ibm.hsc.common.bundles.UpdatesBundle",
								                "READINESS_CHECK_TITLE"),
								        new LocalizableText(
								                "com.ibm.hsc.common.bundles.UpdatesBundle",
								                "READINESS_CHECK_MESSAGE"));
                                // Overrides are initialised before every readiness check. The
                                // check runs over all updates owners of targetUtilities.
                                targetUtilities.initReadinessCheckOverrides();
                                ReadinessResultsBean readyResults = targetUtilities.performReadinessCheck(false, targetUtilities
                                        .getUpdatesOwners());
								// Don't send message list to main panel
								continueTask = displayReadinessCheckResults(
								        readyResults, false, response);
								displayBusyDialog(false);
							}

							// A readiness result that stops the task keeps the main handler
							// current so the user can pick another action.
							if (continueTask) {
								// Retrieve and install both need a source repository, so the
								// repository panel comes first. The survey then runs when that
								// panel's "repos" marker comes back to the top-level service.
								if (savedActionButton.endsWith("RetrieveItem")
								        || savedActionButton
								                .endsWith("InstActItem")) {
									currentPanel = MainReposPanelHandler;
									response
									        .openModalChild(
									                "com.ibm.sfp.updates.ui.res.FirmwareRes",
									                "MainReposPanel",
									                getMainReposBean());
								} else if (savedActionButton
								        .endsWith("RemActItem")
								        || savedActionButton
								                .endsWith("AcceptItem")
								        || savedActionButton
								                .endsWith("AcceptPTItem")
								        || savedActionButton
								                .endsWith("DisruptiveItem")
								        || savedActionButton
								                .endsWith("SynchItem")) {
									// Note that some prereq checking has already
									// been done.
									// Only check for mixed-side errors on accept  (not freeze) and reject
									if (savedActionButton.endsWith("AcceptItem")
									    || savedActionButton.endsWith("AcceptPTItem")) {
									        // The accept-without-PT item shows UPD0063 unless the
									        // accept mixed-side warning is disabled. The accept-PT
									        // item shows UPD0153 unless the reject mixed-side
									        // warning is disabled. A null key means no warning is
									        // shown.
									        String warningKey = null;
									        
									        if (savedActionButton.endsWith("AcceptPTItem")) {
									            // Reject mixed-side installation warning message
									            if (!isRejectMixedSideWarningDisabled(savedDisabledOptions)) {
									                warningKey = "UPD0153";
									            }  
									        } else if (!isAcceptMixedSideWarningDisabled(
									                savedDisabledOptions)) {
									            // Accept mixed-side installation warning message
									            warningKey = "UPD0063";
									        }
									    
									        if (warningKey != null) {
									            // If the user picks Cancel on the warning, the main
									            // panel stays up with no action and the accept is
									            // not started.
									            if (!isUserContinuingAfterMsg(
									                    "UPD8010",
									                    warningKey,
									                    new String[] {
									                            CommonMsgApp.OK_BUTTON.toString(),
									                            CommonMsgApp.CANCEL_BUTTON.toString() },
									                    new LocalizableText[] {
									                            CommonMsgApp.OK_BUTTON,
									                            CommonMsgApp.CANCEL_BUTTON })) {
									                // User cancelled after view message
									                // prevent further processing of Accept task
									                // User may decide to select a different option
									                currentPanel = AdvFeaturesPanelHandler;
									                response.noAction();
									                continueTask = false;
									            }
									        }
								        }
									
								    if (continueTask) {
											// These actions skip the repository panel. A
											// RepositoryItem built with -1 and false replaces any
											// earlier source, and the export destination is
											// cleared so no earlier retrieve-to-media choice is
											// carried over.
											RepositoryItem reposItem = 
															new RepositoryItem(
																	-1,
																	false);
											targetUtilities.setRepositoryItem(reposItem);
											targetUtilities.setExportDestRepositoryItem(null);
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [AdvFeaturesPanelHandler.service()]  RepositoryItem created with repos location: " + reposItem.getReposType());

											// Because the action is not system information, this
											// runs the survey and then opens the confirm panel
											// prepared for the saved track.
											surveyAndProcessRequest(response);
										}
								} else if (savedActionButton
								        .endsWith("FlashSideItem")) {
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [surveyAndProcessRequest()] User selected flash side selection.");
									// The flash side task receives redirData under "redir", the
									// same key this class reads from its own initial request.
									Map redirMap = new Hashtable();
									redirMap.put("redir", redirData); // Pass the
																	  // redirect
																	  // data
																	  // along.
									DisplayAreaDescriptorDelegate theDelegate = null;
									theDelegate = new DisplayAreaDescriptorDelegate(
														"com.ibm.sfp.updates.ui.FlashTasklet", 
														redirMap);
									// currentPanel is left unchanged, so the next request routed
									// here still reaches the main handler.
									response.openModalChild(theDelegate); // Go to the
																		  // flash side
																		  // selection
																		  // task
								} else {
									// If unknown radio button was selected/passed
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [AdvFeaturesPanelHandler.service()] Ignore unknown radio button '" + savedActionButton + "'");
									// A radio value matching none of the known suffixes leaves the
									// main panel in place without a reply.
									response.noAction();
								} // end unknown radio button
							} else {
								// Set when the readiness check stops the task, so the next reply
								// from the main panel is handled here again.
								currentPanel = AdvFeaturesPanelHandler;
							}
						} // end if OK button pressed
					} else {
					// A disposed or canceled main panel closes the trace session before control
					// returns to the calling task.
					TraceUtil.trace(traceMTMS, traceMTMS,
					        TRACE_MASKF,
					        " [AdvFeaturesPanelHandler.service()] Redirect task back to main tasklet because the main panel is being disposed.");
					TraceUtil.stop (traceMTMS);
					response.redirect(
					        "com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet",
					        savedRedirectData, getPresentationTaskParms(), null);
				}
			} catch (Throwable t) {
				// Any throwable, including a cast or null failure on panel data, ends the task
				// with this handler's own error code. Each handler has a distinct code, which
				// shows in the log which one failed.
				displayErrorAndTerminate(t,
				        ADV_FEATURES_TASKLET_SERVICE_ERROR1,
				        response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        "<- AdvFeaturesTasklet.AdvFeaturesPanelHandler.service()");
			}
    	};
  
    /**
     * Handles the repository selection panel. On OK it records the chosen repository and posts
     * "repos" to the main panel, so the top-level service can continue with the FTP panel or the
     * survey. On cancel it only records the cancel.
     */
    private PanelHandler MainReposPanelHandler = 
    	new PanelHandler() {

			public void service(PanelTaskletRequest request,
									PanelTaskletResponse response)
									throws TaskletException {
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"-> AdvFeaturesTasklet.MainReposPanelHandler");
				need2ndConfirmPanel = false;

				try {
					if (!request.isDisposed() && !request.isCanceled()) {
						// Inherited setup reads the repository choice from this request into
						// targetUtilities. The "repos" branch of service later reads the result's
						// getReposType to decide what comes next.
						setupRepositoryItem(request);
							 // We don't know yet what type of repository is being handled.
						 targetUtilities.setExportDestRepositoryItem(null);

						// Cleared before posting, so the "repos" branch continues instead of
						// waiting.
						isUserCanceledRepos = false;
				
						// since the send does not happen, the user is sent back to the Advanced Features panel
						// thus we send a request now to have the Advanced Features panel's response do that instead.
						PanelTaskletRequest reposRequest = new PanelTaskletRequest();								
						// Only the presence of the key matters, because service tests
						// getData("repos") for null.
						reposRequest.setData ("repos", "repos");
						try
						{
							// If the post fails it is only logged. The panel is still disposed,
							// but no "repos" request arrives and nothing continues until the user
							// acts on the main panel again.
							postRequest("AdvFeaturesPanel", reposRequest);
						} catch (TaskletException te) {
							TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MainReposPanelHandler.service()] caught exception trying to post request: ", te);
								logException(te);
						}
						
						// The main handler becomes current again before the repository panel
						// closes.
						currentPanel = AdvFeaturesPanelHandler;
						response.dispose();
				} else {
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
						        " [MainReposPanelHandler.service()] Dispose repos panel because user has canceled.");
						// A cancel keeps any earlier flag state meaningful. The disposed panel
						// leaves the user on the main panel to pick another action.
						isUserCanceledRepos = true;
						currentPanel = AdvFeaturesPanelHandler;
						response.dispose();
					}
			} catch (Throwable t) {
				displayErrorAndTerminate(t,
				        ADV_FEATURES_TASKLET_SERVICE_ERROR12,
				        response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        "<- AdvFeaturesTasklet.MainReposPanelHandler");
			}
    	};
    	
    /**
     * Handles the FTP connection panel. The ChangeButton command opens the directory dialog seeded
     * with the current directory. OK copies site, user, password, directory and the discovery-CD
     * toggle into the repository item, hands site data to FtpSiteData, validates the credentials
     * and, only if they pass, posts "ftp" so service runs the survey.
     */
    private PanelHandler FtpPanelHandler =
    		new PanelHandler()
    			{
				
				public void service(PanelTaskletRequest request,
						PanelTaskletResponse response)
						throws TaskletException {
					TraceUtil.trace(traceMTMS, TRACE_MASKT,
							"-> AdvFeaturesTasklet.FtpPanelHandler.service()");
					
					need2ndConfirmPanel = false;

					try
					{
						if (!request.isDisposed() && !request.isCanceled()) {
			
							// Determine if this is the FTP information or just the change directory button
							String command = (String) request.getData("command");
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The selected command button is '" + command + "'");
							// Any command not ending in ChangeButton is treated as the OK button.
							if (command.endsWith ("ChangeButton")) {
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The User Selected the Change Directory Button");
								currentPanel = ChangeFTPPanelHandler;
								ChangeFTPBean bean = new ChangeFTPBean();
								// The change dialog opens with the directory currently in the FTP
								// panel.
								bean.setDirectoryEdit ((String) request.getData ("directory"));
								response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
							        "ChangeFtpPanel",
							        bean);		
							} else {
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] OK Button selected");
							
								// Each field goes into the shared repository item that the survey
								// and doOperation later use as the source.
								String site = (String) request.getData ("site");
								targetUtilities.getRepositoryItem().setLocation (site);
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The FTP site is '" + site + "'");
                            
								String user = (String) request.getData ("id");
								targetUtilities.getRepositoryItem().setFTPUSER (user);
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The FTP user ID is '" + user + "'");
                            
								// The password is set on the repository item but is not included
								// in the values passed to FtpSiteData below.
								String pw = (String) request.getData ("password");
								targetUtilities.getRepositoryItem().setFTPPW (pw);
                        
								String directory = (String) request.getData ("directory");
								targetUtilities.getRepositoryItem().setDirPath (directory);
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The FTP directory is '" + directory + "'");
                    
								// getSiteData returns the stored entry or null. When it is null, a
								// fresh FtpSiteData receives the site, user and directory.
								FtpSiteData ftpData = new FtpSiteData ().getSiteData();
								if (ftpData == null) {
									ftpData = new FtpSiteData();								
								}								
								ftpData.setSiteData (site, user, directory);
								
								// The toggle value is cast to Boolean, so a missing or wrongly
								// typed value fails here and ends in the outer catch.
								Boolean isDiscoveryCD = (Boolean) request.getData ("toggle");
								targetUtilities.getRepositoryItem().setDiscoveryCD(isDiscoveryCD);
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] The Discovery CD toggle status is: " + isDiscoveryCD);

								// Stays false unless validation returns normally. An HException
								// shows the login failure and keeps the FTP panel open for another
								// try.
								boolean credentialsGood = false;
								
								try {
									targetUtilities.validateFtpRepositoryCredentials();
									credentialsGood = true;
								} catch (HException xcptn) {
									// The FTP panel stays open with noAction, so the user can
									// correct the values and submit again.
									TraceUtil.trace(traceMTMS, TRACE_MASKF, "Failed to validate FTP credentials: ", xcptn);
									displayException (xcptn, ERROR_FTP_LOGIN_FAIL);
									response.noAction();
								}
								
								// Only validated credentials lead on. Any other exception from
								// validation skips this block and ends the task through the outer
								// catch.
								if (credentialsGood) {
							
									// since the send does not happen, the user is sent back to the Advanced Features panel
									// thus we send a request now to have the Advanced Features panel's response do that instead.
									isUserCanceledFTP = false;
									// The "ftp" marker makes the top-level service run
									// surveyAndProcessRequest once this panel is gone.
									PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();								
									subtaskRequest.setData ("ftp", "ftp");
									try
									{
										postRequest("AdvFeaturesPanel", subtaskRequest);
									} catch (TaskletException te) {
										TraceUtil.trace(traceMTMS, TRACE_MASKD, " [FtpPanelHandler.service()] caught exception trying to post request: ", te);
										logException(te);
									}
							
									// The main handler becomes current again before the FTP panel
									// is disposed.
									currentPanel = AdvFeaturesPanelHandler;
									response.dispose();
								}
							}
					} else {
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] Dispose FTP panel because user has canceled.");
							isUserCanceledFTP = true;
							currentPanel = AdvFeaturesPanelHandler;
							response.dispose();
						}
				} catch (Throwable t) {
						displayErrorAndTerminate(
						        t,
						        ADV_FEATURES_TASKLET_SERVICE_ERROR10,
						        response, traceMTMS);
					}
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
				        "<- AdvFeaturesTasklet.FtpPanelHandler.service()");
				}
    			
    			};
    			
    
    /**
     * Handles the change-FTP-directory dialog. OK saves the typed address into changedFtpSite and
     * posts "refresh" to FtpPanel, so service pushes the address into that panel. Any other
     * command answers with defaultPath. A cancel returns to the FTP handler.
     */
    private PanelHandler ChangeFTPPanelHandler =
    			new PanelHandler()
    				{
					
					public void service(PanelTaskletRequest request,
							PanelTaskletResponse response)
							throws TaskletException {
						TraceUtil.trace(traceMTMS, TRACE_MASKT,
								"-> AdvFeaturesTasklet.ChangeFTPPanelHandler.service()");
						
						need2ndConfirmPanel = false;
						
						try
						{
							if (!request.isDisposed() && !request.isCanceled()) {
								
								String command = (String) request.getData("command");
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] The selected command button is '" + command + "'");
								// Commands not ending in OKButton refill the dialog with
								// defaultPath, which getFtpBean set when the FTP panel opened. It
								// is empty if the file path lookup failed.
								if (command.endsWith ("OKButton")) {
								
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] The User Selected the OK Button");
							
									// Save the FTP address entered by the user
									changedFtpSite = (String) request.getData ("field");
									// The "field" entry is taken as typed; nothing here checks its
									// format.
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] The FTP address entered is: '" + changedFtpSite + "'");

									boolean correctInfo = true;
								
									if (correctInfo) {
								
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] A valid address provided, proceed.  Dispose this panel.");
								
										// update the FTP panel box with this new information...
										// since the send does not happen, the user is sent back to the FTP panel
										// thus we send a request now to have the FTP panel's response do that instead.
										PanelTaskletRequest refreshRequest = new PanelTaskletRequest();								
										// The "refresh" marker is answered in service with
										// update("FtpPanel", changedFtpSite).
										refreshRequest.setData ("refresh", "refresh");
										try
										{
											// If this post fails, the FTP panel keeps its old
											// address value.
											postRequest("FtpPanel", refreshRequest);
										} catch (TaskletException te) {
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeFTPPanelHandler.service()] caught exception: ", te);
											te.printStackTrace();
										}
								
										// The FTP handler becomes current again because the dialog
										// was opened as a child of the FTP panel.
										currentPanel = FtpPanelHandler;
										response.dispose();
									} else {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] Address provided not valid; have user try again (no action)");
										response.noAction();
									}
								} else {
									// Update panel with default directory id.
									response.update ("ChangeFtpPanel", defaultPath);								
								}
						} else {
								// A cancel drops the typed address; changedFtpSite keeps whatever
								// value it had before.
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] Dispose the panel and return to the main FTP Panel");
								currentPanel = FtpPanelHandler;
								response.dispose();
							}
					} catch (Throwable t) {
							displayErrorAndTerminate(
							        t,
							        ADV_FEATURES_TASKLET_SERVICE_ERROR11,
							        response, traceMTMS);
						}						
					TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"<- AdvFeaturesTasklet.ChangeFTPPanelHandler.service()");
					}
    				};
    
    /**
     * Handles the retrieve options panel. "button" chooses hard drive or removable media, and
     * "addtlButton" chooses which latest level to fetch. It then builds concurrent component
     * lists, checks level restrictions and opens the confirm panel with text based on the
     * concurrency status, or on the media choice.
     */
    private PanelHandler RetrievePanelHandler = 
    	new PanelHandler() {

			public void service(PanelTaskletRequest request,
									PanelTaskletResponse response)
									throws TaskletException {
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"-> AdvFeaturesTasklet.RetrievePanelHandler.service()");
				
				try {
						if (!request.isDisposed() && !request.isCanceled()) {
						
							TraceUtil.trace(traceMTMS, TRACE_MASKF, "OK button selected");
							// Radio values are matched by suffix only. A missing value throws in
							// endsWith and ends the task through the catch.
							String drive = (String) request.getData("button");
							String levelType = (String) request.getData("addtlButton");
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] The Drive selection is '" + drive + "'");
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] The Level Type selection is '" + levelType + "'");
                        
							boolean continueTask = true;

							// Any drive value not ending in HardDriveItem is taken as removable
							// media, which makes this retrieve an export.
							if (drive.endsWith ("HardDriveItem")) {
							    TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] User selected Hard Drive as the drive to copy to.");
							    driveToCopyTo = COPY_TO_HARD_DRIVE;
							} else {
							    TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] User selected Media as the location to copy to. This is EXPORT.");
							    driveToCopyTo = COPY_TO_MEDIA;
							    // The user picks the removable media here. The resulting details
							    // describe the export destination.
							    MediaServicesDetails msd = SelectRemoveableMedia.selectRemoveableMedia(myself, defaultTitle,
									0, true);
								// This item becomes the export destination. doOperation prepares
								// it and uses its location as the mount point for exportUpdates.
								RepositoryItem exportReposItem = new RepositoryItem(1, 
																			true, msd, defaultTitle);
								targetUtilities.setExportDestRepositoryItem(exportReposItem);
								// Locations are compared only when the source repository's type
								// equals 1, the same type given to the export item above. Equal
								// location strings stop the task with UPD0194 and keep this panel
								// open.
								if (targetUtilities.getRepositoryItem().getReposType() == 1) {
									String dest = exportReposItem.getLocation();
									String source = targetUtilities.getRepositoryItem().getLocation();
									if (source.equals(dest)) {
										continueTask = false;
										TraceUtil.trace(traceMTMS, TRACE_MASKF, "Same repository specified for source and destination.");
										showMessage ("UPD8001", "UPD0194");
										response.noAction();
									}
								}
							}
							
                            if (continueTask) {
								// Determine if we should get the latest concurrent updates, even if disruptive or just the latest concurrent updates
								if (levelType.endsWith("LatestConItem")) {
									TraceUtil.trace(traceMTMS, TRACE_MASKF,
									        " [RetrievePanelHandler.service()] User selected to retrieve the latest concurrent updates.");
									targetUtilities.setLevelTypeSelection (LATEST_CONCURRENT);
									
								} else {
									TraceUtil.trace(traceMTMS, TRACE_MASKF,
									        " [RetrievePanelHandler.service()] User selected to retrieve the latest updates, even if they are disruptive");
									targetUtilities.setLevelTypeSelection (LATEST_EVEN_DISRUPTIVE);
								}
                            
                            // Build a list of ACTIVATION side servers
                            currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
						  	// Retrieve always builds the lists with the concurrent activation
						  	// type. The copy destination is passed along so the lists match where
						  	// the code will go.
						  	targetUtilities.buildComponentLists (currentCecPowerActType, true, false, driveToCopyTo);

						  	// A restriction failure throws here and ends the task with this
						  	// handler's error code.
						  	MTMECLevelRestrictions.validate (targetUtilities);

						  	// A cancel on the confirm panel comes back to this retrieve panel.
						  	returnFromConfirm = RetrievePanelHandler;
                                            
                            // Provide an interim panel so the user can view the updates
                            ConfirmBean bean = getConfirmBean();
							LocalizableText text;
							// Only a hard-drive retrieve looks at the concurrency status. Status 1
							// shows the no-applicable text and disables OK, status 3 or 4 shows
							// the changes text, and any other value shows the concurrent-changes
							// text. A media export always shows the changes text.
							if (driveToCopyTo == COPY_TO_HARD_DRIVE) {
							    switch (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {
								case 1:
									text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
										"CONFIRM_ADV_RETRIEVE_NO_APPLICABLE");
									bean.setOkButtonStatus (false);
									break;
								case 3:
								case 4:
									text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
										"CONFIRM_ADV_RETRIEVE_CHANGES");
									break;
								default:
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] Selected updates are concurrent.");
									text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
										"CONFIRM_ADV_RETRIEVE_CONCURRENT_CHANGES");
									break;
								}
							} else {
							    // export to media.
							    text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
								"CONFIRM_ADV_RETRIEVE_CHANGES");
							}
                                            			
                            // The localized text is turned into a plain string for the bean.
                            bean.setMsgOutput(text.toString());
                            bean.setHideEverythingFlag(true);
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] Go to the confirm panel");
                            // On OK, the confirm handler runs the track saved by
                            // surveyAndProcessRequest, which for this path is RETRIEVE_TRACK.
                            currentPanel = ConfirmPanelHandler;
                            response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
                                        "ConfirmPanel",
                                        bean);		
                                        }
				} else {
						// A cancel returns to the main panel without touching the saved track.
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [RetrievePanelHandler.service()] Dispose the panel and return to AdvancedFeatures Panel");
						currentPanel = AdvFeaturesPanelHandler;
						response.dispose();
					}
			} catch (Throwable t) {
					displayErrorAndTerminate(
					        t,
					        ADV_FEATURES_TASKLET_SERVICE_ERROR2,
					        response, traceMTMS);
				}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- AdvFeaturesTasklet.RetrievePanelHandler.service()");
			}
    	};
    /**
     * Handles the install-and-activate options panel. "addtlButton" sets auto-accept. "button"
     * then chooses among three paths: specific levels, which opens the change levels table; latest
     * concurrent, which goes to license and confirm; or latest even if disruptive, which depends
     * on the concurrency status, auto-accept and whether concurrent updating is disabled.
     */
    private PanelHandler ImpliedRetrievePanelHandler =  new PanelHandler() {
			
			public void service(PanelTaskletRequest request,
								PanelTaskletResponse response)
								throws TaskletException {
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"-> AdvFeaturesTasklet.ImpliedRetrievePanelHandler.service()");
				
				try {
					if (!request.isDisposed() && !request.isCanceled()) {

						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] OK button selected");
						// Reset on every OK so a disruptive type left from an earlier pass does
						// not carry over; the disruptive branch sets its own type later.
						currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
						// The level choice arrives as "button" and the accept choice as
						// "addtlButton", the reverse of the names used on other panels.
						String levelType = (String) request.getData("button");
						String acceptOption = (String) request.getData("addtlButton");

						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] The Level type selection is '" + levelType + "'");
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] The Accept option selection is '" + acceptOption + "'");
						
						// Determine what type of automatic accept process to use
						if (acceptOption.endsWith ("NotAutoItem")) {
							TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ImpliedRetrievePanelHandler.service()] The do not automatically Accept option was selected");
							targetUtilities.setAutoAccept (false);
						} else {
							TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ImpliedRetrievePanelHandler.service()] The automatically Accept option was selected");
							targetUtilities.setAutoAccept (true);
						}
				
						// Regather the concurrency info only when coming back to this panel
						// and the specific levels option was not selected.
						if (!firstImpliedRetrievePanel 
								&& !levelType.endsWith("SpecificItem")) {
							// On the first OK after surveyAndProcessRequest, the info combined
							// there is reused. Later visits regather it. The specific-levels path
							// skips it because ChangeLevelsPanelHandler combines with its own
							// argument.
							targetUtilities.combineConcurrencyInfo(1, true, true, false);
						}
						// Cleared on every OK, so a return to this panel after cancel or back
						// regathers the concurrency info.
						firstImpliedRetrievePanel = false;
				
			
						// Determine if we should get specific levels, the latest concurrent updates, or the latest even if disruptive
						if (levelType.endsWith("SpecificItem")) {
							// Specific levels: the level type is saved and the table is built from
							// the selected components' stageable levels.
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] User selected the Specific levels option");
							targetUtilities.setLevelTypeSelection (SPECIFIED_LEVELS);
							currentPanel = ChangeLevelsPanelHandler;
							ChangeLevelsBean bean = new ChangeLevelsBean();

							// The table is kept in changeLevelTable because the view, select-level
							// and OK steps all read and change these same rows.
							changeLevelTable = getChangeLevelTableData();
							// An empty table is not handed to the bean.
							if (changeLevelTable.size() > 0) {
								bean.setChangeLevelTableList(changeLevelTable);
							}
			
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
							        "ChangeLevelsPanel",
							        bean);		
						} else if (levelType
							        .endsWith("LatestItem")) {
							TraceUtil.trace(traceMTMS, TRACE_MASKF,
							        " [ImpliedRetrievePanelHandler.service()] The Lastest Concurent option was selected");
							// Latest concurrent: the install proceeds with the concurrent
							// activation type set at the top of this method.
							targetUtilities
							        .setLevelTypeSelection (LATEST_CONCURRENT);
							
							// provide an interim panel so the user can view the updates
							boolean needLicense = false;
							boolean isLicenseAccepted = false;
							returnFromConfirm = ImpliedRetrievePanelHandler;
                            ConfirmBean bean = getConfirmBean();
                            
                            
							// build the list of targets, but only if something will be installed
							if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
								!= 
		                							1) {
								TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] Selected updates are concurrent.");
								targetUtilities.buildComponentLists (currentCecPowerActType);

								MTMECLevelRestrictions.validate(targetUtilities);

								bean.setMsgOutput(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
												"CONFIRM_ADV_INSTALL_CONCURRENT").toString());

								bean.setMsgOutput2(new LocalizableText(
							                "com.ibm.hsc.common.bundles.UpdatesBundle",
							                "VTERM_MESSAGE").toString());
								bean.setHideMsgOutput2Flag(false);
								bean.setMsgOutput3(new LocalizableText(
							                "com.ibm.hsc.common.bundles.UpdatesBundle",
							                "HANDSOFF_MESSAGE").toString());
								bean.setHideMsgOutput3Flag(false);
		
								needLicense = true;					
								// The license result decides whether the confirm panel opens or
								// the task ends.
								isLicenseAccepted = displayLicenseAgreement();
							} else {
								bean
									.setMsgOutput(new LocalizableText(
												"com.ibm.hsc.common.bundles.UpdatesBundle",
												"CONFIRM_ADV_INSTALL_NO_APPLICABLE").toString());
								bean.setOkButtonStatus(false);					        	
							}
							
							// A license that was shown and declined ends the whole task. When
							// status is 1 no license was needed, so the confirm panel still opens
							// with OK disabled.
							if (needLicense && !isLicenseAccepted) {
								TraceUtil.trace(traceMTMS, TRACE_MASKT,
								        " [ImpliedRetrievePanelHandler.service()] Terminate task because user didn't accept license.");
								terminateRsp(response, traceMTMS);
							} else {
								// allow the user to continue with the operation
								TraceUtil.trace(traceMTMS, TRACE_MASKF,
								        " [ImpliedRetrievePanelHandler.service()] License accepted. Go to the confirm panel");
								currentPanel = ConfirmPanelHandler;
								response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
								        "ConfirmPanel", bean);
							}								
						} else {
							// latest even if disruptive selected
							TraceUtil.trace(traceMTMS, TRACE_MASKF,
							        " [ImpliedRetrievePanelHandler.service()] The Latest, even if disruptive option was selected");
							// Any level choice other than specific or latest is treated as latest
							// even if disruptive.
							targetUtilities
					        .setLevelTypeSelection (LATEST_EVEN_DISRUPTIVE);
							// The disruptive type is the starting point; the switch's default case
							// switches back to concurrent.
							currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;			
				
							// check if the updates may be installed concurrently and activated later
							boolean allowDeferredActivate = targetUtilities.checkDeferredActivate();
				
							// When concurrent updating is allowed, the status chooses the path.
							// When it is disabled, the disruptive install runs directly, which is
							// the else branch at the end of this method.
							if(!OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions)) {
								switch(targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {            
									case 3:
									case 4:
										{     
											// Disruptive with auto-accept: the install type panel
											// lets the user choose concurrent install with
											// deferred activation, where allowed, or a disruptive
											// install and activate.
											if(targetUtilities.getAutoAccept()) {
												TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] Selected updates include disruptive changes; 'auto accept' selected.");
 
                                 InstallTypeBean ibean = new InstallTypeBean();
												ibean.setDeferredAllowed(allowDeferredActivate);
                                 currentPanel = InstallTypePanelHandler;
                                 response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "InstallTypePanel", ibean);

											} else {
												// don't auto accept, show whole life cycle
												TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] Selected updates include disruptive changes; 'don't auto accept' selected.");
				                
												// Disruptive without auto-accept goes straight to
												// the power target checks and confirmation, with the
												// disruptive type still set.
												returnFromConfirm = ImpliedRetrievePanelHandler;
												finishDisruptiveInstallAndActivate(response);
											}
				                    
											break;
										}
				                
									// Any status other than 3 or 4 repeats the latest-concurrent
									// handling, with the activation type set back to concurrent.
									default:
										{
											boolean needLicense = false;
											boolean isLicenseAccepted = false;
											returnFromConfirm = ImpliedRetrievePanelHandler;
                                ConfirmBean bean = getConfirmBean();
                                
                                
											// build the list of targets, but only if something will be installed
											if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
											    != 
					                			1) {
												TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] Selected updates are concurrent.");
												// The type is reset here because it was set to
												// disruptive before the switch.
												currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
												targetUtilities.buildComponentLists (currentCecPowerActType);
							
												MTMECLevelRestrictions.validate(targetUtilities);

										    	bean.setMsgOutput(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
										    					"CONFIRM_ADV_INSTALL_CONCURRENT").toString());
										    	
									            bean.setMsgOutput2(new LocalizableText(
										                "com.ibm.hsc.common.bundles.UpdatesBundle",
										                "VTERM_MESSAGE").toString());
									            bean.setHideMsgOutput2Flag(false);
									            bean.setMsgOutput3(new LocalizableText(
										                "com.ibm.hsc.common.bundles.UpdatesBundle",
										                "HANDSOFF_MESSAGE").toString());
	                                			bean.setHideMsgOutput3Flag(false);

		                            	needLicense = true;					
					                	isLicenseAccepted = displayLicenseAgreement();
			                    	} else {
			                        	bean.setMsgOutput(new LocalizableText(
			                                		"com.ibm.hsc.common.bundles.UpdatesBundle",
			                                		"CONFIRM_ADV_INSTALL_NO_APPLICABLE").toString());
			                        	bean.setOkButtonStatus(false);					        	
			                    	}
							                
		                    	if (needLicense && !isLicenseAccepted) {
		        	                	TraceUtil.trace(traceMTMS, TRACE_MASKT,
		                    			    " [ImpliedRetrievePanelHandler.service()] Terminate task because user didn't accept license.");
		        	                	terminateRsp(response, traceMTMS);					
                    	        } else {
							            // allow the user to continue with the operation
									    TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] License accepted. Go to the confirm panel");
									    currentPanel = ConfirmPanelHandler;
			            	        	response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
					        	                           "ConfirmPanel", bean);
		                    	}	
		                    	break;                
									}                                            
								} //end of switch
							} else { //concurrent updating is disabled, so deferred activate is not valid                        
								// With concurrent updating disabled, deferred activation is not
								// offered and the disruptive install runs whatever the status.
								returnFromConfirm = ImpliedRetrievePanelHandler;
								finishDisruptiveInstallAndActivate(response);                    
							}
						} // if else latest even if disruptive
					} else {
							// A cancel returns to the main panel; the saved track and settings
							// stay as they were.
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ImpliedRetrievePanelHandler.service()] Dispose the panel and return to AdvancedFeatures Panel");
							currentPanel = AdvFeaturesPanelHandler;
							response.dispose();
						}
				} catch (Throwable t) {
						displayErrorAndTerminate(
						        t,
						        ADV_FEATURES_TASKLET_SERVICE_ERROR3,
						        response, traceMTMS);
					}
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
				        "<- AdvFeaturesTasklet.ImpliedRetrievePanelHandler.service()");
				}
    	};
    
    /**
     * Handles the specific-levels table. ViewLevelsButton shows cover letter text for the selected
     * row, and ChangeLevelButton opens the list of levels in the repository. OKButton checks
     * whether every choice matches the component's non-disruptive reject level, then either
     * continues to install or offers a switch to remove and activate. RemActItem is the follow-up
     * request posted by that switch.
     */
    private PanelHandler ChangeLevelsPanelHandler =
    				new PanelHandler()
    					{
    					
						public void service(PanelTaskletRequest request,
								PanelTaskletResponse response)
								throws TaskletException {
							TraceUtil.trace(traceMTMS, TRACE_MASKT,
									"-> AdvFeaturesTasklet.ChangeLevelsPanelHandler.service()");
							
							need2ndConfirmPanel = false;
							
							try
							{
								if (!request.isDisposed() && !request.isCanceled()) {
									String command = (String) request.getData("command");
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] The Button Command is '" + command + "'");
									// "tableSelection" indexes both the component list and
									// changeLevelTable, which getChangeLevelTableData built in the
									// same order.
									if (command.endsWith ("ViewLevelsButton")) {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, 
										                " [ChangeLevelsPanelHandler.service()] User wants to view cover letter information.");
										// Get the data for the selected item
									
										int tableIndex = (Integer) request.getData("tableSelection");
									
										// Component row and table row are read with the same
										// index. Column 6 of the table row holds the level the
										// user chose, or -1.
										PIUpdateableComponent selectedUpdComp = (PIUpdateableComponent) targetUtilities.getComponentsOfSelectedTargets().get (tableIndex);
											
										// Columns 0 to 3 and 6 of this row feed the trace and the
										// cover letter range.
										Object[] objectArrayRow = (Object[]) changeLevelTable.get (tableIndex);
										
										TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] Target index is: " + tableIndex + ", which is EC number '" + objectArrayRow[0] + "', LIC type '" + objectArrayRow[1] + "', MTMS '" + objectArrayRow[2] + "', and level " + objectArrayRow[3] + " (" + objectArrayRow[6] + ")");
									

										// -1 means user didn't select a level
										boolean showCoverLetter = true;
										int startLevel = 0;
										int endLevel = 0;
										// display cover letter information from the current level (from) to the new level (to)
										String startServicePackName = "";
										String endServicePackName = "";
										int appliedLevel = 0;
										// Column 6 is the chosen level number, and column 3 is its
										// service pack text.
										Integer selectedLevel = (Integer)objectArrayRow[6];
										String selectedFixSPName = (String)objectArrayRow[3];
										
										// A row left at None (-1) has no range to show. It ends in
										// UPD0013 with noAction.
										if (selectedLevel.intValue() == -1) {
											showCoverLetter = false;
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] User picked None in table for specific level.");
										}
											
										// The range runs from the lower to the higher of the
										// applied and chosen levels.
										if (showCoverLetter) {
											appliedLevel = selectedUpdComp.getAppliedLevel();
												// For example, applied 5 and chosen 8 give start 5
												// and end 8. Chosen 5 gives 5 to 5, named by the
												// chosen text. Chosen 3 gives 3 to 5, with the end
												// name built from the applied service pack.
												if (selectedLevel.intValue() > appliedLevel) {
													startLevel = appliedLevel;
													endLevel = selectedLevel.intValue();
													startServicePackName = 
											        TargetUtilities.mergeServicePackLevelAndName (startLevel, selectedUpdComp.getAppliedServicePackName());
													endServicePackName = selectedFixSPName;									
												} else if (selectedLevel.intValue() == appliedLevel) {
													// Display cover letter information for the selected level (no need for the from/to levels)
													startLevel = selectedLevel.intValue();
													endLevel = selectedLevel.intValue();
													startServicePackName = selectedFixSPName;
													endServicePackName = selectedFixSPName;
												} else {
													startLevel = selectedLevel.intValue();
													endLevel = appliedLevel;
													startServicePackName = selectedFixSPName;
													endServicePackName = TargetUtilities.mergeServicePackLevelAndName (endLevel,
															selectedUpdComp.getAppliedServicePackName());
												}
										
												TraceUtil.trace(traceMTMS, TRACE_MASKF, 
												                " [ChangeLevelsPanelHandler.service()]" +
												                " Cover letter" +
												                " showCoverLetter:" + 
												                "[" + showCoverLetter + "]" +
												                " start:" + 
												                "[" + startServicePackName + "]" +
												                " end:" + 
												                "[" + endServicePackName + "]");  
										
												// A busy dialog covers the repository read; it is
												// removed before the details panel opens.
												showBusyDialog (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE"), 
									    	    	    	  new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));

                                        // This is actually the FIX DETAILS
                                        FixDetailsBean bean = new FixDetailsBean();
                                        bean.setTypeOutput ((String) objectArrayRow[1]);
                                        
                                        // The repository item is prepared only for reading the
                                        // cover letters and released straight after.
                                        targetUtilities.getRepositoryItem().prepare();
                                        TraceUtil.trace(traceMTMS, TRACE_MASKD, 
										                " [ChangeLevelsPanelHandler.service()]" +
										                " Get the main cover letter information.");
                                        // Cover letters are fetched for the chosen level. The loop
                                        // below filters them by the computed range.
                                        List coverLetterInfo = 
										       selectedUpdComp.getStagableCoverLetterInfo (selectedLevel.intValue());
									
										targetUtilities.getRepositoryItem().release();
                                        
										// Inherited helper that builds the levels line for the
										// details panel from the range ends.
										String levelOutput = 
										    processServicePackNameCoverLetterInfo (startLevel, 
																					endLevel, 
																					startServicePackName,
																					endServicePackName);
										
										bean.setLevelsOutput (levelOutput);

										String coverLetterOutput = "";

										TraceUtil.trace(traceMTMS, TRACE_MASKD, 
														" [ChangeLevelsPanelHandler.service()]" +
														" coverLetterInfo.isEmpty()=" +
										                coverLetterInfo.isEmpty());  
										// With no cover letters, the output becomes the
										// read-failure text naming the chosen level and service
										// pack, and the loop adds nothing.
										if (coverLetterInfo.isEmpty()) {
											String[] subst = new String[1]; 
											subst[0] = TargetUtilities.mergeServicePackLevelAndName (selectedLevel, selectedFixSPName);
											coverLetterOutput = 
													new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
														"COVER_LETTER_READ_FAILURE", subst).toString();
										}
	
										// Cover letters within start to end are appended, and the
										// loop stops at the first letter at or past the end level.
										// For example, with range 5 to 8 and letters 4, 5, 6, 8
										// and 9, letters 5, 6 and 8 are appended and letter 9 is
										// never read.
										for (int i = 0; i < coverLetterInfo.size(); i++) {
											CoverLetterInformation coverLetter = (CoverLetterInformation) coverLetterInfo.get(i);
	
											int currentLevel = coverLetter.getLevel();
											TraceUtil.trace(traceMTMS, TRACE_MASKD, 
											                " [ChangeLevelsPanelHandler.service()]" +
											                " Processing index: " + i + 
											                ", which holds info for " 
												            + "cover letter #" + currentLevel);  
		
											// Letters below the start level are skipped but do not
											// stop the loop.
											if ((startLevel <= currentLevel) && (currentLevel <= endLevel)) {
												coverLetterOutput = 
													coverLetterOutput + 
													coverLetter.getFixInformation().toString();
											}
		
											// Don't display any more cover letter information (already handled the last cover letter)
											if (currentLevel >= endLevel) {
												TraceUtil.trace(traceMTMS, TRACE_MASKD, 
												                " [ChangeLevelsPanelHandler.service()]" +
												                " break out of loop: current cover letter level has reached or passed the end level");  
												break;
											}
										}
		
										    // The combined text, or the failure text, becomes the
										    // details panel's cover output.
										    bean.setCoverOutput(coverLetterOutput);
		
										// Don't show the Additional Levels button
										bean.setHideAddtlLevelsFlag(true);
                                        
										//Process the view request
								        destroyBusyDialog();
								        // The details handler only closes its panel and makes this
								        // handler current again.
								        currentPanel = FixDetailsPanelHandler;
								        
										response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
											       	 				 "FixDetailsPanel",
								            					  bean);
								    }  else {
											TraceUtil.trace(traceMTMS, TRACE_MASKF, 
											" [ChangeLevelsPanelHandler.service()] No applicable cover letter information is available.");
											// This branch is reached when the row's level is -1.
											showMessage ("UPD8001", "UPD0013");
											response.noAction();
									}
								} else if (command.endsWith ("ChangeLevelButton")) {
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] The change level button was selected");
									// Show the change level panel so the user can select a new level.
						
									// Save off the currently selected table index					
									levelSelectTableIndex = (Integer) request.getData("tableSelection");
									// Get the levels available on the repository for the selected component
									levelsOnRepository = 
										((PIUpdateableComponent) 
												 targetUtilities.getComponentsOfSelectedTargets().get (levelSelectTableIndex)).getUpdateCollections();
						
									// Each entry is a one-entry map from level number to service
									// pack text.
									TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] Number of available LIC levels: " + levelsOnRepository.size());
						
									// An empty result is replaced with a new list so the None
									// entry can still be added.
									if (levelsOnRepository.size() == 0) {
										// use a new empty list for the table
										levelsOnRepository = new ArrayList<HashMap<Integer,String>>();
									}
						
									// provide "None" as an option.
									HashMap<Integer, String> noUpdate = new HashMap<Integer, String>();
									// None is added as the last entry with key -1. Picking it sets
									// the rows' level to -1, which later means no update.
									noUpdate.put(-1, NONE);
									levelsOnRepository.add(noUpdate);
									
									SelectChangeLevelBean bean = new SelectChangeLevelBean();
									bean.setSelectChangeLevelTableList(levelsOnRepository);
									// The selection handler copies the chosen entry into every row
									// with the same EC number.
									currentPanel = SelectChangeLevelPanelHandler;
									response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
										    				  "SelectChangeLevelPanel",
										         bean);		
								} else if (command.endsWith ("OKButton")) {
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] OK Button selected");
									// Starts true and is cleared by the first row whose level is
									// -1 or differs from its component's non-disruptive reject
									// level, which also ends the loop. For example, rows choosing
									// 7 and 7 against reject levels 7 and 6 clear it on the second
									// row.
									boolean allNonDisruptive = true;
									int rejectLevel = -1;
									int selectedLevel = -1;
									Integer selectedLevelObj = null;
									Object[] objectArrayRow = null;
						
									// The loop walks the components and changeLevelTable with the
									// same index, relying on their shared order.
									for (int index = 0; 
										(index < targetUtilities.getComponentsOfSelectedTargets().size()) && allNonDisruptive; 
										index++) {
											PIUpdateableComponent piUC = (PIUpdateableComponent) 
					                                        targetUtilities.getComponentsOfSelectedTargets().get (index);        
                                					objectArrayRow = (Object[]) changeLevelTable.get (index);
                                					selectedLevelObj = (Integer)objectArrayRow [6];
                                					
                                					selectedLevel = selectedLevelObj.intValue();
                                				
					                        	// A -1 row counts as not non-disruptive, so the
					                        	// switch offer below only appears when every row has
					                        	// a level.
					                        	if (selectedLevel != -1) {
					                        			rejectLevel = piUC.getNonDisruptiveRejectLevel();
                                					
													// the selected level can be done concurrently only if it equals the reject level
													if (selectedLevel == rejectLevel) {
														TraceUtil.trace(traceMTMS, TRACE_MASKF, 
																		" [ChangeLevelsPanelHandler.service()] Can be done concurrently."
					                                     		+ " Selected Level:" + selectedLevel 
					                                     		+ " Reject Level: " + rejectLevel);
													} else {
														TraceUtil.trace(traceMTMS, TRACE_MASKF, 
																		" [ChangeLevelsPanelHandler.service()] Disruptive."
					                                     		+ " Selected Level:" + selectedLevel 
					                                     		+ " Reject Level: " + rejectLevel);
							                                    allNonDisruptive = false;
					                                 	}
						                        } else {
						                        		TraceUtil.trace(traceMTMS, TRACE_MASKF, 
																	" [ChangeLevelsPanelHandler.service()] No level selected."
						                                  	+ " Selected Level:" + selectedLevel);
						                                allNonDisruptive = false;
						                        }
									}
															
									// If all level selections are non-disruptive
									//  1. User will see warning message to continue?
									//  2. User is provided the option to change to Remove and Activate option.
									LocalizableText continueButton = 
											new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
													"CONTINUE_BUTTON");
									LocalizableText switchButton = 
										new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
										    "SWITCH_TO_REMOVE_AND_ACTIVATE_BUTTON");
									LocalizableText buttonPressed = null;
						
									// When every choice matches its reject level, warning UPD0121
									// offers Continue or a switch to remove and activate.
									// Otherwise Continue is taken without asking.
									if (allNonDisruptive) {
										LocalizableText options[] = 
											{
												continueButton,
							      			    switchButton};  
												
										buttonPressed = 
											showMessageBox(true,
												new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8008"),
												new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0121"),
												"HSCF0121W",
												MsgType.WARNING_MESSAGE,
												options,
												1);
									} else {
										// Continue
										buttonPressed = continueButton;
									}
						
									// The returned button is compared with equals against the two
									// texts built above. Any other result ends in noAction.
									if (buttonPressed.equals(continueButton)) {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Continue Task");
										// The table is stored in targetUtilities before
										// concurrency is combined. getPostInstallLevelTableData
										// later reads it back through getSpecificLevels.
										createSpecificLevels();
										
										// Now display the confirmation panel
										targetUtilities.combineConcurrencyInfo (8, true, true, false);
										// Read after combining so it reflects the specific levels
										// just stored.
										boolean allowDeferredActivate = targetUtilities.checkDeferredActivate();
						
										// Status 3 or 4 leads to the install type panel with
										// auto-accept, or to the disruptive install without it.
										// Every other status takes the concurrent confirm path or
										// the no-applicable path, as in the implied retrieve
										// handler.
										switch(targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {					
											case 3:
											case 4:
												{
													// Unlike the implied retrieve path, this switch runs
													// without checking whether concurrent updating is
													// disabled.
													if(targetUtilities.getAutoAccept()) {
														TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] "
														    + "Selected updates include disruptive changes; "
															+ "'auto accept' selected.");
														InstallTypeBean ibean = new InstallTypeBean();
														ibean.setDeferredAllowed(allowDeferredActivate);
								                        currentPanel = InstallTypePanelHandler;
								                        response.openModalChild(
								                            "com.ibm.sfp.updates.ui.res.FirmwareRes", 
								                            "InstallTypePanel", ibean);
						
													} else {
														TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] "
														    + "Selected updates include disruptive changes; "
															+ "'don't auto accept' selected.");
									               		// Set here because this handler did not set a
									               		// disruptive type before the switch.
									               		currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
														returnFromConfirm = ChangeLevelsPanelHandler;
									                	finishDisruptiveInstallAndActivate(response);
													}
					
													break;
												}
												
											// Status 1 leads to the no-applicable text with OK
											// disabled. Any other status leads to concurrent
											// lists, the extra messages and the license.
											default:
												{
													boolean needLicense = false;
													boolean isLicenseAccepted = false;
													returnFromConfirm = ChangeLevelsPanelHandler;
										            ConfirmBean bean = getConfirmBean();
										  			                
													// build the list of targets, but only if something will be installed
													if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
											    			!= 
					                			        1) {
														TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Selected updates are concurrent.");
														currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
														targetUtilities.buildComponentLists (currentCecPowerActType);
							
														MTMECLevelRestrictions.validate(targetUtilities);

													    	bean.setMsgOutput(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
													    					"CONFIRM_ADV_INSTALL_CONCURRENT").toString());

	  									            bean.setMsgOutput2(new LocalizableText(
	   										                "com.ibm.hsc.common.bundles.UpdatesBundle",
	   										                "VTERM_MESSAGE").toString());
								            	    bean.setHideMsgOutput2Flag(false);
								            	    bean.setMsgOutput3(new LocalizableText(
								 										"com.ibm.hsc.common.bundles.UpdatesBundle",
								 										"HANDSOFF_MESSAGE").toString());
		                                			bean.setHideMsgOutput3Flag(false);
								            	    needLicense = true;					
								                	isLicenseAccepted = displayLicenseAgreement();
			                    				} else {
			                    						bean.setMsgOutput(new LocalizableText(
			                                			                "com.ibm.hsc.common.bundles.UpdatesBundle",
			                                			                "CONFIRM_ADV_INSTALL_NO_APPLICABLE").toString());
			                        						bean.setOkButtonStatus(false);					        	
			                    				}
							                
			                    					if (needLicense && !isLicenseAccepted) {
				        	            					TraceUtil.trace(traceMTMS, TRACE_MASKT,
				                    						" [ChangeLevelsPanelHandler.service()] Terminate task because user didn't accept license.");
				        	            					terminateRsp(response, traceMTMS);					
			                    					} else {
							            				// allow the user to continue with the operation
									        			TraceUtil.trace(traceMTMS, TRACE_MASKF, 
						        	    					" [ChangeLevelsPanelHandler.service()] License accepted. Go to the confirm panel");
									        			currentPanel = ConfirmPanelHandler;
									        			response.openModalChild(
									        				"com.ibm.sfp.updates.ui.res.FirmwareRes",
			       	 	 									"ConfirmPanel", 
			       	             						bean);
                                    			}
                                    			break;                
												}                                            
										} //end of switch
										 
									} else if (buttonPressed.equals(switchButton)) {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Switch to Remove and Activate Task.");
										// Send a command to this panel so processing continues with the remove and activate task.
										PanelTaskletRequest reposRequest = new PanelTaskletRequest();								
										// Only "command" is set, so this request is matched by the
										// RemActItem suffix test in this handler.
										reposRequest.setData ("command", "RemActItem");
						
										try
										{
											postRequest("ChangeLevelsPanel", reposRequest);
										} catch (TaskletException te) {
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] caught exception trying to post request: ", te);
											logException(te);
										}
									
										// The main panel's selection is updated to remove and
										// activate, matching the action the posted request will
										// start.
										response.update ("AdvFeaturesPanel", "RemActItem");
									} else {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Unknown Message Button:" + buttonPressed);
										response.noAction();					
									}
					
									} else if (command.endsWith ("RemActItem")) {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Remove and Activate Command after Response Update.");
         	
										// Send a command to the main panel to indicate that this process should continue. This is because some prereqs have been checked
										PanelTaskletRequest reposRequest = new PanelTaskletRequest();								
										// The main handler reads "button" for the radio value, so
										// both keys are filled.
										reposRequest.setData ("command", "RemActItem");
										reposRequest.setData ("button", "RemActItem");
				
										try
										{
											postRequest("AdvFeaturesPanel", reposRequest);
										} catch (TaskletException te) {
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] caught exception trying to post request: ", te);
											logException(te);

										}
									
										// The main handler must be current for the posted request
										// to take the remove path.
										currentPanel = AdvFeaturesPanelHandler;
										// The implied retrieve panel is disposed, which leaves the
										// main panel showing.
										response.dispose ("ImpliedRetrievePanel");
									} else {
										TraceUtil.trace(traceMTMS, TRACE_MASKT, " [ChangeLevelsPanelHandler.service()] Unknown Button Command: " + command);
										response.noAction();
									}
							} else {
									// A cancel drops the table. The next specific-levels choice
									// rebuilds it from the components' stageable levels.
									changeLevelTable = null;
									TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeLevelsPanelHandler.service()] Dispose the panel and return to Implied Retrieve Panel");
									currentPanel = ImpliedRetrievePanelHandler;
									response.dispose();
								}
						} catch (Throwable t) {
								displayErrorAndTerminate(
								        t,
								        ADV_FEATURES_TASKLET_SERVICE_ERROR4,
								        response, traceMTMS);
							}
						TraceUtil.trace(traceMTMS, TRACE_MASKT,
						        "<- AdvFeaturesTasklet.ChangeLevelsPanelHandler.service()");
						}
    				};
    
    /**
     * Handles the level selection list opened by ChangeLevelButton. The chosen entry of
     * levelsOnRepository is written into columns 3 and 6 of every changeLevelTable row whose EC
     * number matches the row that opened the list. The user is told when more than one row
     * changed. A "level" post then refreshes the change levels panel.
     */
    private PanelHandler SelectChangeLevelPanelHandler =
    					new PanelHandler()
    						{
    						
							public void service(PanelTaskletRequest request,
									PanelTaskletResponse response)
									throws TaskletException {
								TraceUtil.trace(traceMTMS, TRACE_MASKT,
										"-> AdvFeaturesTasklet.SelectChangeLevelPanelHandler.service()");
								
								need2ndConfirmPanel = false;
						
								try
								{
									if (!request.isDisposed() && !request.isCanceled()) {										
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [SelectChangeLevelPanelHandler.service()] OK Button was selected");
										// Update the level info on the change level panels for the components that have the selected EC number
										// Get the data for the selected item
									
										int tableIndex = (Integer) request.getData("tableSelection");
										// "tableSelection" here indexes levelsOnRepository, where
										// None is the last entry.
										TraceUtil.trace(traceMTMS, TRACE_MASKD, " [SelectChangeLevelPanelHandler.service()] Index in table of selected LIC level: " + tableIndex);
									
										// levelSelectTableIndex was saved by ChangeLevelButton, so
										// this is the row that opened the list.
										Object[] selectedRow = (Object[]) changeLevelTable.get (levelSelectTableIndex);
							
										// Rows are matched by this EC number, so a level change
										// applies to every component that shares it.
										String selectedECNumber = (String) selectedRow[0];
										int matchCount = 0;
										StringBuffer targetNames = new StringBuffer();
										TraceUtil.trace(traceMTMS, TRACE_MASKD, " [SelectChangeLevelPanelHandler.service()] EC number for selected row on ChangeLevelsPanel: " + selectedECNumber);
									
										// Update all entries that have the same EC number, not just the selected entry.
										for (int i=0; i < changeLevelTable.size(); i++) {
											// For example, with EC numbers A, A and B and row 0
											// selected, choosing the entry {12: text} updates rows
											// 0 and 1, and matchCount becomes 2.
											Object[] rowData = (Object[]) changeLevelTable.get (i);
								
											// Column 0 holds the EC number as a String, as
											// getChangeLevelTableData stored it.
											if (((String) rowData[0]).equals(selectedECNumber)) {
												TraceUtil.trace(traceMTMS, TRACE_MASKD, " [SelectChangeLevelPanelHandler.service()] Current data in LIC table:  EC number[" + rowData[0] + "] type[" + rowData[1] + "] MTMS["+rowData[2]+"] level[" + rowData[3] + "]");
									
												// Update the service pack name in column 3 of the current row so it shows the newly selected level
												HashMap<Integer, String> levelDataMap = levelsOnRepository.get (tableIndex);

												// Get the integer key and string value
												Integer key = (Integer) levelDataMap.keySet().toArray()[0];
												// The entry's only key is its level number, and the
												// value is the text shown in column 3.
												String spName = levelDataMap.get (key);
									
												// Column 3 gets the service pack text and column 6
												// the level number. createSpecificLevels later reads
												// both.
												rowData[3] = spName;
												// Update the integer value in column 6 of the current row so it shows the newly selected level
												rowData[6] = key;
									
												TraceUtil.trace(traceMTMS, TRACE_MASKD, " [SelectChangeLevelPanelHandler.service()] New data to insert in LIC table:  EC number[" + rowData[0] + "] type[" + rowData[1] + "] MTMS["+rowData[2]+"] level[" + rowData[3] + "]");
												// Reset the row to contain the new information
												changeLevelTable.set(i, rowData);
												// Each matched row adds its column 2 and column 1
												// values to the list shown to the user.
												matchCount++;
												targetNames.append((String) rowData[2] + " - " + (String) rowData[1] + "\n");
											}
										}
										
									
										// With one match, only the row the user chose changed, so
										// no message is shown.
										if (matchCount > 1) {
											// More than one component shares the selected EC number; tell the user which ones were changed.
											showMessage ("UPD8008", "UPD0204",
											        new String[] { 
													targetNames.toString(),											        
												    CommonMsgApp.OK_BUTTON.toString()},
											new LocalizableText[] {CommonMsgApp.OK_BUTTON});
										}
										
										// Refresh the levels panel so the user see the updated data in the table.
										PanelTaskletRequest refreshRequest = new PanelTaskletRequest();								
										// The "level" marker makes service answer with
										// update("ChangeLevelsPanel", changeLevelTable).
										refreshRequest.setData ("level", "level");
										try
										{
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [SelectChangeLevelPanelHandler.service()] Post DATA_SELECT_LEVEL_RETURN to refresh ChangeLevelsPanel");
											postRequest("ChangeLevelsPanel", refreshRequest);
										} catch (TaskletException te) {
											TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeLevelsPanelHandler.service()] caught exception: ", te);
											te.printStackTrace();
										}
									
										// The change levels handler becomes current so its next
										// reply is handled there.
										currentPanel = ChangeLevelsPanelHandler;
										response.dispose();
								} else {
										TraceUtil.trace(traceMTMS, TRACE_MASKF, " [SelectChangeLevelPanelHandler.service()] Dispose the panel and return to Change Levels Panel");
										// A cancel leaves every row unchanged.
										currentPanel = ChangeLevelsPanelHandler;
										response.dispose();
								}
							} catch (Throwable t) {
								displayErrorAndTerminate(t,
								        ADV_FEATURES_TASKLET_SERVICE_ERROR5,
								        response, traceMTMS);
							}
							TraceUtil.trace(traceMTMS, TRACE_MASKT,
							        "<- AdvFeaturesTasklet.SelectChangeLevelPanelHandler.service()");
							}
    						};
    
    /**
     * Handles the install type panel shown for disruptive updates with auto-accept. A "button"
     * ending in ConcurrentItem installs now with deferred activation: it builds lists, validates,
     * requires the license and opens the confirm panel. Any other value runs the disruptive
     * install and activate. A cancel returns to whichever panel led here.
     */
    private PanelHandler InstallTypePanelHandler =
    					new PanelHandler()
    						{
    					
        					public void service(PanelTaskletRequest request,
        						PanelTaskletResponse response)
        						throws TaskletException {
        							TraceUtil.trace(traceMTMS, TRACE_MASKT,
        							"-> AdvFeaturesTasklet.InstallTypePanelHandler.service()");
        								
        							need2ndConfirmPanel = false;
						
									try
									{
										if (!request.isDisposed()
											        && !request.isCanceled()) {
											TraceUtil.trace(traceMTMS, TRACE_MASKF,
											" [InstallTypePanelHandler.service()] OK Button was selected");
									
											String radioButton = (String) request
											        .getData("button");
											TraceUtil
											        .trace(
											                traceMTMS,
											                TRACE_MASKF,
											                " [InstallTypePanelHandler.service()] The selected installation type is '"
											                        + radioButton
											                        + "'");
										
											// Assigned before either branch, so a cancel on the
											// confirm panel returns to this panel.
											returnFromConfirm = InstallTypePanelHandler;
											ConfirmBean bean = getConfirmBean();
									
											// Only the suffix is tested; any other value counts as
											// disruptive.
											if (radioButton
											        .endsWith("ConcurrentItem")) {
												TraceUtil
												        .trace(traceMTMS,
												                TRACE_MASKF,
												                " [InstallTypePanelHandler.service()] The User wants concurrent install and deferred activate.");
												// Concurrent install with deferred activate
												currentCecPowerActType = ACTIVATION_TYPE_DEFERRED;
							
												// Lists are built with the deferred activation type
												// chosen here.
												targetUtilities.buildComponentLists (currentCecPowerActType);
							
												MTMECLevelRestrictions.validate(targetUtilities);

												// Special concurrent case	
												bean
												        .setMsgOutput(new LocalizableText(
												        		"com.ibm.hsc.common.bundles.UpdatesBundle",
												        		"CONFIRM_ADV_INSTALL_DEFERRED")
												                .toString());
												// The license is always shown on this path, because
												// these updates were found to need installing.
												boolean isLicenseAccepted = displayLicenseAgreement();
							
												if (!isLicenseAccepted) {
													TraceUtil
													        .trace(traceMTMS,
													                TRACE_MASKT,
													                " [InstallTypePanelHandler.service()] Terminate task because user didn't accept license.");
													terminateRsp(response, traceMTMS);
												} else {
													// allow the user to continue with the operation
													TraceUtil
													        .trace(traceMTMS,
													                TRACE_MASKF,
													                " [InstallTypePanelHandler.service()] License accepted. Go to the confirm panel");
													currentPanel = ConfirmPanelHandler;
													response.openModalChild(
													        "com.ibm.sfp.updates.ui.res.FirmwareRes",
													        "ConfirmPanel",
													        bean);
												}								
											} else {
												TraceUtil
												        .trace(traceMTMS,
												                TRACE_MASKF,
												                " [InstallTypePanelHandler.service()] The User wants disruptive install/activate.");
							
												// The disruptive type must be set before
												// finishDisruptiveInstallAndActivate, which builds
												// its lists with it.
												currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
											
												finishDisruptiveInstallAndActivate(response);
											}
										} else {
											// The specific-levels choice came through the change
											// levels panel; any other choice came through the
											// implied retrieve panel.
											if (targetUtilities
											        .getLevelTypeSelection() == SPECIFIED_LEVELS) {
												TraceUtil
												        .trace(traceMTMS,
												                TRACE_MASKF,
												                " [InstallTypePanelHandler.service()] Dispose the panel and return to ChangeLevels Panel");
												currentPanel = ChangeLevelsPanelHandler;
											} else {
												TraceUtil
												        .trace(traceMTMS,
												                TRACE_MASKF,
												                " [InstallTypePanelHandler.service()] Dispose the panel and return to ImpliedRetrieve Panel");
												currentPanel = ImpliedRetrievePanelHandler;
											}
											response.dispose();
										}
									} catch (Throwable t) {
										displayErrorAndTerminate(t,
										        ADV_FEATURES_TASKLET_SERVICE_ERROR6,
										        response, traceMTMS);
									}
									TraceUtil.trace(traceMTMS, TRACE_MASKT,
									        "<- AdvFeaturesTasklet.InstallTypePanelHandler.service()");
									}
    					};
    
    /**
     * Handles the fix details panel. Every reply, OK or cancel alike, closes it and makes the
     * change levels handler current again.
     */
    private PanelHandler FixDetailsPanelHandler = 
		new PanelHandler() {
			public void service(PanelTaskletRequest request,
					PanelTaskletResponse response)
							throws TaskletException {
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> AdvFeaturesTasklet.FixDetailsPanelHandler.service()");
			
			need2ndConfirmPanel = false;
			
			try {
				TraceUtil
				        .trace(traceMTMS,
				                TRACE_MASKF,
				                " [FixDetailsPanelHandler.service()] Dispose the panel and return to the CEC/Power LIC Level Details panel.");
				// The details panel was opened from the change levels table, so control goes back
				// there.
				currentPanel = ChangeLevelsPanelHandler;
				response.dispose();
			} catch (Throwable t) {
				displayErrorAndTerminate(t,
				        ADV_FEATURES_TASKLET_SERVICE_ERROR7,
				        response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        "<- AdvFeaturesTasklet.FixDetailsPanelHandler.service()");
		}
	};

    /**
     * Handles the confirm panel. ViewLevelsButton opens level details for one target row. Any
     * other command validates restrictions again, asks for a second confirmation when
     * need2ndConfirmPanel is set, and then takes locks and starts the operation thread. A decline
     * or cancel goes back to returnFromConfirm.
     */
    private PanelHandler ConfirmPanelHandler =
    		new PanelHandler()
    			{
				
    				public void service(PanelTaskletRequest request,
    						PanelTaskletResponse response)
    						throws TaskletException {
    					TraceUtil.trace(traceMTMS, TRACE_MASKT,
    							"-> AdvFeaturesTasklet.ConfirmPanelHandler.service()");
    					
	        			try
	        			{
	        				if (!request.isDisposed() && !request.isCanceled()) {
	    	                        
                                // Any command other than ViewLevelsButton is treated as OK.
                                String command = (String) request.getData ("command");
                            
                                TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ConfirmPanelHandler.service()] The command button selected is: '" + command + "'");
                            
                                if (command.endsWith("ViewLevelsButton")) {
                                    TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ConfirmPanelHandler.service()] View Levels button was selected");
                            
                                    // "row" comes from column 1 of the target table that
                                    // getConfirmBean built, so it indexes getCecConcurrencyInfo.
                                    int tableIndex = 
                                		(Integer) request.getData("row");
                            
                                    TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ConfirmPanelHandler.service()] Target index is: " + tableIndex +
								    ", which is target '" + targetUtilities.getCecConcurrencyInfo()[tableIndex].getName() + "'");
                            					
								    LevelDetailsBean bean = new LevelDetailsBean();
										
							    	bean.setTargetOutput(targetUtilities.getCecConcurrencyInfo()[tableIndex].getName());
								
							    	// The same index selects the updates owner whose components
							    	// are listed, so the owner order must match the concurrency
							    	// info order.
							    	List levelTable = getPostInstallLevelTableData (tableIndex);
							    	if (levelTable.size() > 0) {
							    		bean.setLevelTableList(levelTable);
							    	}

								    currentPanel = LevelDetailsPanelHandler;
								    response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
										    "LevelDetailsPanel",
										 bean);
                            } else {
							    // The restrictions are checked again at OK, after any panels shown
							    // since the first check.
							    MTMECLevelRestrictions.validate(targetUtilities);
			            		TraceUtil.trace(traceMTMS, TRACE_MASKF,
				            		" [ConfirmPanelHandler.service()] need2ndConfirmPanel="
					            		+ need2ndConfirmPanel);			            
					        	boolean continueProcessing = true;	
				            	// need2ndConfirmPanel is set only by the Disruptive Activate and
				            	// disruptive install paths. Every other handler but the level
				            	// details opened from this panel clears it on entry, so the extra
				            	// UPD0055 prompt appears only for those paths.
				            	if (need2ndConfirmPanel) {
						            continueProcessing = 
					                	isUserContinuingAfterMsg("UPD8020", "UPD0055", new String[] {
						                	CommonMsgApp.OK_BUTTON.toString(),
						                	CommonMsgApp.CANCEL_BUTTON.toString() },
						                	new LocalizableText[] {
						                        CommonMsgApp.OK_BUTTON,
						        	            CommonMsgApp.CANCEL_BUTTON});
					            }
				    	    
								if (continueProcessing) { 
									// A saved track of 1 skips common frame handling and lock
									// taking. Every other track takes the locks before the worker
									// thread starts.
									if (targetUtilities.getSavedTrack() != 1) {
										// Find common frames that must be updated before other targets.
										targetUtilities.handleCommonFrames();
							    
										// just before we send apply updates, lock all of our targets
										// and verifier, we cannot change targets after this point.
										targetUtilities.getUpdateLocks(targetUtilities.getAllComponents());
									} 
								    
									// Starts doOperation on its own thread and disposes the main
									// panel. The panel comes back when the thread posts "adv".
									doTaskletCommand(response);
							    } else {
					                // Go back to the previous panel
					                currentPanel = returnFromConfirm;
					                response.dispose();
					            }
			            	}
								
		        	} else {
		        			TraceUtil.trace(traceMTMS, TRACE_MASKF,
				                " [ConfirmPanelHandler.service()] Dispose the panel and return to the preceding panel.");
			        		// Both cancel and dispose return to the same panel as a declined
			        		// confirmation.
			        		currentPanel = returnFromConfirm;
			        		response.dispose();
		        	}                           
	            } catch (Throwable t) {
				    displayErrorAndTerminate(
				    		t,
				    		ADV_FEATURES_TASKLET_SERVICE_ERROR8,
				            response, traceMTMS);
	        	}	
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
		 	            "<- AdvFeaturesTasklet.ConfirmPanelHandler.service()");
            }
   		};

    /**
     * Handles the level details panel. Any reply closes it and makes the confirm handler current
     * again.
     */
    private PanelHandler LevelDetailsPanelHandler = 
        new PanelHandler() {
            public void service(PanelTaskletRequest request,
                    PanelTaskletResponse response)
                            throws TaskletException {
            TraceUtil.trace(traceMTMS, TRACE_MASKT,
                    "-> AdvFeaturesTasklet.LevelDetailsPanelHandler.service()");

            try {
                TraceUtil
                        .trace(traceMTMS,
                                TRACE_MASKF,
                                " [LevelDetailsPanelHandler.service()] Dispose the panel and return to the Confirm Panel.");
                // Returning to the confirm handler keeps need2ndConfirmPanel as it was, so any
                // second confirmation still applies.
                currentPanel = ConfirmPanelHandler;
                response.dispose();
            } catch (Throwable t) {
                displayErrorAndTerminate(t,
                        ADV_FEATURES_TASKLET_SERVICE_ERROR9,
                        response, traceMTMS);
            }
            TraceUtil.trace(traceMTMS, TRACE_MASKT,
                    "<- AdvFeaturesTasklet.LevelDetailsPanelHandler.service()");
        }
    };

   	/**
   	 * Entry point for every request. The tests run in a fixed order: the initial request, then the
   	 * markers "repos", "ftp", "refresh", "adv", "level" and "terminate", and only then delegation
   	 * to currentPanel. A request with several markers takes the first match. A marker request
   	 * never reaches a panel handler.
   	 */
   	public void service(PanelTaskletRequest request,
            PanelTaskletResponse response)
            throws TaskletException {

    	TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> AdvFeaturesTasklet.service()");

    	try {
    		// The initial request sets up the shared state from redirect data and shows the main
    		// panel.
    		if (request.isInitialRequest()) {
    			// Use a busy dialog to let the user know the HMC is processing
    			showBusyDialog (new LocalizableText (
    					                 "com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE"),
    					            new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));

    			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Initial Request for Advanced Features");

    			// Save off the redirect data
    			redirData = (UpdatesRedirectData) request.getData("redir");

    			// Check to ensure that we got redirect data. If not, just abort.
    			if (null == redirData) {
    				TraceUtil.trace(traceMTMS, 
    						        TRACE_MASKT,
    						        " [AdvFeaturesTasklet.service()] got null for redirect data");

    				throw new PIUpdateException (
    						ADV_FEATURES_TASKLET_MAIN_ERROR,
    						"redirect data is null",
    						targetUtilities.getLogErrorsAsInfo());
    			}

    			// From here on, every handler works on the caller's targetUtilities, including its
    			// targets, repository item and locks.
    			targetUtilities = redirData.getTargetUtilities();
					
    			//Get the disabled options
    			savedDisabledOptions = redirData.getDisabledOptions();
    			TraceUtil.trace(traceMTMS,
    					TRACE_MASKD,
    					" [AdvFeaturesTasklet.service()] disabled options = " + savedDisabledOptions);

    			// The main panel's first reply is handled by AdvFeaturesPanelHandler.
    			currentPanel = AdvFeaturesPanelHandler;

    			AdvFeaturesBean bean = new AdvFeaturesBean();
				
    			bean.setTargetOutput(new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
    					"STANDARD_TARGETING").toString());
    			bean.setDisabledOptions(savedDisabledOptions);

    			// The busy dialog is removed before the main panel replaces the current display.
    			destroyBusyDialog();

    			// replace shows the main panel in place of the current display, not as a child.
    			response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes",
    					"AdvFeaturesPanel", bean);
    			} else if (null != request.getData ("repos")){		
    				// A canceled repository panel leaves the main panel up with no action.
    				if (!isUserCanceledRepos) { 	
    					TraceUtil.trace(traceMTMS, TRACE_MASKF,
    							" [AdvFeaturesTasklet.service()] Back from specify repository panel.  Continue processing.");
	    // Decide what to do next
	    		if (targetUtilities.getRepositoryItem().getReposType() == 4) {
									// Go to the FTP panel to get the site, directory and user id/password
					TraceUtil.trace(traceMTMS, TRACE_MASKD,
					        " [AdvFeaturesTasklet.service()] Prompt for FTP information.");
					
					// A repository of type 4 asks for FTP details next. The survey then runs when
					// FtpPanelHandler posts "ftp".
					currentPanel = FtpPanelHandler;
					response.openModalChild(
					        "com.ibm.sfp.updates.ui.res.FirmwareRes",
					        "FtpPanel", getFtpBean());
			    	} 
				else {
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								      " [AdvFeaturesTasklet.service()] Not FTP case. Continue with next step.");
				// Every other repository type goes straight to the survey and the next panel for
				// the saved action.
				surveyAndProcessRequest(response);
						} 
					} else {
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
						        " [AdvFeaturesTasklet.service()] Back from specify repository panel.  User canceled.  Wait for user to pick new action.");
						response.noAction();
					}
			    } else if (null != request.getData ("ftp")){		
				// The FTP cancel flag decides between running the survey and waiting for a new
				// choice.
				if (!isUserCanceledFTP) { 	
	    				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [AdvFeaturesTasklet.service()] Back from FTP panel.  Continue with next step.");
						
			    	surveyAndProcessRequest(response);
				} else {
	    				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [AdvFeaturesTasklet.service()] Back from FTP panel.  User canceled.  Wait for user to pick new action.");
	    				response.noAction();
				}
			} else if (null != request.getData ("refresh")) {
				// user selected a new FTP repository
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [AdvFeaturesTasklet.service()] Send update response to refresh main FTP panel with current directory value.");
				// The FTP panel receives the address last saved by the change-FTP dialog.
				response.update ("FtpPanel", changedFtpSite);

					
			    } else if (null != (String)request.getData ("adv")){		
				// Advanced Features panel was requested again after an operation completed
					
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [AdvFeaturesTasklet.service()]  Redisplay the main Advanced Features panel.");

	    			// Use a busy dialog to let the user know the HMC is processing
	    			showBusyDialog (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE"), 
				      new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));
						
					// doOperation posts "adv" after an operation finishes, so the main panel is
					// rebuilt and its handler made current again.
					currentPanel = AdvFeaturesPanelHandler;

					AdvFeaturesBean bean = new AdvFeaturesBean();
					bean.setTargetOutput(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
							"STANDARD_TARGETING").toString());
				
					// Disabled options are read afresh from targetUtilities instead of from the
					// redirect data used on the first request. They are saved for the option
					// checks in later handlers.
					savedDisabledOptions = targetUtilities.getOptionsToDisable();				
					bean.setDisabledOptions(savedDisabledOptions);
				
					destroyBusyDialog();
				
					response 
						.replace(
								"com.ibm.sfp.updates.ui.res.FirmwareRes",
	 						 	"AdvFeaturesPanel", 
	 						 	bean);
			} else if (null != request.getData ("level")) {    			
                // Reply to the ChangeLevelsPanel to provide updated data to the change levels table.
                TraceUtil.trace(traceMTMS, TRACE_MASKF,
                   " [AdvFeaturesTasklet.service()] Send update response to refresh Specify LIC Levels panel with current table.");
                // Answers the "level" post from the select-level handler with the current table.
                response.update("ChangeLevelsPanel",
                        changeLevelTable);
			} else if (null != (String) request.getData("terminate")) {
				// A terminate request returns the user to ChangeInternalCodeTasklet with the
				// redirect data captured in init.
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				        " [AdvFeaturesTasklet.service()] Redirect task back to main tasklet because work has completed.");

				try {
					response.redirect(
			        		"com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet",
			        		savedRedirectData, getPresentationTaskParms(), null);
			       } catch (Throwable t) {
			            displayErrorAndTerminate(
							            t,
							            ADV_FEATURES_PROCESSING_ERROR,
							            response, traceMTMS);
			        }
			} else {
				// All other requests are panel replies. If currentPanel is null here, as
				// PowerControlPanelHandler leaves it when its call fails, the call throws and ends
				// in displayErrorAndTerminate.
				currentPanel.service(request, response);
			}
    	} catch (Throwable t) {
			displayErrorAndTerminate(t,
			        ADV_FEATURES_TASKLET_SERVICE_ERROR, response,
			        traceMTMS);
    	}
    	TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- AdvFeaturesTasklet.service()");
    }
    	
   	/**
   	 * Destroys this Tasklet.
     */
   	public void destroy() {
   		// Releases the task locks and cleans up targetUtilities. doOperation and
   		// operationCompleted also do both.
   		TraceUtil.trace(traceMTMS, TRACE_MASKF, "<> AdvFeaturesTasklet.destroy()");

   		// Locks taken at confirm time are released even when the task ends without running an
   		// operation.
   		releaseTaskLocks();
		targetUtilities.doCleanup();
    }
   	
    /**
     * Builds the bean for the repository panel. The only setting is whether the panel was reached
     * through the system information command.
     */
    private MainReposBean getMainReposBean() {
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
		        "-> AdvFeaturesTasklet.getMainReposBean()");
				
		MainReposBean mainReposBean = new MainReposBean();
							
		// True only when savedActionButton ends in SysInfoButton, which the main handler stores as
		// the full command.
		boolean sysInfoTrackIndication = (savedActionButton.endsWith ("SysInfoButton"));
		mainReposBean.setSysInfoTrackStatus(sysInfoTrackIndication);
		
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
    	        "<- AdvFeaturesTasklet.getMainReposBean()");
			return mainReposBean;
    }	
    	
    /**
     * Builds the FTP panel bean. The directory defaults to the folder of a fixed data file, or
     * empty if that lookup fails. Any stored FtpSiteData then replaces site, user ID and
     * directory. For example, with no stored data the panel opens with empty site and ID and the
     * default directory.
     */
    private FtpBean getFtpBean () {
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
		        "-> AdvFeaturesTasklet.getFtpBean()");
		FtpBean ftpBean = new FtpBean();
    		
		// The default path is the location of the update data file; otherwise, set to empty string
		try {
			// defaultPath is kept for the change-FTP dialog, whose non-OK commands send it back.
			defaultPath = BaseFileControl.getFilePath("iqzmsupd.dat");
		} catch (HException he) {
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        " [getFtpBean()] Failed to get default directory; caught exception: ", he);
			logException(he);
			defaultPath = "";
		}
		
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
		    " [getFtpBean()] Default FTP directory identified as: '" + defaultPath + "'");
		ftpBean.setDirectoryOutput (defaultPath);
    		
    			// Make the site and id empty
			ftpBean.setSiteEdit ("");
			// Site and ID start empty so nothing is shown when no stored data exists. The password
			// field is never prefilled.
			ftpBean.setIdEdit ("");
                
                        try {
                            // Stored data, when present, overrides the directory set from the
                            // default path.
                            FtpSiteData ftpData = new FtpSiteData ().getSiteData();
			    if (ftpData != null) {
			        ftpBean.setSiteEdit (ftpData.getHostName());
				ftpBean.setIdEdit (ftpData.getUserid());
				ftpBean.setDirectoryOutput (ftpData.getDirectory());                 			
						
			    }
 			}
			catch (Exception e) {
                            // A failure to read stored data only leaves the defaults in place.
                            TraceUtil.trace(traceMTMS, TRACE_MASKF, "getFtpBean failed to load persistent data, caught exception:", e);
			}

		TraceUtil.trace(traceMTMS, TRACE_MASKF,
			"<- AdvFeaturesTasklet.getFtpBean()");
		return ftpBean;
    }
    
    /**
     * Builds a confirm bean with one row per concurrency info entry, holding the target name and
     * the row index. That index comes back as "row" when View Levels is pressed.
     */
    private ConfirmBean getConfirmBean () {
    		ConfirmBean confirmBean = new ConfirmBean();
    		
    		// The initial target count only sizes the list; the loop runs over
    		// getCecConcurrencyInfo.
    		List targetTable = new ArrayList(targetUtilities.getInitialTargets().length);
    		// The concurrency info is fetched again on each pass of the loop.
    		for (int i = 0; i < targetUtilities.getCecConcurrencyInfo().length; i++) {
    			Object[] rowData = new Object[2];
				String targetName = targetUtilities.getCecConcurrencyInfo()[i].getName();	
				
				rowData[0] = targetName;
	        	rowData[1] = i;
				targetTable.add(rowData);
    		}
    		
    		// With no entries, the bean gets no target list.
    		if (targetTable.size() > 0) {
            	confirmBean.setTargetTableList(targetTable);
    		}
    		
    		return confirmBean;
    	}
    
    /**
     * Builds the specific-levels rows, one per selected component, in the list's order. Each row
     * holds the EC number, name, MTMS, service pack text, row index, component and chosen level.
     * The chosen level starts at the stageable level when it is above the applied one, and at -1
     * otherwise.
     */
    private List getChangeLevelTableData() {
    		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		        "-> AdvFeaturesTasklet.getChangeLevelTableData()");
    		// The handlers index this same list with the table row numbers, so the order here
    		// fixes the table's order.
    		List targetComponents = targetUtilities.getComponentsOfSelectedTargets();
		List tableData = new ArrayList (targetComponents.size());
		    		
		PIUpdateableComponent piUC;
		int i = 0;
		
		for (Iterator iterator = targetComponents.iterator(); iterator.hasNext();) {
			piUC = (PIUpdateableComponent) iterator.next();
		
		    Object[] rowData = new Object[7];

		    // Columns 0 to 2 are display values; column 0 also groups rows in the select-level
		    // handler.
		    rowData[0] = piUC.getECNumber();
		    rowData[1] = piUC.getName();
		    rowData[2] = piUC.getMTMS();
				 
            int appliedLevel = piUC.getAppliedLevel();
            int stageableLevel = piUC.getStagableLevel();

            TraceUtil.trace(traceMTMS, TRACE_MASKD,
                " [getChangeLevelTableData()]" + 
                " extracted levels:" + 
                " applied[" + appliedLevel + "]" +
                ", stageable[" + stageableLevel + "]");

            // For example, applied 10 and stageable 12 give the merged text for 12 and level 12.
            // Stageable 10 or lower gives NONE and -1.
            if (stageableLevel > appliedLevel) {
                rowData[3] = 
                    TargetUtilities.mergeServicePackLevelAndName (piUC.getStagableLevel(), 
                        piUC.getStagableServicePackName());
                
                // Save the selected level value
				rowData[6] = new Integer(piUC.getStagableLevel());

                              
			} else {
				// applied level is the current level, so nothing to replace
			// with.
				rowData[3] = NONE;
				// -1 means no level selected
				rowData[6] = new Integer(-1);
			}
			
            // Column 4 is the row's position, and column 5 is the component that
            // createSpecificLevels uses as its map key.
            rowData[4] = i;
            // The component object is kept in the row so the chosen level can be tied back to it.
            rowData[5] = piUC;
            i++;
            TraceUtil.trace(traceMTMS, TRACE_MASKD,
                    " [getChangeLevelTableData()]" +
                    " Adding row: " + 
                    rowData[0] + ", " +
                    rowData[1] + ", " +
                    rowData[2] + ", " +
                    rowData[3]);

			tableData.add (rowData);
		}
				 
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		        "<- AdvFeaturesTasklet.getChangeLevelTableData(), size: " + tableData.size());
		// An empty result is the immutable empty list, so callers that check size never receive a
		// list with no rows.
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
    }
    
    /**
     * Builds the level details rows for one target: EC number, name, MTMS, level text and level
     * number, all as strings. Which level is shown depends on the target's status, the saved track
     * and the level type selection. A level of "-1" found at the end is replaced by the applied
     * level.
     */
    private List getPostInstallLevelTableData(int index) throws HException {
    	TraceUtil.trace(traceMTMS, TRACE_MASKD,
    			"-> AdvFeaturesTasklet.getLevelTableData()");

    	// The target is chosen by index into getUpdatesOwners, the same index used for its
    	// concurrency info.
    	List components = targetUtilities.
    	                     getComponentsByManagedObject(targetUtilities.
    	                                        getUpdatesOwners()[index]);	
		
    	List tableData = new ArrayList(components.size());
    	PIUpdateableComponent piUC;
    	HException hexc;

    	for (Iterator iterator = components.iterator(); iterator.hasNext();) {
    		piUC = (PIUpdateableComponent) iterator.next();

   			String[] rowData = new String[5];

   			// Default to the existing EC number
   			rowData[0] = piUC.getECNumber();
   			rowData[1] = piUC.getName();
   			rowData[2] = piUC.getMTMS();

   			// A target status of 1 or 0 always shows the applied level, whatever the track.
   			if (targetUtilities.getCecConcurrencyInfo()[index].getStatus() 
                                                        == 1 
   					    || targetUtilities.getCecConcurrencyInfo()[index].getStatus() 
   					        == 0) {
   				rowData[3] = TargetUtilities.mergeServicePackLevelAndName(
                                                        piUC.getAppliedLevel(), 
                                                        piUC.getAppliedServicePackName());
   				rowData[4] = Integer.toString(piUC.getAppliedLevel());
   			} else {        			
   				// The track was saved by surveyAndProcessRequest for the action being confirmed.
   				int track = targetUtilities.getSavedTrack();        			        			
        
       			// The current level in this case is really the post-op level.
       			if (track == INSTALL_TRACK) {  
       				// For an install of the latest concurrent level, the row shows the
       				// non-disruptive stageable level, or the applied level when that is -1.
       				if (targetUtilities.getLevelTypeSelection() == LATEST_CONCURRENT) {
       				    // The non-disruptive stageable level is the level that will complete
       				    // the updates without disruption.
                			
       	                  int ndsLevel = piUC.getNonDisruptiveStagableLevel();
       	                  // -1 means the component has no non-disruptive stageable level.
       	                  if (ndsLevel != -1) {
       	                      rowData[3] = 
       	                              TargetUtilities.mergeServicePackLevelAndName (
                                                    ndsLevel, piUC.getNonDisruptiveStagableServicePackName());
       	                      rowData[4] = Integer.toString(ndsLevel);
       	                  } else {
           	                  // no non-disruptive level available, use applied level
       	                      rowData[3] = 
	                                  TargetUtilities.mergeServicePackLevelAndName (piUC.getAppliedLevel(),
                                                        piUC.getAppliedServicePackName());
           	                  rowData[4] = Integer.toString (piUC.getAppliedLevel());
       	                  }
       				} else if (targetUtilities.getLevelTypeSelection() == LATEST_EVEN_DISRUPTIVE) {   			    
       				    // Post-op level will be the stageable level if there are disruptive updates;
       				    // otherwise the non-disruptive stageable level, or the applied level.
                			
       				    switch (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {
       				 	// Combined status 3 or 4 shows the stageable level. Every other status
       				 	// falls back to the non-disruptive level, or the applied level when that
       				 	// is -1.
       				 	case 3:
       				 	case 4:
       				 	    rowData[3] = 
       				                TargetUtilities.mergeServicePackLevelAndName (piUC.getStagableLevel(),
       				                        piUC.getStagableServicePackName());
       				 	    rowData[4] = Integer.toString(piUC.getStagableLevel());

       				 	    break;
       					default:
      	                    int ndsLevel = piUC.getNonDisruptiveStagableLevel();
                  			if (ndsLevel != -1) {                   				    			    
                  				rowData[3] = 
                              	        TargetUtilities.mergeServicePackLevelAndName (
                                            ndsLevel, piUC.getNonDisruptiveStagableServicePackName());
                  				rowData[4] = Integer.toString(ndsLevel);
                  			} else {
               	                // no non-disruptive level available, use applied level
                  				rowData[3] = 
               	                    	TargetUtilities.mergeServicePackLevelAndName (piUC.getAppliedLevel(),
               	                                piUC.getAppliedServicePackName());
           	                    rowData[4] = Integer.toString (piUC.getAppliedLevel());
                  			}
       				    }	 				    
       				}
       				else {
       					// Specific levels: use the level the user selected, if any
       					NewStreamLevelInfo nsli = (NewStreamLevelInfo) targetUtilities.getSpecificLevels().get (piUC);
						// Specific levels come from the map built by createSpecificLevels, which
						// is keyed by the component objects in column 5 of the table.
						UpdateLevel newLevel = nsli.getUpdateLevel();
       					// A null level means the row was left at None, so the applied level is
       					// shown.
       					if (newLevel != null) { 
       						rowData[3] = nsli.getServicePackName();
       						rowData[4] = Integer.toString(newLevel.getLevel());
       					} else {       				   
       						// No level selected, use the applied level
       						rowData[3] = 
       							TargetUtilities.mergeServicePackLevelAndName (piUC.getAppliedLevel(),
       								piUC.getAppliedServicePackName());
                			rowData[4] = Integer.toString (piUC.getAppliedLevel());
       					}   			        
       				}
				} else if (track == SYNCH_TRACK) {
					// A component that is not master takes its peer's EC number and applied level.
					// A missing peer throws PIUpdateException.
					if (piUC.isMasterFSP() == false) {
						PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
						// The exception leaves this method without adding any further rows.
						if (peer == null) {
							hexc = new PIUpdateException(
									ERROR_NO_UPDATABLE_COMPONENT,
									"Updateable component is null",
									targetUtilities.getLogErrorsAsInfo());
							throw hexc;
						}
						rowData[0] = peer.getECNumber();
						rowData[3] = 
							TargetUtilities.mergeServicePackLevelAndName (peer.getAppliedLevel(),
									peer.getAppliedServicePackName());
                			rowData[4] = Integer.toString(peer.getAppliedLevel());
					}
					else {
				   		rowData[3] = 
					        TargetUtilities.mergeServicePackLevelAndName (piUC.getAppliedLevel (),
				        	piUC.getAppliedServicePackName ());
						rowData[4] = Integer.toString(piUC.getAppliedLevel());
					}
				} else {
				   // Get the most up to date data for the table
				   int committedLevel = piUC.getCommittedLevel();

				   // On every other track, the committed level is shown. A committed level of -1
				   // gives an empty text and "0".
				   if (committedLevel != -1) {
				       rowData[3] = 
				         TargetUtilities.mergeServicePackLevelAndName (committedLevel,
					       		 piUC.getCommittedServicePackName());
				       rowData[4] = Integer.toString(committedLevel);
					} else {
				   		//if committed level is unavailable, just put in blank string
				   		rowData[3] = "";
				   		rowData[4] = "0";
					}       			    				            		
       			}
       		}
        
       		// Handle the case where no level has been set.
       		if (rowData[4].equals("-1")) {
       		    // Catches a "-1" from any branch above, for example a stageable level of -1 in the
       		    // status 3 or 4 case, and shows the applied level instead.
       		    rowData[3] = TargetUtilities.mergeServicePackLevelAndName (piUC.getAppliedLevel(),
       		        piUC.getAppliedServicePackName());
      	        rowData[4] = Integer.toString (piUC.getAppliedLevel());
       		}			
        
       		TraceUtil.trace(traceMTMS, TRACE_MASKD,
       			        " [getLevelTableData()]" +
       			        " Adding row: " + 
       			        rowData[0] + ", " +
       			        rowData[1] + ", " +
       			        rowData[2] + ", " +
       			        rowData[3]);
       		
       		tableData.add (rowData);
       	}
        
        	TraceUtil.trace(traceMTMS, TRACE_MASKD,
        	        "<- AdvFeaturesTasklet.getLevelTableData(), size: " + tableData.size());
		
		// An empty result is the immutable empty list, and the caller then leaves the bean's table
		// unset.
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
    }

    /**
     * Performs the selected operation on the targets. This method runs on a
     * separate thread and waits until the progress window has been dismissed.
     */
    private void doOperation() throws HException {
        // The run is ordered: reset the task count, prepare the repositories, then start listeners
        // and operations while holding the targetUtilities monitor. It waits there until the
        // progress window is dismissed, and then releases, cleans up and posts "adv".
        TraceUtil.trace(traceMTMS, TRACE_MASKT,
                "-> AdvFeaturesTasklet.doOperation()");
        // operationCompleted counts this back down with taskFinished; at zero it releases the
        // locks and cleans up.
        targetUtilities.resetTaskCount();

        IRepositoryItem reposItem = targetUtilities.getRepositoryItem();
        IRepositoryItem exportDestReposItem = 
            targetUtilities.getExportDestRepositoryItem();
       
        ManagedObject[] initialTargets = targetUtilities.getInitialTargets();
      
        /* Display the busy dialog while you wait for responses about the system state */
        displayBusyDialog(true);

        // Applies the user-or-system power control choice made on the power control panel before
        // any operation starts.
        targetUtilities.handleUserPowerControl();

	int track = targetUtilities.getSavedTrack();
        
        File mountPoint = null;
        // The source repository is prepared for every track. The export destination is prepared
        // only for a retrieve to media.
        reposItem.prepare();
        // The export item's location becomes the mount point handed to exportUpdates.
        if (track == RETRIEVE_TRACK && driveToCopyTo == COPY_TO_MEDIA) {
            exportDestReposItem.prepare();
            mountPoint = new File(exportDestReposItem.getLocation());
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "[AdvFeaturesTasklet.doOperation()] mount point: " + exportDestReposItem.getLocation());
        }
        displayBusyDialog(false);
        
        // Partition backup files are copied only before an install.
        if (track == INSTALL_TRACK) {
            copyPartitionBackupFiles (traceMTMS);
        }

        // Progress listeners are created before any operation starts or report is sent.
        createProgressListeners();

        TraceUtil.trace(traceMTMS, TRACE_MASKF,
                " [AdvFeaturesTasklet.doOperation()] Starting operation for each target object.");
        
		/*
		 * Since this thread will now wait and be notified upon completion of the progressListener(),
		 * any modification of the targets cannot happen until the progress window has closed.
		 * We lock the targetUtilities object to prevent that, and allow the progressListener 
		 * to notify this thread when it has run its course.
		 */
		synchronized (targetUtilities) {
	
			try {
			    // With no initial targets, a single success report with the up-to-date text is
			    // sent and no operation runs.
			    if (initialTargets.length == 0) { // Selected targets have no updates available or they have already been applied.
						    	
			        CompletionReport rpt = new CompletionReport();
			        rpt.setCompletionCode(CompletionReportCode.SUCCESS);

				rpt.setText(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
		                    	"PROGRESS_PANEL_TARGET_UP_TO_DATE"));
				
				reportListener.completeReport(rpt);
				} else {
					// One TargetOperations object carries out whichever operation the saved track
					// selects.
					TargetOperations tgtOp = 
                        new TargetOperations(ADV_FEATURES_TASKLET_MAIN_ERROR, 
                                false);
				
					// A retrieve either imports to the local drive or exports to the chosen media,
					// depending on driveToCopyTo from the retrieve panel.
					if (track == RETRIEVE_TRACK) {
					    if (driveToCopyTo == COPY_TO_HARD_DRIVE) { // retrieve to local for later activation
						tgtOp.importUpdates (targetUtilities);
					    } else { // export to user provided media.
						tgtOp.exportUpdates (targetUtilities, mountPoint);
					    }
					} else if (track == INSTALL_TRACK) {
					    tgtOp.importUpdates (targetUtilities);
					} else {
						
						// Updaters are matched to initial targets by position. A null updater gets
						// a FAIL report for that target, and the operation below still runs.
						PIUpdater[] updaters = targetUtilities.getUpdaters();
						for (int x = 0; x < updaters.length; x++) 
						{
							PIUpdater updater = updaters[x];
							// Only null entries are reported here; others are handled by the
							// operation itself.
							if (updater == null) 
							{
								CompletionReport report = new CompletionReport (initialTargets[x].getObjectId());
								report.setCompletionCode (CompletionReportCode.FAIL);
								report.setData (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
										"PROGRESS_PANEL_CANNOT_UPDATE"));
								reportListener.completeReport (report);
							}
						}
					    
						// Remove and activate, and disruptive activate, use the activation type
						// chosen during the dialog; synchronize is always concurrent.
						switch (track) {
							case REMOVE_TRACK:
								tgtOp.removeAndActivate (targetUtilities, currentCecPowerActType);
								break;
							case ACTIVATE_TRACK:
								tgtOp.reiplSystem(targetUtilities, currentCecPowerActType);
								break;
								case SYNCH_TRACK:
									tgtOp.synchronizeComponents (targetUtilities, ACTIVATION_TYPE_CONCURRENT);
									break;
							// Any track not handled above must be accept or accept-PT. Accept-PT
							// calls reject.
							default: // accept and reject
								if (track == ACCEPT_TRACK) {
									tgtOp.accept (targetUtilities);
								} else if (track == ACCEPT_PT_TRACK){
									tgtOp.reject (targetUtilities);
								} else {
								  	// An unknown track is thrown as HException, so the catch below
								  	// fails every update.
								  	throw new HException ("savedTrack [" + track + "] is not correct");
								}
						}
					}
					// Power cycle the targets as needed for the selected operation.
					targetUtilities.powerCycleTargets (currentCecPowerActType);
					// Runs after the power cycle requested above for the chosen activation type.
					processPowerCycleTargetResults();
				}
			} catch (Exception exc) {
				// Any exception fails all updates but does not skip the wait below. The worker
				// still waits for the progress window to be dismissed.
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "caught exception ", exc);
				
				HException hexc = null;
				
				if (exc instanceof HException) {
				    hexc = (HException) exc;
			    } else {
				    // Exceptions that are not HException are wrapped so failAllUpdates always
				    // receives an HException.
				    hexc = new PIUpdateException(ADV_FEATURES_TASKLET_MAIN_ERROR,
				    	exc, targetUtilities.getLogErrorsAsInfo());
			    }
				
				// The failure reports let the progress window finish, which in turn leads to
				// progressEnded.
				targetUtilities.failAllUpdates (hexc);
			}

			// Reset while holding the monitor. progressEnded needs the same monitor, so a
			// dismissal that comes earlier blocks until wait releases it, and the true value set
			// then is not lost.
			progressDismissed = false;
			// The loop waits again after a wake-up without the flag and after an interruption,
			// leaving only once progressEnded has set it.
			while (!progressDismissed) {
				try {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [AdvFeaturesTasklet.doOperation()] entering wait()");
					// wait releases the monitor, which lets progressEnded and the synchronized
					// parts of operationCompleted run.
					targetUtilities.wait();
			 		TraceUtil.trace(traceMTMS, TRACE_MASKF, " [AdvFeaturesTasklet.doOperation()] leaving wait()");
				} catch (InterruptedException exc) {
					// keep waiting until the progress window is dismissed
				}
			}

			TraceUtil.trace(traceMTMS, TRACE_MASKF,
	        " [AdvFeaturesTasklet.doOperation()] progress window has been dismissed");
		}
			
		// Done, release main level locks so another instance of updates can be called.
		releaseTaskLocks();		
		// Cleanup runs after the locks are released, once the progress window is gone.
		targetUtilities.doCleanup();
		
		// send a request to redisplay the Advanced Features panel.
		PanelTaskletRequest request = new PanelTaskletRequest();								
		// The "adv" marker makes service rebuild and show the main panel.
		request.setData ("adv", "adv");
		
		try
		{
		    // A null panel name is passed. A failed post is only logged, which leaves no main
		    // panel redisplayed.
		    postRequest (null, request);
		} catch (TaskletException te) {
		    logException (te);
		}
		
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
	    "<- AdvFeaturesTasklet.doOperation()");
				    }
   	
   /**
    * Runs the repository survey, unless the action is system information, and then prepares the
    * next step for the saved action. Each action sets the saved track, combines concurrency info
    * with its own first argument and builds its panel: the retrieve options, the install options,
    * the confirm panel or the system information task. When a step stops, the repository item is
    * released and noAction is sent unless a reply was already given.
    */
   private void surveyAndProcessRequest(PanelTaskletResponse response) {
	   TraceUtil.trace(traceMTMS, TRACE_MASKT,
				"-> AdvFeaturesTasklet.surveyAndProcessRequest()");

    	// Any throwable, including a survey failure, ends in displayErrorAndTerminate with the
    	// processing error code.
    	try {
    		IRepositoryItem reposItem = targetUtilities.getRepositoryItem();
    		reposItem.getReposType(); 
    		boolean continueTask = true;
    		// Indicates the response was handled
    		boolean responseHandled = false;
		
			// Don't run the survey if retrieving system information.
			if (!savedActionButton.endsWith ("SysInfoButton")) {
				// Use a busy dialog
			    showBusyDialog (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE"), 
			        new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));

				// The repository is prepared only for the survey and released straight after.
				reposItem.prepare();
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				        " [surveyAndProcessRequest()]  Run the survey.");
				runSurvey();
				reposItem.release();

				destroyBusyDialog();
			}
    		
			// Set up the default to be HMC power control
			targetUtilities.setUserPowerControl (false);
    			
			// HMC-free default aside, power control is reset to false before each action, and the
			// power control panel may change it later. The retrieve path saves RETRIEVE_TRACK and
			// opens the retrieve options panel.
			if (savedActionButton.endsWith("RetrieveItem")) {
				TraceUtil
				        .trace(traceMTMS, TRACE_MASKF,
				                " [surveyAndProcessRequest()] User selected the Retrieve option");
				String reposTypeText = reposItem.getRepositoryTypeText();
    		 
				// The confirm handler and doOperation both read this track to decide what runs.
				targetUtilities.setSavedTrack(RETRIEVE_TRACK);
				currentPanel = RetrievePanelHandler;
				RetrieveBean bean = new RetrieveBean ();
				bean.setLocationOutput(reposTypeText);
				// Determine enabled status of concurrent option.
				bean.setConcurrentUpdateEnabledStatus (
                        		!OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions));
				// Concurrency info is combined before the bean is finished; a status of 3 turns
				// off the concurrent option.
				targetUtilities.combineConcurrencyInfo (1, true, true, false);
				
				if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
						== 3) {
							bean.setConcurrentUpdateEnabledStatus (false);
				}
				
				// A source repository of type 3 sets the hard-drive flag on the retrieve bean.
				if(reposItem.getReposType() == 3) {
						bean.setFromHardDriveFlag(true);
				} 
				response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
						"RetrievePanel", bean);    			
    		} else if (savedActionButton.endsWith("InstActItem")) {
				// Install and activate saves INSTALL_TRACK and opens the implied retrieve options
				// panel.
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				        " [surveyAndProcessRequest()] User selected the Install and Activate option");
				String reposTypeText = targetUtilities.getRepositoryItem().getRepositoryTypeText();
				targetUtilities.setSavedTrack(INSTALL_TRACK);
				currentPanel = ImpliedRetrievePanelHandler;
				ImpliedRetrieveBean bean = new ImpliedRetrieveBean ();
				bean.setLocationOutput(reposTypeText);
				// Determine enabled status of concurrent option.
				bean.setConcurrentUpdateEnabledStatus (
                        		!OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions));
				// A status of 3 or 1 turns off the concurrent option, as does the disabled-option
				// check just before.
				targetUtilities.combineConcurrencyInfo (
				        1, true, true, false);
		
				if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
						== 3) {
							bean.setConcurrentUpdateEnabledStatus (false);
				} else if (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus() 
							== 1) {
							bean.setConcurrentUpdateEnabledStatus (false);
				}
		
				// Tells the implied retrieve handler that this combined info is fresh, so its
				// first OK skips regathering it.
				firstImpliedRetrievePanel = true;
				response.openModalChild(
				       "com.ibm.sfp.updates.ui.res.FirmwareRes",
				       "ImpliedRetrievePanel", bean);	        			
    		} else if (savedActionButton
    		        .endsWith("RemActItem")) {    			
    			// Remove and activate saves REMOVE_TRACK and goes to the confirm panel, with text
    			// chosen by the combined status.
    			TraceUtil
    	        .trace(traceMTMS, TRACE_MASKF,
    	                " [surveyAndProcessRequest()] User selected the Remove and Activate option");
    			   		
    			targetUtilities.setSavedTrack(REMOVE_TRACK);
    			   		
    			// Each action passes its own first argument to combineConcurrencyInfo; this path
    			// passes 2.
    			targetUtilities.combineConcurrencyInfo (2, true, true, false);
    			
    			currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
    			returnFromConfirm = AdvFeaturesPanelHandler;
    			ConfirmBean bean = getConfirmBean ();
    			LocalizableText text = null;
    			// Status 1 shows the no-applicable text with OK disabled. Status 3 or 4 takes the
    			// disruptive path with power checks. Every other status builds concurrent lists
    			// and shows the concurrent text.
    			switch(targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {
    				case 1:
    					text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
    							"CONFIRM_ADV_REMOVE_NO_APPLICABLE");
    					bean.setOkButtonStatus(false);
    					break;
    				case 3:
    				case 4: {
    				    // The disruptive type is set before the lists are built and kept for
    				    // doOperation's removeAndActivate.
    				    currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
	        			List targetsNotInNoPowerState = Collections.EMPTY_LIST;
                        targetUtilities.buildComponentLists (currentCecPowerActType);
	        
					    displayBusyDialog (true);
	            		                    			       		
						String targets = targetUtilities.getDisruptivePowerTargets();	            	

						displayBusyDialog (false);

						// When the notification returns false, the response counts as already
						// answered, so the stop below adds no noAction.
						continueTask = processDisruptivePowerTargetNotification(targets, response);
						
						if (continueTask) {
					        try {
        						// The list holds the systems that are not already powered off. A
        						// non-empty list is shown on the confirm panel with the red text.
        						targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
		    		        } catch (TargetException tgtExp) {
			    		        // Shows UPD0015 naming the failing target, then rethrows so the
			    		        // task ends through the catch.
			    		        showMessage ("UPD8004", 
			    		                "UPD0015",
							        new String[] { tgtExp.getTarget() },
							        null);            						

						        throw tgtExp;
        					}

		    		        // For example, two systems still powered on give a two-row system
		    		        // table and the red text; none give the plain disruptive text.
		    		        if (targetsNotInNoPowerState.size() > 0) {
		    		        	bean.setSystemTableList(targetsNotInNoPowerState);
		            			text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
		            					"CONFIRM_ADV_REMOVE_DISRUPTIVE_RED");
	           				} else {
	        	        		text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
	        	        				"CONFIRM_ADV_REMOVE_DISRUPTIVE");
	       					}

    						bean.setMsgOutput2 (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
    								"VTERM_MESSAGE").toString());
    						bean.setHideMsgOutput2Flag(false);
	        			 } else {
				     		// Marks the reply as given so the stop below does not add noAction.
				     		responseHandled = true;
	        			 }
	        			 break;
           			}
           			default:
    					TraceUtil.trace(traceMTMS, TRACE_MASKF,
	                            " [surveyAndProcessRequest()] Selected updates are concurrent.");
	                   	// Builds the lists with the concurrent type set before the switch.
	                   	targetUtilities.buildComponentLists (currentCecPowerActType);
	        			text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
	        					"CONFIRM_ADV_REMOVE_CONCURRENT");
                        break;
           		}

    			// When the disruptive notification stopped the task, text stays null and is not
    			// used.
    			if (continueTask) {
    				bean.setMsgOutput (text.toString());
                    TraceUtil
    		                .trace(traceMTMS, TRACE_MASKF,
    		                        " [surveyAndProcessRequest()] Go to the confirm panel");
                    currentPanel = ConfirmPanelHandler;
                    response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
                            "ConfirmPanel", bean);	
    			}
    		} else if (savedActionButton.endsWith ("AcceptItem")
				|| savedActionButton.endsWith ("AcceptPTItem")) {    			

				// Accept and accept-PT share this path; the suffix test below decides the track.
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				    " [surveyAndProcessRequest()] User selected the Accept/Accept_PT option Option="
					+savedActionButton);
				// Decide if accept/Accept_PT option here
				if (savedActionButton.endsWith ("AcceptItem")) {
					targetUtilities.setSavedTrack(ACCEPT_TRACK);
				} else {
					targetUtilities.setSavedTrack(ACCEPT_PT_TRACK);
				}
				// Both share first argument 9 and build lists with the activation type current at
				// this point.
				targetUtilities.combineConcurrencyInfo (
				        9, true, true, false);
	        			
 				// currentCecPowerActType is not reset on this path, so it keeps the value set by
 				// earlier steps.
 				targetUtilities.buildComponentLists (currentCecPowerActType);

				returnFromConfirm = AdvFeaturesPanelHandler;
				ConfirmBean bean = getConfirmBean();
				LocalizableText text;
				
                // Must display the updates even if they have all been marked as applied
                // but at the same time, this is the final message before the operation starts.
				switch (targetUtilities.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus()) {
					// Status 1 shows the no-applicable text with OK disabled. Every other status
					// shows the accept text when the saved track is 4, and the reject text
					// otherwise.
					case 1:
					        {
    				        text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
		        		        "CONFIRM_ADV_ACCEPT_NO_APPLICABLE");
    					    bean.setOkButtonStatus(false);

						break;
					}
				default:
					    {
								// The saved track is compared with the literal 4 here.
								if (targetUtilities.getSavedTrack() == 4)
								{
									TraceUtil.trace(traceMTMS, 
									        TRACE_MASKF,
									        " [surveyAndProcessRequest()] Accepting previously activated LIC changes.");

									text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle", "CONFIRM_ADV_ACCEPT");
								} 
								else
								{
    			        	TraceUtil.trace(traceMTMS, TRACE_MASKF,
    			                " [surveyAndProcessRequest()] Rejecting LIC changes.");
	
    			        	text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
							    "CONFIRM_ADV_REJECT");
								}
    					}

					
				}

							bean.setMsgOutput(text.toString());
							// The View Levels button is hidden for accept and reject.
							bean.setHideViewLevelFlag(true);	        			
					
							TraceUtil
				            .trace(traceMTMS, TRACE_MASKF,
				            " [surveyAndProcessRequest()] Go to the confirm panel");
							currentPanel = ConfirmPanelHandler;
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
											 "ConfirmPanel", bean);	
			} else if (savedActionButton.endsWith("DisruptiveItem")) {    			
				// Disruptive activate saves ACTIVATE_TRACK, always uses the disruptive type and
				// requires the second confirmation on the confirm panel.
				TraceUtil
				        .trace(traceMTMS, TRACE_MASKF,
					            " [surveyAndProcessRequest()] User selected the Disruptive Activate option");
				targetUtilities.setSavedTrack(ACTIVATE_TRACK);
				targetUtilities.combineConcurrencyInfo (
				        10, true, true, false);
				// reiplSystem in doOperation receives this type.
				currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
				targetUtilities.buildComponentLists (currentCecPowerActType);
				returnFromConfirm = AdvFeaturesPanelHandler;
				ConfirmBean bean = getConfirmBean ();
				// The target table filled by getConfirmBean is replaced with an empty list, so no
				// per-target rows are shown.
				bean.setTargetTableList(Collections.EMPTY_LIST);
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				        " [surveyAndProcessRequest()] setting need2ndConfirmPanel to true");
				// The confirm handler shows UPD0055 before starting when this flag is set.
				need2ndConfirmPanel = true;
						
					    // Fill in the custom panel.  Start by setting up the server table for the ConfirmPanel
					    displayBusyDialog (true);
					    String targets = targetUtilities.getDisruptivePowerTargets();	            	
					    displayBusyDialog (false);
					    // When the notification returns false, the reply counts as given and
					    // noAction is not added.
					    continueTask = processDisruptivePowerTargetNotification(targets, response);
	        		
        			    if (continueTask) {
			        	List targetsNotInNoPowerState = Collections.EMPTY_LIST;
			        	try {
			        		targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
			        	} catch (TargetException tgtExp) {
    			        	showMessage ("UPD8004", 
    			     		              "UPD0015",
    					          new String[] { tgtExp.getTarget() },
    					          null);            						
	        					throw tgtExp;
        				}
		
		   		        LocalizableText text = new LocalizableText ();
						if (targetsNotInNoPowerState.size() > 0) {
							bean.setSystemTableList(targetsNotInNoPowerState);
        					text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
        							"CONFIRM_ADV_ACTIVATE_DISRUPTIVE_RED");
   						} else {
    						text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
    								"CONFIRM_ADV_ACTIVATE_DISRUPTIVE");
   						}
						
						bean.setMsgOutput (text.toString());
						
						bean.setMsgOutput2 (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
								"VTERM_MESSAGE").toString());
						bean.setHideMsgOutput2Flag(false);
		        
        				TraceUtil
        		        		.trace(traceMTMS, TRACE_MASKF,
        		                        " [surveyAndProcessRequest()] Go to the confirm panel");
        				currentPanel = ConfirmPanelHandler;
        				response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
        									"ConfirmPanel", bean);		        				        			
        			} else {
        			     	responseHandled = true;
        			}
    		} else if (savedActionButton.endsWith("SysInfoButton")) {
				TraceUtil
				        .trace(traceMTMS, TRACE_MASKF,
				                " [surveyAndProcessRequest()] User selected the System Information option");
				// The surveyed repository item is stored back in targetUtilities before
				// targetUtilities itself goes into redirData.
				targetUtilities.setRepositoryItem (reposItem);
				
				// The system information task receives the same targetUtilities through redirData
				// under "redir".
				redirData.setTargetUtilities(targetUtilities);
				Map redirMap = new Hashtable();
				redirMap.put("redir", redirData); // Pass the redirect data along.
				DisplayAreaDescriptorDelegate theDelegate = null;
				theDelegate = new DisplayAreaDescriptorDelegate(
				        "com.ibm.sfp.updates.ui.SysInfoTasklet", redirMap);
				response.openModalChild(theDelegate); // Go to the system info
				// task
    		
    		} else if (savedActionButton.endsWith("SynchItem")) {
				// Synchronize saves SYNCH_TRACK, uses the concurrent type with auto-accept off,
				// and goes straight to the confirm panel.
				targetUtilities.setSavedTrack(SYNCH_TRACK);
				targetUtilities.combineConcurrencyInfo (
				        11, true, true, false);
    			// Force a concurrent update type
				currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
     		 // Don't auto-accept these updates
    		 targetUtilities.setAutoAccept (false);
    			// Lists are built after auto-accept is turned off and the type is set to
    			// concurrent.
    			targetUtilities.buildComponentLists (currentCecPowerActType);

				ConfirmBean bean = getConfirmBean();
				LocalizableText text = new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
				    "CONFIRM_ADV_SYNC");
				bean.setMsgOutput(text.toString());

				TraceUtil.trace(traceMTMS, TRACE_MASKF,
				        " [surveyAndProcessRequest()] Go to the confirm panel");
				returnFromConfirm = AdvFeaturesPanelHandler;
				currentPanel = ConfirmPanelHandler;
				response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
						"ConfirmPanel", bean);	
    		}
    			
    		// Set false only by a declined disruptive notification in the remove or disruptive
    		// activate paths.
    		if (!continueTask) {
    			TraceUtil.trace(traceMTMS,
				 TRACE_MASKT,
				 " [surveyAndProcessRequest()] Stopping processing due to error.");
    			reposItem.release();
    						
    			// Adds noAction only when no reply was given, so one response never receives two
    			// replies.
    			if (!responseHandled) {
    				response.noAction();
    			}
    		}
    	} catch (Throwable t) {
			displayErrorAndTerminate(t,
			        ADV_FEATURES_PROCESSING_ERROR,
			        response, traceMTMS);
    	}
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,
    	        "<- AdvFeaturesTasklet.surveyAndProcessRequest()");
    }
    
   /**
    * Clears earlier survey results, then surveys each updates owner, one for each initial target.
    * The owners array must be at least as long as the initial target array.
    */
   private void runSurvey() throws PIUpdateException {
	   IRepositoryItem reposItem = targetUtilities.getRepositoryItem();
	   // The reset prevents results from an earlier survey being mixed with this one.
	   reposItem.resetSurvey();
	   // For example, with three initial targets the loop surveys owners 0, 1 and 2.
	   for (int i = 0; i < targetUtilities.getInitialTargets().length; ++i) {

	       reposItem.doSurvey (
		                    targetUtilities.getUpdatesOwners()[i], false,
								targetUtilities.getLogErrorsAsInfo());
    	}	
		
    }
   
    /*
     * Logs the exception without displaying an exception panel.
     */
    @Override
    public void logException(Throwable throwable) {
		// Overrides the base logging so a throwable is recorded without showing an error panel.
		TraceUtil.trace(traceMTMS, TRACE_MASKT, 
			"-> AdvFeaturesTasklet.logException()");
   		TraceUtil.trace(traceMTMS, TRACE_MASKT, 
	   		"   processing exception: " + throwable);
		// Every throwable is logged under this class's log info and the main error code, whichever
		// handler passed it in.
		new FrameworkLog(classLogInfo,
		        ADV_FEATURES_TASKLET_MAIN_ERROR, throwable)
		        .log();
		TraceUtil.trace(traceMTMS, TRACE_MASKT, 
			"<- AdvFeaturesTasklet.logException()");
    }
   
    /**
     * This method is called by PIUpdater once it has completed its operation.
     * It can be used to get the result of the operation, along with any
     * messages from the PI Library.
     */
    @Override
    public void operationCompleted(UpdaterEvent e) {
		// Maps an updater's completion status to a report. Status 2 gives partial success, 1
		// success, and 4 failure; 3 asks the user about powering off. A final event with any other
		// status gives success. A non-final event with any other status marks every updater final
		// and starts applyStaged. The task count drops only for events that send a report.
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
        	"-> AdvFeaturesTasklet.operationCompleted()", new Object[] { e });
    	// Both start true. The power-off case and the apply-start case clear both, since those
    	// events are not the end of a target's task.
    	boolean sendCompletionReport = true;
    	boolean decrementCount = true;
    	CompletionReport rpt;
    	PIUpdater[] updaters = targetUtilities.getUpdaters();
    	int count = updaters.length;
    	CompletionReport[] reports = null;
    	LocalizableText msg = null;
    	LocalizableText msgDetail = null;
    	ObjectId objId;
    	String key;
    	OperationCompletedInfo oci;

	// Get the object id from the updater attachment
        // to use in message building
    	PIUpdater aUpdater = (PIUpdater) e.getSource();
    	// The attachment holds the target's object ID and the final-operation flag used below.
    	oci = (OperationCompletedInfo) aUpdater.getAttachment();
    	objId = oci.getObjectId();
    	rpt = new CompletionReport(objId);
    	reports = new CompletionReport[updaters.length];
    	
    	// The status checks run before the final flag is tested, so a status of 1, 2 or 4 is
    	// reported directly even on a non-final event.
    	int status = e.getCompletionStatus();
    	msg = e.getMessage();
    	
    	TraceUtil.trace(traceMTMS, TRACE_MASKF,
        "   " + "AdvFeaturesTasklet.operationCompleted()"
	        + "   PIUpdater: [" + updaters + "]," 
	        + "   objectId: [" + objId + "]," 
	        + "   status: [" + status + "]," );
    	
    	if (null != msg) {
    		TraceUtil.trace(traceMTMS,
					 TRACE_MASKF, 
					 "   msg: [" + msg + "]");
    	} else {
    		TraceUtil.trace(traceMTMS,
					 TRACE_MASKF, 
					 " [operationCompleted()] The completion message is null.");
    	}

    	// When present, the details message replaces the main message as the report data.
    	if (2 == status) {
	    TraceUtil.trace(traceMTMS, TRACE_MASKD,
	        " [operationCompleted()] This is a partially successful completion.");
	    rpt.setCompletionCode(CompletionReportCode.PARTIAL_SUCCESS);
						
			msgDetail = e.getDetailsMessage();
						
			if (null != msgDetail) {
					msg = msgDetail;
			TraceUtil.trace(traceMTMS, TRACE_MASKF,
				" [operationCompleted()] The detailed message is '" + msg + "'.");
			}

			rpt.setData(msg);
			
    	} else if (1 
	    					== status) {
	    TraceUtil.trace(traceMTMS, TRACE_MASKD,
			" [operationCompleted()] This is a partially successful completion.");
	    // Success uses UPD0118 as the report text, with the details message, or the main one, as
	    // data.
	    rpt.setCompletionCode(CompletionReportCode.SUCCESS);
				
	    // Message specifying success
	    key = new String("UPD0118");
			
	    MessageText statusMsg =  new MessageText ("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			
	    rpt.setText (statusMsg);
	    
		msgDetail = e.getDetailsMessage();
		
		if (null != msgDetail) {
				msg = msgDetail;
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
			" [operationCompleted()] The detailed message is '" + msg + "'.");
		}

    	rpt.setData(msg);
    	
				
    	} else if(4 == status) {
		// Failure reports carry the details message when there is one, otherwise the main message.
		rpt.setCompletionCode(CompletionReportCode.FAIL);

		msgDetail = e.getDetailsMessage();
		
		if (null != msgDetail) {
			msg = msgDetail;
			TraceUtil.trace(traceMTMS, TRACE_MASKF,
				" [operationCompleted()] The detailed message is '" + msg + "'.");
		}

		rpt.setData(msg);		
		
    	} else if (status == 3) {
			// The target must be powered off before the operation continues.
			// No completion report is sent and the task count is not decremented.
			decrementCount = false;
			// The power-off prompt is an intermediate step, so neither a report nor a task count
			// decrement happens.
			sendCompletionReport = false;
			
			if( null != msg) 
					reportListener.intermediateReport(new StepReport(objId, msg));

			// The updater's owner supplies the full name shown in both prompts.
			PIUpdatesOwner owner = (PIUpdatesOwner) aUpdater.getOwner();
			String target = owner.getFullName();
			TraceUtil.trace(traceMTMS, TRACE_MASKF,
						"operationCompleted() - need to power off " + target);
						
			// Must see if the user is ready to have the system power cycled
			// before beginning the tasks.

			boolean goOn = false;
			
			// Two confirmations in a row, UPD0107 and then UPD0110, each naming the target. Cancel
			// on the first skips the second.
			goOn = isUserContinuingAfterMsg("UPD8020", "UPD0107", new String[] {
					target,
					CommonMsgApp.OK_BUTTON.toString(),
					CommonMsgApp.CANCEL_BUTTON.toString() },
					new LocalizableText[] {
													        	                        CommonMsgApp.OK_BUTTON,
													        	                        CommonMsgApp.CANCEL_BUTTON});
			if (goOn) {
				goOn = isUserContinuingAfterMsg("UPD8020", "UPD0110", new String[] {
							target,
							CommonMsgApp.OK_BUTTON.toString(),
							CommonMsgApp.CANCEL_BUTTON.toString() },
							new LocalizableText[] {
												        	                        CommonMsgApp.OK_BUTTON,
												        	                        CommonMsgApp.CANCEL_BUTTON});
		}
						
							// If either prompt is declined, the owner's power interlock is turned
							// off; when both are accepted it is left unchanged.
							if (!goOn) {
								owner.setPowerInterlock (false);
							}
							
								TraceUtil.trace(traceMTMS, TRACE_MASKF,
													"operationCompleted() - resume install/activate for "
													+ target);
        			} else if (oci.isFinalOperation()) {
    					// Later events for updaters already marked final, with a status other than
    					// 1 to 4, become a success report using UPD0094.
    					rpt.setCompletionCode(CompletionReportCode.SUCCESS);
							// Message specifying success
						key = new String("UPD0094");
						MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages"
        							, key);
						msg = message;
						rpt.setText(msg);		
						
    		} else {
	    				// A non-final event with any other status marks the end of staging and
	    				// triggers the apply.
	    				TraceUtil.trace(traceMTMS, TRACE_MASKD,
				" [AdvFeaturesTasklet.operationCompleted()] prepare to start apply thread.");
					
	    				// In this case, this is starting the apply thread. The decrement is deferred until
					// the apply operation completes.
                		decrementCount = false;
    				// The apply started here brings new completion events, so this event sends no
    				// report and leaves the count unchanged.
    				sendCompletionReport = false;

    				if( null != msg) 
	    				reportListener.intermediateReport(new StepReport(objId, msg));

    				TraceUtil.trace(traceMTMS, TRACE_MASKD,
	    				" [AdvFeaturesTasklet.operationCompleted()] count=" + count);
                    // The attachments of every updater are marked final while the targetUtilities
                    // lock is held. That way, when each later completion event arrives, it takes
                    // the isFinalOperation branch (a success report) and does not start the apply
                    // again. An exception here fails every updater, whose failure completions
                    // report it and end their tasks.
                    synchronized(targetUtilities) {
                        // Shares the monitor with doOperation and progressEnded, so this runs only
                        // while doOperation is waiting or finished.
                        int i = 0;
			 
                        try {
                            for (; i < count; i++) {
                                // Null updaters, which doOperation reported as failed, are
                                // skipped.
                                if (updaters[i] == null) continue;
                                oci = (OperationCompletedInfo)
                                           updaters[i].getAttachment();
                    
	    			oci.setFinalOperationFlag(true);
                    			
                    			updaters[i].setAttachment(oci);
                    			
                    			TraceUtil.trace(traceMTMS, TRACE_MASKD,
	    				        " [AdvFeaturesTasklet.operationCompleted()] starting updater ["
	    				                + (i + 1) + " of " + count);
                            }

                            TargetOperations tgtOp = 
                                new TargetOperations(ADV_TARGETING_TASKLET_MAIN_ERROR, true);
                            // applyStaged runs with the activation type chosen during the dialog,
                            // after every attachment is marked final.
                            tgtOp.applyStaged (targetUtilities, currentCecPowerActType, false);
                        } catch (Exception xcptn) {
                            TraceUtil.trace(traceMTMS, TRACE_MASKT,
                                "exception " + xcptn + " caught attempting to start apply");
                            targetUtilities.failAllUpdates(updaters, (xcptn instanceof HException)
                                ? (HException) xcptn
                                : new PIUpdateException(ADV_TARGETING_TASKLET_MAIN_ERROR, xcptn, targetUtilities.getLogErrorsAsInfo()));
                        }
                    }    				
    		}
						
				// Reports go out for status 1, 2 and 4 and for final events; the two other cases
				// cleared this flag.
				if (sendCompletionReport) {
			       		reportListener.completeReport(rpt); 
			}
			
				// The count is changed while holding the monitor, so concurrent completions cannot
				// both see the same count.
				synchronized(targetUtilities) {
	    		if (decrementCount) {
		    		targetUtilities.taskFinished();

		    		TraceUtil.trace(traceMTMS, TRACE_MASKF, "intStartCount = " 
		    		        + targetUtilities.getTaskCount());

		    		// When the last task finishes, locks are released and targetUtilities cleaned
		    		// up. doOperation does the same after the progress window closes.
		    		if (targetUtilities.getTaskCount() == 0) {
						releaseTaskLocks();
		    			targetUtilities.doCleanup();
		    		}
				}
    		}
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
        		"<- AdvFeaturesTasklet.operationCompleted()");
    }
   
    /**
     * This method is called from the ProgressListener. It ends the current
     * thread of execution and allows the user to take more actions.
     */
    @Override
    public void progressEnded(String id) {

		// Holds the same monitor that doOperation waits on. If doOperation still holds it, this
		// call blocks until doOperation's wait releases it.
		synchronized (targetUtilities) {
			// The flag is set before notifyAll while holding the monitor, so the woken waiter sees
			// true and leaves its loop.
			progressDismissed = true;
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        "-> AdvFeaturesTasklet.progressEnded()");
			// Wake up the thread waiting in doOperation().
			targetUtilities.notifyAll();

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			        "<- AdvFeaturesTasklet.progressEnded()");
		}
		}
   
    	/**
    	 * Starts doOperation on a daemon thread and disposes the main panel at once. The dialog
    	 * stays closed until the thread posts "adv".
    	 */
    	private void doTaskletCommand(PanelTaskletResponse response) {
     		TraceUtil.trace(traceMTMS, TRACE_MASKT,
	    		        "-> AdvFeaturesTasklet.doTaskletCommand()");

    		
			try {				
				// The operation runs off the request thread, since doOperation blocks until the
				// progress window is dismissed.
				Runnable progRun = new Runnable() {
	
		    		/**
			     	 * Allows the Task to do its processing in a separate Thread.
		     		 */
		    		public void run() {
			    		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		    				"-> AdvFeaturesTasklet.doTaskletCommand.run()");

						try {				
				    		doOperation();
						} catch (Throwable t) {
				            // There is no response object on this thread, so errors are shown and
				            // a terminate request is sent instead.
				            displayErrorAndSendTerminateRequest(
				                    t,
				                    ADV_FEATURES_PROCESSING_ERROR);
						}

		    			TraceUtil.trace(traceMTMS, TRACE_MASKT,
			    		        "<- AdvFeaturesTasklet.doTaskletCommand.run()");
					}
		    	};
			
		    	Thread thread = new Thread (progRun, "AdvFeaturesTasklet");
		    	// A daemon thread does not keep the JVM running on its own.
		    	thread.setDaemon (true);
		    	thread.start ();		
			
				// The main handler becomes current before the panel is disposed, so later replies
				// are routed correctly.
				currentPanel = AdvFeaturesPanelHandler;
				response.dispose("AdvFeaturesPanel");
			
			} catch (Throwable t) {
				displayErrorAndTerminate(t,
				        ADV_FEATURES_TASKLET_SERVICE_ERROR8,
				        response, traceMTMS);
			}
			
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
	    		        "<- AdvFeaturesTasklet.doTaskletCommand()");    		
    		}
    	
    	/**
    	 * Shared end of the disruptive install paths. It builds lists with the current activation
    	 * type, validates, and shows the power target notification. If no system needs powering
    	 * off it goes straight to license and confirm; otherwise the power control panel asks who
    	 * controls power. Either way the second confirmation is required.
    	 */
    	private void finishDisruptiveInstallAndActivate (PanelTaskletResponse response) throws TaskletException, HException {
        	TraceUtil.trace(traceMTMS, TRACE_MASKT,
	    		        "-> AdvFeaturesTasklet.finishInstallAndActivate()");
			
		boolean continueProcessing = true;
		boolean responseHandled = false; // Indicates that the response was already handled
    			
		List systems = null;
		// Fill in the custom panel.  Start by setting up the server table for the ConfirmPanel
    	targetUtilities.buildComponentLists (currentCecPowerActType);
			   
    	// A restriction failure throws to the caller, whose catch ends the task.
    	MTMECLevelRestrictions.validate(targetUtilities);

		displayBusyDialog (true);
		// A busy dialog covers the lookup of targets that need a power cycle.
		String targets = targetUtilities.getDisruptivePowerTargets();	            	
		displayBusyDialog (false);

		List targetsNotInNoPowerState = Collections.EMPTY_LIST;

		// A false result means the notification has answered the response itself.
		continueProcessing = processDisruptivePowerTargetNotification (targets, response);

		if (continueProcessing) {
			try {
				// Shows UPD0015 naming the failing target, then rethrows to the calling handler.
				targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
			} catch (TargetException tgtExp) {
			   	showMessage ("UPD8004", 
			   			     "UPD0015",
			   	             new String[] { tgtExp.getTarget() },
			   	             null);            						
			   	throw tgtExp;
			}
		} else {
			 responseHandled = true;
		}

		if (continueProcessing) {
			// An empty list means every target is already powered off, so no power control choice
			// is needed.
			if (targetsNotInNoPowerState.isEmpty()) {
    			TraceUtil
       		        .trace(traceMTMS, TRACE_MASKD,
       		                " [AdvFeaturesTasklet.finishDisruptiveInstallAndActivate()]" +
       		                " All targets are in no power state.");

                handleLicenseAndConfirmation(response);
    		} else {
    			TraceUtil
        	            .trace(traceMTMS, TRACE_MASKD,
        	                    " [AdvFeaturesTasklet.finishDisruptiveInstallAndActivate()]" +
        	                    " Some targets are not in no power state.");

    			// The power control panel replaces the current display, and its handler leads on
    			// to handleLicenseAndConfirmation.
    			PowerControlBean pbean = new PowerControlBean();
				currentPanel = PowerControlPanelHandler;
				
				// Uses replace, while the confirm panel elsewhere is opened as a modal child.
				response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes",
						           "PowerControlPanel",
						   pbean);
    		}
   			TraceUtil.trace(traceMTMS, TRACE_MASKF,
		        "finishDisruptiveInstallAndActivate - setting need2ndConfirmPanel to true"); 
				// The flag is read only when the confirm panel's OK arrives in a later request, so
				// setting it after the panel opens still takes effect.
				need2ndConfirmPanel = true;
		} else {
			TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [AdvFeaturesTasklet.service()] Terminate task.");
		
			// A false notification result always set responseHandled first, so no second reply is
			// sent here.
			if (!responseHandled) {
				terminateRsp(response, traceMTMS);
			}
		}

	    TraceUtil.trace(traceMTMS, TRACE_MASKT,
	    	"<- AdvFeaturesTasklet.finishInstallAndActivate()");
    }
    
    /**
     * Opens the disruptive confirm panel after the license. The systems list is read again: when
     * it is empty the plain disruptive text is used; otherwise the red text, plus the system table
     * unless the user controls power. Declining the license ends the task.
     */
    private void handleLicenseAndConfirmation(PanelTaskletResponse response) throws TaskletException {
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,
    			"-> AdvFeaturesTasklet.handleLicenseAndConfirmation()");
   		try {
   			ConfirmBean bean = getConfirmBean ();
   			// Read again here because this method is also reached from the power control panel
   			// after the user's choice.
   			List targetsNotInNoPowerState = 
   				targetUtilities.getSystemsRequiringPowerOff();
   			
   			if (targetsNotInNoPowerState.isEmpty()) {
   				TraceUtil
   				.trace(traceMTMS, TRACE_MASKD,
   				" [AdvFeaturesTasklet.handleLicenseAndConfirmation()]" +
   				" All targets are in no power state.");
   				
   				bean.setMsgOutput (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
   						"CONFIRM_ADV_INSTALL_DISRUPTIVE").toString());
   			} else {
   				// Under user power control, the table of systems to quiesce stays empty.
   				if (targetUtilities.getUserPowerControl()) {
   					TraceUtil
   					.trace(traceMTMS, TRACE_MASKD,
   					" [AdvFeaturesTasklet.handleLicenseAndConfirmation()]" +
   					" User power control - leaving quiesce table empty.");
   				} else {
   					TraceUtil
   					.trace(traceMTMS, TRACE_MASKD,
   					" [AdvFeaturesTasklet.handleLicenseAndConfirmation()]" +
   					" HMC power control - building quiesce table.");
   					
   					// The else branch already knows the list is not empty, so the table is always
   					// set when reached.
   					if (targetsNotInNoPowerState.size() > 0) {
   						bean.setSystemTableList (targetsNotInNoPowerState);
   					}
   				}
   				
   				bean.setMsgOutput (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
   						"CONFIRM_ADV_INSTALL_DISRUPTIVE_RED").toString());
   			}
   			
   			// VTERM
   			bean.setMsgOutput2 (new LocalizableText ("com.ibm.hsc.common.bundles.UpdatesBundle",
			"VTERM_MESSAGE").toString());
   			bean.setHideMsgOutput2Flag(false);
  
   			// The license is shown after the bean is built, and its result decides between
   			// terminating and opening the confirm panel.
   			boolean isLicenseAccepted = displayLicenseAgreement();
   			
				if (!isLicenseAccepted) {
					TraceUtil
					.trace(traceMTMS, TRACE_MASKT,
					" [ImpliedRetrievePanelHandler.service()] Terminate task because user didn't accept license.");
					// The task ends without returning to any earlier panel.
					terminateRsp(response, traceMTMS);					
				} else {
					// allow the user to continue with the operation
					TraceUtil.trace(traceMTMS,
							TRACE_MASKF,
							" [ImpliedRetrievePanelHandler.service()] License accepted. Go to the confirm panel");
					currentPanel = ConfirmPanelHandler;
					response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
							"ConfirmPanel", bean);
				}								
   		} catch (Throwable t) {
   		   displayErrorAndTerminate(t,
   				   ADV_FEATURES_TASKLET_SERVICE_ERROR13,
   				   response, traceMTMS);
   		}
    	
     	TraceUtil.trace(traceMTMS, TRACE_MASKT,
    	    	"<- AdvFeaturesTasklet.handleLicenseAndConfirmation()");
    }
       	
    /**
     * Handles the power control panel shown when some targets are still powered on. The radio
     * choice sets user or system power control, then license and confirmation follow; a cancel
     * ends the task.
     */
    private PanelHandler PowerControlPanelHandler = 
    	new PanelHandler() {
    	public void service(PanelTaskletRequest request,
    			             PanelTaskletResponse response)
    			             throws TaskletException {
    		TraceUtil.trace(traceMTMS, TRACE_MASKT,
    				"-> AdvFeaturesTasklet.PowerControlPanelHandler");
                                                 
    		// Cleared on entry. It stays null only if handleLicenseAndConfirmation fails or ends
    		// the task, so a later reply has no handler.
    		currentPanel = null;
    
	        try {
	        	if (!request.isDisposed() && !request.isCanceled()) {
	        		String radioButton = (String) request.getData ("button");
	        		TraceUtil.trace(traceMTMS, TRACE_MASKF,
	        						" [PowerControlPanelHandler.service()] The selected radio button is '" + radioButton + "'");
	        		// A value ending in the system control item suffix turns user power control
	        		// off; any other value turns it on.
	        		if (radioButton.endsWith("HMCControlItem")) {
	        			targetUtilities.setUserPowerControl (false);
	        		} else {
	        			targetUtilities.setUserPowerControl (true);
	        		}
	            
	            // With a choice made, the list of systems still powered on decides the text and
	            // table on the confirm panel.
	            handleLicenseAndConfirmation (response);
	        	} else {
	        		TraceUtil.trace(traceMTMS, TRACE_MASKF,
	        				" [PowerControlPanelHandler.service()] Dispose panel because user has canceled.");
	
	        		// A cancel here ends the whole task instead of returning to the previous
	        		// panel.
	        		terminateRsp(response, traceMTMS);
	        	}
	        } catch (Throwable t) {
	        	displayErrorAndTerminate(t,
	        			ADV_FEATURES_TASKLET_SERVICE_ERROR14,
	        			response, traceMTMS);
	        }
	        
	        TraceUtil.trace(traceMTMS, TRACE_MASKT,
	        		"<- AdvFeaturesTasklet.PowerControlPanelHandler");
    	}
	};
	
/**
 * Builds the component-to-level map for the specific-levels install and stores it in
 * targetUtilities. The map is keyed by the component in column 5 of each row, and each value holds
 * the column 3 text and the chosen UpdateLevel, or null when the row is -1.
 */
private void createSpecificLevels() { 	
    TraceUtil
            .trace(traceMTMS, TRACE_MASKT,
                    "-> createSpecificLevels");
	    		// Sized to the table, which has one row per component.
	    		Map<PIUpdateableComponent, NewStreamLevelInfo> specificLevelMap =
	    			new HashMap<PIUpdateableComponent, NewStreamLevelInfo>(changeLevelTable.size());

    	    	// For example, a row with EC "A", text T, component C and level 14 stores C mapped
    	    	// to text T with UpdateLevel("A", 14).
    	    	for (int index = 0; index < changeLevelTable.size(); index++) {
    	        	// Associate the level to the selected component and add it to the component/level map.
    	        	Object rowData[] = (Object[]) changeLevelTable.get (index);
    	    		UpdateLevel newLevel = null;	    			
    	    			
	    			// rowData[6] contains -1 if no level was selected
	    			int level = ((Integer) rowData[6]).intValue();
	    			// Only a real level gets an UpdateLevel; a None row keeps its text with a null
	    			// level, which getPostInstallLevelTableData shows as the applied level.
	    			if (level != -1) {
	    				newLevel = new UpdateLevel((String) rowData[0], level);	    				
	    			}  	    			
    	    		// The same component objects serve later as lookup keys in
    	    		// getPostInstallLevelTableData.
    	    		PIUpdateableComponent piUC = (PIUpdateableComponent) rowData[5];
    	    		String servicePackName = (String) rowData[3];
    	    		
    	    		NewStreamLevelInfo nsli = new NewStreamLevelInfo();
    	    		nsli.setServicePackName(servicePackName);
    	    		nsli.setUpdateLevel(newLevel);
    	    		TraceUtil
							.trace(traceMTMS, TRACE_MASKF,
								"Storing level " + newLevel + " in map for " + piUC);
    	    	    // Each component appears once in the table, so every row adds its own key.
    	    	    specificLevelMap.put (piUC, nsli);
    	    	}
    	        // Now that the component/level map has been created update the targetUtilities to reflect it.
    	    	targetUtilities.setSpecificLevels (specificLevelMap);
    	    	
    	    	TraceUtil
				.trace(traceMTMS, TRACE_MASKT,
						"<- createSpecificLevels");
	}
}
