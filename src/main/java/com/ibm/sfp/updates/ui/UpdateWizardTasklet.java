package com.ibm.sfp.updates.ui;

import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.sfp.updates.core.CoverLetterInformation;
import com.ibm.sfp.updates.core.MTMECLevelRestrictions;
import com.ibm.sfp.updates.core.OperationCompletedInfo;
import com.ibm.sfp.updates.core.PICombinedChangeMgmtInfo;
import com.ibm.sfp.updates.core.PIMOChangeMgmtInfo;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.ResourceItem;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.SurveyAndImportHandler;
import com.ibm.sfp.updates.core.TargetException;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateWizardTasklet extends AbstractManageLICPanel implements ProgressEndedListener, PIUpdateDefines
{
	// Constants for trace
	private static final String TRACE_MASKT = "XUPDUWTT";

	private static final String TRACE_MASKF = "XUPDUWTF";

	private static final String TRACE_MASKD = "XUPDUWTD";

	private Object savedRedirectData;

	private boolean isCecPowerToggleChecked = false;

	private boolean isIoToggleChecked = false;

	private boolean need2ndConfirmPanel = false;

	private int tempCecPowerActType;

	private String reposLocationText;

	// Panel beans
	Wizard1Bean wizard1Bean = null;

	boolean surveyDone = false;

	boolean cameFromWizard2Panel;

	Wizard4Bean licenseWizardBean;

	List detailsTableComponents;

	List detailsTable;

	private boolean isFinishEnabled = false;

	private ResourceList updatedResList = null;

	private boolean progressDismissed;

	private static final String PROGRESS_PANEL_ID = "ChangeIntCodeWizProgID";

	// Whether deferred activation is allowed for the checked targets.
	// It is reset to true before each check and cleared by getPostInstallLevelTableData
	// when a component must commit its new level.
	private boolean allowDeferred = true;

	// Redirect data object from main tasklet.  This holds the repository data and
	// related data.
	private UpdatesRedirectData redirData = null;

	//This is the class name.  It is used in constructing the FrameworkLog object to
	// include the class name in the log records.
	private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte)2, "UpdateWizardTasklet");

	private String traceMTMS = "";

	/*
	 * See the JavaDoc comments for abstract base class AbstractManageLICPanel.
	 */
	public UpdateWizardTasklet()
	{
		super(true);
		Trace.trace(TRACE_MASKT, "-> UpdateWizardTasklet constructor");

		// Don't autoterminate
		setExplicitTerminate(true);

		targetUtilities.setSavedTrack(INSTALL_TRACK);
		targetUtilities.setAutoAccept(true);

		defaultTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
				"WIZARD_TITLE");
		Trace.trace(TRACE_MASKT, "<- UpdateWizardTasklet constructor");
	} // end constructor

	/*
	 * See the JavaDoc comments for abstract base class AbstractManageLICPanel.
	 */
	@Override
	public void init(Object initData) throws com.ibm.hwmca.fw.tasklet.TaskletException
	{
		Trace.trace(TRACE_MASKT, "-> UpdateWizardTasklet.init("
				+ (initData == null ? "null" : initData.getClass().getName()) + ")");

		//Save redirect data
		savedRedirectData = getRedirectData();
		Trace.trace(TRACE_MASKF, "UpdateWizardTasklet.init() redirectData=" +
				(savedRedirectData == null ? "null" : savedRedirectData.getClass().getName()));

		// Call the base class to process parameters
		super.init(initData);

		Trace.trace(TRACE_MASKT, "<- UpdateWizardTasklet.init()");
	} // end init

	// Handles the first wizard panel: runs the survey the first time through and
	// moves on to the next applicable panel.
	private AbstractManageLICPanel.PanelHandler Wizard1PanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			Trace.trace(TRACE_MASKT, "-> UpdateWizardTasklet.Wizard1PanelHandler");

			try
			{
				// If user canceled from a primary panel, we need to return to the top-level tasklet
				if (request.isDisposed() || request.isCanceled())
				{
					// Back to the main tasklet
					TraceUtil.trace(traceMTMS, TRACE_MASKF,
							" [Wizard1PanelHandler.service()] Redirect task back to main tasklet because user canceled from a primary panel.");
					TraceUtil.stop(traceMTMS);
					response.redirect("com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet", savedRedirectData,
							getPresentationTaskParms(), null);
				}
				else
				{
					// Flag used at the end of this section on whether to go off and switch to the Release upgrade tasklet.
					boolean switchedTasks = false;

					// boolean to indicate whether we should continue with the wizard, or whether we should 
					// terminate it.
					// Default to true
					boolean continueTask = true;

					// Initialize the panel. The first time into the survey, we read in and query
					// all the targets to see what changes are available for them.
					if (surveyDone == false)
					{
						try
						{
							// Let the user know that we are now communicating with the targets
							// to see what changes are available.
							showBusyDialog(new LocalizableText(
									"com.ibm.hsc.common.bundles.UpdatesBundle", "WIZARD_TITLE"),
									new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
											"PLEASE_WAIT"));

							// Get repository data (aka survey)
							targetUtilities.getRepositoryItem().prepare();
							// The repository is prepared before the survey and released after it.
							// The release is skipped if the survey throws, and surveyDone stays
							// false, so the next pass surveys again.
							runSurvey();
							targetUtilities.getRepositoryItem().release();
							surveyDone = true;

							// Combine the concurrency info and build the component lists
							targetUtilities.combineConcurrencyInfo(1, true, true, true);
							PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
							.getCombinedConcurrencyInfo();
							if (combinedConcurrencyInfo.isCecPowerUpdates())
							{
								// Keep track of default install type if updates are available
								currentCecPowerActType = combinedConcurrencyInfo
								.getCecPowerDefaultInstallType();

								// Enable the Managed system toggle
								isCecPowerToggleChecked = true;
							}

							if (combinedConcurrencyInfo.isIoUpdates())
							{
								// An I/O status of 2 leaves the toggle off even though I/O updates
								// exist. The same code is treated as not installable in
								// getFirmwareTableData.
								if (combinedConcurrencyInfo.getIoStatus() != 2)
								{
									// Turn on the toggle if I/O updates are available
									isIoToggleChecked = true;
								}
								else
								{
									// Otherwise turn the toggle off.
									isIoToggleChecked = false;
								}
							}
							
							// Build updatable component lists
							targetUtilities.buildComponentLists(0, isCecPowerToggleChecked, isIoToggleChecked, 0);

							// Validate MTMS values for restricted levels
							MTMECLevelRestrictions.validate(targetUtilities);
						}// end try
						finally
						{
							// Close the busy dialog now that we are done with the targets
							destroyBusyDialog();
						} // end finally
					} // end if !surveyDone

					// If GA upgrades exist, allow the user to switch to the MES
					// Upgrade tasklet if he/she wishes.  If he/she decides NOT to switch, continue with Firmware updates.
					if (targetUtilities.isGAUpgradeAvailable())
					{
						// Default our button pressed to null, so that no answer keeps us on the update path.
						LocalizableText buttonPressed = null;
						
						TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [upgradeWizardTasklet.service()] Displaying 'GA Upgrade Available' message box.");
						
						LocalizableText continueButton = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
							"CONTINUE_WITH_UPDATE_BUTTON");
						LocalizableText switchButton = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
							"SWITCH_TO_RELEASE_UPGRADE_BUTTON");
						
						buttonPressed = showMessage(
							"UPD8008", "UPD0051",
							new String[]{continueButton.toString(), switchButton.toString()},
							new LocalizableText[]{continueButton, switchButton});
						
						TraceUtil.trace(traceMTMS, TRACE_MASKD,
							" [upgradeWizardTasklet.service()] Button pressed on 'GA Upgrade Available' message box was '" + buttonPressed + "'");
						
						// Only an explicit switch answer leaves the update path. A dismissed box
						// returns null and continues.
						if (null != buttonPressed && buttonPressed.toString().equals(switchButton.toString()))
						{
							switchTasklet(response);
							switchedTasks = true;
						} // end if we should switch
						
					} // end if GA Upgrades
						
					// If they are not switching tasks, determine which panel to proceed to.
					if (!switchedTasks)
					{

						// The bean for the next panel and the name of the panel.
						PanelBean bean = null;
						String panelName = null;

						PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
						.getCombinedConcurrencyInfo();
						if (combinedConcurrencyInfo.isCecPowerUpdates())
						{
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard1PanelHandler.service()] There are CEC/Power updates to process.");

							// Check whether the disruptive power handling lets us continue
							continueTask = doDisruptivePowerCheck(response, true);
							if (continueTask)
							{
								if (targetUtilities.isMixedConcurrency())
								{
									// target tasklet have mixed concurrency
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKF,
											" [Wizard1PanelHandler.service()] CEC/Power updates have mixed concurrency.");

									// We came from the Wizard1Panel
									cameFromWizard2Panel = false;

									bean = getCecConcurrencyBean(true);
									panelName = "CecConcurrencyPanel";
									currentPanel = CecConcurrencyPanelHandler;
								}
								else
								{
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKF,
											" [Wizard1PanelHandler.service()] CEC/Power updates have the same concurrency.");

									bean = getWizard2Bean();
									panelName = "Wizard2Panel";
									currentPanel = Wizard2PanelHandler;
								} // end if-else has mixed concurrency
							} // end if CEC/Power check ok
						} // end if CEC updates
						else if (combinedConcurrencyInfo.isIoUpdates())
						{
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard1PanelHandler.service()] There are no CEC/Power updates, but there are I/O updates.");
							bean = getWizard3Bean();
							panelName = "Wizard3Panel";
							currentPanel = Wizard3PanelHandler;
						} // end if I/O updates
						else
						{
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard1PanelHandler.service()] There are neither CEC/Power nor I/O updates. Targets up-to-date.");

							bean = getWizard4Bean();
							panelName = "Wizard4Panel";
							currentPanel = Wizard4PanelHandler;
						} // end if-else panel determination

						// A false result from the disruptive power check leaves the response to
						// that check; no panel is sent here.
						if (continueTask)
						{
							// Replace the first panel with the new panel.
							response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", panelName, bean);
						} // end if the disruptive power check allows us to continue
					} // end if they are not switching to the GA Upgrades tasklet
				} // end if user pressed big Next button

			}
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR2, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.Wizard1PanelHandler");
		} // end service
	}; // end anonomous class

	// Handles the managed system (CEC/Power) panel
	private AbstractManageLICPanel.PanelHandler Wizard2PanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.Wizard2PanelHandler");

			try
			{
				// If user canceled from a primary panel, we need to return to the top-level tasklet
				if (request.isDisposed() || request.isCanceled())
				{
					// Back to the main tasklet
					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [Wizard2PanelHandler.service()] Redirect task back to main tasklet because user canceled from a primary panel.");
					TraceUtil.stop(traceMTMS);
					response.redirect("com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet", savedRedirectData,
							getPresentationTaskParms(), null);
				}
				else
				{
					//  If we are re-doing the panel because a field was updated on the CEC concurrency panel,
					// just update the panel, don't process it.
					Object refresh = request.getData("refresh");
					if (null != refresh)
					{
						TraceUtil
						.trace(traceMTMS, TRACE_MASKF,
								" [Wizard2PanelHandler.service()]  Send update response to refresh Wizard2Panel on return from advanced panel.");

						List refreshData = new ArrayList(2);
						TraceUtil
						.trace(
								traceMTMS,
								TRACE_MASKF,
								" [Wizard2PanelHandler.service()]  adding CecPowerStatusValue of "
								+ targetUtilities.getCecPowerStatusValue()
								+ " to refresh data.");
						refreshData.add(targetUtilities.getCecPowerStatusValue());
						TraceUtil
						.trace(
								traceMTMS,
								TRACE_MASKF,
								" [Wizard2PanelHandler.service()]  adding CecPowerActTypeValue of "
								+ targetUtilities
								.getCecPowerActTypeValue(currentCecPowerActType)
								+ " to refresh data.");
						refreshData
						.add(targetUtilities.getCecPowerActTypeValue(currentCecPowerActType));
						response.update("Wizard2Panel", refreshData);
					} // end if refresh
					else
					{

						// Figure out which button the user hit
						PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
						.getCecConcurrencyInfo();
						PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
						.getCombinedConcurrencyInfo();
						String button = (String) request.getData("command");

						TraceUtil.trace(traceMTMS, TRACE_MASKF,
								" [Wizard2PanelHandler.service()] Handle button '"
								+ button + "'");

						// Get toggle status
						isCecPowerToggleChecked = ((Boolean) request.getData("toggle"))
						.booleanValue();

						// Buttons are matched by name suffix; anything other than Next or Back is
						// treated as the Advanced button.
						if (button.endsWith("NextButton"))
						{
							TraceUtil
							.trace(traceMTMS, TRACE_MASKF,
									" [Wizard2PanelHandler.service()] Test settings when going to next panel:");
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard2PanelHandler.service()]  toggle status: "
									+ isCecPowerToggleChecked);
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard2PanelHandler.service()]  concurrency status: "
									+ combinedConcurrencyInfo
									.getCecPowerConcurrencyStatus());
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [Wizard2PanelHandler.service()]  install type selection: "
									+ currentCecPowerActType);

							// If CEC/Power toggle is on and user hasn't selected a CEC, tell them they have
							// to select a CEC.
							if (isCecPowerToggleChecked
									&& !combinedConcurrencyInfo
									.isAnyCecPowerUpdateSelected(cecConcurrencyInfo))
							{
								TraceUtil
								.trace(
										traceMTMS,
										TRACE_MASKF,
										" [Wizard2PanelHandler.service()] CEC/Power toggle is checked, but no targets are selected. User must resolve before continuing.");

								showMessage("UPD8001", "UPD0005");
								response.noAction();
							} // end if toggle but no targets
							else
							{
								// The user may decline the license; if so, we stop the task.
								boolean needLicense = false;
								boolean isLicenseAccepted = false;

								// Holds data which will be sent with the 'replace' request on the response
								PanelBean bean = null;

								// Panel to replace
								String panelName = null;

								// Set to false when the disruptive power check says not to continue.
								boolean continueProcessing = true;

								// if there are I/O updates, move on to the I/O panel.
								// Else if there are no I/O updates, proceed directly to confirm panel.
								if (combinedConcurrencyInfo.isIoUpdates())
								{
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKF,
											" [Wizard2PanelHandler.service()] There are I/O updates.");

									bean = getWizard3Bean();
									panelName = "Wizard3Panel";
									currentPanel = Wizard3PanelHandler;
								} // end if there are I/O updates
								else
								{
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKF,
											" [Wizard2PanelHandler.service()] There are no I/O updates.");

									// Build updatable component lists
									targetUtilities.buildComponentLists(0, isCecPowerToggleChecked, isIoToggleChecked, 0);

									// Disruptive power check
									continueProcessing = doDisruptivePowerCheck(response, false);
									if (continueProcessing)
									{
										Wizard4Bean wizard4Bean = getWizard4Bean();
										currentPanel = Wizard4PanelHandler;
										bean = wizard4Bean;
										panelName = "Wizard4Panel";

										// Need license only if the system information can be updated
										if (isFinishEnabled == true)
										{
											needLicense = true;
											isLicenseAccepted = displayLicenseAgreement();
										} // end if there are updates to work
										else
										{
											// There are no concurrent OR disruptive updates selected, so
											// we DON'T need to agree to a license; go straight to confirm panel
											TraceUtil
											.trace(traceMTMS,
													TRACE_MASKF,
													" [Wizard2PanelHandler.service()] No new updates, no need for license.  Go straight to the confirm panel");
										}
									} // end if CEC/Power check ok

								} // end if no I/O updates

								if (continueProcessing)
								{
									// Handle license scenario, if needed
									if (needLicense && !isLicenseAccepted)
									{
										// terminate because didn't accept license
										TraceUtil.trace(traceMTMS, TRACE_MASKT,
												" [Wizard2PanelHandler.service()] Terminate task because user didn't accept license.");

										terminateRsp(response, traceMTMS);
									} // end if license isn't accepted
									else
									{
										// Accepted license (or not needed), put new panel
										response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes",
												panelName, bean);
									} // end if-else license is needed or not needed
								} // end if ok to continue post licence agreement processing
							} // end if toggle but no targets
						} // end if NEXT button
						else if (button.endsWith("BackButton"))
						{
							currentPanel = Wizard1PanelHandler;
							response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes",
									"Wizard1Panel", wizard1Bean);
						} // end if BACK button
						else
						{
							// Advanced button: show the CEC concurrency panel as a modal child
							cameFromWizard2Panel = true;
							CecConcurrencyBean bean = getCecConcurrencyBean(false);
							currentPanel = CecConcurrencyPanelHandler;
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
									"CecConcurrencyPanel", bean);
						} // end if-else user pressed next/back/advanced

					} // end if-else if ! refresh
				}// end if-else user hit cancel
			} // end try
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR3, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.Wizard2PanelHandler");
		} // end service
	}; // end anonomous class

	// Handles the I/O toggles
	private AbstractManageLICPanel.PanelHandler Wizard3PanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.Wizard3PanelHandler");

			try
			{
				// If user canceled from a primary panel, we need to return to the top-level tasklet
				if (request.isDisposed() || request.isCanceled())
				{
					// Back to the main tasklet
					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [Wizard3PanelHandler.service()] Redirect task back to main tasklet because user canceled from a primary panel.");
					TraceUtil.stop(traceMTMS);
					response.redirect("com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet", savedRedirectData,
							getPresentationTaskParms(), null);
				}
				else
				{
					//  If we are returning from the advanced I/O panel,
					// just update the panel, don't process it.
					Object refresh = request.getData("refresh");

					if (null != refresh)
					{

						// If the user canceled the advanced I/O panel, no updated resource list was set
						// and the underlying wizard 3 panel does not need refreshing.
						TraceUtil
						.trace(traceMTMS, TRACE_MASKF,
								" [Wizard3PanelHandler.service()] Returned from advanced I/O panel. Check if need to refresh Wizard3Panel.");

						// updatedResList is set by setUpdatedResourceList only when the advanced
						// I/O panel was confirmed. A null value means it was cancelled.
						if (null != updatedResList)
						{
							// Store the updated I/O survey from the advanced I/O panel.
							SurveyAndImportHandler theSaiHandler = SurveyAndImportHandler
							.getSurveyAndImportHandler();
							TraceUtil.trace(traceMTMS, TRACE_MASKD,
									" [Wizard3PanelHandler.service()] setting Entire IO survey to: "
									+ updatedResList);
							theSaiHandler.setEntireIOSurvey(updatedResList);

							// Refresh the combined I/O concurrency info
							PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
							.getCecConcurrencyInfo();
							targetUtilities.getCombinedConcurrencyInfo().combineIoInfo(
									cecConcurrencyInfo,
									targetUtilities.getUpdatesOwners());

							// Refresh the panel bean
							response.update("Wizard3Panel",
									getIoSelectionImpactValue());

							// Reset the resource list so that next time in we'll know whether the advanced panel had work for us
							updatedResList = null;
						} // end if we need to refresh the I/O panel
						else
						{
							// Nothing changed, so nothing to refresh
							TraceUtil
							.trace(traceMTMS, TRACE_MASKD,
									" [Wizard3PanelHandler.service()] User must have canceled from the advanced I/O panel.");
							response.noAction();
						} // end if advanced panel made no updates
					} // end if refresh
					else
					{
						// Figure out which button the user hit
						String button = (String) request.getData("command");
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
								" [Wizard3PanelHandler.service()] Handle button '"
								+ button + "'");

						// Get toggle status
						isIoToggleChecked = ((Boolean) request.getData("toggle"))
						.booleanValue();

						if (button.endsWith("NextButton"))
						{
							// Devices must be selected when the I/O toggle is on, and I/O updates
							// can't be combined with a disruptive managed system install.
							if (isIoToggleChecked
									&& !targetUtilities.getCombinedConcurrencyInfo()
									.isAnyIoUpdateSelected())
							{
								TraceUtil
								.trace(
										traceMTMS,
										TRACE_MASKF,
										" [Wizard3PanelHandler.service()] I/O toggle is checked, but no devices are selected. User must resolve before continuing.");

								showMessage("UPD8001", "UPD0006");
								response.noAction();
							} // end io toggle checked but no devices selected
							else if (isIoToggleChecked
									&& isCecPowerToggleChecked
									&& targetUtilities
									.isInstallTypeDisruptive(currentCecPowerActType))
							{
								TraceUtil
								.trace(
										traceMTMS,
										TRACE_MASKF,
										" [Wizard3PanelHandler.service()] Both Managed System and I/O toggles are checked, but install type is disruptive. User must resolve before continuing.");

								showMessage("UPD8001", "UPD0043");
								response.noAction();
							} // end both toggles checked with disruptive install type
							else
							{
								// Build the component lists because the toggles may have changed.
								targetUtilities.buildComponentLists(0, isCecPowerToggleChecked,
										isIoToggleChecked, 0);

								// Disruptive power check
								boolean continueProcessing = doDisruptivePowerCheck(response, false);
								if (continueProcessing)
								{
									// display next panel
									boolean needLicense = false;
									boolean isLicenseAccepted = false;
									Wizard4Bean wizard4Bean = getWizard4Bean();
									if (isFinishEnabled == true)
									{
										needLicense = true;
										isLicenseAccepted = displayLicenseAgreement();
									} // There are updates
									else
									{
										// There are no concurrent OR disruptive 
										// updates selected, so
										// we DON'T need to agree to a license; 
										// go straight to confirm panel
										TraceUtil.trace(traceMTMS, TRACE_MASKF,
												" [Wizard3PanelHandler.service()] No new updates, no need for license.  Go straight to the confirm panel");
									} // end if-else no updates

									// Handle license scenario, if needed
									if (needLicense && !isLicenseAccepted)
									{
										// terminate because didn't accept license
										TraceUtil.trace(traceMTMS, TRACE_MASKT,
												" [Wizard3PanelHandler.service()] Terminate task because user didn't accept license.");
										terminateRsp(response, traceMTMS);
									} // end if license isn't accepted
									else
									{
										// Accepted license (or not needed), put new panel
										currentPanel = Wizard4PanelHandler;
										response.replace(
												"com.ibm.sfp.updates.ui.res.FirmwareRes",
												"Wizard4Panel", wizard4Bean);
									} // end if-else license is needed or not needed
								} // end if CEC/Power check ok
							} // end if ok to continue after Managed System and I/O updates both selected
						} // end if NEXT button
						else if (button.endsWith("BackButton"))
						{
							// If Managed system updates, proceed to Wizard2Panel;  else proceed to wizard1Panel
							PanelBean bean = null;
							String panelName = null;
							PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
							.getCombinedConcurrencyInfo();
							if (combinedConcurrencyInfo.isCecPowerUpdates())
							{
								bean = getWizard2Bean();
								panelName = "Wizard2Panel";
								currentPanel = Wizard2PanelHandler;
							} // end if there are updates
							else
							{
								bean = wizard1Bean;
								panelName = "Wizard1Panel";
								currentPanel = Wizard1PanelHandler;
							} // end else no updates 
							response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", panelName,
									bean);
						} // end if BACK button
						else
						{
							// Get the I/O survey to pass to the advanced I/O tasklet
							SurveyAndImportHandler theSaiHandler = SurveyAndImportHandler
							.getSurveyAndImportHandler();
							ResourceList resList = theSaiHandler
							.getEntireIOSurvey();
							if (null != resList && resList.size() > 0)
							{
								// Build up the data to send to the verbose I/O tasklet
								HashMap data = new HashMap();
								data.put("repos", targetUtilities
										.getRepositoryItem());
								data.put("targets", null);
								data.put("survey", resList);
								data.put("readonly", "false");

								// Queue a refresh of this panel for when the advanced I/O panel returns.
								PanelTaskletRequest refreshRequest = new PanelTaskletRequest();
								refreshRequest.setData("refresh", "refresh");
								try
								{
									postRequest("Wizard3Panel", refreshRequest);
								}
								catch (TaskletException te)
								{
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKD,
											" [Wizard3PanelHandler.service()] caught exception: "
											+ te);
									te.printStackTrace();
								}
								
								TraceUtil
										.trace(traceMTMS, TRACE_MASKD,
												" [Wizard3PanelHandler.service()] Starting subtasklet for advanced I/O panel.");

								DisplayAreaDescriptorDelegate theDelegate = new DisplayAreaDescriptorDelegate(
										"com.ibm.sfp.updates.ui.IOSurveyResultsTasklet", data);
								response.openModalChild(theDelegate);
							} // end if there is I/O survey data
							else
							{
								TraceUtil
								.trace(
										traceMTMS,
										TRACE_MASKF,
										" [Wizard3PanelHandler.service()] Can't get ResourceList to pass to I/O tasklet. Tell user there are no details to show.");

								showMessage("UPD8001", "UPD0010");
								response.noAction();
							} // end if there is no I/O survey data
						} // end if-else user pressed next/back/advanced
					} // end if-else refresh != null
				}// end if-else user hit cancel
			} // end try
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR4, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.Wizard3PanelHandler");
		} // end service
	}; // end anonomous class

	// Handle the Confirm panel
	private AbstractManageLICPanel.PanelHandler Wizard4PanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.Wizard4PanelHandler");

			try
			{
				// If user canceled from a primary panel, we need to return to the top-level tasklet
				if (request.isDisposed() || request.isCanceled())
				{
					// Back to the main tasklet
					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [Wizard4PanelHandler.service()] Redirect task back to main tasklet because user canceled from a primary panel.");
					TraceUtil.stop(traceMTMS);
					response.redirect("com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet", savedRedirectData,
							getPresentationTaskParms(), null);
				}
				else
				{
					// Figure out which button the user hit
					PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
					.getCecConcurrencyInfo();
					PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
					.getCombinedConcurrencyInfo();
					String button = (String) request.getData("command");
					TraceUtil.trace(traceMTMS, TRACE_MASKF,
							" [Wizard4PanelHandler.service()] Handle button '"
							+ button + "'");

					if (button.endsWith("FinishButton"))
					{
						boolean continueProcessing = true;
						
						// Disruptive operations require confirmation.
						if ( need2ndConfirmPanel )
						{
							continueProcessing = isUserContinuingAfterMsg("UPD8020", "UPD0055",
								new String[]{CommonMsgApp.OK_BUTTON.toString(), CommonMsgApp.CANCEL_BUTTON.toString()},
								new LocalizableText[]{CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON});
						}
						
						// If the user DOES want to continue processing then do it
						if ( continueProcessing )
						{
							targetUtilities.handleCommonFrames();

							// Get update locks for all components before starting the work.
							targetUtilities.getUpdateLocks(targetUtilities.getAllComponents());
							doTaskletCommand(response);
						}
						// If the user does NOT want to continue processing, just send back a noAction()
						else
						{
							response.noAction();
						}
					} // end if finish button
					else if (button.endsWith("BackButton"))
					{
						PanelBean bean = null;
						String panelName = null;
						if (combinedConcurrencyInfo.isIoUpdates())
						{
							bean = getWizard3Bean();
							panelName = "Wizard3Panel";
							currentPanel = Wizard3PanelHandler;
						}
						else if (combinedConcurrencyInfo.isCecPowerUpdates())
						{
							bean = getWizard2Bean();
							panelName = "Wizard2Panel";
							currentPanel = Wizard2PanelHandler;
						}
						else
						{
							bean = wizard1Bean;
							panelName = "Wizard1Panel";
							currentPanel = Wizard1PanelHandler;
						}
						response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", panelName, bean);
					} // end if back
					else
					{
						// indicate which table panel row the user presses
						int index = ((Integer) request.getData("row"))
						.intValue();
						TraceUtil
								.trace(traceMTMS, TRACE_MASKD,
										" [Wizard4PanelHandler.service()] Target index is: "
												+ index
												+ ", which is target '"
												+ cecConcurrencyInfo[index]
														.getName() + "'");

						LevelDetailsBean bean = new LevelDetailsBean();
						bean.setTargetOutput(cecConcurrencyInfo[index].getName());

						// Collect information for the CEC firmware table
						List levelTable = getPostInstallLevelTableData(index);
						if (levelTable.size() > 0)
						{
							bean.setLevelTableList(levelTable);
						} // end if there's data for the table

						// Collect information for the I/O table
						List ioLevelTable = getIoLevelTableData(index);
						if (ioLevelTable.size() > 0)
						{
							bean.setIoLevelTableList(ioLevelTable);
						} // end if there's data for the table

						bean.setShowIoSection(true);

						currentPanel = LevelDetailsPanelHandler;
						response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
								"LevelDetailsPanel", bean);
					} // end if table row
				} // end if-else user pressed cancel

			}
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR5, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.Wizard4PanelHandler");
		} // end service
	}; // end anonomous class

	// Handles the CEC Power concurrency
	private AbstractManageLICPanel.PanelHandler CecConcurrencyPanelHandler =
			new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.CecConcurrencyPanelHandler");
			try
			{
				// If user canceled, go back to the panel we came from
				if (request.isDisposed() || request.isCanceled())
				{
					// If we came from wizard2Panel we just dispose this panel.
					// This case is when a user clicks "Advanced >>" from
					// the wizard2 panel.
					if (cameFromWizard2Panel)
					{
						currentPanel = Wizard2PanelHandler;
						response.dispose();
					} // end if we came from Wizard2panel
					// this was a user action (Next) from wizard1Panel
					else
					{
						currentPanel = Wizard1PanelHandler;

						// Use the original panel, not the CecConcurrencyPanel
						response
						.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "Wizard1Panel",
								wizard1Bean);
					} // end if we came from wizard 1 panel
				} // end if user pressed cancel
				else
				{
					// Figure out which button the user hit
					PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
					.getCecConcurrencyInfo();
					PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities
					.getCombinedConcurrencyInfo();
					String button = (String) request.getData("command");

					TraceUtil.trace(traceMTMS, TRACE_MASKF,
							" [CecConcurrencyPanelHandler.service()] Handle button '"
							+ button + "'");

					// If user clicked 'OK', get user data and set it on the combined concurrency info.
					// Then go back to the Wizard2 panel
					if (button.endsWith("OKButton"))
					{
						// Selection data for all targets.  Each row is an Object array:
						//		[0] selection status (String)
						//		[1] index to target on targetlist (Integer)
						List selectionList = (List) request.getData("target");

						String instType = (String) request.getData("instType");
						TraceUtil
						.trace(
								traceMTMS,
								TRACE_MASKF,
								" [CecConcurrencyPanelHandler.service()] Selected install type '"
								+ instType + "'");

						
						// Get the SaiHandler, because we are going to track if any of the targets are
						// checked.
						SurveyAndImportHandler saih = SurveyAndImportHandler.getSurveyAndImportHandler();
						saih.resetTarget();
						
						// Register the selected CEC targets with the survey and import handler
						TraceUtil.trace(traceMTMS, TRACE_MASKD, "Work though selectionList to see which CECs are selected for a subset.");
						for (int i = 0; i < selectionList.size(); i++)
						{
							// Get row index for updating the change mgmt list in targetUtilities object
							Object[] data = (Object[]) selectionList.get(i);

							// Selection arrives as the strings "true" or "false". Any other text,
							// including null, parses to false.
							boolean status = (new Boolean((String) data[0])).booleanValue();
							TraceUtil.trace(traceMTMS, TRACE_MASKD, " [CecConcurrencyPanelHandler.service()] ## selection status passed by bean: " + (String)data[0]);
							TraceUtil.trace(traceMTMS, TRACE_MASKD, " [CecConcurrencyPanelHandler.service()] ## converted boolean value: " + status);
							int index = (Integer) data[1];
							TraceUtil.trace(traceMTMS, TRACE_MASKD,
									" [CecConcurrencyPanelHandler.service()] Target '" + cecConcurrencyInfo[index].getName() + 
									"', old selection status: " + cecConcurrencyInfo[index].isSelectedForCecPower() + ", new status: " + status);
							
							// If we have been told this is selected, make sure it is also on our Saih object
							if ( true == status )
							{
								TraceUtil.trace(traceMTMS, TRACE_MASKD, "checkbox is true.");
								PIUpdatesOwner owner = targetUtilities.getUpdatesOwners()[index];
								if (owner.hasCECTarget())
								{
									TraceUtil.trace(traceMTMS, TRACE_MASKD, "Target is a CEC, add.");
									saih.addTargetWork(owner.getMTMS(), owner.getUserName(), owner);
								}
								
							}
							else
							{
								TraceUtil.trace(traceMTMS, TRACE_MASKD, "checkbox is false, do not add.");
							}
						} // end for each target selection status

						// Apply the selections only if they don't conflict with the install type.
						if (!isInstallTypeConflict(selectionList, instType))
						{
							// Apply the new selection status for each target
							for (int i = 0; i < selectionList.size(); i++)
							{
								// Get row index for updating the change mgmt list in targetUtilities object
								Object[] data = (Object[]) selectionList.get(i);

								boolean status = (new Boolean((String) data[0])).booleanValue();
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [CecConcurrencyPanelHandler.service()] ## selection status passed by bean: " + (String)data[0]);
								TraceUtil.trace(traceMTMS, TRACE_MASKD, " [CecConcurrencyPanelHandler.service()] ## converted boolean value: " + status);
								int index = (Integer) data[1];
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
										" [CecConcurrencyPanelHandler.service()] Target '" + cecConcurrencyInfo[index].getName() + 
										"', old selection status: " + cecConcurrencyInfo[index].isSelectedForCecPower() + ", new status: " + status);
								cecConcurrencyInfo[index].setSelectedForCecPower(status);
							} // end for each target selection status

							// Get the new install type, and if it's disruptive,
							// get user power preference
							TraceUtil.trace(traceMTMS, TRACE_MASKD,
							" [CecConcurrencyPanelHandler.service()] instType is "
							+ instType);
							// The install type is matched by item-name suffix. Any unmatched name
							// falls through to disruptive, so renaming a panel item silently
							// changes behaviour.
							if (instType.endsWith("InstallActivateItem"))
							{
								// concurrent
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_CONCURRENT 1");
								currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
								targetUtilities.setLevelTypeSelection(LATEST_CONCURRENT);
							} // end if conc
							else if (instType.endsWith("InstallOnlyItem"))
							{
								// deferred
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_DEFERRED 2");
								currentCecPowerActType = ACTIVATION_TYPE_DEFERRED;
								targetUtilities.setLevelTypeSelection(LATEST_EVEN_DISRUPTIVE);
							} // end if deferred
							else if (instType.endsWith("DisruptiveUserPowerItem"))
							{
								// disruptive w/ user power
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_CEC_DISRUPTIVE 3");
								currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
								// Disruptive types use level selection 2, the same as deferred;
								// only the activation type differs.
								targetUtilities.setLevelTypeSelection(LATEST_EVEN_DISRUPTIVE);
								targetUtilities.setUserPowerControl(true);
							} // end if user power
							else
							{
								// disruptive
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] NO MATCH -> setting currentCecPowerActType to ACTIVATION_TYPE_CEC_DISRUPTIVE 3");
								currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
								targetUtilities.setLevelTypeSelection(LATEST_EVEN_DISRUPTIVE);
								targetUtilities.setUserPowerControl(false);
							} // end else-if

							// Since the user changed the concurrency, update the combined version
							combinedConcurrencyInfo.combineCecPowerInfo(cecConcurrencyInfo, 1);
							
							// Build updatable component lists because the selections and
							// install type may have changed.
							targetUtilities.buildComponentLists(0, isCecPowerToggleChecked, isIoToggleChecked, 0);

							// If we came from the Wizard2 panel, then just
							// dispose the panel. If we came from wizard1
							// panel, switch to the Wizard2 panel.
							if (cameFromWizard2Panel)
							{
								// we are going back to wizard2 panel
								PanelTaskletRequest refreshRequest = new PanelTaskletRequest();
								refreshRequest.setData("refresh", "refresh");
								try
								{
									postRequest("Wizard2Panel", refreshRequest);
								}
								catch (TaskletException te)
								{
									TraceUtil
									.trace(
											traceMTMS,
											TRACE_MASKD,
											" [CecConcurrencyPanelHandler.service()] caught exception: "
											+ te);
									te.printStackTrace();
								}
								currentPanel = Wizard2PanelHandler;
								response.dispose();
							} // end if we came from Wizard2 panel
							else
							{
								// If we came from the Wizard1 panel, move on to the Wizard2 panel.
								PanelBean bean = getWizard2Bean();
								currentPanel = Wizard2PanelHandler;
								response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes",
										"Wizard2Panel", bean);
							} // end if we came from Wizard1 panel
						}
						else
						{
							// The conflict was reported to the user; stay on the panel
							response.noAction();
						}
					} // end if OK
					else
					// The user clicked a row in the CEC table: show the CEC details panel.
					{
						// indicate which table panel row the user presses
						int index = ((Integer) request.getData("tableSelection"))
						.intValue();

						// get selection status for all targets
						List selectionList = (List) request.getData("target");
						
						// Get the install type from the panel selection
						String instType = (String) request.getData("instType");
						TraceUtil
						.trace(
								traceMTMS,
								TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] Target index is: "
								+ index
								+ ", which is target '"
								+ cecConcurrencyInfo[index]
										.getName() + "'");
						
						TraceUtil
						.trace(
								traceMTMS,
								TRACE_MASKF,
								" [CecConcurrencyPanelHandler.service()] Selected install type '"
								+ instType + "'");

						// Check if there are any conflicts with the selected install type.
						// If not, we can go ahead and display the CEC details panel.
						if (!isInstallTypeConflict(selectionList, instType))
						{
							// Get the install type from the panel selection
							if (instType.endsWith("InstallActivateItem"))
							{
								// concurrent
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_CONCURRENT 1");
								tempCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
							} // end if conc
							else if (instType.endsWith("InstallOnlyItem"))
							{
								// deferred
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_DEFERRED 2");
								tempCecPowerActType = ACTIVATION_TYPE_DEFERRED;
							} // end if deferred
							else if (instType.endsWith("DisruptiveUserPowerItem"))
							{
								// disruptive w/ user power
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] setting currentCecPowerActType to ACTIVATION_TYPE_CEC_DISRUPTIVE 3");
								tempCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
								targetUtilities.setUserPowerControl(true);
							} // end if user power
							else
							{
								// disruptive
								TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecConcurrencyPanelHandler.service()] NO MATCH -> setting currentCecPowerActType to ACTIVATION_TYPE_CEC_DISRUPTIVE 3");
								tempCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
								targetUtilities.setUserPowerControl(false);
							} // end else-if
							
							// Populate CEC details panel
							CecDetailsBean bean = new CecDetailsBean();
							bean.setTargetOutput(cecConcurrencyInfo[index].getName());
							bean.setLocationOutput(reposLocationText.toString());
							bean.setInstallationOutput(targetUtilities
									.getCecPowerActTypeValue(tempCecPowerActType));

							// Collect information for the details table
							detailsTable = getDetailsTableData(index);
							if (detailsTable.size() > 0)
							{
								bean.setDetailsTableList(detailsTable);
							} // end if there's data for the table

							currentPanel = CecDetailsPanelHandler;
							response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
									"CecDetailsPanel", bean);
						} // end if
						else
						{
							response.noAction();
						} // end else-if
					} // end else-if
				} // end else-if (not cancel)
			} // end try
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR6, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.CecConcurrencyPanelHandler");
		} // end service
	}; // end anonomous class

	// Handle the Cec Power details panel
	private AbstractManageLICPanel.PanelHandler CecDetailsPanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.CecDetailsPanelHandler");

			try
			{
				// If user canceled, dispose this panel and return to the CEC concurrency panel
				if (request.isDisposed() || request.isCanceled())
				{
					detailsTable = null;
					detailsTableComponents = null;

					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [CecDetailsPanelHandler.service()] Dispose the panel and return to Cec Concurrency Panel");
					currentPanel = CecConcurrencyPanelHandler;
					response.dispose();
				}
				else
				{
					// Figure out which button the user hit
					String button = (String) request.getData("command");
					TraceUtil.trace(traceMTMS, TRACE_MASKF,
							" [CecDetailsPanelHandler.service()] Handle button '"
							+ button + "'");

					// indicate which table panel row the user presses
					int index = ((Integer) request.getData("tableSelection"))
					.intValue();
					// The index points into detailsTableComponents as filled by
					// getDetailsTableData for the currently open CEC details panel. The cancel
					// path clears that list, so a row click after cancel would find nothing.
					PIUpdateableComponent selectedUpdComp = (PIUpdateableComponent) detailsTableComponents
					.get(index);
					TraceUtil.trace(traceMTMS, TRACE_MASKD,
							" [CecDetailsPanelHandler.service()] Target index is: "
							+ index + ", which is LIC type '"
							+ selectedUpdComp.getName() + "'");

					// Determine which cover letter range to display.  These default to 0.
					int startLevel = 0;
					int endLevel = 0;
					String startServicePackName = "";
					String endServicePackName = "";
					int startLevelAddtl = 0;
					int endLevelAddtl = 0;
					String startAddtlServicePackName = "";
					String endAddtlServicePackName = "";
					boolean showCoverLetter = true;
					int ndStageableLevel;
					int stageableLevel;
					
					// Calculate the service pack and level
					int appliedLevel = selectedUpdComp.getAppliedLevel();
					String appliedServicePackName = TargetUtilities.mergeServicePackLevelAndName(selectedUpdComp.getAppliedLevel(), selectedUpdComp.getAppliedServicePackName());
					ndStageableLevel = selectedUpdComp.getNonDisruptiveStagableLevel();
					String ndStageableServicePackName = TargetUtilities.mergeServicePackLevelAndName(selectedUpdComp.getNonDisruptiveStagableLevel(), selectedUpdComp.getNonDisruptiveStagableServicePackName());
					stageableLevel = selectedUpdComp.getStagableLevel();
					String stageableServicePackName = TargetUtilities.mergeServicePackLevelAndName(selectedUpdComp.getStagableLevel(), selectedUpdComp.getStagableServicePackName());
					
					TraceUtil.trace(traceMTMS, TRACE_MASKD,
						" [CecDetailsPanelHandler.service()] applied Level=" 
						+ appliedLevel +
						"  stageable Level=" + 
						stageableLevel + 
						" non-disruptive stageable Level=" +
						ndStageableLevel);

					// For concurrent activation, show the applied to non-disruptive stageable levels,
					// and the non-disruptive stageable to stageable levels as additional levels.
					if (tempCecPowerActType == ACTIVATION_TYPE_CONCURRENT)
					{
						// There may not be a value in the ndstageable area, so only do the concurrent
						// cover letter if there is a value
						if (ndStageableLevel != -1)
						{
							startLevel = appliedLevel;
							startServicePackName = appliedServicePackName;
							endLevel = ndStageableLevel;
							endServicePackName = ndStageableServicePackName;
						
							// Set up the additional levels from the non-disruptive stageable level
							// to the stageable level.
							if (stageableLevel >= ndStageableLevel)
							{
								startLevelAddtl = ndStageableLevel;
								startAddtlServicePackName = ndStageableServicePackName;
								endLevelAddtl = stageableLevel;
								endAddtlServicePackName = stageableServicePackName;
							} // end if there are additional levels
						}
						else
						{
							// Suppress the cover letter because there isn't one
							showCoverLetter = false;
						}
					} // end if concurrent
					else
					{
						// If stageable is at or higher than applied, use the applied to
						// the stageable level
						if (stageableLevel >= appliedLevel)
						{
							startLevel = appliedLevel;
							startServicePackName = appliedServicePackName;
							endLevel = stageableLevel;
							endServicePackName = stageableServicePackName;
						} // end if there are levels to display
						else
						{
							// Suppress the cover letter because there isn't one
							showCoverLetter = false;
						}
					} // end if-else deferred
					TraceUtil
					.trace(
							traceMTMS,
							TRACE_MASKF,
							" [CecDetailsPanelHandler.service()] Cover letter showCoverLetter:[" +
							showCoverLetter +
							"] start:[" + 
							startLevel + 
							"] end:[" + 
							endLevel + 
							"]");
					
					TraceUtil
					.trace(
							traceMTMS,
							TRACE_MASKF,
							"     startAddtl:[" +
							startLevelAddtl +
							"] endAddtl:[" + 
							endLevelAddtl + 
							"]");
					
					// If we have a level gap to show the coverLetter details of, do it, else tell user
					// we couldn't get any information
					if (showCoverLetter)
					{
						showBusyDialog(new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle", "WIZARD_TITLE"),
								new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
										"PLEASE_WAIT"));

						// Set up Fix details bean
						FixDetailsBean bean = new FixDetailsBean();
						bean.setTypeOutput(selectedUpdComp.getName());
						
						// Calculate the value of the cover letter title.
						String levelOutput = processServicePackNameCoverLetterInfo(startLevel, endLevel, startServicePackName, endServicePackName);
						bean.setLevelsOutput(levelOutput);

						// Set up data from first call to get levels
						targetUtilities
						.getRepositoryItem().prepare();
						TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [CecDetailsPanelHandler.service()] Get the main cover letter information.");

						// Get the cover letter information for the stageable levels
						List coverLetterInfo = selectedUpdComp
						.getStagableCoverLetterInfo();
						targetUtilities.getRepositoryItem().release();
						
						// If coverLetterInfo is empty, need to set a default output message for cover letter
						String coverLetterOutput = "";
						TraceUtil.trace(traceMTMS, TRACE_MASKD, " [CecDetailsPanelHandler.service()] coverLetterInfo.isEmpty=" + 
							coverLetterInfo.isEmpty());

						if (coverLetterInfo.isEmpty())
						{
							String[] subst = new String[1];
							subst[0] = TargetUtilities.mergeServicePackLevelAndName(startLevel, startServicePackName);
							coverLetterOutput = (new LocalizableText(
									"com.ibm.hsc.common.bundles.UpdatesBundle",
									"COVER_LETTER_READ_FAILURE", subst)).toString();
						} // end if there is no cover letter information
						
						// Collect the cover letters for the main level range.
						int i;
						for (i = 0; i < coverLetterInfo.size(); i++)
						{
							CoverLetterInformation coverLetter = (CoverLetterInformation) coverLetterInfo
							.get(i);
							int currentLevel = coverLetter.getLevel();
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKD,
									" [CecDetailsPanelHandler.service()] Processing index: "
									+ i
									+ ", which holds info for "
									+ "cover letter #" + currentLevel);

							// Only get display info for levels between the range we want
							if (startLevel <= currentLevel
									&& currentLevel <= endLevel)
							{
								coverLetterOutput += coverLetter
								.getFixInformation().toString();
							} // end if we are within the cover letter range

							// If we have gone past the end level, stop looping
							if (currentLevel >= endLevel)
							{
								TraceUtil
								.trace(traceMTMS, TRACE_MASKD,
										" [CecDetailsPanelHandler.service()] break out of loop: current cover letter level has reached or passed the end level");
								break;
							} // end if we have hit our end
						} // end for each cover letter
						// always set the main cover letter information on the bean.
						bean.setCoverOutput(coverLetterOutput);

						// Collect the cover letters for the additional levels, if needed
						if (startLevelAddtl > 0)
						{
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKD,
									" [CecDetailsPanelHandler.service()] Get cover letter information for additional levels.");

							String addtlLevelOutput = processServicePackNameCoverLetterInfo(startLevel, endLevel, startAddtlServicePackName, endAddtlServicePackName);
							bean.setAddtlLevelsOutput(addtlLevelOutput);

							// set up data for the additional cover letters
							String coverLetterOutputAddtl = "";

							// Continue from the index where the previous loop stopped.
							for (int j = i++; j < coverLetterInfo.size(); j++)
							{
								CoverLetterInformation coverLetter = (CoverLetterInformation) coverLetterInfo
								.get(j);
								int currentLevel = coverLetter.getLevel();
								TraceUtil
								.trace(
										traceMTMS,
										TRACE_MASKD,
										" [CecDetailsPanelHandler.service()] Processing index: "
										+ j
										+ ", which holds info for "
										+ "cover letter #"
										+ currentLevel);

								// Only get display info for levels between the range we want
								if (startLevelAddtl <= currentLevel
										&& currentLevel <= endLevelAddtl)
								{
									coverLetterOutputAddtl += coverLetter
									.getFixInformation()
									.toString();
								} // end if we are within the cover letter range

								// If we have gone past the end level, stop looping
								if (currentLevel >= endLevelAddtl)
								{
									TraceUtil
									.trace(traceMTMS, TRACE_MASKD,
											" [CecDetailsPanelHandler.service()] break out of loop: current cover letter level has reached or passed the end level");
									break;
								} // end if we have hit our end
							} // end for each cover letter
							bean.setAddtlCoverOutput(coverLetterOutputAddtl);
							bean.setHideAddtlLevelsFlag(false);
						} // end if there are additional levels
						else
						{
							// hide the additional section since there are no additional levels on the cover letter
							bean.setHideAddtlLevelsFlag(true);
						} // end if-else additional levels

						destroyBusyDialog();
						
						currentPanel = FixDetailsPanelHandler;
						response.openModalChild("com.ibm.sfp.updates.ui.res.FirmwareRes",
								"FixDetailsPanel", bean);
					} // end if there is a cover letter to show
					else
					{
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
								" [CecDetailsPanelHandler.service()] No applicable cover letter information is available.");
						showMessage("UPD8001", "UPD0013");
						response.noAction();
					} // end if we do or don't have a cover letter
				} // end if-else cancel

			}
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR7, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.CecDetailsPanelHandler");
		} // end service
	}; // end anonomous class

	// Handle the fix details panel
	private AbstractManageLICPanel.PanelHandler FixDetailsPanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.FixDetailsPanelHandler.service()");

			try
			{

				TraceUtil
				.trace(traceMTMS, TRACE_MASKF,
						" [FixDetailsPanelHandler.service()] Dispose the panel and return to the CEC/Power LIC Level Details panel.");
				currentPanel = CecDetailsPanelHandler;
				response.dispose();
			}
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR8, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.FixDetailsPanelHandler.service()");
		} // end service
	}; // end anonomous class

	// Handle the License Level details panel
	private AbstractManageLICPanel.PanelHandler LevelDetailsPanelHandler = new AbstractManageLICPanel.PanelHandler()
	{
		@Override
		public void service(final PanelTaskletRequest request,
				final PanelTaskletResponse response) throws TaskletException
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"-> UpdateWizardTasklet.LevelDetailsPanelHandler.service()");

			try
			{
				// Go back to the confirm panel
				TraceUtil
				.trace(traceMTMS, TRACE_MASKF,
						" [LevelDetailsPanelHandler.service()] Dispose the panel and return to the Confirm Panel.");
				currentPanel = Wizard4PanelHandler;
				response.dispose();
			}
			// All other problems in the wizard
			catch (Throwable t)
			{
				displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR10, response, traceMTMS);
			} // end catch

			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"<- UpdateWizardTasklet.LevelDetailsPanelHandler.service()");
		} // end service
	}; // end anonomous class

	/*======================================================================
	 * This is the tasklet service routine. It is called by the presentation
	 * framework when your tasklet is first launched, and after the tasklet
	 * posts any panel requests.  Requests after the first one go to the
	 * handler in 'currentPanel'.
	 *======================================================================*/
	public void service(final PanelTaskletRequest request,
			final PanelTaskletResponse response) throws TaskletException
	{
		Trace.trace(TRACE_MASKT, "-> UpdateWizardTasklet.service()");

		try
		{
			// First time in, launch the first panel.
			if (request.isInitialRequest())
			{
				// this should hold the UpdatesRedirectData object that we
				// added to the HashMap in
				// in ChangeInternalCodeTasklet. This contains
				// the Repository Data.
				redirData = (UpdatesRedirectData) request.getData("redir");

				// Should ALWAYS have this redirect data, throw an exception if
				// we don't.
				if (null == redirData)
				{
					TraceUtil
							.trace(traceMTMS, TRACE_MASKT,
									" [UpdateWizardTasklet.service()] got null for redirect data");
					throw new PIUpdateException(UPDATE_WIZARD_TASKLET_MAIN_ERROR,
							"redirect data is null", targetUtilities
									.getLogErrorsAsInfo());
				} // end if null redirect data from main tasklet

				// Get TargetUtilities object from redirect data.
				targetUtilities = redirData.getTargetUtilities();

				// These are set again because targetUtilities has been replaced by the object from
				// the redirect data. The values the constructor set went to the earlier instance.
				targetUtilities.setSavedTrack(INSTALL_TRACK);
				targetUtilities.setAutoAccept(true);
				TraceUtil.start(TraceUtil.generateMTMSList(targetUtilities.getInitialTargets()), 
						"CupdInstActItem", 5);

				// Trace output is tagged with the first initial target, so at least one target is
				// required.
				traceMTMS = TargetUtilities.generateMTMS(targetUtilities.getInitialTargets()[0]);
				
				// Should ALWAYS have the repository item, throw an exception if
				// we don't.
				if (null == targetUtilities.getRepositoryItem())
				{
					TraceUtil
					.trace(traceMTMS, TRACE_MASKT,
							" [UpdateWizardTasklet.service()] got null for repository item from main tasklet");
					throw new TaskletException(
							"Repository data is null.");
				} // end if null repository item

				// Populate the location text
				reposLocationText = targetUtilities.getRepositoryItem().getRepositoryTypeText();
				TraceUtil.trace(traceMTMS, TRACE_MASKT, 
					"[UpdateWizardTasklet.service()] Repository Type is " +
					targetUtilities.getRepositoryItem().getReposType() +
					" Repository Location text is " +
					reposLocationText);
				
				// Initialize readiness check data
				targetUtilities.initReadinessCheckOverrides();
				ReadinessResultsBean readyResults = targetUtilities
						.performReadinessCheck(false, targetUtilities.getUpdatesOwners());

				// Display the readiness check results as a popup and note whether user
				// wishes to continue.
				boolean continueTask = displayReadinessCheckResults(
						readyResults, false, response);

				if (continueTask)
				{
					// Create bean for the first panel.
					wizard1Bean = new Wizard1Bean();
					currentPanel = Wizard1PanelHandler;
					response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "Wizard1Panel",
							wizard1Bean);
				}
				else
				{
					// Post a terminate request to return to the main tasklet
					PanelTaskletRequest termRequest = new PanelTaskletRequest();
					termRequest.setData("terminate", "terminate");
					try
					{
						postRequest(null, termRequest);
					} // end try
					catch (TaskletException te)
					{
						logException(te);
					} // end catch

				} // end if-else continuing after valid readiness checks. 

			} // end if initial request
			else if (null != (String) request.getData("terminate"))
			{
				// Back to the main tasklet
				TraceUtil
				.trace(traceMTMS, TRACE_MASKF,
						" [UpdateWizardTasklet.service()] Redirect task back to main tasklet because work has completed.");
				try
				{
					response.redirect("com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet", savedRedirectData,
							getPresentationTaskParms(), null);
				} // end try
				catch (Throwable t)
				{
					displayErrorAndTerminate(t, UPDATE_WIZARD_PROCESSING_ERROR, response, traceMTMS);
				} // end catch
			} // end if terminate is true
			else
			{
				currentPanel.service(request, response);
			} // end if-else not initial request

			// Catch only trappable exceptions here, implying that the tasklet
			// code itself must terminate.
		}
		catch (Throwable t)
		{
			displayErrorAndTerminate(t, UPDATE_WIZARD_TASKLET_SERVICE_ERROR, response, traceMTMS);
		} // end catch

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- UpdateWizardTasklet.service()");
	}

	/*
	 * See the JavaDoc comments in the base class.
	 */
	public void destroy()
	{
		Trace.trace(TRACE_MASKF, "<> UpdateWizardTasklet.destroy()");
			
		// Release locks on the targets
		releaseTaskLocks();

		// Clean up target utilities
		targetUtilities.doCleanup();

	} // end destroy

	/**
	 * Surveys are taken by index, one per initial target, so getUpdatesOwners must be at least as
	 * long as getInitialTargets.
	 */
	private void runSurvey() throws PIUpdateException
	{
		// Get survey data
		targetUtilities.getRepositoryItem().resetSurvey();
		for ( int i=0; i<targetUtilities.getInitialTargets().length; i++ )
		{
			targetUtilities.getRepositoryItem().doSurvey(
							targetUtilities.getUpdatesOwners()[i], true, 
							targetUtilities.getLogErrorsAsInfo());
		} // end for each target
	} // end runSurvey

	/**
	 * Alerts the user when the selected install type conflicts with the checked targets:
	 * concurrent install and activate for a target with all disruptive updates, or
	 * deferred activation for a target that can't support it.
	 *
	 * @param selectionList List of bean information on targets
	 * @param instType Install type selected for the component.
	 * @return false if there are no conflicting values; true if there are.
	 * @throws HException if the level data can't be obtained.
	 */
	private boolean isInstallTypeConflict(List selectionList, String instType)
																																									throws HException
																																									{
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"-> UpdateWizardTasklet.isInstallTypeConflict()");
		boolean isConflict = false;
		StringBuffer targetNames = new StringBuffer();

		// Get information about managed system concurency
		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities.getCecConcurrencyInfo();

		for (int i = 0; i < selectionList.size(); i++)
		{
			Object[] data = (Object[]) selectionList.get(i);

			boolean selectionStatus = (new Boolean((String) data[0])).booleanValue();

			// We only care if the user checked the selection toggle
			if (selectionStatus)
			{
				int index = ((Integer) data[1]).intValue();

				// Status 3 means all updates are disruptive (see getConcurrencyTableData). Such a
				// target cannot use concurrent install-and-activate. That conflict is reported
				// immediately and stops the check.
				if (cecConcurrencyInfo[index].getStatus() == 3
						&& instType.endsWith("InstallActivateItem"))
				{
					// Concurrent disruptive
					isConflict = true;
					TraceUtil.trace(traceMTMS, TRACE_MASKF,
							" [isInstallTypeConflict()] Target '"
									+ cecConcurrencyInfo[index].getName() + "' "
									+ "has all disruptive updates and user selected "
									+ "install type of concurrent install and activate.");
					showMessage("UPD8001", "UPD0008");
					break;
				} // end if vulnerable concurrent activation
				else if (instType.endsWith("InstallOnlyItem"))
				{
					// Reset before checking this target
					allowDeferred = true;

					// Must get the level table data, which clears allowDeferred if a component
					// must commit its new level.
					getPostInstallLevelTableData(index);

					// If allowDeferred was cleared, this target cannot support deferred activation.
					if (!allowDeferred)
					{
						// Disruptive deferred
						isConflict = true;
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
								" [isInstallTypeConflict()] Target '"
										+ cecConcurrencyInfo[index].getName() + "' "
										+ "cannot support deferred activation and user selected "
										+ "install with deferred disruptive activate.");

						String[] msgSubs = new String[1];
						msgSubs[0] = cecConcurrencyInfo[index].getName();
						LocalizableText name = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070",
								msgSubs);
						targetNames.append(name.toString());
					} // end if vulnerable deferred activation
				} // end if-else deferred
			} // end if target is enabled
		} // end for all targets

		// Deferred-activation conflicts are collected for every checked target and then reported
		// together in a single message.
		if (targetNames.length() > 0)
		{
			showMessage("UPD8001", "UPD0096",
					new String[] { targetNames.toString() }, null);
		} // end if at least some targets can't allow deferred activation

		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"<- UpdateWizardTasklet.isInstallTypeConflict(), returning: "
		+ isConflict);
		return isConflict;
																																									} // end isInstallTypeConflict

	/**
	 * The purpose of this routine is to determine if Deferred Activation is allowed for all selected targets.
	 * Deferred Activation is not allowed if a component of some selected target must commit its new level.
	 *
	 * @return true if Deffered Activation is allowed
	 * @throws HException if the level data can't be obtained
	 */
	private boolean isDeferredAllowed() throws HException
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> UpdateWizardTasklet.isDeferredAllowed()");

		allowDeferred = true;

		// Get information about managed system concurency
		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities.getCecConcurrencyInfo();

		// Check the selected targets with updates, only when the CEC/Power toggle is on.
		if (isCecPowerToggleChecked)
		{
			for (int i = 0; i < cecConcurrencyInfo.length; i++)
			{
				// Don't process targets which have no updates or aren't selected
				if (cecConcurrencyInfo[i].getStatus() != 1
						&& cecConcurrencyInfo[i].isSelectedForCecPower() == true)
				{
					// Getting the level data clears allowDeferred if needed
					getPostInstallLevelTableData(i);
				}
				else
				{
					TraceUtil.trace(traceMTMS, TRACE_MASKF, "target will not be updated, skip it.");
				}
			}
		}

		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- UpdateWizardTasklet.isDeferredAllowed()");
		return allowDeferred;
	} // end isDeferredAllowed

	/**
	 * Fills in data into CecConcurrencyBean - in particular, the Activation Type list of selection items
	 * @param mixedConcurrency - true if there is mixed concurrency, false if not
	 * @return filled-in bean
	 * @throws HException if the systems requiring power off can't be determined.
	 */
	private CecConcurrencyBean getCecConcurrencyBean(boolean mixedConcurrency) throws HException
																									{
		CecConcurrencyBean cecConcurrencyBean = new CecConcurrencyBean();

		// Get information about managed system concurency
		PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities.getCombinedConcurrencyInfo();

		// A list of targets which are NOT in the no power state.  Might be empty, might not.
		List targetsNotInNoPowerState = Collections.EMPTY_LIST;
		
		// If the power state query fails, tell the user and rethrow.
		try
		{
			targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
		} // end try
		catch ( TargetException tgtExp )
		{
			showMessage("UPD8004", "UPD0015",
				new String[]{tgtExp.getTarget()}, null);
			throw tgtExp;
		} // end catch
		
		// If we have mixed concurrency, set the flag on the panel
		if (mixedConcurrency)
		{
			cecConcurrencyBean.setMixedConcurrencyFlag(true);
		} // end if mixed concurrency

		// Populate the location text
		cecConcurrencyBean.setLocationOutput(reposLocationText);

		// Collect information for the concurrency table
		List concurrencyTable = getConcurrencyTableData();
		if (concurrencyTable.size() > 0)
		{
			cecConcurrencyBean.setConcurrencyTableList(concurrencyTable);
		} // end if there's data for the table

		// Populate concurrency value & current install type, based on overall values
		cecConcurrencyBean.setConcurrencyOfAllTargets(combinedConcurrencyInfo
				.getCecPowerInitConcurStatus());
		cecConcurrencyBean.setCurrentInstallType(currentCecPowerActType);

		// Tell the panel whether all selected targets can support deferred activation.
		cecConcurrencyBean.setDeferredAllowed(isDeferredAllowed());

		// Tell the panel whether all targets are in the no power state.
		cecConcurrencyBean.setAllTargetsInNoPowerState(targetsNotInNoPowerState.isEmpty());
		
		// Pass on whether the user controls power.
		cecConcurrencyBean.setUserPowerControl(targetUtilities.getUserPowerControl());

		return cecConcurrencyBean;
		
																									} // end getCecConcurrencyBean

	/**
	 * Fill in data into Wizard2Bean.
	 * @return filled-in bean
	 */
	private Wizard2Bean getWizard2Bean()
	{
		Wizard2Bean wizard2Bean = new Wizard2Bean();
		wizard2Bean.setLocationOutput(reposLocationText);
		wizard2Bean.setStatusOutput(targetUtilities.getCecPowerStatusValue());
		wizard2Bean.setTypeOutput(targetUtilities
				.getCecPowerActTypeValue(currentCecPowerActType));
		wizard2Bean.setCecPowerToggle(isCecPowerToggleChecked);

		return wizard2Bean;
	} // end getWizard2Bean

	/**
	 * Fill in data into Wizard3Bean.
	 * @return filled-in bean
	 */
	private Wizard3Bean getWizard3Bean()
	{
		Wizard3Bean wizard3Bean = new Wizard3Bean();
		wizard3Bean.setLocationOutput(reposLocationText);
		wizard3Bean.setImpactOutput(getIoSelectionImpactValue());
		wizard3Bean.setIoToggle(isIoToggleChecked);

		return wizard3Bean;
	} // end getWizard3Bean

	/**
	 * Fill in data into Wizard4Bean (the confirm panel).
	 * @return filled-in bean
	 */
	private Wizard4Bean getWizard4Bean() throws HException
	{
		Wizard4Bean wizard4Bean = new Wizard4Bean();
		
		// Assume that we do not need the 'are you sure' confirmation message unless
		// we know we do.
		need2ndConfirmPanel = false;

		// Get information about CEC/power concurrency
		PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities.getCombinedConcurrencyInfo();

		TraceUtil.trace(traceMTMS, TRACE_MASKD, 
		" [UpdateWizardTasklet().getWizard4Bean] isCecPowerUpdates: " + combinedConcurrencyInfo.isCecPowerUpdates());

		// Every branch below assigns value, so the setMsgOutput call at the end always has text.
		LocalizableText value;

		// The following rules are applied:
		// 1. If we have CEC/Power updates:
		//      a. If CEC/Power toggle is checked, show the message for the install type.
		//      b. Otherwise, if there are I/O updates, go by the I/O toggle; else no changes are selected.
		// 2. If we only have I/O updates, go by the I/O toggle.
		// 3. Don't have any updates, confirm no updates
		if (combinedConcurrencyInfo.isCecPowerUpdates())
		{
			if (isCecPowerToggleChecked)
			{
				// Activation type values: 1 concurrent, 2 deferred, anything else disruptive. Only
				// concurrent shows both the terminal and hands-off notices.
				switch (currentCecPowerActType)
				{
					case 1 :
						value = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"CONFIRM_INSTALL_TYPE_CONCURRENT");
						wizard4Bean.setMsgOutput2((new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"VTERM_MESSAGE")).toString());
						wizard4Bean.setHideMsgOutput2Flag(false);
						wizard4Bean.setMsgOutput3((new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"HANDSOFF_MESSAGE")).toString());
						wizard4Bean.setHideMsgOutput3Flag(false);
						break;
					case 2 :
						value = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"CONFIRM_INSTALL_TYPE_DEFERRED");
						break;
					default :
						value = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"CONFIRM_INSTALL_TYPE_DISRUPTIVE");
						wizard4Bean.setMsgOutput2((new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"VTERM_MESSAGE")).toString());
						wizard4Bean.setHideMsgOutput2Flag(false);
						break;
				} // end switch on install type

				// enable the finish button because the user wants to update the managed system
				isFinishEnabled = true;
			} // end if the user wants to update the managed system
			else if (combinedConcurrencyInfo.isIoUpdates())
			{
				if (isIoToggleChecked)
				{
					value = new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"CONFIRM_INSTALL_TYPE_CONCURRENT");
					isFinishEnabled = true;
				} 
				else
				{
					value = new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"CONFIRM_NO_CHANGES_SELECTED");
					isFinishEnabled = false;
				} 
			} // end else-if IO updates
			else
			{
				value = new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundle",
						"CONFIRM_NO_CHANGES_SELECTED");
				isFinishEnabled = false;
			} // end else no changes selected
		} // end for CEC/power updates
		else if (combinedConcurrencyInfo.isIoUpdates())
		{
			if (isIoToggleChecked)
			{
				value = new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundle",
						"CONFIRM_INSTALL_TYPE_CONCURRENT");
				isFinishEnabled = true;
			} // end if the user wants to update the I/O
			else
			{
				value = new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundle",
						"CONFIRM_NO_CHANGES_SELECTED");
				isFinishEnabled = false;
			} // end else no changes selected
		} // end for I/O updates
		else
		{
			// There are no updates at all
			value = new LocalizableText(
					"com.ibm.hsc.common.bundles.UpdatesBundle",
					"CONFIRM_NO_APPLICABLE_CHANGES");
			isFinishEnabled = false;
		} // end else no updates
		
		// Set the finish button on the panel
		wizard4Bean.setFinishButtonStatus(isFinishEnabled);

		// Collect information for the firmware table
		List firmwareTable = getFirmwareTableData();
		if (firmwareTable.size() > 0)
		{
			wizard4Bean.setFirmwareTableList(firmwareTable);
		} // end if there's data for the table
		
		List fedSwitches = targetUtilities.getFedSwitchList();
		if (fedSwitches.size() > 0)
		{
			wizard4Bean.setFedSwitchTableList(fedSwitches);
		} // end if there's data for federation switches
		
		// If we're going disruptive, this implies we must get user confirmation of what targets
		// must have power cycled.
		if ( isCecPowerToggleChecked && 
			 combinedConcurrencyInfo.isCecPowerUpdates() &&
			 targetUtilities.isInstallTypeDisruptive(currentCecPowerActType) )
		{
			// Set the value saying that they must see this
			need2ndConfirmPanel = true;
			
			// A list of targets which are NOT in the no power state.  Might be empty, might not.
			List targetsNotInNoPowerState = Collections.EMPTY_LIST;
			
			// If the power state query fails, tell the user and rethrow.
			try
			{
				targetsNotInNoPowerState = targetUtilities.getSystemsRequiringPowerOff();
			} // end try
			catch ( TargetException tgtExp )
			{
				showMessage("UPD8004", "UPD0015",
					new String[]{tgtExp.getTarget()}, null);
				throw tgtExp;
			} // end catch
			
			if ( targetsNotInNoPowerState.isEmpty() )
			{
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [UpdateWizardTasklet().getWizard4Bean] All targets are in no power state.");
			}
			else
			{
				TraceUtil.trace(traceMTMS, TRACE_MASKD, " [UpdateWizardTasklet.getWizard4Bean()] Some targets are not in no power state.");
		
				// If the user controls power, leave the disruptive list empty.
				if ( targetUtilities.getUserPowerControl() )
				{
					// do nothing; leave panel blank
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [UpdateWizardTasklet.getWizard4Bean()] User power control - leaving quiesce table empty.");
				} // end if
				// else if they are HMC controlled, show the quiesce table
				else
				{
					TraceUtil.trace(traceMTMS, TRACE_MASKD, " [UpdateWizardTasklet.getWizard4Bean()] HMC power control - building quiesce table.");
			
					// The red disruptive message replaces the earlier text only when the HMC must
					// power off targets that are still running.
					if ( targetsNotInNoPowerState.size() > 0 )
					{
						wizard4Bean.setDisruptiveTableList(targetsNotInNoPowerState);
						value = new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"CONFIRM_INSTALL_TYPE_DISRUPTIVE_RED");
					} // end if targets must be powered off
				} // end if HMC controlled
			} // end if-else all targets powered off
		}// end if disruptive powering checks

		// Collect information for the I/O table
		if (isIoToggleChecked)
		{
			List takeOffline = getTakeOfflineTableData();
			if (takeOffline.size() > 0)
			{
				wizard4Bean.setIoTableList(takeOffline);
			} // end if there's data for the table
		} // end if I/O toggle is true

		// isFinishEnabled is set here as a side effect. The Wizard2 and Wizard3 handlers read it
		// right after building this bean to decide whether a license is needed, so the bean must
		// be built first.
		wizard4Bean.setMsgOutput(value.toString());

		return wizard4Bean;
	} // end getWizard4Bean

	private void doWizardImport() throws HException
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"-> UpdateWizardTasklet.doWizardImport()");

		// Display busy dialog while preparing the targets.
		displayBusyDialog(true);

		// Apply the user power control choice
		targetUtilities.handleUserPowerControl();
		
		targetUtilities.getRepositoryItem().prepare();

		int[] targetAssessment = targetUtilities.buildTargetAssessment(
				isCecPowerToggleChecked, isIoToggleChecked);

		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
		.getCecConcurrencyInfo();
		int count = cecConcurrencyInfo.length;

		displayBusyDialog(false);

		// Copy the partition backup files for each target
		copyPartitionBackupFiles(traceMTMS);

		// Create the progress listeners
		createProgressListeners();

		// lock on targetUtilities because we don't want the report thread to
		// zero the task count.
		synchronized (targetUtilities)
		{
			boolean doUpdates = false;

			// Report the targets which won't be updated and note whether any will be
			for (int i = 0; i < count; i++)
			{
				TraceUtil
				.trace(traceMTMS, TRACE_MASKD,
						" [UpdateWizardTasklet.doWizardImport()] processing updater #"
						+ i);
				LocalizableText reportData = null;
				CompletionReportCode reportCode = CompletionReportCode.SUCCESS;

				// Assessment codes: 1 up to date, 2 deselected, 3 to update. Any other code is
				// reported as a failure right away. Targets being updated get their report later,
				// from operationCompleted.
				switch (targetAssessment[i])
				{
					case 1 :
						reportData = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"PROGRESS_PANEL_TARGET_UP_TO_DATE");
						break;

					case 2 :
						reportData = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"PROGRESS_PANEL_TARGET_DESELECTED");
						break;

					case 3 :
						doUpdates = true;
						int flags = targetUtilities.getUpdatesOwners()[i]
								.getFlags();
						// Owner flag bit 2 marks I/O requested; here it is only traced.
						if ((flags & 2) != 0)
						{
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKF,
									" [UpdateWizardTasklet.doWizardImport()] I/O requested for updater # "
									+ i);
						}
						break;

					default :
						reportData = new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"PROGRESS_PANEL_CANNOT_UPDATE");
						reportCode = CompletionReportCode.FAIL;
						break;
				}

				if (null != reportData)
				{
					CompletionReport rpt = new CompletionReport(
							cecConcurrencyInfo[i].getUpdateTarget()
									.getObjectId());
					rpt.setCompletionCode(reportCode);
					rpt.setData(reportData);
					reportListener.completeReport(rpt);
				} // end if the target won't be updated

			} // end for i

			if (doUpdates)
			{
				TraceUtil
				.trace(traceMTMS, TRACE_MASKD,
						" [UpdateWizardTasklet.importLoop()] issue import for all updates, even disruptive.");
				TargetOperations tgtOp = new TargetOperations(
						UPDATE_WIZARD_TASKLET_MAIN_ERROR,
						false);
				tgtOp.importUpdates(targetUtilities);
			} // end if there were updates to be made

			// power cycle the targets
			targetUtilities.powerCycleTargets(currentCecPowerActType);
			processPowerCycleTargetResults();

			// wait until the progress panel is dismissed
			progressDismissed = false;
			// Handshake with progressEnded: both sides hold the targetUtilities monitor, so the
			// flag cannot be set between this test and wait(). The loop re-tests the flag after
			// spurious wakeups and interrupts, and the flag is reset just above so an earlier
			// dismissal is not counted.
			while (!progressDismissed)
			{
				try
				{
					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [UpdateWizardTasklet.doWizardImport()] entering wait()");
					targetUtilities.wait();
					TraceUtil
					.trace(traceMTMS, TRACE_MASKF,
							" [UpdateWizardTasklet.doWizardImport()] leaving wait()");
				} // end try
				catch (InterruptedException exc)
				{
				}
			} // end while progress NOT dismissed
		} // end synchronize
		TraceUtil
		.trace(traceMTMS, TRACE_MASKF,
				" [UpdateWizardTasklet.doWizardImport()] progress window has been dismissed");

		// Back to the main tasklet
		releaseTaskLocks();
		targetUtilities.doCleanup();

		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData("terminate", "terminate");
		try
		{
			postRequest(null, request);
		} // end try
		catch (TaskletException te)
		{
			logException(te);
		} // end catch

		TraceUtil.trace(traceMTMS, TRACE_MASKT,
				"<- UpdateWizardTasklet.doWizardImport()");
		return;
	}

	/**
	 * Get the post-install level information for the updatable components of the selected target.
	 * Each row has the following columns:
	 *   column 0 - EC number of the component
	 *   column 1 - Component name
	 *   column 2 - MTMS of the component
	 *   column 3 - Level to update to, merged with its service pack name
	 *   column 4 - Level to update to
	 * Also clears allowDeferred if a component must commit its new level.
	 *
	 * @param index index of the target
	 * @return list of rows, empty if the CEC/Power toggle is off
	 */
	private List getPostInstallLevelTableData(int index) throws HException
																							{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getLevelTableData()");
		List tableData = new ArrayList();

		// Populate table data if toggle is on
		if (isCecPowerToggleChecked)
		{
			// For the list of updatable components in the selected target
			List components = targetUtilities
			.getComponentsByManagedObject(targetUtilities.getUpdatesOwners()[index]);
			Iterator iterator = components.iterator();
			while (iterator.hasNext())
			{
				// Get data for the next updatable component
				PIUpdateableComponent piUC = (PIUpdateableComponent) iterator
				.next();

				// Collect row data
				String[] rowData = new String[5];

				String ECNumber = piUC.getECNumber();
				rowData[0] = ECNumber;
				rowData[1] = piUC.getName();
				rowData[2] = piUC.getMTMS();

				int levelToUpdateTo = 0;
				String levelToUpdateToSPName = "";

				PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
				.getCecConcurrencyInfo();

				// Status 1 means no updates and status 0 is treated the same way; for both, the
				// row shows the applied level.
				if (cecConcurrencyInfo[index].getStatus() != 1
						&& cecConcurrencyInfo[index].getStatus() != 0
						&& isCecPowerToggleChecked)
				{
					if (currentCecPowerActType == ACTIVATION_TYPE_CONCURRENT)
					{
						levelToUpdateTo = piUC.getNonDisruptiveStagableLevel();
						levelToUpdateToSPName = piUC.getNonDisruptiveStagableServicePackName();

						// even for concurrent activation, the nondisruptive stageable might not have anything stageable
						if (levelToUpdateTo != -1)
						{
							TraceUtil
							.trace(traceMTMS, TRACE_MASKD,
									" [getLevelTableData()] Concurrent activation - Use the non-disruptive stageable level");
						} // end if there's something applicable
						else
						{
							// no concurrent stageable, so use the applied level
							TraceUtil
							.trace(
									traceMTMS,
									TRACE_MASKD,
									" [getLevelTableData()] Concurrent activation - Non-disruptive stageable level is -1; use the applied level");
							levelToUpdateTo = piUC.getAppliedLevel();
							levelToUpdateToSPName = piUC.getAppliedServicePackName();
						} // end if-else there is a concurrent value
					} // end if concurrent activation
					else
					{
						// Not concurrent activation, so use the stageable level.
						TraceUtil
						.trace(traceMTMS, TRACE_MASKD,
								" [getLevelTableData()] Disruptive activation - Use the stageable level");
						levelToUpdateTo = piUC.getStagableLevel();
						levelToUpdateToSPName = piUC.getStagableServicePackName();
					} // end if-else concurrent
				} // end if the target has updates
				else
				{
					// Component is up-to-date or has no updates
					TraceUtil
					.trace(traceMTMS, TRACE_MASKD,
							" [getLevelTableData()]"
							+ "Component up-to-date, use applied level");
					levelToUpdateTo = piUC.getAppliedLevel();
					levelToUpdateToSPName = piUC.getAppliedServicePackName();
				}

				rowData[3] = TargetUtilities.mergeServicePackLevelAndName(levelToUpdateTo, levelToUpdateToSPName);
				rowData[4] = Integer.toString(levelToUpdateTo);

				// If the level is -1, fall back to the applied level.
				if (rowData[4].equals("-1"))
				{
					rowData[3] = TargetUtilities.mergeServicePackLevelAndName(piUC.getAppliedLevel(), piUC.getAppliedServicePackName());
					rowData[4] = Integer.toString(piUC.getAppliedLevel());
				}

				// Add data to our table panel bean
				TraceUtil.trace(traceMTMS, TRACE_MASKD,
						" [getLevelTableData()]" + " Adding row: "
						+ rowData[0] + ", " + rowData[1] + ", " + rowData[2]
						+ ", " + rowData[3]);
				tableData.add(rowData);

				// Deferred Activation has to be disabled if the component
				// must commit its new level.
				if (levelToUpdateTo > piUC.getAppliedLevel())
				{
					UpdateLevel ul = new UpdateLevel(ECNumber,
							levelToUpdateTo);
					piUC.setNewUpdateLevel(ul);
					if (piUC.mustCommitNewLevel(true, true))
					{
						TraceUtil.trace(traceMTMS, TRACE_MASKF,
						"Deferred Activate has been disabled");
						allowDeferred = false;
					}
				}
			}// end while there are components to process
		}// end if the CEC/Power toggle is checked

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getLevelTableData(), size: "
				+ tableData.size());
		// An empty result is always the shared immutable empty list, so callers must not add to
		// it.
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
																							} // end getLevelTableData

	/**
	 * Get the I/O level information for the selected target. Each row has the following columns:
	 *   column 0 - PARID for the device 
	 *   column 1 - DEVNM for the device
	 *   column 2 - machine of the device
	 *   column 3 - available level at this release
	 * @param index of current target for which show the level details
	 * @return list of details for all the selected I/O devices
	 */
	private List getIoLevelTableData(int index)
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getIoLevelTableData()");
		
		List tableData = new ArrayList();

		// Populate table data if toggle is on
		if (isIoToggleChecked)
		{
			// Get the owner object so we can get the list of selected devices
			PIUpdatesOwner piOwn = targetUtilities.getUpdatesOwners()[index];
			
			if ( null != piOwn)
			{
				// get access to the selected devices
				List devices = piOwn.getIoImpact().getIoSelected();
				
				// process selected devices
				Iterator iterator = devices.iterator();
				while (iterator.hasNext())
				{
					// Collect row data
					String[] rowData = new String[4];
					
					// Get info for the next device
					ResourceItem resItem = (ResourceItem) iterator.next();

					rowData[0] = resItem.getPARID();
					rowData[1] = resItem.getDEVNM();
					rowData[2] = resItem.getMachine();
					rowData[3] = resItem.getAvailableLevelAtThisRelease();

					// Save row for display on the panel
					TraceUtil.trace(traceMTMS, TRACE_MASKD,
							" [getIoLevelTableData()]" + " Adding row: " + rowData[0] + ", " + rowData[1] + ", " + rowData[2] + ", " + rowData[3]);
					tableData.add(rowData);
				} // end for each device
			} // end if we have an owner
		}// end if the IO toggle is checked

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getIoLevelTableData(), size: "
				+ tableData.size());
		
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
	} // end getIoLevelTableData

	/**
	 * Get concurrency data for all targets.
	 * 
	 * @return filled-in table data. Each row has the following values or columns:
	 *   column 0 - Whether the system is selected for CEC/Power updates ("true"/"false") 
	 *   column 1 - Name of target (String) 
	 *   column 2 - String translation of concurrency status of current target (String)
	 *   column 3 - index to the current row  (Integer)
	 */
	private List getConcurrencyTableData()
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getConcurrencyTableData()");
		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
		.getCecConcurrencyInfo();
		List tableData = new ArrayList(cecConcurrencyInfo.length);

		for (int i = 0; i < cecConcurrencyInfo.length; i++)
		{
			Object[] rowData = new Object[4];

			rowData[0] = (new Boolean(cecConcurrencyInfo[i]
			                                             .isSelectedForCecPower())).toString();
			rowData[1] = cecConcurrencyInfo[i].getName();

			// Translate concurrency status
			switch (cecConcurrencyInfo[i].getStatus())
			{
				case 1 :
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"TARGET_CONCURRENCY_STATUS_NO_UPDATES"))
							.toString();
					break;
				case 2 :
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"TARGET_CONCURRENCY_STATUS_ALL_CONCURRENT"))
							.toString();
					break;
				case 3 :
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"TARGET_CONCURRENCY_STATUS_ALL_DISRUPTIVE"))
							.toString();
					break;
				case 4 :
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"TARGET_CONCURRENCY_STATUS_SOME_CONCURRENT"))
							.toString();
					break;
				default :
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"TARGET_CONCURRENCY_STATUS_UNABLE_TO_QUERY"))
							.toString();
					break;
			} // end switch-case
			// The boxed row index is how the OK and row-click handlers map a table row back to its
			// target.
			rowData[3] = new Integer(i);

			TraceUtil
			.trace(traceMTMS, TRACE_MASKD,
					" [getConcurrencyTableData()] Adding row: " + rowData[0]
					+ ", " + rowData[1] + ", " + rowData[2] + ", "
					+ rowData[3]);

			tableData.add(rowData);
		}// end for each managed system

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getConcurrencyTableData(), size: "
				+ tableData.size());
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
	} // end getConcurrencyTableData

	/**
	 * Get the details information for all the updatable components for the selected managed system
	 * The value returned is a list where each row has the following columns:
	 *   column 0 - EC or FC number of component (String)
	 *   column 1 - Component name (String)
	 *   column 2 - MTMS of selected managed system (String)
	 *   column 3 - applied level of updatable component  (String)
	 *   column 4 - non-disruptive stageeable level of component (String)
	 *   column 5 - stageable level of component (String)
	 *   column 6 - index to current row (Integer)
	 * @param index - the index of the selected managed system in array of managed system objects
	 * @return filled-in table data.
	 */
	private List getDetailsTableData(int index)
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getDetailsTableData()");
		// Indexed by row
		detailsTableComponents = targetUtilities
		.getComponentsByManagedObject(targetUtilities.getUpdatesOwners()[index]);
		List tableData = new ArrayList(detailsTableComponents.size());

		// For each updatable component for the selected managed system
		int i = 0;
		Iterator iterator = detailsTableComponents.iterator();
		while (iterator.hasNext())
		{
			PIUpdateableComponent piUC = (PIUpdateableComponent) iterator
			.next();

			// Build row data
			Object[] rowData = new Object[7];
			rowData[0] = piUC.getECNumber();
			rowData[1] = piUC.getName();
			rowData[2] = piUC.getMTMS();

			int appliedLevel = piUC.getAppliedLevel();
			int ndStageableLevel = piUC.getNonDisruptiveStagableLevel();
			int stageableLevel = piUC.getStagableLevel();
			
			TraceUtil.trace(traceMTMS, TRACE_MASKD,
			" [getDetailsTableData()] extracted levels: applied[" + appliedLevel +
			"], non-disruptive stageable[" + ndStageableLevel + "], stageable[" +
			stageableLevel + "]");

			rowData[3] = TargetUtilities.mergeServicePackLevelAndName(appliedLevel, piUC.getAppliedServicePackName()); 
			// A non-disruptive or stageable level at or below the applied level is shown as not
			// applicable.
			if (ndStageableLevel > appliedLevel)
			{
				rowData[4] = TargetUtilities.mergeServicePackLevelAndName(ndStageableLevel, piUC.getNonDisruptiveStagableServicePackName());
			}
			else
			{
				rowData[4] = (new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundle",
						"NOT_APPLICABLE_TEXT")).toString();
			}

			if (stageableLevel > appliedLevel)
			{
				rowData[5] = TargetUtilities.mergeServicePackLevelAndName(stageableLevel, piUC.getStagableServicePackName());
			}
			else
			{
				rowData[5] = (new LocalizableText(
						"com.ibm.hsc.common.bundles.UpdatesBundle",
						"NOT_APPLICABLE_TEXT")).toString();
			}
			rowData[6] = new Integer(i);
			i++;

			// Add row to table
			TraceUtil
			.trace(traceMTMS, TRACE_MASKD,
					" [getDetailsTableData()] Adding row: " + rowData[0]
					+ ", " + rowData[1] + ", " + rowData[2] + ", "
					+ rowData[3] + ", " + rowData[4] + ", " + rowData[5]
					                                                   + ", " + rowData[6]);
			tableData.add(rowData);
		}// end while there are components to process

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getDetailsTableData(), size: "
				+ tableData.size());
		return tableData.size() > 0 ? tableData : Collections.EMPTY_LIST;
	} // end getDetailsTableData

	/**
	 * Get the firmware information for all managed systems, skipping federation switches. 
	 * 
	 * @return filled-in table data. Each row has the following values or columns:
	 *   column 0 - managed system name (String) 
	 *   column 1 - whether CEC/Power updates will be installed (String)
	 *   column 2 - whether I/O updates will be installed (String)
	 *   column 3 - index to the current row in targetOwnerArray (Integer)
	 */
	private List getFirmwareTableData()
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getFirmwareTableData()");
		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
		.getCecConcurrencyInfo();
		List tableData = new ArrayList(cecConcurrencyInfo.length);

		for (int i = 0; i < cecConcurrencyInfo.length; i++)
		{
			// Federation switches are left out of the firmware table.
			if(!(cecConcurrencyInfo[i].getUpdateTarget() instanceof CvFederationSwitches))
			{		
				Object[] rowData = new Object[4];
		
				rowData[0] = cecConcurrencyInfo[i].getName();
		
				// column 1 - CEC/POWER status value
				if (cecConcurrencyInfo[i].getStatus() != 1)
				{
					if (isCecPowerToggleChecked
							&& cecConcurrencyInfo[i].isSelectedForCecPower())
					{
						rowData[1] = (new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"AFFIRMATIVE_TEXT")).toString();
					}
					else
					{
						rowData[1] = (new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"NEGATIVE_TEXT")).toString();
					}
				}
				else
				{
					rowData[1] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"NEGATIVE_TEXT")).toString();
				}
		
				// column 2 - I/O status value
				PIUpdatesOwner piUO = targetUtilities.getUpdatesOwners()[i];
				// An I/O impact summary of 1 means nothing applies. Summary 2 is shown as not
				// installed even when the I/O toggle is on.
				if (piUO.getIoImpact().getIoImpactSummary() != 1)
				{
					if (isIoToggleChecked
							&& piUO.getIoImpact().getIoImpactSummary() != 2)
					{
						rowData[2] = (new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"AFFIRMATIVE_TEXT")).toString();
					}
					else
					{
						rowData[2] = (new LocalizableText(
								"com.ibm.hsc.common.bundles.UpdatesBundle",
								"NEGATIVE_TEXT")).toString();
					}
				}
				else
				{
					rowData[2] = (new LocalizableText(
							"com.ibm.hsc.common.bundles.UpdatesBundle",
							"NEGATIVE_TEXT")).toString();
				}
		
				rowData[3] = new Integer(i);
		
				TraceUtil.trace(traceMTMS, TRACE_MASKD,
						" [getFirmwareTableData()] Adding row: " + rowData[0]
						+ ", " + rowData[1] + ", " + rowData[2] + ", "
						+ rowData[3]);
				tableData.add(rowData);
			}// end if !switch
		} // end for each managed system

		((ArrayList) tableData).trimToSize();

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getFirmwareTableData(), size: "
				+ tableData.size());
		return (tableData.size() > 0 ? tableData : Collections.EMPTY_LIST);
	} // end getFirmwareTableData

	/**
	 * Get the take offline information for the I/O devices of all managed systems, skipping
	 * federation switches.  Each row has the following columns:
	 *   column 0 - target (String)
	 *   column 1 - PARID for the device (String)
	 *   column 2 - DEVNM for the device (String)
	 *   column 3 - machine of the device (String)
	 * @return filled-in table data. 
	 */
	private List getTakeOfflineTableData()
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.getTakeOfflineTableData()");
		List tableData = new ArrayList();
		PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities
		.getCecConcurrencyInfo();

		// For each of the managed systems
		for (int i = 0; i < cecConcurrencyInfo.length; i++)
		{
			// Get the owner object for this target
			if(!(cecConcurrencyInfo[i].getUpdateTarget() instanceof CvFederationSwitches))
			{
				PIUpdatesOwner piUO = targetUtilities.getUpdatesOwners()[i];
		
				// If devices must be taken offline, list them
				if (piUO.getIoImpact().getIoImpactSummary() == 4)
				{
					// Get info about each item
					List resItemList = piUO.getIoImpact().getIoToTakeOffline();
					Iterator iterator = resItemList.iterator();
		
					// Process each individual device in the current managed system
					while (iterator.hasNext())
					{
						// Get data for the next device and build row
						String[] rowData = new String[4];
						ResourceItem resItem = (ResourceItem) iterator.next();
						rowData[0] = cecConcurrencyInfo[i].getName();
						rowData[1] = resItem.getPARID();
						rowData[2] = resItem.getDEVNM();
						rowData[3] = resItem.getMachine();
		
						// Add row to our list so it can be added to the bean
						TraceUtil.trace(traceMTMS, TRACE_MASKD,
								" [getTakeOfflineTableData()]" + " Adding row: "
								+ rowData[0] + ", " + rowData[1] + ", "
								+ rowData[2] + ", " + rowData[3]);
		
						tableData.add(rowData);
		
					} // end for-each device to take offline
				} // end if devices must be taken offline
			}// end if !switch
		} // end for each managed system

		TraceUtil.trace(traceMTMS, TRACE_MASKD,
				"<- UpdateWizardTasklet.getTakeOfflineTableData(), size: "
				+ tableData.size());

		return (tableData.size() > 0) ? tableData : Collections.EMPTY_LIST;
	}// end of getTakeOfflineTableData

	/**
	 * Set the updated resource list
	 * @param resList - containing updated I/O devices from the "Advanced I/O panel" if user clicked OK
	 */
	public void setUpdatedResourceList(ResourceList resList)
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"-> UpdateWizardTasklet.setUpdatedResourceList(), resList: " + resList);
		updatedResList = resList;
		TraceUtil.trace(traceMTMS, TRACE_MASKD,
		"<- UpdateWizardTasklet.setUpdatedResourceList()");
	} // end setUpdatedResourceList

	/*
	 * See the JavaDoc comments in the base class.
	 */
	@Override
	public void logException(Throwable throwable)
	{
		// Log thrown exceptions
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"-> UpdateWizardTasklet.logException()");
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
				"   processing exception: " + throwable);
		FrameworkLog fwLog = new FrameworkLog(classLogInfo,
				UPDATE_WIZARD_TASKLET_MAIN_ERROR,
				throwable);
		fwLog.log();
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"<- UpdateWizardTasklet.logException()");
	} // end logException

	/**
	 * Called when an updater completes an operation.  Sends a completion or intermediate
	 * report, asks the user about powering off when needed, starts the apply step after
	 * a non-final operation, and cleans up once all tasks have finished.
	 */
	@Override
	public void operationCompleted(UpdaterEvent e)
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"-> UpdateWizardTasklet.operationCompleted()");
		boolean sendCompletionReport = true;
		boolean decrementCount = true;
		PIUpdater[] piUpdater = targetUtilities.getUpdaters();

		PIUpdater aUpdater = (PIUpdater) e.getSource();

		OperationCompletedInfo oci = (OperationCompletedInfo) aUpdater
		.getAttachment();
		ObjectId objId = oci.getObjectId();
		// build the completion report for this object
		CompletionReport rpt = new CompletionReport(objId);

		// get the completion status passed up from the updates package
		int status = e.getCompletionStatus();
		// get the message passed up from the updates package.
		LocalizableText msg = e.getMessage();
		TraceUtil.trace(traceMTMS, TRACE_MASKF,
				"   UpdateWizardTasklet.operationCompleted()" + "   PIUpdater: ["
				+ piUpdater + "]," + "   objectId: [" + objId
				+ "]," + "   status: [" + status + "],");

		if (null != msg)
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "   msg: ["
					+ msg + "]");
		}
		else
		{
			TraceUtil
			.trace(
					traceMTMS,
					TRACE_MASKF,
					" [operationCompleted()] The completion message is null.");
		} // end if-else the completion message is not null

		// Status 1 and status 2 both swap in the details message when there is one, so the report
		// shows the specific outcome rather than the summary text.
		if (2 == status)
		{
			TraceUtil
			.trace(traceMTMS, TRACE_MASKD,
					" [operationCompleted()] This is a partially successful completion.");
			rpt.setCompletionCode(CompletionReportCode.PARTIAL_SUCCESS);
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail)
			{
				msg = msgDetail; // change report data to detailed message
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [operationCompleted()] The detailed message is '"
						+ msg + "'.");
			} // end if the detail message is not null
			rpt.setData(msg);
		}
		else if (1 == status)
		{
			TraceUtil
			.trace(traceMTMS, TRACE_MASKD,
					" [operationCompleted()] This is a partially successful completion.");
			rpt.setCompletionCode(CompletionReportCode.SUCCESS);
						
			String key = new String("UPD0118");
			MessageText statusMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			rpt.setText(statusMsg);
			
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail)
			{
				msg = msgDetail; // change report data to detailed message
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [operationCompleted()] The detailed message is '"
						+ msg + "'.");
			} // end if the detail message is not null
			rpt.setData(msg);
		} // end if success completion = 1
		else if (4 == status)
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKD,
					" [operationCompleted()] This is a failure completion.");
			rpt.setCompletionCode(CompletionReportCode.FAIL);
			LocalizableText msgDetail = e.getDetailsMessage();
			if (null != msgDetail)
			{
				msg = msgDetail; // change report data to detailed failure
				TraceUtil.trace(traceMTMS, TRACE_MASKF,
						" [UpdateWizardTasklet.operationCompleted()]"
						+ " The detailed message is '" + msg + "'.");
			} // end if the detail message is not null
			rpt.setData(msg);
		} // end if failure completion = 4
		else if (status == 3)
		{
			// Status 3 pauses one updater for a power-off decision. It is not a completion, so the
			// task count and the completion report are both skipped.
			decrementCount = false;
			sendCompletionReport = false;
			if (null != msg)
			{ // then display the intermediate message
				reportListener.intermediateReport(new StepReport(objId, msg));
			} // end if the intermediate message is not null

			PIUpdatesOwner owner = (PIUpdatesOwner) (aUpdater.getOwner());
			String target = owner.getFullName();

			TraceUtil.trace(traceMTMS, TRACE_MASKF,
			"operationCompleted() - need to power off " + target);

			boolean goOn = false;

			// need to power down
			goOn = isUserContinuingAfterMsg("UPD8020", "UPD0107",
					new String[] { target,
							CommonMsgApp.OK_BUTTON.toString(),
							CommonMsgApp.CANCEL_BUTTON.toString() },
							new LocalizableText[] { CommonMsgApp.OK_BUTTON,
									CommonMsgApp.CANCEL_BUTTON });

			// ask the second confirmation
			if (goOn)
			{
				goOn = isUserContinuingAfterMsg("UPD8020", "UPD0110",
						new String[] { target,
								CommonMsgApp.OK_BUTTON.toString(),
								CommonMsgApp.CANCEL_BUTTON.toString() },
								new LocalizableText[] { CommonMsgApp.OK_BUTTON,
										CommonMsgApp.CANCEL_BUTTON });
			} // end if the first prompt was accepted

			// Declining either of the two prompts clears the owner's power interlock; the updater
			// then resumes without powering off.
			if (!goOn)
			{
				owner.setPowerInterlock(false);
			}

			TraceUtil.trace(traceMTMS, TRACE_MASKF,
			"operationCompleted() - resume install/activate for " + target);
		}
		else if (oci.isFinalOperation())
		{
			rpt.setCompletionCode(CompletionReportCode.SUCCESS);
			String key = new String("UPD0094");
			MessageText message = new MessageText(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
			msg = message;
			rpt.setText(msg);
		}
		else
		{
			// Not the final operation: mark all updaters' operations as final
			// and start the apply step.
			TraceUtil.trace(traceMTMS, TRACE_MASKD,
			" [UpdateWizardTasklet.operationCompleted()] prepare to start apply thread.");

			decrementCount = false;
			sendCompletionReport = false;
			if (null != msg)
			{ // then display the intermediate message
				reportListener.intermediateReport(new StepReport(objId, msg));
			} // end if the intermediate message is not null

			// Every updater's attachment is marked final before the apply step starts, so the next
			// completion for each updater takes the final-operation branch instead of starting
			// apply again. Null updater slots are skipped.
			synchronized (targetUtilities)
			{
				PIMOChangeMgmtInfo[] cecConcurrencyInfo = targetUtilities.getCecConcurrencyInfo();
				int count = cecConcurrencyInfo.length;
				int i;

				// for each of the targets in the list
				for (i = 0; i < count; i++)
				{
					// check its status
					if (piUpdater[i] != null)
					{
						// and set the finalOperation flag before they start
						// apply threads
						oci = (OperationCompletedInfo) piUpdater[i].getAttachment();
						oci.setFinalOperationFlag(true);
						piUpdater[i].setAttachment(oci);
					}
				}

				try
				{
					// start the apply step
					TargetOperations tgtOp = new TargetOperations(UPDATE_WIZARD_TASKLET_MAIN_ERROR, false);
					tgtOp.applyStaged(targetUtilities, currentCecPowerActType, false);
				} // end try
				catch (HException xcptn)
				{
				} // end catch
			} // end synchronize on targetUtilities
		} // end if final operation

		if (sendCompletionReport)
		{
			reportListener.completeReport(rpt);
		}

		synchronized (targetUtilities)
		{
			// Status 3 and the non-final branch clear decrementCount, so only terminal outcomes
			// lower the count.
			if (decrementCount)
			{
				// decrement the count
				targetUtilities.taskFinished();
				TraceUtil.trace(traceMTMS, TRACE_MASKF, "intStartCount = "
						+ targetUtilities.getTaskCount());
				// Locks and cleanup are released only when the last counted task finishes. The
				// check shares the monitor with doWizardImport's counting.
				if (targetUtilities.getTaskCount() == 0)
				{
					// All tasks are done: release the locks and clean up
					releaseTaskLocks();
					targetUtilities.doCleanup();
				} // end if the task count is zero
			} // end if decrement the count

		} // end synchronized on targetUtilities
		TraceUtil.trace(traceMTMS, TRACE_MASKT,
		"<- UpdateWizardTasklet.operationCompleted()");
		return;
	} // end operationCompleted
	
	/** 
	 * Method implementation of ProgressEndedListener.
	 * @see com.ibm.hwmca.fw.task.ProgressEndedListener#progressEnded(java.lang.String)
	 * @param  id   Identifier of the progress panel that ended
	 */
	public void progressEnded(String id)
	{
		// Must lock the same monitor doWizardImport waits on; otherwise notifyAll throws
		// IllegalMonitorStateException and the flag change could be missed.
		synchronized (targetUtilities)
		{
			progressDismissed = true;
			TraceUtil.trace(traceMTMS, TRACE_MASKF,
			" -> UpdateWizardTasklet.progressEnded");
			targetUtilities.notifyAll();
			TraceUtil.trace(traceMTMS, TRACE_MASKF,
			" <- UpdateWizardTasklet.progressEnded()");
		} // end synchronize
	} // end progressEnded

	private void switchTasklet(PanelTaskletResponse response)
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKF, "-> UpdateTasklet.switchTasklet()");

		String className = "com.ibm.sfp.updates.ui.MesUpgradeTasklet";
		TraceUtil.trace(traceMTMS, TRACE_MASKD, " [switchTasklet()] redirect to class [" + className + "]");

		// The upgrade tasklet receives this wizard's redirect data under the key "mesredir". The
		// main tasklet's data also travels on, so the upgrade tasklet can redirect back.
		Map redirMap = new Hashtable();
		redirMap.put("mesredir", redirData);

		// Redirect
		response.redirect(className, savedRedirectData, getPresentationTaskParms(), redirMap);

		TraceUtil.trace(traceMTMS, TRACE_MASKF, "<- UpdateWizardTasklet.switchTasklet()");
		return;
	} // end switchTasklet
	
	/**
	 * Runs the import on a separate daemon thread and disposes the wizard panel right away.
	 */
	private void doTaskletCommand(PanelTaskletResponse response)
	{
		// reset the count before any listeners have been added or updaters created.
		targetUtilities.resetTaskCount();
		targetUtilities.setOwnerInstallFlags(isCecPowerToggleChecked,
				isIoToggleChecked);

		// Run the actual import work.
		Runnable wizRunImport = new Runnable()
		{
			@Override
			public void run()
			{
				TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"-> UpdateWizardTasklet.wizRunImport.run()");

				// Power off targets if necessary and start up the install threads
				try
				{
					doWizardImport();
				}
				// Catch only trappable exceptions here, implying that the tasklet
				// code itself must terminate.
				catch (Throwable t)
				{
					displayErrorAndSendTerminateRequest(t, UPDATE_WIZARD_TASKLET_MAIN_ERROR);
				} // end catch

				TraceUtil.trace(traceMTMS, TRACE_MASKT,
						"<- UpdateWizardTasklet.wizRunImport().run()");
			} // end run()

		};
		Thread thread = new Thread(wizRunImport, "UpdateWizardTasklet import");
		// As a daemon thread, the import cannot keep the JVM alive if the console shuts down while
		// it is blocked waiting for the progress panel.
		thread.setDaemon(true);
		thread.start();

		// Dispose the wizard panel
		currentPanel = Wizard1PanelHandler;
		// The panel is disposed at once while the import continues on the thread. The current
		// panel is reset to the first page so a later request does not land on the confirm
		// handler.
		response.dispose();

		return;
	} // end doTaskletCommand
	
	/**
	 * If CEC/Power updates are selected, notify about the targets that need disruptive
	 * power handling and find out whether to continue.
	 *
	 * @return boolean false - if we should terminate(). True if we can continue.
	 */
	private boolean doDisruptivePowerCheck ( PanelTaskletResponse response, boolean listOnly ) throws HException
	{
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> UpdateWizard.doDisruptivePowerCheck");
		
		// Assume the best, that we will be able to continue
		boolean continueProcessing = true;
		
		// Get information about CEC/power concurrency
		PICombinedChangeMgmtInfo combinedConcurrencyInfo = targetUtilities.getCombinedConcurrencyInfo();
		
		// Only check when CEC/Power updates are selected.
		if ( isCecPowerToggleChecked && 
			 combinedConcurrencyInfo.isCecPowerUpdates())
		{
			// Get the targets that need disruptive power handling and notify about them.
			String targets = targetUtilities.getDisruptivePowerTargets();
			// The notification result decides whether the wizard continues. false means the caller
			// must send no panel of its own.
			continueProcessing = processDisruptivePowerTargetNotification(targets, response);
		} // end if CEC/Power updates are selected
		else
		{
			TraceUtil.trace(traceMTMS, TRACE_MASKF, "No disruptive CEC/Power updates selected");
		} // end if-else CEC/Power updates are selected
		
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- UpdateWizard.doDisruptivePowerCheck");
		return ( continueProcessing );
	} // end doDisruptivePowerCheck
	
} // end UpdateWizardTasklet
