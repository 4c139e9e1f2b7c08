/*
 * Runs a panel dialog that upgrades the firmware EC streams of the selected managed systems. The
 * user picks a repository, with extra FTP login and directory panels for one repository type, and
 * a survey groups the available levels by EC stream so one level can be picked per stream. service
 * is a dispatcher: handlers post requests tagged with a data key such as repos, ftp, refresh,
 * level, inband or terminate, and service routes on that key, while currentPanel names the handler
 * for direct panel replies. releaseTable, ecTable and targetsWithDownlevel carry results between
 * steps, so the survey must run before the selection panels and verifyApplicableUpgrade before
 * confirmation. After confirmation a daemon thread imports, power cycles and waits on the
 * targetUtilities monitor until progressEnded, while operationCompleted turns updater events into
 * reports, prompts and the staged apply.
 */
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
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.sfp.updates.core.FtpSiteData;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.MTMECLevelRestrictions;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.OperationCompletedInfo;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.TargetException;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This tasklet allows the user to perform an MES Upgrade on a CEC.
 * <p>
 * The user specifies the repository, selects a release level for each EC
 * stream found by the survey and confirms the upgrade. When an updateable
 * component would be downleveled, a warning is shown before continuing.
 */

public class MesUpgradeTasklet extends AbstractManageLICPanel implements ProgressEndedListener, PIUpdateDefines {

	/**
	 * Each trace call below uses the T mask for entry and exit, the F mask for decisions and the D
	 * mask for data values.
	 */
	private static final String TRACE_MASKT = "XUPDMUTT"; // user tracing
	private static final String TRACE_MASKF = "XUPDMUTF"; // flow tracing
	private static final String TRACE_MASKD = "XUPDMUTD"; // data tracing

	/**
	 * Constructor for the Mes Upgrade Tasklet.
	 */
	public MesUpgradeTasklet() {
		super(true);
		Trace.trace(TRACE_MASKT, "-> MesUpgradeTasklet constructor");
		// handlePostSelectionProcessing turns explicit termination off only when the
		// disruptive-power notification has already ended the dialog itself.
		setExplicitTerminate(true);
		currentPanel = null;
		// targetUtilities starts in install-track, auto-accept mode. The disruptive CEC activation
		// type set next is what doUpgrade passes to powerCycleTargets and what operationCompleted
		// passes to applyStaged.
		targetUtilities.setSavedTrack(INSTALL_TRACK);
		targetUtilities.setAutoAccept(true);
		currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
		defaultTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "MES_UPGRADE_TITLE");
		Trace.trace(TRACE_MASKT, "<- MesUpgradeTasklet constructor");
	}

	// Tasklet data members
	int numTargets; // number of targets selected from target selection panel
	/**
	 * getFtpBean fills defaultPath, and ChangeFTPPanelHandler writes it back into the Change FTP
	 * Directory panel for any command other than OK. changedFtpSite holds the directory accepted
	 * there until the refresh request sends it to FtpPanel.
	 */
	private String defaultPath = ""; // default file path, used in Change
												// FTP Directory panel
	private String changedFtpSite = ""; // Used in Change FTP Directory panel
	private Object savedRedirectData; // copy of the redirection data

	
	/** progress window dismissed status */
	private boolean progressDismissed;

	private static final String PROGRESS_PANEL_ID = "MesUpgradeProgID";

	/** global selection table */
	private Enumeration globalReleaseTableEnum;
	/**
	 * This is the stream key shown on the current level selection panel, taken from
	 * globalReleaseTableEnum. MesSelectLevelPanelHandler uses it to find which releaseTable entry
	 * the returned table index belongs to, so it must stay unchanged between showing a panel and
	 * handling its reply.
	 */
	private String globalReleaseTableKey;

	/** Maps EC release stream to possible update levels for that stream */
	private Hashtable releaseTable = new Hashtable();

	/** true if the survey found at least one release upgrade */
	private boolean selectionsAvailable = false;

	/** Use in verifyApplicableUpgrade and service **/
	private List targetsWithDownlevel;
	
	/** table rows of current and new EC levels per component **/
	private List ecTable;

	/**
	 * logException uses this with the main error code for every exception it records.
	 */
	private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2, "MesUpgradeTasklet");

	/**
	 * This stays empty until service derives it from the first initial target, so earlier trace
	 * calls pass an empty string.
	 */
	private String traceMTMS = "";
	
	/** basic initialization methods */
	public void init(Object initData) throws TaskletException {
		Trace.trace(TRACE_MASKT, "-> MesUpgradeTasklet.init("+(initData==null?"null":initData.getClass().getName())+")");
		// The redirect data is read before super.init runs and kept only here. The MES redirect is
		// acted on later, in service, through the "mesredir" request data.
		savedRedirectData = this.getRedirectData();
		Trace.trace(TRACE_MASKF, "MesUpgradeTasklet.init() redirectData="+(savedRedirectData==null?"null":savedRedirectData.getClass().getName()));
		super.init(initData);
		Trace.trace(TRACE_MASKT, "<- MesUpgradeTasklet.init()");
	}

	/**
	 * Panel tasklet method. Starts the survey on the selected resources and
	 * drives the main follow-on processing for the dialog.
	 * 
	 * @param request
	 *            current task request
	 * @param response
	 *            current task response
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

		// Branches are tested in order: a cancel before any panel, the redirected initial request,
		// the plain initial request, the posted subtask keys, and last the direct panel replies. A
		// request carrying several keys takes the first branch that matches.
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.service()");
		// User canceled the task. Just terminate the task.
		try {
			// With no panel open there is nothing to return to, so a disposed or canceled request
			// ends the task.
			if (currentPanel == null && (request.isDisposed() || request.isCanceled())) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Terminate task because the MES Upgrade confirmation panel is being disposed.");
				terminateRsp(response, traceMTMS);

			} else if (currentPanel == null && request.isInitialRequest() && request.getData("mesredir") != null) {
				// extract the tasklet redirection data passed in
				UpdatesRedirectData redirData = (UpdatesRedirectData) request.getData("mesredir");
				// The redirect supplies a ready TargetUtilities with targets and repository
				// already set. A null repository is thrown as a TaskletException, which the
				// Throwable handler turns into displayErrorAndTerminate. The MTMS trace string
				// needs at least one initial target.
				targetUtilities = redirData.getTargetUtilities();
				traceMTMS = TargetUtilities.generateMTMS(targetUtilities.getInitialTargets()[0]);
				// use track 2 and auto-accept for the MES upgrade path
				targetUtilities.setSavedTrack(INSTALL_TRACK);
				targetUtilities.setAutoAccept(true);
				if (null == targetUtilities.getRepositoryItem()) {
					TraceUtil.trace(traceMTMS, TRACE_MASKT, " [MesUpgradeTasklet.service()] got null "
							+ "for repository item from UpdateWizardTasklet");
					throw new TaskletException("Repository data is null.");
				}

				// Re-create the releaseTable hashtable.
				handlePreUpgradeProcessing(response);
			} else if (currentPanel == null && request.isInitialRequest()) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Handle initial request");
				// The busy dialog covers the creation of updates owners and the component list,
				// which readiness checking and the survey use later.
				this.displayBusyDialog(true);
				ObjectId[] targetIds = getPresentationTaskParms().getTargetIds();
				// Targets are resolved as instances of a class loaded by name. A missing class or
				// an empty target array throws, and the Throwable handler then calls
				// displayErrorAndTerminate.
				Class targetClass = Class.forName("com.ibm.hmc.cv.mom.CvProvidedObject");
				ManagedObject[] initialTargets = (ManagedObject[]) getObjectsForIds(targetIds, targetClass);
				targetUtilities.setInitialTargets(initialTargets);
				traceMTMS = TargetUtilities.generateMTMS(initialTargets[0]);
				TraceUtil.start(TraceUtil.generateMTMSList(targetUtilities.getInitialTargets()), "CupdUpgrade", 5);
				targetUtilities.forceUpdatesOwnerCreation(initialTargets);
				targetUtilities.forceComponentListCreation();
				this.displayBusyDialog(false);
				boolean result = true;
				// When checkOutOfBand(false) returns false, the in-band panel is shown and its
				// handler posts "inband". Otherwise the flag is cleared and "inband" is posted
				// here, so both paths reach the same readiness check in the inband branch.
				// noAction is sent because the next step comes in through that posted request.
				result = checkOutOfBand(false);
				if (!result) {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.service()] " + "Display Inband message panel");
					currentPanel = InbandMsgPanelHandler;
					response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "InbandMsgPanel", new InbandMsgBean());
				} else {
					isUserCanceledInband = false;
					PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
					subtaskRequest.setData("inband", "inband");
					try {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.service()] " 
								+ "post DATA_INBAND_RETURN");
						postRequest(null, subtaskRequest);
						response.noAction();
					} catch (TaskletException te) {
						TraceUtil.trace(traceMTMS, TRACE_MASKT, " [MesUpgradeTasklet.service()] "
								+ "caught exception trying to post request: " + te);
						logException(te);
						terminateRsp(response, traceMTMS);
					}
				}
			} else if (null != request.getData("repos") || null != request.getData("ftp")) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Back from specify repository panel.  Continue processing.");
				// retrieve the updates repository data specified by the
				// user
				if (targetUtilities.getRepositoryItem().getReposType() == 4
						&& null != request.getData("repos")) {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.service()] " 
							+ "Prompt for FTP information.");
					currentPanel = FtpPanelHandler;
					response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "FtpPanel", getFtpBean());
				} else {
					handlePreUpgradeProcessing(response);
				}
			} else if (null != request.getData("refresh")) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Send update response to refresh main FTP panel" + " with current directory value.");
				// The refresh request is posted by ChangeFTPPanelHandler, and this update puts the
				// accepted directory into the still-open FtpPanel.
				response.update("FtpPanel", changedFtpSite);
			} else if (null != request.getData("level")) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Selection made on selection panel");
				// "level" is posted after each selection. While streams remain in the enumeration
				// the next selection panel is shown; once they are exhausted, every stream has a
				// chosen level and verification starts.
				if (globalReleaseTableEnum.hasMoreElements()) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] " + "Calling selection panel again");
					selectUpgradeLevels(response);
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
							+ "Calling handlePostSelectionProcessing()");
					handlePostSelectionProcessing(response);
				}
			} else if (null != (String) request.getData("terminate")) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
						+ "Terminate task because work has completed.");
				// doUpgrade posts "terminate" after the progress window closes, and the inband
				// branch posts it when the readiness results stop the task.
				terminateRsp(response, traceMTMS);
			} else if (null != request.getData("inband")) {
				// isUserCanceledInband is cleared on the out-of-band path, and
				// InbandMsgPanelHandler sets or clears it before posting "inband".
				if (!isUserCanceledInband) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
							+ "Back from in-band message panel.  Continue processing.");
					// Readiness overrides are reset before each check.
					// displayReadinessCheckResults decides whether to go on: true opens the
					// repository panel, and false posts "terminate" so the task ends on a later
					// request.
					targetUtilities.initReadinessCheckOverrides();
					ReadinessResultsBean readyResults = targetUtilities.performReadinessCheck(false,
							targetUtilities.getUpdatesOwners());
					boolean continueTask = this.displayReadinessCheckResults(readyResults, false, response);
					if (continueTask) {
						currentPanel = MainReposPanelHandler;
						this.displayBusyDialog(false);
						response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel", getMainReposBean());
					} else {
						// Terminate task
						PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
						subtaskRequest.setData("terminate", "terminate");
						try {
							postRequest(null, subtaskRequest);
						} catch (TaskletException te) {
							logException(te);
						}
					}
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
							+ "Back from in-band message panel.  User canceled.  " + "Terminate Task."
							+ "Unable to Perform Code Update or Advance Features.");
					terminateRsp(response, traceMTMS);
				}
			} else {
				// This branch gets direct replies. With currentPanel null, the reply comes from
				// the confirmation panel, because handleLicenseAndConfirmation leaves currentPanel
				// null when it shows that panel. The command must be non-null here.
				String command = (String) request.getData("command");
				if (currentPanel == null && command.endsWith("OKButton")) {
					
					boolean goOn = true;
					// display a pre-continue warning message if the continue will result in a
					// downlevel of something which is currently running a higher level.
					// Only the target names are shown.
					if ( targetsWithDownlevel.size() > 0 ) {
						goOn = isUserContinuingAfterMsg(
								"UPD8020", "UPD0095",
								new String[] { targetUtilities.getTargetNames( targetsWithDownlevel ),
												CommonMsgApp.OK_BUTTON.toString(),
												CommonMsgApp.CANCEL_BUTTON.toString()}, 
								new LocalizableText[] { CommonMsgApp.OK_BUTTON,
														CommonMsgApp.CANCEL_BUTTON });
						if ( !goOn ) {
							terminateRsp(response, traceMTMS);
						}
					}
					if ( goOn ) {						
						goOn = isUserContinuingAfterMsg(
								"UPD8020", "UPD0055",
								new String[] {  CommonMsgApp.OK_BUTTON.toString(),
													CommonMsgApp.CANCEL_BUTTON.toString()}, 
								new LocalizableText[] { CommonMsgApp.OK_BUTTON,
														CommonMsgApp.CANCEL_BUTTON });
						if ( !goOn ) {
							terminateRsp(response, traceMTMS);
						} else {
							// Common frames are handled and update locks taken on all components
							// before the worker thread starts. releaseTaskLocks gives those locks
							// back after the progress window closes, in destroy, and when the task
							// count reaches zero.
							targetUtilities.handleCommonFrames();
							targetUtilities.getUpdateLocks(targetUtilities.getAllComponents()); 
							doTaskletCommand(response);
						}
					}
				} else {
					// Any other reply goes to the handler of the panel that is open.
					currentPanel.service(request, response);
				}
			}
		} catch (Throwable t) {
			// Every failure during dispatch ends in an error display and termination with the
			// service error code.
			displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR, response, traceMTMS);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.service()");
	}
	
	/**
	 * This runs on the worker thread started by doTaskletCommand, away from the panel request
	 * path, so it reports results through posted requests rather than through a response.
	 */
	private void doUpgrade() throws HException {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.doUpgrade()");
		// The count is reset before any updater can finish, because operationCompleted counts down
		// and cleans up when the count reaches zero.
		targetUtilities.resetTaskCount();
		displayBusyDialog(true);
		targetUtilities.handleUserPowerControl();
		targetUtilities.getRepositoryItem().prepare();
		targetUtilities.setAutoAccept(true);
		displayBusyDialog(false);
		copyPartitionBackupFiles(traceMTMS);
		createProgressListeners();
		TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.doUpgrade()]"
				+ " Starting upgrade operation for each target object.");
		// The import and power cycle start while the targetUtilities monitor is held.
		// operationCompleted and progressEnded synchronize on the same object, so they wait until
		// wait() releases it.
		synchronized (targetUtilities) {
			try {
				TargetOperations tgtOps = new TargetOperations(MES_UPGRADE_TASKLET_MAIN_ERROR,false);
				tgtOps.importUpdates(targetUtilities);
				targetUtilities.powerCycleTargets(currentCecPowerActType);
				processPowerCycleTargetResults();
			} catch(Exception exc) {
				// Any non-HException failure is wrapped in a PIUpdateException with the main error
				// code, so failAllUpdates always gets an HException.
				HException hexc = null;
				if (exc instanceof HException)
					hexc = (HException)exc;
				else
					hexc = new PIUpdateException(MES_UPGRADE_TASKLET_MAIN_ERROR,exc,targetUtilities.getLogErrorsAsInfo());
				targetUtilities.failAllUpdates(hexc);
			}
			// The flag is cleared under the monitor before waiting, and the loop tests it again
			// after every wake-up, so only progressEnded setting it ends the wait. An interrupt
			// just leads to another check.
			progressDismissed = false;
			while (!progressDismissed) {
				try {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.doUpgrade()] entering wait()");
					targetUtilities.wait();
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.doUpgrade()] leaving wait()");
				}
				catch(InterruptedException exc) {
				}
			}
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.doUpgrade()] " + "progress window has been dismissed");
		// Once the progress window is dismissed, locks are released and targetUtilities cleaned
		// up. A "terminate" request is then posted so service ends the task on the tasklet's own
		// request path.
		releaseTaskLocks();
		targetUtilities.doCleanup();
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData("terminate", "terminate");
		try {
			postRequest(null, request);
		} catch (TaskletException te) {
			logException(te);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.doUpgrade()");
	}

	/**
	 * destroy performs the same lock release and cleanup as the end of doUpgrade.
	 */
	public void destroy() {
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "<> MesUpgradeTasklet.destroy()");
		releaseTaskLocks();
		targetUtilities.doCleanup();
	}

	/**
	 * Log an exception
	 * 
	 * @param throwable
	 *            The exception to log
	 */
	public void logException(Throwable throwable) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.logException()");
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "   processing exception: " + throwable);
		new FrameworkLog(classLogInfo, MES_UPGRADE_TASKLET_MAIN_ERROR, throwable).log();
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.logException()");
	}

	/**
	 * This is called for each updater event. Statuses 1 and 2 give a partial-success report, 4
	 * gives a failure report and 3 gives power-off prompts. Any other status gives a success
	 * report when the operation is final and starts the staged apply when it isn't. Only the
	 * report branches count the task down.
	 */
	public void operationCompleted(UpdaterEvent e) {
		// need to decide if it is time to clean up
		// if the current updater object is InstallActivate,
		// see if it has any other staged updates to do
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.operationCompleted()");
		boolean sendCompletionReport = true;
		boolean decrementCount = true;
		PIUpdater[] piUpdater = targetUtilities.getUpdaters();
		CompletionReport rpt = null;
		// The event source must be a PIUpdater whose attachment is an OperationCompletedInfo,
		// because the report is built for that attachment's object id.
		PIUpdater aUpdater = (PIUpdater) e.getSource();
		OperationCompletedInfo oci = (OperationCompletedInfo) aUpdater.getAttachment();
		ObjectId objId = oci.getObjectId();
		rpt = new CompletionReport(objId);
		int status = e.getCompletionStatus();
		LocalizableText msg = e.getMessage();
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "   MesUpgradeTasklet.operationCompleted()" + "   PIUpdater: [" + piUpdater + "]," + 
		                                        "   objectId: [" + objId + "]," + "   status: [" + status + "]," );
		if (null != msg)
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "   msg: [" + msg + "]");
		else
			TraceUtil.trace(traceMTMS, TRACE_MASKF, " [operationCompleted()] "
					+ "The completion message is null.");

		// For status 2 the detail message, when present, replaces the event message as report
		// data.
		if (2 == status) {
			TraceUtil.trace(traceMTMS, TRACE_MASKD, " [operationCompleted()] "
					+ "This is a partially successful completion.");
			rpt.setCompletionCode(CompletionReportCode.PARTIAL_SUCCESS);
			// set the completion message text from detail message
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail) {
				msg = msgDetail;
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [operationCompleted()] " + "The detailed message is '" + msg + "'.");
			}
			rpt.setData(msg);
		}
		else if (1 == status) {
			// For status 1 the report also gets the UPD0118 text as its status text, and the
			// detail message, when present, goes into the data.
			TraceUtil.trace(traceMTMS, TRACE_MASKD, " [operationCompleted()] " + "This is a partially successful completion.");
			rpt.setCompletionCode(CompletionReportCode.PARTIAL_SUCCESS);
			// Set the completion status message text
			String key = new String("UPD0118");
			MessageText statusMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			rpt.setText(statusMsg);
			// The detail message text overriding the completion status
			// message
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail) {
				msg = msgDetail;
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [operationCompleted()] " + "The detailed message is '" + msg + "'.");
			}
			rpt.setData(msg);
		} else if (4 == status) {
			// For status 4 the report is a failure, and the detail message is preferred as data.
			TraceUtil.trace(traceMTMS, TRACE_MASKD, " [operationCompleted()] " + "This is a failure completion.");
			rpt.setCompletionCode(CompletionReportCode.FAIL);
			// set the completion message text from detail message
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail) {
				msg = msgDetail;
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [operationCompleted()] " + "The detailed message is '" + msg + "'.");
			}
			rpt.setData(msg);
		} else if (status == 3) {
			// For status 3 no report is sent and the count stays the same. The user is asked twice
			// about powering off the target; if either answer is no, the owner's power interlock
			// is cleared, and processing resumes in the updater.
			decrementCount = false;
			sendCompletionReport = false;
			if (null != msg)
				reportListener.intermediateReport(new StepReport(objId, msg));
			PIUpdatesOwner owner = (PIUpdatesOwner) aUpdater.getOwner();
			String target = owner.getFullName();
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "operationCompleted() - need to power off " + target);
			boolean goOn = false;
			goOn = isUserContinuingAfterMsg("UPD8020", "UPD0107", new String[] { target, CommonMsgApp.OK_BUTTON.toString(),
					CommonMsgApp.CANCEL_BUTTON.toString() }, new LocalizableText[] { CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON });
			if (goOn) {
				goOn = isUserContinuingAfterMsg("UPD8020", "UPD0110", new String[] { target, CommonMsgApp.OK_BUTTON.toString(),
						CommonMsgApp.CANCEL_BUTTON.toString() }, new LocalizableText[] { CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON });
			}
			if (!goOn) {
				owner.setPowerInterlock(false);
			}
			// After power control has been performed, InstallActivate
			// continues here.
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "operationCompleted() - resume install/activate for " + target);
		} else if (oci.isFinalOperation()) {
			// A final operation ends the target with SUCCESS and the UPD0094 text.
			rpt.setCompletionCode(CompletionReportCode.SUCCESS);
			String key = new String("UPD0094");
			msg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			rpt.setText(msg);
		} else {
			TraceUtil.trace(traceMTMS, TRACE_MASKD, " [operationCompleted()] " 
					+ "prepare to start apply thread.");

			// A non-final completion sends only a step report. Under the monitor, every updater's
			// attachment is marked final, so its next completion takes the success branch and
			// counts down. Components with updates are then gathered per target, and the staged
			// updates applied. piUpdater and the component lists must hold numTargets entries.
			decrementCount = false;
			sendCompletionReport = false;
			if (null != msg)
				reportListener.intermediateReport(new StepReport(objId, msg));
			synchronized (targetUtilities) {
				for (int i = 0; i < numTargets; i++) {
					OperationCompletedInfo myoci = (OperationCompletedInfo) piUpdater[i].getAttachment();
					myoci.setFinalOperationFlag(true);
					piUpdater[i].setAttachment(myoci);
					targetUtilities.getComponentsWithUpdates(targetUtilities.getUpdateableComponents()[i]);
				}
				try {
					TargetOperations tgtOps = new TargetOperations( MES_UPGRADE_TASKLET_MAIN_ERROR, false );
					tgtOps.applyStaged( targetUtilities, currentCecPowerActType, false );
				} catch( HException xcptn ) {
				}
			}
		}
		if (sendCompletionReport)
			reportListener.completeReport(rpt);

		// Counting down happens under the monitor, so only one completion can see zero and release
		// the locks and clean up.
		synchronized (targetUtilities) {
			if (decrementCount) {
				targetUtilities.taskFinished();
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "intStartCount = " + targetUtilities.getTaskCount());
				if (targetUtilities.getTaskCount() == 0) {
					releaseTaskLocks();
					targetUtilities.doCleanup();
				}
			}

		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.operationCompleted()");
	}
	
	/**
	 * The id is not checked. Setting the flag and calling notifyAll under the targetUtilities
	 * monitor wakes the wait loop in doUpgrade.
	 */
	public void progressEnded(final String id) {
		synchronized(targetUtilities) {
			progressDismissed = true;
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "-> MesUpgradeTasklet.progressEnded");
			targetUtilities.notifyAll();
			TraceUtil.trace(traceMTMS, TRACE_MASKF, " <- MesUpgradeTasklet.progressEnded");
		}
	}

	//---------------------------------------------------------------
	// Panel Handler for repository media selection
	//---------------------------------------------------------------
	private PanelHandler MainReposPanelHandler = new PanelHandler() {
		// This handler takes the user's repository choice. Continuing posts "repos", and canceling
		// ends the whole task.
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.MainReposPanelHandler");

			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					// Panel has handled the user's selection of the desired
					// media
					// (repository). Get the repository data from panel data
					// and
					// create the repository item.
					setupRepositoryItem(request);

					// The repository item is built from the panel data first, then "repos" is
					// posted so service chooses between the FTP panel and the survey. The panel is
					// disposed even if posting fails, and that failure is only logged.
					PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
					subtaskRequest.setData("repos", "repos");
					try {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MainReposPanelHandler.service()] "
								+ "post DATA_REPOS_RETURN");
						postRequest(null, subtaskRequest);
					} catch (TaskletException te) {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MainReposPanelHandler.service()] "
								+ "caught exception trying to post request: " + te);
						logException(te);
					}
					response.dispose();
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MainReposPanelHandler.service()] "
							+ "Dispose repos panel because user has canceled.");

					terminateRsp(response, traceMTMS);
				}
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR1, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.MainReposPanelHandler");
		}
	};

	private PanelHandler FtpPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.FtpPanelHandler.service()");

			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					String command = (String) request.getData("command");
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] "
							+ "The selected command button is '" + command + "'");
					// The Change button opens a child panel filled with the directory currently in
					// the field. Its replies go to ChangeFTPPanelHandler until that handler sets
					// currentPanel back.
					if (command.endsWith("ChangeButton")) {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] "
								+ "The User Selected the Change Directory Button");
						currentPanel = ChangeFTPPanelHandler;
						ChangeFTPBean bean = new ChangeFTPBean();
						bean.setDirectoryEdit((String) request.getData("directory"));
						response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes", "ChangeFtpPanel", bean);
					}
					else {

						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] "
								+ "OK Button selected");
						// Send the FTP site data to the Update Repository
						// Manager
						String site = (String) request.getData("site");
						// Site, user id, password and directory are copied onto the repository
						// item before validation, so validateFtpRepositoryCredentials checks
						// exactly what was entered.
						targetUtilities.getRepositoryItem().setLocation(site);
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] " + "The FTP site is '" + site + "'");
						String user = (String) request.getData("id");
						targetUtilities.getRepositoryItem().setFTPUSER(user);
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] " + "The FTP user ID is '" + user + "'");
						String pw = (String) request.getData("password");
						targetUtilities.getRepositoryItem().setFTPPW(pw);
						String directory = (String) request.getData("directory");
						targetUtilities.getRepositoryItem().setDirPath(directory);
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] " 
								+ "The FTP directory is '" + directory + "'");

						// getSiteData may return null when nothing has been saved yet; a new
						// instance is used then. Only site, user id and directory are saved, and
						// getFtpBean reads them back next time.
						FtpSiteData ftpData = new FtpSiteData().getSiteData();
						if (ftpData == null) { // no persistence data yet
							ftpData = new FtpSiteData();
						}
						ftpData.setSiteData(site, user, directory);

						Boolean isDiscoveryCD = (Boolean) request.getData("toggle");

						targetUtilities.getRepositoryItem().setDiscoveryCD(isDiscoveryCD);
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] "
								+ "The Discovery CD toggle status is: " + isDiscoveryCD);

						// When validation fails, the error is shown and noAction keeps FtpPanel
						// open with FtpPanelHandler still current, so the user can correct the
						// entries and press OK again.
						boolean credentialsGood = false;
						try {
							targetUtilities.validateFtpRepositoryCredentials();
							credentialsGood = true;
						}
						catch( HException xcptn ) {
							TraceUtil.trace(traceMTMS, TRACE_MASKF, "Failed to validate FTP credentials: ", xcptn );
							displayException( xcptn, ERROR_FTP_LOGIN_FAIL );
							response.noAction();
						}
						if( credentialsGood ) {
							// Only validated credentials post "ftp", which makes service run the
							// survey, and close this panel.
							PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
							subtaskRequest.setData("ftp", "ftp");
							try {
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [FtpPanelHandler.service()] " + "post DATA_FTP_RETURN");
								postRequest(null, subtaskRequest);
							} catch (TaskletException te) {
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [FtpPanelHandler.service()] "
										+ "caught exception trying to post request: " + te);
								logException(te);
							}
							response.dispose();
						}
					}
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [FtpPanelHandler.service()] "
							+ "Dispose FTP panel because user has canceled.");
					// Canceling FTP entry goes back to the repository selection panel rather than
					// ending the task.
					currentPanel = MainReposPanelHandler;
					response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MainReposPanel", getMainReposBean());
				}
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR2, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.FtpPanelHandler.service()");
		}
	};
	
	private PanelHandler ChangeFTPPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.ChangeFTPPanelHandler.service()");
			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					String command = (String) request.getData("command");

					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "
							+ "The selected command button is '" + command + "'");
					if (command.endsWith("OKButton")) {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "
								+ "The User Selected the OK Button");
						// The entered directory is kept in changedFtpSite. A "refresh" request
						// aimed at FtpPanel makes service push it into that panel, and
						// currentPanel returns to FtpPanelHandler before this child is disposed.
						changedFtpSite = (String) request.getData("field");
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "
								+ "The FTP address entered is: '" + changedFtpSite + "'");
						// the entered directory is not validated
						boolean correctInfo = true;
						if (correctInfo) {
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "
											+ "A valid address provided, proceed.  Dispose this panel.");
							PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
							subtaskRequest.setData("refresh", "refresh");
							try {
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeFTPPanelHandler.service()] "
										+ "post DATA_REFRESH");
								postRequest("FtpPanel", subtaskRequest);
							} catch (TaskletException te) {
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [ChangeFTPPanelHandler.service()] "
										+ "caught exception: " + te);
								te.printStackTrace();
							}
							currentPanel = FtpPanelHandler;
							response.dispose();
						} else {
							// the address provided is not valid;
							// let the user try again
							TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] " 
									+ "Address provided not valid; have user try again (no action)");
							response.noAction();
						}
					} else {
						// Any command other than OK resets the field to the default path found by
						// getFtpBean.
						response.update("ChangeFtpPanel", defaultPath);
					}
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ChangeFTPPanelHandler.service()] "
							+ "Dispose the panel and return to the main FTP Panel");
					// Canceling closes the child and leaves the FTP panel's directory as it was.
					currentPanel = FtpPanelHandler;
					response.dispose();
				}
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR3, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.ChangeFTPPanelHandler.service()");
		}
	};
	
	private PanelHandler InbandMsgPanelHandler = new PanelHandler() {

		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			// InbandMsg panel is displayed if some targets are not
			// configured for out-of-band updating.

			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.InbandMsgPanelHandler.service()");
			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					String command = (String) request.getData("command");

					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [InbandMsgPanelHandler.service()] "
							+ "The Button Command is '" + command + "'");
					// User wants to reconfigure the singled out targets to
					// operate out-of-band.
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "User wants to reconfigure " 
							+ "targets with in-band updating to be out-of-band.");
					// Any non-cancel button tries checkOutOfBand(true). Success clears
					// isUserCanceledInband and failure sets it, just as a cancel does.
					if (checkOutOfBand(true)) {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [InbandMsgPanelHandler.service()] "
								+ "Reconfigured all targets for out-of-band.");
						isUserCanceledInband = false;
					} else {
						TraceUtil.trace(traceMTMS, TRACE_MASKF, " [InbandMsgPanelHandler.service()] "
											+ "Problem reconfiguring for out-of-band. "
											+ "Dispose panel and return to the main Change Internal Code panel.");
						isUserCanceledInband = true;
					}
				} else {

					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [InbandMsgPanelHandler.service()] "
								+ "Dispose the panel and return to the main Change Internal Code panel.");
					isUserCanceledInband = true;
				}
				// "inband" is posted on every path, and service then chooses between the readiness
				// check and termination from the flag set above.
				PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
				subtaskRequest.setData("inband", "inband");
				try {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [InbandMsgPanelHandler.service()] "
							+ "post DATA_INBAND_RETURN");
					postRequest(null, subtaskRequest);
				} catch (TaskletException te) {
					TraceUtil.trace(traceMTMS, TRACE_MASKT, " [InbandMsgPanelHandler.service()] "
							+ "caught exception trying to post request: " + te);
					logException(te);
				}
				response.dispose();
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR5, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.InbandMsgPanelHandler.service()");

		}
	};
	

	private MainReposBean getMainReposBean() {
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "-> MesUpgradeTasklet.getMainReposBean()");
		MainReposBean mainReposBean = new MainReposBean();
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "<- MesUpgradeTasklet.getMainReposBean()");
		return mainReposBean;
	}

	private FtpBean getFtpBean() {
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "-> MesUpgradeTasklet.getFtpBean()");
		FtpBean ftpBean = new FtpBean();
		// Identify the default path for this system
		try {
			// The default directory comes from the path of a named file. When that lookup fails,
			// the exception is logged and an empty path is used.
			defaultPath = BaseFileControl.getFilePath("iqzmsupd.dat");
		} catch (HException he) {
			TraceUtil.trace(traceMTMS, TRACE_MASKT, " [getFtpBean()] "
					+ "Failed to get default directory; caught exception: " + he);
			logException(he);
			defaultPath = "";
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKF, " [getFtpBean()] "
				+ "Default FTP directory identified as: '" + defaultPath + "'");
		ftpBean.setDirectoryOutput(defaultPath);
		// Initialize - in case no persistence data exists
		ftpBean.setSiteEdit("");
		ftpBean.setIdEdit("");

		// Saved FTP data, when present, overrides the empty site and id and the default directory.
		// A failure to load it is only traced, and the panel keeps the defaults.
		try {
			FtpSiteData ftpData = new FtpSiteData().getSiteData();
			if (ftpData != null) {
				ftpBean.setSiteEdit(ftpData.getHostName());
				ftpBean.setIdEdit(ftpData.getUserid());
				ftpBean.setDirectoryOutput(ftpData.getDirectory());
			}
		} catch (Exception e) {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "getFtpBean failed to load persistent data, caught exception:", e);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "<- MesUpgradeTasklet.getFtpBean()");
		return ftpBean;
	}

	// This method is called from the main tasklet method and begins the task
	// flow for
	// change internal code. It also handles the case where an internal error or
	// user
	// cancel causes the task to terminate.
	private void handlePreUpgradeProcessing(final PanelTaskletResponse response) throws TaskletException {

		// This is reached from the redirected initial request and after repository or FTP entry.
		// It surveys the repository and either starts level selection or explains that nothing
		// applies and terminates.
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.handlePreUpgradeProcessing()");
		// request updates from selected updates targets
		try {
			// With no current panel, the later posted requests are routed by data key in service.
			currentPanel = null;
			boolean continueProcessing = true;
			this.displayBusyDialog(true);
			// numTargets is kept in the field because operationCompleted loops over that many
			// updaters and component lists.
			numTargets = targetUtilities.getInitialTargets().length;
			targetUtilities.rebuildPIUpdater();
			TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.handlePreUpgradeProcessing()] " + " Run the survey.");
			// The survey rebuilds releaseTable and selectionsAvailable from scratch, so running it
			// again after another repository is chosen leaves no stale streams.
			this.runReleaseSurvey();
			this.displayBusyDialog(false);

			if (!selectionsAvailable) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePreUpgradeProcessing()] " 
						+ "No targets can be upgraded from this repository.");
				// When no component has a new level in this repository, UPD0050 is shown before
				// termination.
				this.showMessage("UPD8001", "UPD0050");
				continueProcessing = false;
			}
			if (continueProcessing) {
				// get the first entry in the table
				globalReleaseTableEnum = releaseTable.keys();
				selectUpgradeLevels(response);
			} else {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.handlePreUpgradeProcessing()] " + "Terminate task.");
				terminateRsp(response, traceMTMS);
			}
		} catch (Throwable t) {
			displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR, response, traceMTMS);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.handlePreUpgradeProcessing()");
	}

	// This method is called when the user clicks OK on the level selection
	// panel.
	private void handlePostSelectionProcessing(PanelTaskletResponse response) throws TaskletException {

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.handlePostSelectionProcessing()");
		try {
			currentPanel = null;
			boolean continueProcessing = true;
			boolean responseHandled = false;
			targetUtilities.combineConcurrencyInfo( 12, true, true, false );

			// verify that every targeted system has applicable updating that
			// can be done.
			List targetsWithoutUpgrade = verifyApplicableUpgrade();
			// Level restrictions are checked after verifyApplicableUpgrade, which has just set the
			// new level on every component being updated. Any exception thrown here ends in
			// displayErrorAndTerminate.
			MTMECLevelRestrictions.validate( targetUtilities );
			
			// A target has no applicable upgrade when every component's chosen level equals its
			// applied level, or when every stream it uses was left at the entry without a level.
			// For example, two targets where the second matches everywhere gives a one-element
			// list, UPD0018 naming that target, and termination.
			if (targetsWithoutUpgrade.size() > 0) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] "
								+ "Failed test of all targets having applicable upgrade.");
				showMessage("UPD8004", "UPD0018", new String[] { targetUtilities.getTargetNames(targetsWithoutUpgrade) }, null);
				continueProcessing = false;
			} else {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] "
								+ "Passed test of all targets having applicable upgrade.");
			}
			if (continueProcessing) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] "
								+ "All tests were successful.");
			}

			// Systems that will require disruptive power activation
			if (continueProcessing) {
				// When the user doesn't go on, processDisruptivePowerTargetNotification has
				// already answered the response. Explicit termination is then turned off, and
				// responseHandled keeps a second terminate from being sent.
				String targets = targetUtilities.getDisruptivePowerTargets();
				continueProcessing = processDisruptivePowerTargetNotification(targets, response);
				// if the user did not continue, the notification has
				// already handled the response.

				if (!continueProcessing) {
					setExplicitTerminate(false);
					responseHandled = true;
				}
			}

			// The empty default stands for "nothing to power off" if the power-state check is
			// skipped.
			List targetsNotInNoPowerState = Collections.EMPTY_LIST;
			if (continueProcessing) {
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] "
								+ "check for targets in no power state.");
				try {
					// A failure to compute one target's power state names that target in UPD0015
					// and stops the flow.
					targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
				}
				// in case we encounter a problem computing power state
				catch (TargetException tgtExp) {
					this.showMessage("UPD8004", "UPD0015", new String[] { tgtExp.getTarget() }, null);
					continueProcessing = false;
				}
			}

			if (continueProcessing) {
				// When all targets are already without power, the license step follows at once.
				// Otherwise PowerControlPanel asks for HMC or user power control, and its handler
				// then calls handleLicenseAndConfirmation.
				if (targetsNotInNoPowerState.isEmpty()) {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] " 
							+ "All targets are in no power state.");
					this.handleLicenseAndConfirmation(response);
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handlePostSelectionProcessing()] " 
							+ "Some targets are not in no power state.");
					PowerControlBean pbean = new PowerControlBean();
					currentPanel = PowerControlPanelHandler;
					response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "PowerControlPanel", pbean);
				}
			} else if (!responseHandled) {
				// Termination is sent only when no earlier step has already answered the response.
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.handlePostSelectionProcessing()] " + "Terminate task.");
				terminateRsp(response, traceMTMS);
			}
		} catch (Throwable t) {
			displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR, response, traceMTMS);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.handlePostSelectionProcessing()");
	}
	
	/**
	 * Called after the final confirmation, with update locks already held.
	 */
	public void doTaskletCommand(PanelTaskletResponse response) throws TaskletException {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.doTaskletCommand");
		try {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.service()] "
					+ "User confirmed to proceed with MES Upgrade.");
			Runnable runUpgrade = new Runnable() {
				public void run() {
					TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.runUpgrade.run()");
					try {
						doUpgrade();
					} catch (Throwable t) {
						displayErrorAndSendTerminateRequest(t, MES_UPGRADE_TASKLET_MAIN_ERROR);
					}
					TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.runUpgrade().run()");
				}
			};
			// The upgrade runs on a daemon thread so this request can return at once. The
			// confirmation panel closes while the progress window tracks the work. Failures on
			// that thread have no response to answer, so they use
			// displayErrorAndSendTerminateRequest.
			Thread thread = new Thread(runUpgrade, "MesUpgradeTasklet upgrade");
			thread.setDaemon(true);
			thread.start();
			response.dispose();
		} catch (Throwable t) {
			displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR3, response, traceMTMS);
		}
	}

	/**
	 * Show the level selection panel for the next EC stream in the release
	 * table, listing the available levels and the components of that stream.
	 * 
	 * @param response
	 *            Panel tasklet response object.
	 */
	private void selectUpgradeLevels(PanelTaskletResponse response) {
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.selectUpgradeLevels");

		// Each call takes the next stream key and shows its level list and component names. Called
		// with the enumeration exhausted, it sends nothing on the response.
		if (globalReleaseTableEnum.hasMoreElements()) {
			globalReleaseTableKey = (String) globalReleaseTableEnum.nextElement();
			Object[] objArray = (Object[]) releaseTable.get(globalReleaseTableKey);
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "Displaying panel to select level for " + globalReleaseTableKey);
			MesSelectLevelBean bean = new MesSelectLevelBean();
			bean.setMesLevelTableList((List) objArray[0]);
			// The first two characters of the stream key choose the label suffix: "01" adds the
			// MANAGED_SYSTEM text and "02" the POWER_SUBSYSTEM text. Any other prefix leaves the
			// LIC type unset.
			String pkg = globalReleaseTableKey.substring(0,2);
			
			if (pkg.equals("01")){
				bean.setLICType(globalReleaseTableKey + " - " + new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "MANAGED_SYSTEM").toString());
			} else if (pkg.equals("02")) {
				bean.setLICType(globalReleaseTableKey + " - " + new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "POWER_SUBSYSTEM").toString());				
			}
			bean.setMesCompTableList((List) objArray[1]);
			// The panel's reply comes back to MesSelectLevelPanelHandler through currentPanel.
			currentPanel = MesSelectLevelPanelHandler;
			response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MesSelectLevelPanel", bean);
		}
		else {
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "No levels need to be set");
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.selectUpgradeLevels");
	}
	
	private PanelHandler MesSelectLevelPanelHandler = new PanelHandler() { 
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.MesSelectLevelPanelHandler.service()");
			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesSelectLevelPanelHandler.service()] "
							+ "OK Button was selected");
					// Get the Selection
					int index = ((Integer) request.getData("tableSelection")).intValue();
					// The returned index points into the stream's level list as built by
					// runReleaseSurvey.
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesSelectLevelPanelHandler.service()] " 
							+ "Index in table of selected LIC level: " + index);
					// The list is replaced with a TreeSet holding only the chosen entry, and
					// verifyApplicableUpgrade reads that entry back with last(). For example, with
					// the list [C, B, A, none], index 1 leaves {B}. Choosing the entry with no
					// level makes that stream's components be skipped.
					Object[] objArray = (Object[]) releaseTable.get(globalReleaseTableKey); 
					NewStreamLevelInfo nsli = (NewStreamLevelInfo)((List) objArray[0]).get(index);
					UpdateLevel updLevel = nsli.getUpdateLevel();
					TraceUtil.trace( traceMTMS, TRACE_MASKD, 
							         " [MesSelectLevelPanelHandler.service()] Level selected was: " + updLevel );
					// since a selection was made, adjust the objArray data to
					// reflect the selected release
					TreeSet<NewStreamLevelInfo> newTreeData = new TreeSet<NewStreamLevelInfo>();
					newTreeData.add(nsli);
					objArray[0] = newTreeData;
					PanelTaskletRequest subtaskRequest = new PanelTaskletRequest();
					subtaskRequest.setData( "level", "level" );
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesSelectLevelPanelHandler.service()] " + "Post DATA_SELECT_LEVEL_RETURN");
					// The "level" request lets service show the next stream or go on to
					// verification. A posting failure here is handled by the Throwable handler.
					postRequest(null, subtaskRequest);
					response.dispose();
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesSelectLevelPanelHandler.service()] "
							+ "Dispose the panel and return");
					// Canceling any selection panel ends the whole task.
					currentPanel = null;
					terminateRsp(response, traceMTMS);
				}
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR4, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.MesSelectLevelPanelHandler.service()");
		}
	};

	
	/**
	 * Display the license agreement and, once it is accepted, the MES upgrade
	 * confirmation panel with the EC level table and, for HMC power control,
	 * the targets that must be powered off.
	 * 
	 */
	private void handleLicenseAndConfirmation(PanelTaskletResponse response) throws TaskletException {

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.handleLicenseAndConfirmation()");
		try {
			// every target must be either in no power state or running a
			// power control agent.
			List targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
			boolean continueProcessing = true;

			// Launch the license panel
			boolean isLicenseAccepted = this.displayLicenseAgreement();
			// A declined license ends the task before the confirmation panel is built.
			if (!isLicenseAccepted) {
				TraceUtil.trace(traceMTMS, TRACE_MASKT, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
								+ "Terminate task because user didn't accept license.");
				continueProcessing = false;
			}
			if (continueProcessing) {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
								+ "License accepted. Prepare the confirm panel.");
				MesUpgradeBean  bean = new MesUpgradeBean();

				// The EC table is set only when verifyApplicableUpgrade added rows.
				if (ecTable.size() > 0){
					bean.setECTableList(ecTable);
				}
				
				if (targetsNotInNoPowerState.isEmpty()) {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
									+ "All targets are in no power state.");
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
														+ "Some targets are not in no power state.");
					// Under user power control the quiesce table stays empty. Under HMC control it
					// lists the targets that still have power.
					if (targetUtilities.getUserPowerControl()) {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
								+ "User power control - leaving quiesce table empty.");
					} else {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
								+ "HMC power control - building quiesce table.");
						// set up table data for display
						bean.setQuiesceTableList(targetsNotInNoPowerState);
					}
				}
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] "
								+ "Display confirmation panel.");
				// currentPanel is left null, so the confirmation panel's OK reply is handled by
				// the command branch in service.
				response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "MesUpgradePanel", bean);
			} else {
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [MesUpgradeTasklet.handleLicenseAndConfirmation()] " + "Terminate task.");
				terminateRsp(response, traceMTMS);
			}
		} catch (Throwable t) {
			displayErrorAndTerminate(t, (short) -1607, response, traceMTMS);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.handleLicenseAndConfirmation()");
	}

	// Handle the panel where the user selects whether to use
	// HMC-controlled or user-controlled power operations for
	// all updates.
	private PanelHandler PowerControlPanelHandler = new PanelHandler() {

		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.PowerControlPanelHandler");
			// currentPanel is cleared first so a later confirmation reply is routed by service
			// instead of coming back here.
			currentPanel = null;
			try {
				if (!(request.isDisposed() || request.isCanceled())) {
					String radioButton = (String) request.getData("button");
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [PowerControlPanelHandler.service()] "
							+ "The selected radio button is '" + radioButton + "'");
					// Only a button whose name ends in HMCControlItem picks HMC power control; any
					// other choice picks user power control.
					if (radioButton.endsWith("HMCControlItem")) {
						targetUtilities.setUserPowerControl(false);
					} else {
						targetUtilities.setUserPowerControl(true);
					}

					handleLicenseAndConfirmation(response);
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, " [PowerControlPanelHandler.service()] "
							+ "Dispose panel because user has canceled.");
					terminateRsp(response, traceMTMS);
				}
			} catch (Throwable t) {
				displayErrorAndTerminate(t, MES_UPGRADE_TASKLET_SERVICE_ERROR5, response, traceMTMS);
			}
			TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.PowerControlPanelHandler");
		}
	};

	/**
	 * <p>
	 * Test if there is an applicable upgrade for each of the selected targets
	 * and their PI resource groups.
	 * 
	 * @return A list of the targets which do not have any applicable upgrade,
	 *         or an empty list if all targets have applicable upgrades.
	 */
	private List verifyApplicableUpgrade() {
		// For each target it compares every component's chosen level with the applied one. It
		// fills ecTable with confirmation rows and targetsWithDownlevel with the targets that
		// would go to a lower level, then stores the levels per target and for import in
		// targetUtilities.
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.verifyApplicableUpgrade()");
		ManagedObject[] initialTargets = targetUtilities.getInitialTargets();
		int numTargets = initialTargets.length;
		List targetsWithoutUpgrade = new ArrayList(numTargets);
		// Both shared lists are created again on every call, so a repeated verification starts
		// clean.
		targetsWithDownlevel = new ArrayList();

		List[] updaterLevels = new List[numTargets];
		
		// Table of current and new levels per component to
		// be displayed to the user for validation
		ecTable = new ArrayList();

		List importLevels = targetUtilities.getImportLevels();
		UpdateLevel curLevel = null;
		// The disruptive-power flag is cleared here and set later from the first component being
		// updated that reports disruptive power.
		targetUtilities.setUpdateDisruptivePower(false);
		for (int i = 0; i < numTargets; i++) {
			updaterLevels[i] = new ArrayList();
			boolean foundApplicableUpgrade = false;
			boolean foundDownlevel = false;
			// Component list i belongs to initial target i because runReleaseSurvey stored the
			// lists in target order.
			List components = targetUtilities.getUpdateableComponents()[i];
			TraceUtil.trace(traceMTMS, TRACE_MASKD, " [verifyApplicableUpgrade()] " + "Target '" 
					+ initialTargets[i].getUIInfo().getName() + "' has " + components.size() + " associated updateable components.");
			int j = 0;
			for (Iterator iterator = components.iterator(); iterator.hasNext(); j++) {
				PIUpdateableComponent piUC = (PIUpdateableComponent) iterator.next();
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [verifyApplicableUpgrade()] " + "Processing component #" + j + ", " + piUC.getName());
				// The first four characters of the EC number are the stream key used by
				// runReleaseSurvey. Every such key must be in releaseTable, and its entry must
				// already hold the TreeSet left by the selection handler; the raw list from the
				// survey would fail this cast.
				String ECStream = piUC.getECNumber().substring(0, 4);
				Object[] objArray = (Object[]) releaseTable.get(ECStream);
				TreeSet<NewStreamLevelInfo> treeSet = (TreeSet) objArray[0];
				NewStreamLevelInfo nsli = treeSet.last();
				UpdateLevel newLevel = nsli.getUpdateLevel();
				String newLevelServicePackName = nsli.getServicePackName();
								
				// compare the selected level with the level currently applied
				if (null != newLevel) {
					// The applied level is wrapped with the component's own EC number so compareTo
					// can work against the chosen level.
					curLevel = new UpdateLevel(piUC.getECNumber(), piUC.getAppliedLevel());
					int compareToValue = newLevel.compareTo(curLevel);

					// Any difference counts as an update, whether the chosen level is higher or
					// lower. Each level is recorded once per target and once in the import list,
					// and the component is marked as being updated.
					if (compareToValue != 0) {
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [verifyApplicableUpgrade()] " + "Found a component that will be updated.");
						foundApplicableUpgrade = true;
						if (!updaterLevels[i].contains(newLevel)) {
							updaterLevels[i].add(newLevel);
						}
						// add the level to the import list if not already
						// there
						if (!importLevels.contains(newLevel)) {
							importLevels.add(newLevel);
						}
						piUC.setNewUpdateLevel(newLevel.getUpdateableComponentECNumber(), newLevel.getLevel());
						piUC.setBeingUpdated(true);
						// Once one component reports disruptive power, later components are not
						// asked.
						if (!targetUtilities.isUpdateDisruptivePower()) {
							TraceUtil.trace(traceMTMS, TRACE_MASKF, "Checking for disruptive power update");
							targetUtilities.setUpdateDisruptivePower(piUC.isDisruptivePower(targetUtilities.getSavedTrack()));
						}
						
						// The row's seven columns are target name, component name, MTMS, current
						// EC number, current level with service pack, new EC number, and new level
						// with service pack.
						String[] rowData = new String[7];
						rowData[0] = initialTargets[i].getUIInfo().getName();
						rowData[1] = piUC.getName();
						rowData[2] = piUC.getMTMS();
						rowData[3] = piUC.getECNumber();
						rowData[4] = TargetUtilities.mergeServicePackLevelAndName(piUC.getAppliedLevel(), piUC.getAppliedServicePackName());
						rowData[5] = newLevel.getUpdateableComponentECNumber();
						rowData[6] = TargetUtilities.mergeServicePackLevelAndName(newLevel.getLevel(), newLevelServicePackName);
						
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [verifyApplicableUpgrade()]" 
								+ " Adding row: " + rowData[0] + ", " + rowData[1] + ", " + rowData[2] 
								+ ", " + rowData[3] + ", " + rowData[4] + ", " + rowData[5] + ", " + rowData[6]);
						
						ecTable.add(rowData);
					}
					
					// A negative result means the chosen level is lower than the applied one. The
					// target then goes into targetsWithDownlevel, and service shows UPD0095 for it
					// before the confirmation.
					if ( compareToValue < 0 ) {   // the selected level is lower than the current one
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [verifyApplicableUpgrade()] "
															+ "Found a component that will be downleveled.");
						foundDownlevel = true;
						
					}
				}
			}
			((ArrayList)ecTable).trimToSize();
			// A target in which no component differs is reported back as having no upgrade.
			if (!foundApplicableUpgrade) {
				targetsWithoutUpgrade.add(initialTargets[i]);
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [verifyApplicableUpgrade()] "
									+ "Found target '" + initialTargets[i].getUIInfo().getName() + "' without any applicable upgrades.");
			}
			if ( foundDownlevel ) {
				targetsWithDownlevel.add( initialTargets[i] );
				TraceUtil.trace(traceMTMS, TRACE_MASKF, " [verifyApplicableUpgrade()] "
							               + "Found target '" + initialTargets[i].getUIInfo().getName() 
							               + "' which will be downleveled.");
			}

		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.verifyApplicableUpgrade(), targetsWithoutUpgrade size: " + targetsWithoutUpgrade.size() );
		
		// Levels are stored per target, in initial-target order, and the import list is stored
		// with any new entries.
		targetUtilities.setUpdaterLevels( updaterLevels );
		targetUtilities.setImportLevels( importLevels );
		// The shared empty list is returned when all targets have an upgrade, so callers only test
		// its size.
		return (targetsWithoutUpgrade.size() > 0) ? targetsWithoutUpgrade : Collections.EMPTY_LIST;
	}

	/**
	 * run the release survey. Built the necessary data structures to display
	 * the various table options.
	 * 
	 * @throws HException
	 * @throws PIUpdateException 
	 */
	@SuppressWarnings("unchecked")
	private void runReleaseSurvey() throws HException, PIUpdateException {
		// The survey fills releaseTable per stream key with a two-element array: index 0 holds the
		// levels on offer and index 1 the component names. It also sets selectionsAvailable and
		// stores the component lists per target.
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> MesUpgradeTasklet.runSurvey()");
		IRepositoryItem reposItem = targetUtilities.getRepositoryItem();
		PIUpdatesOwner[] piUpdOwner = targetUtilities.getUpdatesOwners();
		List updComponents;
		boolean logErrorsAsInfo = targetUtilities.getLogErrorsAsInfo();
		int numTargets = targetUtilities.getInitialTargets().length;
		// The repository is prepared before surveying and released at the end. An exception in
		// between propagates without reaching release.
		reposItem.prepare();
		// A new table and a cleared flag mean each run reflects only this repository.
		releaseTable = new Hashtable();
		selectionsAvailable = false;

		/** Tables of update components along with their associated update levels */

		List[] updComponentsLists = new List[numTargets];

		// reset the repository survey state before the surveys
		reposItem.resetSurvey();
		// Owner i is surveyed for initial target i, so the updates owners must hold at least as
		// many entries as there are initial targets.
		for (int i = 0; i < numTargets; i++) {

			// Check if there is an available upgrade for each target.
			updComponents = reposItem.doSurvey(piUpdOwner[i], false, logErrorsAsInfo);
			updComponentsLists[i] = updComponents;

			for (Iterator iterator = updComponents.iterator(); iterator.hasNext();) {
				PIUpdateableComponent piUC = (PIUpdateableComponent) iterator.next();

				TreeSet<NewStreamLevelInfo> newList = piUC.getNewGALevels();

				// One component with a new level is enough to allow selection. Components without
				// levels still add their stream and name, so such a stream later offers only the
				// entry with no level.
				if (null != newList && newList.size() != 0) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Release upgrade available for " + piUC);
					selectionsAvailable = true;
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "No release upgrades available for " + piUC);
				}

				// build up the table
				String ecStream = piUC.getECNumber().substring(0, 4);
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "Looking for [" + ecStream + "] in releaseTable");
				Object[] objArray;
				// Components sharing the first four characters of their EC number share one entry.
				// Their new levels merge into one ordered set, so a level offered by several
				// targets appears once.
				if (releaseTable.containsKey(ecStream)) {
					objArray = (Object[]) releaseTable.get(ecStream);
				} else {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Did not find [" + ecStream + "] in releaseTable");
					objArray = new Object[2];
					// The ordered list of available levels for this stream
					objArray[0] = new TreeSet<NewStreamLevelInfo>();
					objArray[1] = new ArrayList();
				}
				// add the new levels to the tree set already associated with
				// this ecStream.
				if (null != newList) {
					((TreeSet) objArray[0]).addAll(newList);
				}
				// preserve the list of associated piUC's for use in licence
				// panel.
				// make sure they are added only once.
				String comp = piUC.toString();
				// Component names are compared by their string form, so the same component seen
				// again is listed once.
				if (!((ArrayList)objArray[1]).contains(comp)) {
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "Adding to component list: " + comp);
					((ArrayList) objArray[1]).add(comp);
				}
				releaseTable.put(ecStream, objArray);
			}
		}

		// In the available list we need to add a null entry at the end
		// in order to allow the level selection panel to display the
		// "don't set now" radio button
		Enumeration keyEnum = releaseTable.keys();
		// After all targets are surveyed, each stream's ordered set is turned into a list for the
		// selection panel.
		while (keyEnum.hasMoreElements()) {
			String key = (String) keyEnum.nextElement();
			Object[] objArray = (Object[]) releaseTable.get(key);

			TreeSet availTree = (TreeSet) objArray[0];
			List availList = new ArrayList(availTree);
			// list the available levels in descending order
			int j = availTree.size() - 1;
			// The list starts in ascending set order and is overwritten from its last index
			// downward, which reverses it. For example, a set {A, B, C} with j starting at 2
			// writes A at 2, B at 1 and C at 0, giving [C, B, A].
			for (Iterator treeIter = availTree.iterator(); treeIter.hasNext(); availList.set(j--, treeIter.next()))
				;
			// the entry without an update level is listed last
			NewStreamLevelInfo nsli = new NewStreamLevelInfo();
			// An entry with a null update level is appended last, so [C, B, A] becomes [C, B, A,
			// none]. The selection panel offers it as the choice that sets no level, and
			// verifyApplicableUpgrade skips components whose stream keeps it.
			UpdateLevel nullLvl = null;
			nsli.setUpdateLevel(nullLvl);
			availList.add(nsli);

			TraceUtil.trace(traceMTMS, TRACE_MASKF, "available levels for " + key + " = [" + availList + "]");
			objArray[0] = availList;
			releaseTable.put(key, objArray);
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- MesUpgradeTasklet.runSurvey()");
		reposItem.release();
		// The component lists are stored in target order for verifyApplicableUpgrade and
		// operationCompleted.
		targetUtilities.setUpdateableComponents(updComponentsLists);
	}

}
