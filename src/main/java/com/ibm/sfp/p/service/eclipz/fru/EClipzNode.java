/*
 * Decides, for a node drawer FRU, whether a repair, upgrade or node install can run concurrently,
 * and drives the panels, error dialogs and waits that go with that decision. displayServiceEffect
 * stores userData, reads the initial system state, then dispatches on rvType to a per-operation
 * method. That method runs doCommonReadinessChecks, asks the FSP for node configuration, picks a
 * target node and reads its status bits and modifiers. Choices live in fields such as
 * fruLocationCode and serviceActionTargetNode, and in userData entries such as the cached Context
 * and FRU_GROUP_DSE_TRACKING. A concurrent, undelayed action registers for connection events,
 * which later make isHmcConnectedToManagedSystem report one disconnect.
 */
package com.ibm.sfp.p.service.eclipz.fru;

import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.ccmtrack.CMDataTrackingUtils;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.InitialSystemCMState;
import com.ibm.sfp.p.service.cec.fru.InitialSystemState;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSquadronsTurnUEPOSwitchOff;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSquadronsTurnUEPOSwitchOn;
import com.ibm.sfp.p.service.io.PrepareForHotNodeRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeEvent;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.NodeAddAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotUpgradeAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeID;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;
import com.ibm.sfp.p.service.panel.TitanTurnUEPOSwitchOff;
import com.ibm.sfp.p.service.panel.TitanTurnUEPOSwitchOn;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * This class represents a drawer.
 */
public abstract class EClipzNode extends PIDefaultCecFru implements
		ConnectionStateChangeListener {
	private static final long serialVersionUID = -1L;
	protected boolean canSkipInstall = false;
	public boolean moveOpPanelRequired = true;
	/**
	 * Set true by displayServiceEffect only after displayServiceEffect_NodeInstall returns
	 * normally. systemLevelDeactivate reads it to skip the superclass deactivate for installs, so
	 * an exception during the install check leaves it false.
	 */
	protected boolean bDoingNodeInstall = false;
	/**
	 * Sentinel compared with equals to tell whether a location field has been filled in yet.
	 * drawerALocationCode and fruLocationCode both start with it, so code reading those fields
	 * must test against UNSET rather than null.
	 */
	protected final String UNSET = "**unset**";
	/**
	 * Filled by locateNodeForAdd when it meets the node whose ID is NODE_A. isLocationInDrawerA
	 * prefix-matches against it, so before that happens the comparison is made against the UNSET
	 * sentinel text.
	 */
	protected String drawerALocationCode = UNSET;
	/**
	 * Holds the LOCATION property as it was before the first retarget to a node location, written
	 * once by targetRepairNodeFound or the install path. _identify and setCommonSubs use it so the
	 * LED and panels point at the original FRU rather than the node.
	 */
	protected String fruLocationCode = UNSET;
	/**
	 * Node chosen by the locate methods; the handleNotAvailable* methods use its location for
	 * dependency lookups, and getOtherFruLocationCodeDependencies uses it to retarget the command
	 * location. The install path stores it even when null, which clears any earlier choice.
	 */
	protected NodeConfigStructure serviceActionTargetNode = null;
	/**
	 * Only displayServiceEffect sets this, to HOT_UPGRADE after the upgrade path.
	 * getFspServiceActionType returns it in preference to the superclass result, so once set it
	 * wins for every later lookup on this object.
	 */
	protected FspServiceActionType serviceActionType = null;

	/**
	 * Set true by locateNodeForRepair when a node matches, and by locateNodeForAdd when the first
	 * available node is found. This class does not clear it again.
	 */
	public boolean nodeRepairInfoSet = false;
	// Numer of nodes present
	public int numNodes = 0;
	// Node located for the repair action
	public int targetNodeNum = 0;

	// state information
	private boolean utilityMode = false;
	/**
	 * Latch cleared by connectionStateChanged on any non-CONNECTED event.
	 * isHmcConnectedToManagedSystem reports false once and then sets it back to true, so each drop
	 * seen is reported a single time.
	 */
	protected boolean bManagedSystemIsConnected = true;
	/**
	 * Set after this object is added as a PRIMARY listener on the FspConnectionMonitor; finalize
	 * reads it to decide whether to remove the listener.
	 */
	protected boolean bRegisteredForConnectionMonitor = false;

	// trace masks
	private static final String TRACE_MASKT = "XRVNODET"; // trace details
	private static final String TRACE_MASKF = "XRVNODEF"; // trace high level
															// flows
	private static final String TRACE_MASKD = "XRVNODED"; // trace low level
															// details

	protected boolean bNodeContainsPrimaryFsp = false;
	/**
	 * Local copies of the resume state also pushed to the superclass setters. Each display method
	 * clears only the superclass values at entry, so these fields keep a true value from an
	 * earlier pass.
	 */
	protected boolean bResumeFromFruLevelActivateFailure = false;
	protected boolean bResumeFromSystemLevelActivateFailure = false;
	protected boolean bAddDrawerCompletedSuccessfully = false;

	/**
	 * Constructor for EClipzNode
	 */
	public EClipzNode() throws ServiceableElementException {
		super();
	}

	/**
	 * 
	 * This method determines if the location code of an add enclosure
	 * operation is an alias for the node to be added.
	 * 
	 * @return boolean - true if the location code is an alias; otherwise,
	 *         false.
	 */
	protected boolean isAddEnclosureLocationCodeAlias() {
		// Returning true makes displayServiceEffect_NodeInstall accept a concurrent add without
		// comparing the selected location code with the node's own location. A subclass returning
		// false forces the exact match check and the AddOtherNodeFirst message on mismatch.
		return true;
	}

	/**
	 * This method determines if a CEC fru repair can be attempted
	 * concurrently. If CC Maintenance is not available the user is asked how
	 * to proceed. If CC Maintenance is available for this action the user is
	 * prompted to prepare the node for hot repair.
	 * 
	 * @param userData -
	 *            Map containing all the user data and state information
	 * @exception throws FspCommandException
	 */
	protected void displayServiceEffect_FruRepair(Map userData)
			throws FspCommandException, ServiceableElementException {

		PETrace.petrace(userData, TRACE_MASKT,
				"-> displayServiceEffect_FruRepair");

		// get the context
		Context myContext = getContext(userData);
		// Becomes true once the hot repair helper is set up. The cold repair fallback below is
		// then skipped, even when the user answered non-concurrent or the panel was skipped for an
		// already prepared node.
		boolean prepareForHotNodeRepairOrUpgradeCalled = false;

		{
			// Initialize to FALSE to avoid inherited status from previous FRU
			super.setResumingAfterFruLevelActivateFailure(false);
			super.setResumingAfterSystemLevelActivateFailure(false);
		}

		// do readiness checks
		if (doCommonReadinessChecks(userData, myContext) == false) {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks failed - force non-concurrent path");
			// The readiness checks may already have shown a dialog or set the delay; here the
			// action is only forced onto the non-concurrent path and no node configuration is
			// requested.
			setConcurrent(false);
		} else {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks passed");

			// getNodeConfig request
			GetNodeConfigResponse getNodeConfigResp = myContext.fsp
					.getNodeConfig(new GetNodeConfigRequestData(
							ServiceActionConcurrency.CONCURRENT_OPERATION));

			// Both a null response and a failed completion lead to a dialog that offers continuing
			// non-concurrently or delaying; concurrency stays false from displayServiceEffect's
			// default.
			if (getNodeConfigResp == null
					|| getNodeConfigResp.commandCompletedSuccessfully() == false) {
				PETrace.petrace(userData, TRACE_MASKF,
						"myContext.fsp.getNodeConfig failed - non-concurrent required");

				// Generic message used unless the response status is 789, which the check below
				// maps to the CM-operations-disabled text.
				String msgId = "UnableToDetermineCCMReadiness.text";

				// check for CRITICAL_ERROR_CM_OPS_DISABLED
				if (getNodeConfigResp != null
						&& getNodeConfigResp.getResponseStatus()
								.getResponseStatus().intValue() == 789)
				{
					msgId = "CriticalErrorCMOpsDisabled.text";
				}

				String errMsgText = RVUtility.getString(msgId);

				// set up the recovery options
				ErrorHandlerRecoveryOption[] recoveryOptions = {
						ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
						ErrorHandlerRecoveryOption.DELAY };

				handleError(userData, new LocalizableText(errMsgText),
						recoveryOptions);
			} else {
				PETrace.petrace(userData, TRACE_MASKF, "getNodeConfig worked");
				NodeConfigStructure[] nodes = getNodeConfigResp
						.getResponseData().getNodeConfigStructures();

				// A successful response with no node structures is treated like a failed query,
				// with the same two recovery choices.
				if (nodes == null) {
					PETrace.petrace(userData, TRACE_MASKF,
							"lgetNodeConfigResp.getResponseData().getNodeConfigStructures() returned null");

					String msgId = "UnableToDetermineCCMReadiness.text";

					String errMsgText = RVUtility.getString(msgId);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
							ErrorHandlerRecoveryOption.DELAY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
				} else {

					PETrace.petrace(userData, TRACE_MASKF,
							"getNodeConfigStructures returned data");

					// locate the node for which failing fru will be isolated
					// from
					NodeConfigStructure node = locateNodeForRepair(nodes);

					if (node != null) {

						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForRepair found node to repair");

						// Stored before any branching so the not-available handlers below can use
						// the node's location for dependency messages.
						setServiceActionTargetNode(node);

						PETrace
								.petrace(
										userData,
										TRACE_MASKF,
										"node.getNodeStatusBitmask().isAvailableForHotRepair() == "
												+ node
														.getNodeStatusBitmask()
														.isAvailableForHotRepair());

						// Only a SET hot repair bit enters the hot path. A clear bit, or a SET bit
						// with a modifier outside the accepted five, leaves concurrency false and
						// the panel uncalled, so control reaches the cold repair check below.
						if (node.getNodeStatusBitmask()
								.isAvailableForHotRepair() == StatusBit.SET) {
							NodeHotRepairAvailabilityModifier modifier = node
									.getHotRepairAvailabilityModifier();
							PETrace.petrace(userData, TRACE_MASKF,
									"node.getHotRepairAvailabilityModifier() == "
											+ node
													.getHotRepairAvailabilityModifier());

							// Five modifiers count as permission to proceed hot; the last three
							// also carry extra state that the next statement records.
							if (modifier
									.equals(NodeHotRepairAvailabilityModifier.PROCEED)
									|| modifier
											.equals(NodeHotRepairAvailabilityModifier.PANEL_PRESENT_PROCEED)
									|| modifier
											.equals(NodeHotRepairAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP)
									|| modifier
											.equals(NodeHotRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
									|| modifier
											.equals(NodeHotRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
								PETrace.petrace(userData, TRACE_MASKF,
										"in proceed path");

								// NODE_CONTAINS_PRIMARY_FSP only sets a flag; the two
								// PREVIOUS_*_ACTIVATE_FAILED values set the resume state on both
								// the superclass and the local fields, so the later activate steps
								// know this is a resumed action.
								if (modifier
										.equals(NodeHotRepairAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP))
									bNodeContainsPrimaryFsp = true;
								else if (modifier
										.equals(NodeHotRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterFruLevelActivateFailure(true);
									bResumeFromFruLevelActivateFailure = true;
								} else if (modifier
										.equals(NodeHotRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterSystemLevelActivateFailure(true);
									bResumeFromSystemLevelActivateFailure = true;
								}

								// by default, set the quiesce as non
								// concurrent.
								// Later attempt a CCM call using the panel -
								// and if everything works fine,
								// then set the quiesce as concurrent
								setConcurrent(false);

								// get type for CEC or frame
								String managedSystemType = (String) userData
										.get("MANAGED_SYSTEM_TYPE");

								// The three MANAGED_SYSTEM_* entries are required; a missing one
								// aborts with ServiceableElementException before any panel is
								// shown. They are joined below, so type A, model B and serial C
								// give the name "A-B*C".
								if (managedSystemType == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruRepair managedSystemType not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemType not set in userData Map");
								}

								String managedSystemModel = (String) userData
										.get("MANAGED_SYSTEM_MODEL");

								if (managedSystemModel == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruRepair managedSystemModel not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemModel not set in userData Map");
								}

								String managedSystemSerial = (String) userData
										.get("MANAGED_SYSTEM_SERIAL");

								if (managedSystemSerial == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruRepair managedSystemSerial not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemSerial not set in userData Map");
								}

								// setup CEC type and model from userData
								String cecOrFrameName = managedSystemType + "-"
										+ managedSystemModel + "*"
										+ managedSystemSerial;

								PETrace.petrace(userData, TRACE_MASKF,
										"cecOrFrameName = " + cecOrFrameName);

								// target the node location
								targetRepairNodeFound(node);

								// only prepare for hot repair when the service
								// action is not delayed
								if (!RVInterfaceUtils.isDelayed(userData)) {

									// setup the array
									String[] parameters = { getFruLocationCode(),
											cecOrFrameName };
									// Numeric FRU type id passed to fire along with the location
									// and system name.
									int fruType = getFruType().getFruTypeId();
									PrepareForHotNodeRepairOrUpgradeInterface prepareForHotNodeRepairOrUpgrade = null;
									try {
										PETrace
												.petrace(
														userData,
														TRACE_MASKF,
														"setting up for calling prepareForHotNodeRepairOrUpgrade ");
										// Any failure building the helper is wrapped in
										// ServiceableElementException, ending the display step.
										prepareForHotNodeRepairOrUpgrade = new PrepareForHotNodeRepairOrUpgrade(
												userData);
									} catch (Exception e) {
										PETrace
												.petrace(
														userData,
														TRACE_MASKT,
														"<-! EClipzNode.displayServiceEffect_FruRepair exception caught: "
																+ e);
										throw new ServiceableElementException(e);
									}

									// Set before the tracking check, so a skipped panel also
									// counts as called for the cold fallback test below.
									prepareForHotNodeRepairOrUpgradeCalled = true;

									// Skip prepareForHotNodeRepairOrUpgrade if
									// it has already been called for this node
									// in the current FRU group

									Map dseTrackingMap = (Map) userData
											.get("FRU_GROUP_DSE_TRACKING") == null ? new HashMap() : (Map) userData
											.get("FRU_GROUP_DSE_TRACKING");
									// The tracking map is shared by every FRU of the group through
									// userData. Putting it back keeps a newly created map for the
									// next FRU.
									userData.put("FRU_GROUP_DSE_TRACKING",
											dseTrackingMap);

									// Only the last recorded node location is kept. Two FRUs in
									// node L show the panel once; the second finds L, is marked
									// hot and concurrent directly. A FRU in another node
									// overwrites the entry.
									if (dseTrackingMap
											.get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE") != null
											&& ((String) dseTrackingMap
													.get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE"))
													.equals(node
															.getNodeLocationCode()
															.format())) {
										PETrace
												.petrace(
														userData,
														TRACE_MASKT,
														"EClipzNode.displayServiceEffect_FruRepair skipping prepareForHotNodeRepairOrUpgrade; already called for: "
																+ node
																		.getNodeLocationCode()
																		.format());
										// Same result as a HOT answer from the panel: marked as
										// hot repair, retargeted to the node and made concurrent.
										super.setHotRepairOrUpgrade(true);
										// target the node location
										targetRepairNodeFound(node);

										setConcurrent(true);
									} else {
										// Recorded before fire runs, so a NON_CONCURRENT or
										// cancelled answer also stops the panel from being shown
										// again for this node in the group.
										dseTrackingMap
												.put(
														"PREPARE_FOR_HOT_REPAIR_OR_UPGRADE",
														node.getNodeLocationCode()
																.format());

										PETrace
												.petrace(
														userData,
														TRACE_MASKF,
														"calling prepareForHotNodeRepairOrUpgrade");

										SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData
												.get("DISPLAY_HANDLE");

										// The busy indicator is stopped for the duration of the
										// panel and restarted afterwards only if it was running
										// before, so a stopped indicator stays stopped. A missing
										// DISPLAY_HANDLE entry would fail here with a null
										// reference.
										boolean isAutoBusyRunning = guiInterfaceImpl
												.getAutoBusy().isStarted();
										if (isAutoBusyRunning)
											guiInterfaceImpl.getAutoBusy()
													.stop();

										// utilityMode is true only when displayServiceEffect took
										// the standalone utility branch.
										int rc = prepareForHotNodeRepairOrUpgrade
												.fire(parameters, utilityMode,
														fruType);

										if (isAutoBusyRunning)
											guiInterfaceImpl.getAutoBusy()
													.start();

										PETrace
												.petrace(
														userData,
														TRACE_MASKF,
														"back from prepareForHotNodeRepairOrUpgrade; result = "
																+ rc);

										// 1 = hot repair, 0 = non-concurrent,
										// otherwise cancelled - delay
										if (rc == PrepareForHotNodeRepairOrUpgrade.HOT) {
											// A HOT answer marks the action as a hot repair,
											// repeats the retarget and makes the action
											// concurrent, which also skips the cold repair
											// fallback.
											super.setHotRepairOrUpgrade(true);
											// target the node location
											targetRepairNodeFound(node);

											setConcurrent(true);
										} else if (rc == PrepareForHotNodeRepairOrUpgrade.NON_CONCURRENT) {
											setConcurrent(false);
										} else {
											PETrace
													.petrace(
															userData,
															TRACE_MASKT,
															"EClipzNode.displayServiceEffect_FruRepair  PrepareForHotNodeRepairOrUpgrade cancel - set delay");

											// Any other return value is taken as a cancel and
											// delays the action; a failure to set the delay is
											// traced and rethrown as ServiceableElementException.
											try {
												RVInterfaceUtils
														.setDelay(userData);
											} catch (Exception delayException) {
												PETrace
														.petrace(
																userData,
																TRACE_MASKT,
																"??? exception delaying ???: "
																		+ delayException);
												PETrace
														.petrace(userData,
																TRACE_MASKT,
																delayException);
												throw new ServiceableElementException(
														delayException);
											}
										}
									}
								}
							}
						}

						// am delayed ?
						// is the repair non concurrent ?
						// have we called prepare for hot repair ?
						if (!RVInterfaceUtils.isDelayed(userData)
								&& isConcurrent() == false
								&& prepareForHotNodeRepairOrUpgradeCalled == false) {
							// The cold repair check runs only when the action is neither delayed
							// nor concurrent and no hot panel was set up, which covers a clear hot
							// bit and a SET bit with a rejected modifier.
							PETrace.petrace(userData, TRACE_MASKF,
									"not hot repair, but not delayed either - check cold repair");

							// Read before the bit test because both the SET branch and the
							// not-functional branch below pass it to the handlers.
							NodeColdRepairAvailabilityModifier modifier = node
									.getColdRepairAvailabilityModifier();

							if (node.getNodeStatusBitmask()
									.isAvailableForColdRepair() == StatusBit.SET) {
								PETrace.petrace(userData, TRACE_MASKF,
										"isAvailableForColdRepair returned true");

								// A SET cold bit with any modifier outside the five accepted ones
								// goes to the cold repair handler, after NOT_APPLICABLE is mapped
								// to a more specific modifier.
								if (!modifier
										.equals(NodeColdRepairAvailabilityModifier.PROCEED)
										&& !modifier
												.equals(NodeColdRepairAvailabilityModifier.PANEL_PRESENT_PROCEED)
										&& !modifier
												.equals(NodeColdRepairAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP)
										&& !modifier
												.equals(NodeColdRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
										&& !modifier
												.equals(NodeColdRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"Cold repair available - setting concurrent to true");

									modifier = handleNotAvailableForColdRepair_preprocess(
											modifier, node);

									handleNotAvailableForColdRepair(modifier);
								} else {
									// Accepted modifiers record the same primary FSP and resume
									// state as the hot path before the action is made concurrent.
									if (modifier
											.equals(NodeColdRepairAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP))
										bNodeContainsPrimaryFsp = true;
									else if (modifier
											.equals(NodeColdRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
										super
												.setResumingAfterFruLevelActivateFailure(true);
										bResumeFromFruLevelActivateFailure = true;
									} else if (modifier
											.equals(NodeColdRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
										super
												.setResumingAfterSystemLevelActivateFailure(true);
										bResumeFromSystemLevelActivateFailure = true;
									}

									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"Cold repair available - setting concurrent to true");

									// make the SA concurrent
									setConcurrent(true);

									// Cold repair is refused in the standalone utility: the only
									// recovery option is DELAY, concurrency is reset to false and
									// the action is delayed.
									if (isStandaloneUtilityRunning(userData)) {
										// cold repair is not possible from the
										// standalone utility - show the error
										// and delay
										HashMap<String, Object> substArgMap = new HashMap<String, Object>();
										// Uses the location cached in the Context when it was
										// first built, not the current LOCATION property.
										substArgMap.put("locationCode",
												myContext.fruLocationCode);
										substArgMap.put("fruType",
												FruType.NODE.toString());
										substArgMap
												.put(
														"serviceType",
														RVUtility
																.getString("ColdRepair.text"));

										String errMsgText = RVUtility
												.getString(
														"ColdRepairStandaloneNotPossible.text",
														substArgMap);

										// set up the recovery options
										ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

										handleError(userData,
												new LocalizableText(errMsgText),
												recoveryOptions);

										setConcurrent(false);

										delayServiceAction();
									} else {
										// target the node location
										targetRepairNodeFound(node);
									}
								}
							} else {
								// Neither hot nor cold repair is allowed. A functional node gets
								// the hot repair message built from its hot modifier, a
								// non-functional one the cold repair message, and concurrency
								// stays false.
								PETrace
										.petrace(
												userData,
												TRACE_MASKF,
												"node.getNodeStatusBitmask().isAvailableForConcurrentRepair() returned false");

								if (node.getNodeStatusBitmask().isFunctional()
										.equals(StatusBit.SET)) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"node.getNodeStatusBitmask().isAvailableForConcurrentRepair() returned false and functional - assume hot repair not available for error");

									// the failing fru is functional
									handleNotAvailableForHotRepair(node
											.getHotRepairAvailabilityModifier());
								} else {
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"node.getNodeStatusBitmask().isAvailableForConcurrentRepair() returned false and not functional - assume cold repair not available for error");

									modifier = handleNotAvailableForColdRepair_preprocess(
											modifier, node);

									handleNotAvailableForColdRepair(modifier);
								}
							}
						}
					} else {
						// No node location prefixes the FRU location, so the user may continue
						// non-concurrently or delay.
						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForRepair() returned null");
						HashMap<String, Object> substArgMap = new HashMap<String, Object>();
						substArgMap.put("fruType", FruType.NODE.toString());
						substArgMap.put("locationCode", getFruLocationCode());

						String errMsgText = RVUtility.getString(
								"FruLocationCodeNotFound.text", substArgMap);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = {
								ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
								ErrorHandlerRecoveryOption.DELAY };

						handleError(userData,
								new LocalizableText(errMsgText),
								recoveryOptions);
					}
				}
			}
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- displayServiceEffect_FruRepair - concurrent="
						+ isConcurrent() + ", delayed="
						+ RVInterfaceUtils.isDelayed(userData));
	}

	/**
	 * This method determines if a CEC fru upgrade can be attempted
	 * concurrently. If CC Maintenance is not available the user is asked how
	 * to proceed. If CC Maintenance is available for this action the user is
	 * prompted to prepare the node for hot upgrade.
	 * 
	 * @param userData -
	 *            Map containing all the user data and state information
	 * @exception throws FspCommandException
	 */
	protected void displayServiceEffect_FruUpgrade(Map userData)
			throws FspCommandException, ServiceableElementException {
		// Same sequence as displayServiceEffect_FruRepair with the hot upgrade bit and modifier.
		// There is no cold fallback, the helper is set up without a delay check, and a HOT answer
		// also marks the action as an upgrade.
		PETrace.petrace(userData, TRACE_MASKT,
				"-> displayServiceEffect_FruUpgrade");

		// get the context
		Context myContext = getContext(userData);

		// Initialize to FALSE to avoid inherited status from previous FRU
		super.setResumingAfterFruLevelActivateFailure(false);
		super.setResumingAfterSystemLevelActivateFailure(false);

		// do readiness checks
		if (doCommonReadinessChecks(userData, myContext) == false) {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks failed - force non-concurrent path");
			// Readiness failures force the non-concurrent path; any dialog or delay was already
			// handled inside the checks.
			setConcurrent(false);
		} else {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks passed");

			// getNodeConfig request
			GetNodeConfigResponse getNodeConfigResp = myContext.fsp
					.getNodeConfig(new GetNodeConfigRequestData(
							ServiceActionConcurrency.CONCURRENT_OPERATION));

			// Failed or null responses give the same CM readiness dialog as the repair path, with
			// status 789 selecting the CM-operations-disabled text.
			if (getNodeConfigResp == null
					|| getNodeConfigResp.commandCompletedSuccessfully() == false) {
				PETrace.petrace(userData, TRACE_MASKF,
						"myContext.fsp.getNodeConfig failed - non-concurrent required");

				String msgId = "UnableToDetermineCCMReadiness.text";

				// check for CRITICAL_ERROR_CM_OPS_DISABLED
				if (getNodeConfigResp != null
						&& getNodeConfigResp.getResponseStatus()
								.getResponseStatus().intValue() == 789)
				{
					msgId = "CriticalErrorCMOpsDisabled.text";
				}

				String errMsgText = RVUtility.getString(msgId);

				// set up the recovery options
				ErrorHandlerRecoveryOption[] recoveryOptions = {
						ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
						ErrorHandlerRecoveryOption.DELAY };

				handleError(userData, new LocalizableText(errMsgText),
						recoveryOptions);
			} else {
				PETrace.petrace(userData, TRACE_MASKF, "getNodeConfig worked");
				NodeConfigStructure[] nodes = getNodeConfigResp
						.getResponseData().getNodeConfigStructures();

				// Missing node structures are treated as an undetermined readiness state.
				if (nodes == null) {
					PETrace.petrace(userData, TRACE_MASKF,
							"lgetNodeConfigResp.getResponseData().getNodeConfigStructures() returned null");

					String msgId = "UnableToDetermineCCMReadiness.text";

					String errMsgText = RVUtility.getString(msgId);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
							ErrorHandlerRecoveryOption.DELAY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
				} else {

					PETrace.petrace(userData, TRACE_MASKF,
							"getNodeConfigStructures returned data");

					// locate the node for which failing fru will be isolated
					// from
					NodeConfigStructure node = locateNodeForRepair(nodes);

					if (node != null) {
						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForRepair found node to repair");

						// Kept for the hot upgrade handler's dependency lookup and for
						// getOtherFruLocationCodeDependencies.
						setServiceActionTargetNode(node);

						PETrace
								.petrace(
										userData,
										TRACE_MASKF,
										"node.getNodeStatusBitmask().isAvailableForHotUpgrade() == "
												+ node
														.getNodeStatusBitmask()
														.isAvailableForHotUpgrade());

						// Only a SET hot upgrade bit allows the panel; a clear bit goes to
						// handleNotAvailableForHotUpgrade at the end.
						if (node.getNodeStatusBitmask()
								.isAvailableForHotUpgrade() == StatusBit.SET) {
							NodeHotUpgradeAvailabilityModifier modifier = node
									.getHotUpgradeAvailabilityModifier();

							PETrace.petrace(userData, TRACE_MASKF,
									"node.getHotUpgradeAvailabilityModifier() == "
											+ node
													.getHotUpgradeAvailabilityModifier());

							// Any modifier outside the five accepted ones makes the upgrade
							// non-concurrent with no message and no panel.
							if (!(modifier
									.equals(NodeHotUpgradeAvailabilityModifier.PROCEED)
									|| modifier
											.equals(NodeHotUpgradeAvailabilityModifier.PANEL_PRESENT_PROCEED)
									|| modifier
											.equals(NodeHotUpgradeAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP)
									|| modifier
											.equals(NodeHotUpgradeAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
									|| modifier
											.equals(NodeHotUpgradeAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED))) {
								PETrace.petrace(userData, TRACE_MASKF,
										"NodeHotUpgradeAvailabilityModifier does not support CCM - non-concurrent");
								setConcurrent(false);
							} else {
								PETrace.petrace(userData, TRACE_MASKF,
										"in proceed path");

								// Accepted modifiers record the primary FSP and resume state
								// exactly as in the repair path.
								if (modifier
										.equals(NodeHotUpgradeAvailabilityModifier.NODE_CONTAINS_PRIMARY_FSP))
									bNodeContainsPrimaryFsp = true;
								else if (modifier
										.equals(NodeHotUpgradeAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterFruLevelActivateFailure(true);
									bResumeFromFruLevelActivateFailure = true;
								} else if (modifier
										.equals(NodeHotUpgradeAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterSystemLevelActivateFailure(true);
									bResumeFromSystemLevelActivateFailure = true;
								}

								// by default, set the upgrade as non concurrent
								// - later
								// attempt a CCM call using the panel - and if
								// everything works fine,
								// then set the upgrade as concurrent
								setConcurrent(false);

								// get type for CEC or frame
								String managedSystemType = (String) userData
										.get("MANAGED_SYSTEM_TYPE");

								// The three MANAGED_SYSTEM_* values are required and are joined as
								// "type-model*serial" for the panel.
								if (managedSystemType == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruUpgrade managedSystemType not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemType not set in userData Map");
								}

								String managedSystemModel = (String) userData
										.get("MANAGED_SYSTEM_MODEL");

								if (managedSystemModel == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruUpgrade managedSystemModel not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemModel not set in userData Map");
								}

								String managedSystemSerial = (String) userData
										.get("MANAGED_SYSTEM_SERIAL");

								if (managedSystemSerial == null) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruUpgrade managedSystemSerial not set in userData Map");
									throw new ServiceableElementException(
											"managedSystemSerial not set in userData Map");
								}

								// setup CEC type and model from userData
								String cecOrFrameName = managedSystemType + "-"
										+ managedSystemModel + "*"
										+ managedSystemSerial;

								PETrace.petrace(userData, TRACE_MASKF,
										"cecOrFrameName = " + cecOrFrameName);

								// target the node location
								targetRepairNodeFound(node);

								// setup the array
								String[] parameters = { getFruLocationCode(),
										cecOrFrameName };
								// The helper is built here without first testing whether the
								// action is already delayed.
								int fruType = getFruType().getFruTypeId();
								PrepareForHotNodeRepairOrUpgradeInterface prepareForHotNodeRepairOrUpgrade = null;
								try {
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"setting up for calling prepareForHotNodeRepairOrUpgrade ");
									prepareForHotNodeRepairOrUpgrade = new PrepareForHotNodeRepairOrUpgrade(
											userData);
								} catch (Exception e) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"<-! EClipzNode.displayServiceEffect_FruUpgrade exception caught: "
															+ e);
									throw new ServiceableElementException(e);
								}

								// Skip prepareForHotNodeRepairOrUpgrade if it
								// has already been called for this node in the
								// current FRU group

								Map dseTrackingMap = (Map) userData
										.get("FRU_GROUP_DSE_TRACKING") == null ? new HashMap() : (Map) userData
										.get("FRU_GROUP_DSE_TRACKING");
								// The group tracking map is shared with the repair path, so a
								// repair and an upgrade on the same node in one group show the
								// panel once.
								userData.put("FRU_GROUP_DSE_TRACKING",
										dseTrackingMap);

								// An entry equal to this node's formatted location skips the panel
								// and goes straight to hot, concurrent.
								if (dseTrackingMap
										.get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE") != null
										&& ((String) dseTrackingMap
												.get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE"))
												.equals(node
														.getNodeLocationCode()
														.format())) {
									PETrace
											.petrace(
													userData,
													TRACE_MASKT,
													"EClipzNode.displayServiceEffect_FruRepair skipping prepareForHotNodeRepairOrUpgrade; already called for: "
															+ node
																	.getNodeLocationCode()
																	.format());
									super.setHotRepairOrUpgrade(true);
									// target the node location
									targetRepairNodeFound(node);
									setConcurrent(true);
								} else {
									// Recorded before fire, so any answer counts as prepared for
									// this node within the group.
									dseTrackingMap
											.put(
													"PREPARE_FOR_HOT_REPAIR_OR_UPGRADE",
													node.getNodeLocationCode()
															.format());
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"calling prepareForHotNodeRepairOrUpgrade");

									// must kill auto busy dialogs for panel
									SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData
											.get("DISPLAY_HANDLE");

									// The busy indicator is stopped for the panel and restarted
									// only if it was running before.
									boolean isAutoBusyRunning = guiInterfaceImpl
											.getAutoBusy().isStarted();
									if (isAutoBusyRunning)
										guiInterfaceImpl.getAutoBusy().stop();

									int rc = prepareForHotNodeRepairOrUpgrade
											.fire(parameters, utilityMode, fruType);

									// restart auto busy dialogs
									if (isAutoBusyRunning)
										guiInterfaceImpl.getAutoBusy().start();

									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"back from prepareForHotNodeRepairOrUpgrade; result = "
															+ rc);

									// 1 = hot upgrade, 0 = non-concurrent,
									// otherwise cancelled - delay
									if (rc == PrepareForHotNodeRepairOrUpgrade.HOT) {
										// Beyond the repair case, setFruUpgrade(true) marks the
										// action as an upgrade for the superclass.
										super.setHotRepairOrUpgrade(true);
										super.setFruUpgrade(true);
										// target the node location
										targetRepairNodeFound(node);
										setConcurrent(true);
									} else if (rc == PrepareForHotNodeRepairOrUpgrade.NON_CONCURRENT) {
										setConcurrent(false);
									} else {
										PETrace
												.petrace(
														userData,
														TRACE_MASKT,
														"EClipzNode.displayServiceEffect_FruUpgrade PrepareForHotNodeRepairOrUpgrade cancel - set delay");

										// Any result other than HOT or NON_CONCURRENT delays;
										// failure to delay is rethrown wrapped.
										try {
											RVInterfaceUtils
													.setDelay(userData);
										} catch (Exception delayException) {
											PETrace
													.petrace(
															userData,
															TRACE_MASKT,
															"??? exception delaying ???: "
																	+ delayException);
											PETrace
													.petrace(userData,
															TRACE_MASKT,
															delayException);
											throw new ServiceableElementException(
													delayException);
										}
									}
								}
							}
						} else {
							// The handler shows the modifier-specific message first; concurrency
							// is then forced to false whatever the user chose.
							handleNotAvailableForHotUpgrade(node
									.getHotUpgradeAvailabilityModifier());
							PETrace
									.petrace(
											userData,
											TRACE_MASKF,
											"node.getNodeStatusBitmask().isAvailableForHotUpgrade() returned false - non-concurrent");
							setConcurrent(false);
						}
					} else {
						// No node location prefixes the FRU location; the user may continue
						// non-concurrently or delay.
						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForRepair() returned null");

						HashMap<String, Object> substArgMap = new HashMap<String, Object>();
						substArgMap.put("fruType", FruType.NODE.toString());
						substArgMap.put("locationCode", getFruLocationCode());

						String errMsgText = RVUtility.getString(
								"FruLocationCodeNotFound.text", substArgMap);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = {
								ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
								ErrorHandlerRecoveryOption.DELAY };

						handleError(userData,
								new LocalizableText(errMsgText),
								recoveryOptions);
					}
				}
			}
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- displayServiceEffect_FruUpgrade - concurrent="
						+ isConcurrent());
	}

	/**
	 * 
	 * Marks partitions using the resource to be varied on and makes the node
	 * location the target location of the service action.
	 * 
	 * @param node -
	 *            NodeConfigStructure for the failing fru that was isolated
	 *            relative to.
	 */
	protected void targetRepairNodeFound(NodeConfigStructure node)
			throws ServiceableElementException {
		// Traced through the userData field, so that field must already be set, which
		// displayServiceEffect does before dispatching.
		PETrace.petrace(userData, TRACE_MASKF,
				"<>EClipzNode.targetRepairNodeFound - " + node);

		// Superclass flag telling later steps to vary on the partitions that use this resource.
		bVaryOnPartitionsUsingResource = true;

		// remember the original location, then target the node location
		if (fruLocationCode.equals(UNSET)) {
			// Only the first retarget saves the original location. A FRU at X-P1-C3 in node X-P1
			// saves X-P1-C3 and sets LOCATION to X-P1; later calls see the field set and keep
			// X-P1-C3.
			fruLocationCode = (String) getProperty("LOCATION");
		}

		putProperty("LOCATION", node.getNodeLocationCode().format());
	}

	protected void displayServiceEffect_NodeInstall(Map userData)
			throws FspCommandException, ServiceableElementException {
		// Decides whether a node add can run concurrently. Unlike repair, nearly every refusal
		// offers only DELAY and then delays, and a final catch-all delays any outcome that is
		// neither concurrent nor delayed.
		PETrace.petrace(userData, TRACE_MASKT,
				"-> displayServiceEffect_NodeInstall");

		// get the context
		Context myContext = getContext(userData);

		// Initialize to FALSE to avoid inherited status from previous FRU
		super.setResumingAfterFruLevelActivateFailure(false);
		super.setResumingAfterSystemLevelActivateFailure(false);

		// do readiness checks
		if (doCommonReadinessChecks(userData, myContext) == false) {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks failed - force non-concurrent path");
			// A failed readiness check leaves concurrency false; unless the checks delayed, the
			// catch-all at the end of this method then delays.
			setConcurrent(false);
		} else {
			PETrace.petrace(userData, TRACE_MASKF,
					"doCommonReadinessChecks passed");

			// getNodeConfig request
			GetNodeConfigResponse getNodeConfigResp = myContext.fsp
					.getNodeConfig(new GetNodeConfigRequestData(
							ServiceActionConcurrency.CONCURRENT_OPERATION));

			// Status 789 offers only DELAY. Any other failure offers DELAY or continuing
			// non-concurrently, but continuing still reaches the catch-all delay below.
			if (getNodeConfigResp == null
					|| getNodeConfigResp.commandCompletedSuccessfully() == false) {
				PETrace.petrace(userData, TRACE_MASKF,
						"myContext.fsp.getNodeConfig failed - non-concurrent required");

				String errMsgText = null;

				// check for CRITICAL_ERROR_CM_OPS_DISABLED
				if (getNodeConfigResp != null
						&& getNodeConfigResp.getResponseStatus()
								.getResponseStatus().intValue() == 789)
				{
					String msgId = "CriticalErrorCMOpsDisabled.text";
					errMsgText = RVUtility.getString(msgId);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

					handleError(userData,
							new LocalizableText(errMsgText),
							recoveryOptions);
				} else {
					String msgId = "UnableToDetermineCCMReadiness.text";
					errMsgText = RVUtility.getString(msgId);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.DELAY,
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };

					handleError(userData,
							new LocalizableText(errMsgText),
							recoveryOptions);
				}
			} else {
				PETrace
						.petrace(userData, TRACE_MASKF,
								"getNodeConfigResp.commandCompletedSuccessfully() passed");

				NodeConfigStructure[] nodes = getNodeConfigResp
						.getResponseData().getNodeConfigStructures();

				// Missing node structures always delay here, unlike the repair and upgrade paths.
				if (nodes == null) {
					PETrace.petrace(userData, TRACE_MASKF,
							"getNodeConfigResp.getResponseData().getNodeConfigStructures() did NOT return node structures");

					String msgId = "UnableToDetermineCCMReadiness.text";

					String errMsgText = RVUtility.getString(msgId);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);

					delayServiceAction();
				} else {
					PETrace
							.petrace(
									userData,
									TRACE_MASKF,
									"getNodeConfigResp.getResponseData().getNodeConfigStructures() returned node structures;nodes.length="
											+ nodes.length);

					// locate the node for which CCM is allowed
					NodeConfigStructure node = locateNodeForAdd(nodes);

					// Stored before the null test, so a failed lookup clears any target node left
					// from earlier.
					setServiceActionTargetNode(node);

					if (node != null) {
						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForAdd found a node structure for concurrent add");

						PETrace
								.petrace(
										userData,
										TRACE_MASKF,
										"node.getNodeStatusBitmask().concurrentMaintenanceOperationsDisabled() returned false");

						// Read before the bit test because the not-available handler below also
						// needs it.
						NodeAddAvailabilityModifier modifier = node
								.getAddAvailabilityModifier();

						// A SET add bit with one of three modifiers allows the add;
						// PENDING_SERVICE_ACTION and any other modifier delay with a message.
						if (node.getNodeStatusBitmask().isAvailableForAdd() == StatusBit.SET) {
							PETrace
									.petrace(
											userData,
											TRACE_MASKF,
											"node.getNodeStatusBitmask().isAvailableForConcurrentAdd() returns true");

							// Unlike repair, add accepts no panel-present or primary FSP
							// modifiers; the two PREVIOUS_*_ACTIVATE_FAILED values also record the
							// resume state.
							if (modifier
									.equals(NodeAddAvailabilityModifier.PROCEED)
									|| modifier
											.equals(NodeAddAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
									|| modifier
											.equals(NodeAddAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
								if (modifier
										.equals(NodeAddAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterFruLevelActivateFailure(true);
									bResumeFromFruLevelActivateFailure = true;
								} else if (modifier
										.equals(NodeAddAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
									super
											.setResumingAfterSystemLevelActivateFailure(true);
									bResumeFromSystemLevelActivateFailure = true;
								}

								// With the alias rule (the default true), the add is concurrent
								// whatever location the user selected.
								if (isAddEnclosureLocationCodeAlias()) {
									PETrace.petrace(userData, TRACE_MASKF,
											"concurrent add allowed - Alias location code");
									setConcurrent(true);
								}

								else if (node
										.getNodeLocationCode()
										.format()
										.equals(
												getFruLocationCode())) {
									// Without the alias rule, the selected location must equal the
									// formatted node location exactly.
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"concurrent add allowed - actual location code");
									setConcurrent(true);
								}

								else {
									// A mismatch names the node that must be added first and
									// delays.
									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"the selected location to add["
															+ getFruLocationCode()
															+ "] does not match the next available node location to be added["
															+ node
																	.getNodeLocationCode()
																	.format()
															+ "]");

									String msgId = "AddOtherNodeFirst.text";

									HashMap<String, String> substArgMap = new HashMap<String, String>();

									substArgMap.put("prequisiteLocationCode",
											node.getNodeLocationCode().format());
									substArgMap
											.put(
													"selectedLocationCode",
													getFruLocationCode());

									String errMsgText = RVUtility.getString(
											msgId, substArgMap);

									// set up the recovery options
									ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

									handleError(userData,
											new LocalizableText(errMsgText),
											recoveryOptions);

									delayServiceAction();
								}

								// Retargets LOCATION only when the add was not delayed, saving the
								// original location once, like targetRepairNodeFound but without
								// setting the vary-on flag.
								if (!RVInterfaceUtils.isDelayed(userData)) {
									// remember the original location, then
									// target the node location
									if (fruLocationCode.equals(UNSET)) {
										fruLocationCode = (String) getProperty("LOCATION");
									}

									putProperty("LOCATION", node
											.getNodeLocationCode().format());

									PETrace
											.petrace(
													userData,
													TRACE_MASKF,
													"location code: "
															+ node
																	.getNodeLocationCode());
								}
							} else if (modifier
									.equals(NodeAddAvailabilityModifier.PENDING_SERVICE_ACTION)) {
								// Another CM operation is still pending; the user can only delay.
								PETrace
										.petrace(
												userData,
												TRACE_MASKF,
												"NodeConcurrentAddAvailabilityModifier.PENDING_CM_OPERATION_MUST_FINISH detected");

								String errMsgText = RVUtility
										.getString("CMOperationMustFinish.text");

								// set up the recovery options
								ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

								handleError(userData, new LocalizableText(
										errMsgText), recoveryOptions);

								delayServiceAction();
							} else {
								// The unmapped modifier's numeric value is shown in the message
								// before delaying.
								PETrace
										.petrace(userData, TRACE_MASKF,
												"unmapped modifier detected");
								String msgId = "UnknownModifier.text";
								HashMap<String, Integer> substArgMap = new HashMap<String, Integer>();
								substArgMap.put("modifier", new Integer(
										modifier.toShort()));
								String errMsgText = RVUtility.getString(msgId,
										substArgMap);

								// set up the recovery options
								ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

								handleError(userData, new LocalizableText(
										errMsgText), recoveryOptions);

								delayServiceAction();
							}
						} else {
							PETrace
									.petrace(
											userData,
											TRACE_MASKF,
											"node.getNodeStatusBitmask().isAvailableForConcurrentAdd() returns false");

							// The handler may offer continuing non-concurrently, but the add is
							// delayed afterwards regardless of the choice.
							handleNotAvailableForConcurrentAdd(modifier);

							delayServiceAction();
						}
					} else {
						// locateNodeForAdd found no available node and no absent candidate, so the
						// add is delayed.
						PETrace.petrace(userData, TRACE_MASKF,
								"locateNodeForAdd did NOT locate a node structure for concurrent add");

						HashMap<String, Object> substArgMap = new HashMap<String, Object>();
						substArgMap.put("fruType", FruType.NODE.toString());
						substArgMap.put("locationCode", getFruLocationCode());

						String errMsgText = RVUtility.getString(
								"NodeConcurrentAddNotAllowed.text",
								substArgMap);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

						handleError(userData,
								new LocalizableText(errMsgText),
								recoveryOptions);
						
						delayServiceAction();
					}
				}
			}
		}

		// Catch-all: any path that ends with the add neither concurrent nor delayed, such as
		// failed readiness checks, shows the generic message and delays.
		if (isConcurrent() == false
				&& RVInterfaceUtils.isDelayed(userData) == false) {
			PETrace
					.petrace(userData, TRACE_MASKF,
							"non-concurrent add required - displaying catch all msg");

			String msgId = "NodeConcurrentAddNotAllowed.text";
			String errMsgText = RVUtility.getString(msgId);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
			
			delayServiceAction();
		}
	}

	/**
	 * LED control against the saved original FRU location when one exists, rather than the node
	 * location LOCATION may now hold. The finally block restores LOCATION even when the identify
	 * call throws.
	 */
	protected void _identify(Map userData, boolean turnOnLED)
			throws IdentifyException {
		String saveTargetLocation = (String) getProperty("LOCATION");
		try {
			// if a location code has been found for the drawer, use it
			// instead of what may have been provided as a default
			if (!fruLocationCode.equals(UNSET)) {
				// While fruLocationCode is UNSET, LOCATION is used as it is.
				putProperty("LOCATION", fruLocationCode);
			}

			if (turnOnLED) {
				super.identify(userData);
			} else {
				super.resetIdentify(userData);
			}
		} finally {
			putProperty("LOCATION", saveTargetLocation);
		}
	}

	/**
	 * Turns off the LED indicator associated with the location code of the
	 * target resource.
	 */
	@Override
	public void resetIdentify(Map userData) throws IdentifyException {
		_identify(userData, false);
	}

	/**
	 * Turns on the LED indicator associated with the location code of the
	 * target resource.
	 */
	@Override
	public void identify(Map userData) throws IdentifyException {
		_identify(userData, true);
	}

	/**
	 * Method called by the framework to have us display the effect of the
	 * action being performed on the Managed System. The concurrent flag is
	 * set based on the outcome.
	 * 
	 * @param userData
	 *            Map containing all the user data and state information
	 *            available to this effector.
	 * @throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
	 *             if anything goes wrong.
	 */
	@Override
	public void displayServiceEffect(Map userData)
			throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT,
				"-> EClipzNode.displayServiceEffect");

		// CM_SUPPORTED equal to "no" skips every check and leaves the action non-concurrent; the
		// listener registration below is skipped as well because it needs concurrency.
		if (getProperty("CM_SUPPORTED") != null
				&& ((String) getProperty("CM_SUPPORTED")).equals("no") == true) {
			PETrace
					.petrace(
							userData,
							TRACE_MASKF,
							"<- !!! EClipzNode.displayServiceEffect CM NOT supported. Force non-concurrent flow");
			setConcurrent(false);
		} else {
			try {
				// Must come first: setInitialSystemState and the helpers trace and read through
				// this field. setInitialSystemState also fills cecPowerState for the readiness
				// checks, and it sees the concurrency left from any earlier call because the reset
				// to false follows it.
				this.userData = userData;

				// must set this before we get available partition list
				setInitialSystemState();

				// get the context
				Context myContext = getContext(userData);

				// default to FALSE for every service action
				setConcurrent(false);

				// rvType must be present; every is*Operation predicate calls equals on it.
				String svcActionType = (String) userData.get("rvType");

				PETrace.petrace(userData, TRACE_MASKF,
						"EClipzNode.displayServiceEffect:  svcActionType = "
								+ svcActionType);

				// Show the panel only if not delayed previously
				if (isFruRemoveOperation(svcActionType)) {
					// FRU removal is refused even when the action was delayed earlier; the only
					// option is DELAY.
					HashMap<String, Object> substArgMap = new HashMap<String, Object>();
					substArgMap.put("fruType", FruType.NODE.toString());
					substArgMap.put("locationCode", myContext.fruLocationCode);

					String errMsgText = RVUtility.getString(
							"MESRemoveFRUNotSupported.text", substArgMap);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
					
					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
					
					delayServiceAction();
				} else if (RVInterfaceUtils.isDelayed(userData) == false
						&& isEnclosureInstallOperation(svcActionType)) {
					displayServiceEffect_NodeInstall(userData);
					// Set only after the install check returns, so systemLevelDeactivate keeps the
					// FSP CM lock for installs.
					bDoingNodeInstall = true;
				} else if (RVInterfaceUtils.isDelayed(userData) == false
						&& isFruUpgradeOperation(svcActionType)) {

					displayServiceEffect_FruUpgrade(userData);

					// Set even when the upgrade ended non-concurrent or delayed;
					// getFspServiceActionType then returns HOT_UPGRADE for this node.
					serviceActionType = FspServiceActionType.HOT_UPGRADE;
				} else if (RVInterfaceUtils.isDelayed(userData) == false
						&& isFruRepairOperation(svcActionType)) {
					displayServiceEffect_FruRepair(userData);
				} else if (RVInterfaceUtils.isDelayed(userData) == false
						&& isEnclosureRemoveOperation(svcActionType)) {

					// Enclosure removal is not supported here; the user may delay or continue, and
					// concurrency stays false.
					PETrace
							.petrace(
									userData,
									TRACE_MASKF,
									"EClipzNode.displayServiceEffect taking the MESRemoveFRUNotSupported.text path");

					String errMsgText = RVUtility
							.getString("MESRemoveFRUNotSupported.text");

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.DELAY,
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
				} else if (RVInterfaceUtils.isDelayed(userData) == false
						&& svcActionType
								.equals(ServiceActionType.REPAIR_PROBLEM
										.toString())
						|| svcActionType
								.equals(ServiceActionType.REPLACE_FRU
										.toString())
						|| isStandaloneUtilityRunning(userData)) {
					// Reached when the standalone utility is running, among other cases.
					// utilityMode is then passed to the hot repair panel, and rvType is rewritten
					// to REPAIR_PROBLEM so later steps treat the action as a repair.
					PETrace
							.petrace(userData, TRACE_MASKF,
									"EClipzNode.displayServiceEffect taking the FFY util path");

					if (isStandaloneUtilityRunning(userData)) {
						utilityMode = true;
					}

					// switch to ServiceActionType.REPAIR_PROBLEM.toString in
					// user data
					userData.put("rvType", ServiceActionType.REPAIR_PROBLEM
							.toString());
					displayServiceEffect_FruRepair(userData);
				} else if (RVInterfaceUtils.isDelayed(userData) == false) {
					// Any other undelayed action type gets the not-supported message with DELAY or
					// continue non-concurrently.
					String errMsgText = RVUtility
							.getString("ServiceActionNotSupported.text");

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.DELAY,
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
				}
			} catch (FspCommandException fce) {
				// Only FspCommandException is turned into a DELAY dialog here;
				// ServiceableElementException from the display methods propagates to the caller.
				HashMap<String, String> substArgMap = new HashMap<String, String>();

				substArgMap.put("locationCode", getFruLocationCode());

				String errMsgText = RVUtility.getString(
						"FspCommandExceptionOccurred.text", substArgMap);

				// set up the recovery options
				ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

				handleException(userData, new LocalizableText(errMsgText), fce,
						recoveryOptions);
			}
		}

		// Registration and CM tracking happen only for a concurrent, undelayed action. Any failure
		// in this block is traced and ignored, so the display step still succeeds.
		if (RVInterfaceUtils.isDelayed(userData) == false && isConcurrent()) {
			try {
				// register for connection state changes while the concurrent
				// service action runs
				PETrace
						.petrace(userData, TRACE_MASKT,
								"EClipzNode.displayServiceEffect - concurrent; registering FspConnectionMonitor change events");
				FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(userData);
				fspConnectionMonitor.addListener(FspRole.PRIMARY, this);
				// Recorded only after addListener returns, so finalize removes only a listener
				// that was added.
				bRegisteredForConnectionMonitor = true;

				// record CM data tracking information for this operation
				userData.put("DATA_TRACKING", isCmDataTrackingSupportedForEnclosure(userData));
				// this.userData is the same map as the parameter here, since it was assigned
				// before concurrency could become true. An rvType of R is recorded as "Node R".
				String cm_op = (String) this.userData.get("rvType");
				cm_op = "Node " + cm_op;
				this.userData.put("CM_TRACK_OP", cm_op);
				String ts = CMDataTrackingUtils
						.buildTimestamp("yyyy-MM-dd-HH.mm.ss.SSS");
				this.userData.put("CM_TRACK_OP_DATE", ts);

				// get CEC state
				Context ctx = this.getContext(userData);
				// The CEC state text is taken in Locale.US, so the tracking value does not depend
				// on the console locale.
				String cecState = CecStateText.getStateValue(ctx.rvCommonUtils.getCecStateData(), Locale.US);
				this.userData.put("CM_TRACK_CEC_STATE", cecState);
			} catch (Exception toss) {
				PETrace
						.petrace(userData, TRACE_MASKT,
								"EClipzNode.displayServiceEffect - exception caught registering with FspConnectionMonitor: "
										+ toss);
				PETrace.petrace(userData, TRACE_MASKT, toss);
			}
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- EClipzNode.displayServiceEffect - concurrent="
						+ isConcurrent() + " Delayed="
						+ RVInterfaceUtils.isDelayed(userData));
	}

	/**
	 * 
	 * This method determines if an install enclosure operation is currently
	 * being run
	 * 
	 * @param svcActionType
	 *            the name of the current SA
	 * @return boolean - if an install enclosure operation, return true;
	 *         otherwise, return false.
	 */
	protected boolean isEnclosureInstallOperation(String svcActionType) {
		boolean result = false;

		// Each of these predicates compares the whole string with equals, so a null svcActionType
		// throws rather than returning false.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE
				.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * This method determines if a remove enclosure operation is currently being
	 * run
	 * 
	 * @param svcActionType
	 *            the name of the current SA
	 * @return boolean - if a remove enclosure operation, return true; otherwise,
	 *         return false.
	 */
	protected boolean isEnclosureRemoveOperation(String svcActionType) {
		boolean result = false;

		if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE
				.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * This method determines if a remove fru operation is currently being
	 * run
	 * 
	 * @param svcActionType
	 *            the name of the current SA
	 * @return boolean - if a remove fru operation, return true; otherwise,
	 *         return false.
	 */
	protected boolean isFruRemoveOperation(String svcActionType) {
		boolean result = false;

		if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU
				.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * This method determines if a repair fru operation is currently being run
	 * 
	 * @param svcActionType
	 *            the name of the current SA
	 * @return boolean - if a repair fru operation, return true; otherwise,
	 *         return false.
	 */
	protected boolean isFruRepairOperation(String svcActionType) {
		boolean result = false;

		// Both REPAIR_PROBLEM and REPLACE_FRU count as a FRU repair.
		if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
				|| svcActionType.equals(ServiceActionType.REPLACE_FRU
						.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * This method determines if a upgrade fru operation is currently being run
	 * 
	 * @param svcActionType
	 *            the name of the current SA
	 * @return boolean - if a upgrade fru operation, return true; otherwise,
	 *         return false.
	 */
	protected boolean isFruUpgradeOperation(String svcActionType) {
		boolean result = false;

		// Installing a FRU into an existing node is handled as a hot upgrade.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * True only for an exact match of FORMATTED_SERVICE_ACTION_NAME with the utility display step
	 * name; a missing entry gives false.
	 */
	protected boolean isStandaloneUtilityRunning(Map userData) {
		boolean result = false;

		String serviceActionType = (String) userData
				.get("FORMATTED_SERVICE_ACTION_NAME");

		if (serviceActionType != null
				&& serviceActionType
						.equals("Utility - DISPLAY_SERVICE_EFFECT")) {
			result = true;
		}

		return result;
	}

	/**
	 * Method called by the framework to have us verify that the service action
	 * had the desired effect on the Managed System.
	 * 
	 * @param userData
	 *            Map containing all the user data and state information
	 *            available to this effector.
	 * @throws com.ibm.sfp.p.service.managedsystem.VerifyException
	 *             if verify had errors.
	 */
	@Override
	public void systemLevelVerify(Map userData) throws VerifyException {
		PETrace.petrace(userData, TRACE_MASKT, "-> EClipzNode.systemLevelVerify");
		ProblemMonitor pm = null;
		// A VerifyException never leaves this method. With detected reference codes the user sees
		// a qualified success offering only CONTINUE; with none the exception is dropped silently.
		try {
			// call the default verify
			VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
		} catch (VerifyException ve) {
			// filter for "no errors detected in verify
			String detectedProblems = getDetectedProblemsString(ve);

			// see if we processed partial problems
			if (detectedProblems != null && detectedProblems.length() > 0) {
				// note a qualified success
				Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
				panelSubstitutions.put("operation", "System Level Verify");
				panelSubstitutions.put("detectedRefCodes", detectedProblems);

				String qualifiedSuccessText = RVUtility.getString(
						"QualifiedSuccess.text", panelSubstitutions);

				ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.CONTINUE };

				try {
					// Failures while showing the qualified success dialog are ignored so verify
					// still completes.
					handleError(userData,
							new LocalizableText(qualifiedSuccessText),
							recoveryOptions);
				} catch (Exception toss) {
				}
			}
		}
		// clear the problem monitor if it exists
		pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
		// The problem monitor is cleared after every outcome that does not throw, whether or not
		// problems were reported.
		if (pm != null) {
			PETrace
					.petrace(userData, TRACE_MASKF,
							"EClipzNode.systemLevelVerify clearing problem monitor");
			pm.clear();
		}
		PETrace.petrace(userData, TRACE_MASKT, "<- EClipzNode.systemLevelVerify");
	}

	/**
	 * Method called to verify the state of the fru at the end of the service
	 * action.
	 * 
	 * @param userData -
	 *            Map containing all the user data and state information
	 *            available to this Effector.
	 * @throws com.ibm.sfp.p.service.managedsystem.VerifyException
	 *             if verify failed.
	 */
	@Override
	public void elementLevelVerify(Map userData) throws VerifyException {
		PETrace.petrace(userData, TRACE_MASKT, "-> EClipzNode.elementLevelVerify");
		ProblemMonitor pm = null;
		// Same filtering as systemLevelVerify, reported as a FRU level verify.
		try {
			// call the default verify
			VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
		} catch (VerifyException ve) {
			// filter for "no errors detected in verify
			String detectedProblems = getDetectedProblemsString(ve);

			// see if we processed partial problems
			if (detectedProblems != null && detectedProblems.length() > 0) {
				// note a qualified success
				Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
				panelSubstitutions.put("operation", "FRU Level Verify");
				panelSubstitutions.put("detectedRefCodes", detectedProblems);

				String qualifiedSuccessText = RVUtility.getString(
						"QualifiedSuccess.text", panelSubstitutions);

				ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.CONTINUE };

				try {
					handleError(userData,
							new LocalizableText(qualifiedSuccessText),
							recoveryOptions);
				} catch (Exception toss) {
				}
			}
		}
		// clear the problem monitor if it exists
		pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
		if (pm != null) {
			PETrace
					.petrace(userData, TRACE_MASKF,
							"EClipzNode.elementLevelVerify clearing problem monitor");
			pm.clear();
		}
		PETrace.petrace(userData, TRACE_MASKT, "<- EClipzNode.elementLevelVerify");
	}

	@Override
	public void systemLevelDeactivate(Map userData) throws DeactivateException {
		PETrace.petrace(userData, TRACE_MASKT, "-> EClipzNode.systemLevelDeactivate");

		// For an install the superclass deactivate is not called and the superclass flag is
		// cleared, so the FSP CM lock is not cancelled at this step.
		if (bDoingNodeInstall == false) {
			PETrace.petrace(userData, TRACE_MASKF,
					"EClipzNode.systemLevelDeactivate calling superclass for non-install operation");
			super.systemLevelDeactivate(userData);
		} else {
			// for a node install, do not cancel the FSP CM lock at system
			// level deactivate
			cancelFSPCMLockAllowed = false;
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- EClipzNode.systemLevelDeactivate");
	}

	@Override
	protected FspServiceActionType getFspServiceActionType(String svcActionType) {
		PETrace.petrace(getUserData(), TRACE_MASKT,
				"<>eclipzNode.getFspServiceActionType(" + svcActionType + ")");

		// A type set on this object, currently only HOT_UPGRADE from displayServiceEffect, takes
		// precedence; otherwise the superclass maps the rvType string.
		FspServiceActionType result = null;

		// use the service action type set for this node, if any
		if (serviceActionType != null) {
			PETrace.petrace(getUserData(), TRACE_MASKT,
					"<>eclipzNode.getFspServiceActionType returning "
							+ this.serviceActionType);

			result = serviceActionType;
		} else {
			PETrace.petrace(getUserData(), TRACE_MASKT,
					"eclipzNode.getFspServiceActionType defers to superclass");
			result = super.getFspServiceActionType(svcActionType);
		}

		return result;
	}

	/**
	 * 
	 * Locates the node to be used for the installation of the drawer.
	 * 
	 * @param nodes -
	 *            array of NodeConfigStructures that represent all the nodes in
	 *            the enclosure
	 * @return NodeConfigStructure - the node to perform the installation against
	 */
	protected NodeConfigStructure locateNodeForAdd(NodeConfigStructure[] nodes) {

		PETrace.petrace(userData, TRACE_MASKT, "-> locateNodeForAdd");

		// targetNode holds the best node available for add; candidateNode holds the first node
		// that is neither available nor present, used only when no available node exists.
		NodeConfigStructure targetNode = null;
		NodeConfigStructure candidateNode = null;

		// loop through the nodes array looking for a node which is available
		// for add
		for (int i = 0; i < nodes.length; i++) {
			PETrace.petrace(userData, TRACE_MASKF,
					"locateNodeForAdd, processing node number: " + i);

			// get the next node
			NodeConfigStructure currentNode = nodes[i];
			PETrace.petrace(userData, TRACE_MASKF,
					"locateNodeForAdd, current node data: " + currentNode);

			// Every node is examined, so drawerALocationCode is recorded even when node A is not
			// the one returned.
			NodeID currentNodeId = currentNode.getNodeID();
			PETrace.petrace(userData, TRACE_MASKF,
					"locateNodeForAdd, nodeID: " + currentNodeId);

			// Get the drawerALocationCode
			if (currentNodeId.equals(NodeID.NODE_A)) {
				PETrace.petrace(userData, TRACE_MASKF,
						"locateNodeForAdd, found node A");
				setDrawerALocationCode(currentNode.getNodeLocationCode()
						.format());
			}

			PETrace
					.petrace(
							userData,
							TRACE_MASKF,
							"locateNodeForAdd, currentNode.getNodeStatusBitmask().isPresent()="
									+ currentNode.getNodeStatusBitmask()
											.isPresent());
			PETrace
					.petrace(
							userData,
							TRACE_MASKF,
							"locateNodeForAdd, currentNode.getNodeStatusBitmask().isAvailableForConcurrentAdd()="
									+ currentNode.getNodeStatusBitmask()
											.isAvailableForAdd().toString());

			if (currentNode.getNodeStatusBitmask().isAvailableForAdd() == StatusBit.SET) {
				if (targetNode != null) {
					// Among available nodes the one that compares lowest wins; if X comes first
					// and Y.compareTo(X) < 0, Y replaces X.
					if (currentNodeId.compareTo(targetNode.getNodeID()) < 0) {
						targetNode = currentNode;

						PETrace.petrace(userData, TRACE_MASKF,
								"found available node higher than previously detected: NodeId="
										+ currentNodeId);
					} else {
						PETrace.petrace(userData, TRACE_MASKF,
								"found available node, but not highest: NodeId="
										+ currentNodeId);
					}
				} else {
					targetNode = currentNode;
					// Set only for the first available node; later replacements leave it true.
					nodeRepairInfoSet = true;

					PETrace.petrace(userData, TRACE_MASKF,
							"available node found (first detected): NodeId="
									+ currentNodeId);
				}
			} else {
				PETrace.petrace(userData, TRACE_MASKF,
						"unavailable node found: NodeId=" + currentNodeId);

				// Only the first unavailable node whose present bit is NOT_SET is kept; later ones
				// are ignored.
				if (candidateNode == null) {
					if (currentNode.getNodeStatusBitmask().isPresent() == StatusBit.NOT_SET) {
						candidateNode = currentNode;

						PETrace.petrace(userData, TRACE_MASKF,
								"node unavailable, but also not present: candidate node="
										+ currentNodeId);
					}
				}
			}
		}

		// The candidate is returned for evaluation; its add bit is not SET, so the caller goes to
		// the not-available handler and delays.
		if (targetNode == null && candidateNode != null) {
			PETrace
					.petrace(
							userData,
							TRACE_MASKF,
							"!!!available node not found. Returning first candidate node for further evaluation.");
			targetNode = candidateNode;
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- locateNodeForAdd: "
				+ targetNode);

		// Null when no node is available and every unavailable node is present; the caller then
		// shows the add-not-allowed message.
		return targetNode;
	}

	/**
	 * 
	 * The nodeArray returned from teh GetNodeConfig() call, needs to be
	 * examined, so a determination can be made as to what drawer is to be
	 * acted upon.
	 * 
	 * @param nodes -
	 *            array of NodeConfigStructures representing the nodes in the
	 *            enclosure
	 * @return NodeConfigStructure - the node which is to be acted upon
	 *         (potentially)
	 */
	protected NodeConfigStructure locateNodeForRepair(
			NodeConfigStructure[] nodes) {

		// Local copy that hides the field of the same name and reads LOCATION as it is now; after
		// a retarget that is the node location, which still prefix-matches its own node.
		String fruLocationCode = (String) getProperty("LOCATION");

		// initialize node
		numNodes = 0;
		// numNodes is reset on each call, so it always reflects the latest array.
		NodeConfigStructure targetNode = null;

		// now have to find the "matching" node - for which this repair will be
		// done
		boolean foundTargetNode = false;

		// loop through looking for the drawer containing the FRU location code
		for (int i = 0; i < nodes.length; i++) {
			NodeConfigStructure currentNode = nodes[i];
			// A node with a null location code would throw here.
			String nodeLocation = currentNode.getNodeLocationCode().format();

			// current node is the one we want
			if (!foundTargetNode && fruLocationCode.startsWith(nodeLocation)) {
				// Prefix match and first match wins: with nodes U-P1 and U-P2 and LOCATION
				// U-P2-C5, U-P1 is counted only if present, U-P2 becomes the target, targetNodeNum
				// is 2. A prefix like U-P1 also matches U-P10-C3.
				foundTargetNode = true;

				// setup for further processing
				targetNode = currentNode;
				nodeRepairInfoSet = true;
				targetNodeNum = i + 1;
				numNodes++;
			} else if (currentNode.getNodeStatusBitmask().isPresent() == StatusBit.SET) {
				// The target node is always counted; other nodes count only when present.
				numNodes++;
			}
		}

		if (targetNode == null) {
			PETrace.petrace(userData, TRACE_MASKF, "Node to repair NOT found");
		} else {
			PETrace.petrace(userData, TRACE_MASKF, "Node to found; NodeId: "
					+ targetNode.getNodeID());
		}

		return targetNode;
	}

	/**
	 * 
	 * Returns the context stored in the userData, creating and storing it on
	 * first use.
	 */
	public Context getContext(Map userData) throws ServiceableElementException {
		PETrace.petrace(userData, TRACE_MASKT, "-> getContext");

		// The Context is cached in userData under its class, so every call with the same map
		// shares one instance and its fruLocationCode stays as it was at creation.
		Context myContext = (Context) userData.get(Context.class);

		if (myContext == null) {
			myContext = new Context();
			myContext.sysLocInfoMgr = RVInterfaceUtils
					.getSystemLocationInfoManagerInterface(userData);
			myContext.fspConnectionMonitor = RVInterfaceUtils
					.getFspConnectionMonitorInterface(userData);
			myContext.fsp = RVInterfaceUtils.getFspInterface(userData);
			myContext.fruLocationCode = getFruLocationCode();
			myContext.rvCommonUtils = RVInterfaceUtils
					.getCommonUtilitiesInterface(userData);

			// Context is final, so getClass() is the same key as Context.class used for the lookup
			// above.
			userData.put(myContext.getClass(), myContext);
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- getContext " + myContext);

		return myContext;
	}

	/**
	 * 
	 * Helper class to group context variables.
	 * 
	 */
	public static final class Context {
		/**
		 * Fields are filled only by getContext; numDrawers and fspLocationInfo are not set there.
		 */
		public int numDrawers;
		public SystemLocationInfoManager sysLocInfoMgr = null;
		public FlexibleServiceProcessor fsp = null;
		public FspConnectionMonitor fspConnectionMonitor = null;
		public String fruLocationCode = null;
		public RedundantFspLocationInfo fspLocationInfo = null;
		public RVCommonUtilities rvCommonUtils = null;

		@Override
		public String toString() {
			return new String("Node Context" + "\n" + "fsp="
					+ this.fsp + "\n" + " locationCode=" + this.fruLocationCode);

		}
	}

	/**
	 * 
	 * Extracts the Mtms from the userData
	 */
	private Mtms getMtms(Map userData) {
		// get type for CEC or frame
		String machineType = (String) userData
				.get("MANAGED_SYSTEM_TYPE");
		// Entries are passed on without a null check, unlike the repair and upgrade paths, which
		// abort on a missing value.
		String machineModel = (String) userData
				.get("MANAGED_SYSTEM_MODEL");
		String machineSerial = (String) userData
				.get("MANAGED_SYSTEM_SERIAL");

		return new Mtms(machineType, machineModel, machineSerial);
	}

	/**
	 * 
	 * This method does some common processing:
	 * 
	 * <OL>
	 * <LI>refreshes the FlexibleServiceProcessor interface
	 * <LI>check to make sure we can do the service action - verifies power on,
	 * CM support and firmware capabilities
	 * </OL>
	 * 
	 * @param userData -
	 *            Map containing all the user data and state information
	 *            available to this Effector.
	 * @param myContext -
	 *            our running SFP context
	 * @return boolean - true if all checks pass; otherwise, false
	 */
	protected boolean doCommonReadinessChecks(Map userData, Context myContext)
			throws ServiceableElementException, FspCommandException {

		// Only the path where power is on, CM is supported and node config V2 is supported sets
		// this to true.
		boolean checksPass = false;
		HashMap<String, Object> substArgMap = new HashMap<String, Object>();

		PETrace.petrace(userData, TRACE_MASKT, "-> doCommonReadinessChecks");

		// refresh the FSP interface in case the primary FSP has changed
		try {
			// The FSP interface is refreshed in the factory for this system's type, model and
			// serial before any state checks. A factory creation failure is rethrown wrapped as
			// ServiceableElementException.
			ServiceInterfaceObjectFactory2 factory = RVInterfaceUtils
					.getServiceInterfaceObjectFactory(userData);

			factory.refreshInterface(FlexibleServiceProcessor.class,
					getMtms(userData));

		} catch (ServiceableElementException e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"EClipzNode.doCommonReadinessChecks, exception caught while retrieving ServiceInterfaceObjectFactory");
			PETrace.petrace(userData, TRACE_MASKF, e);
			throw e;
		} catch (ServiceInterfaceCreationException e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"EClipzNode.doCommonReadinessChecks, exception caught updating ServiceInterfaceObjectFactory cache");
			PETrace.petrace(userData, TRACE_MASKF, e);
			throw new ServiceableElementException(e);
		}

		// The finally block below traces the result even for the early return on a powered-off
		// CEC.
		try {

			// make sure we can do the service action and power is on
			if (canPerformServiceAction(userData)) {
				PETrace.petrace(userData, TRACE_MASKF,
						"this.canPerformServiceAction() returned TRUE");

				// cecPowerState comes from setInitialSystemState. A powered-off CEC returns false
				// without a message, so the caller simply goes non-concurrent.
				if (cecPowerState.equals(CurrentCecPowerState.CEC_POWERED_OFF)) {
					PETrace
							.petrace(userData, TRACE_MASKF,
									"doCommonReadinessChecks() - cec is off, force non-concurrent");
					return false;
				}

				// When reached from displayServiceEffect concurrency was just reset to false, so
				// NON_CONCURRENT_OPERATION is what gets passed.
				if (isCMSupported(
						userData,
						getFruType(),
						isConcurrent() ? ServiceActionConcurrency.CONCURRENT_OPERATION
								: ServiceActionConcurrency.NON_CONCURRENT_OPERATION)) {
					PETrace.petrace(userData, TRACE_MASKF,
							"isCMSupported returned TRUE");

					// get the capabilities of the firmware in place
					if (getServiceActionResponse().getResponseData()
							.isGetNodeConfigV2Supported()) {
						PETrace
								.petrace(userData, TRACE_MASKF,
										"isGetNodeConfigV2Supported returned TRUE");

						checksPass = true; // passed all checks
					} else {
						PETrace
								.petrace(
										userData,
										TRACE_MASKF,
										"getServiceActionResponse().getResponseData().isGetNodeConfigV2Supported() returned false");

					}
				} else {
					PETrace.petrace(userData, TRACE_MASKF,
							"isCMSupported() returned false");

					PETrace
							.petrace(userData, TRACE_MASKF,
									"Continue on... skipping Jordan's changes for 751813");
					PETrace
							.petrace(userData, TRACE_MASKF,
									"Changed from DELAY only to include CONTINUE_NON_CONCURRENTLY");

					// if CM isn't supported, let the user continue
					// non-concurrently or delay
					substArgMap.put("locationCode", getFruLocationCode());
					// CM not supported by firmware: the user may continue non-concurrently or
					// delay, and the checks return false either way.
					substArgMap.put("fruType", getFruType().toString());

					String errMsgText = RVUtility
							.getString(
									"ServiceableElementMaintenanceFactory.ConcurrentMaintenanceNotSupportedByFirmware.text",
									substArgMap);

					// set up the recovery options
					ErrorHandlerRecoveryOption[] recoveryOptions = {
							ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
							ErrorHandlerRecoveryOption.DELAY };

					handleError(userData, new LocalizableText(errMsgText),
							recoveryOptions);
				}
			} else {
				// With a timeout argument of 20000, the overridden isHmcConnectedToManagedSystem
				// first reports any disconnect already seen by the listener. A disconnected system
				// offers only DELAY and sets the delay.
				PETrace.petrace(userData, TRACE_MASKF,
						"this.canPerformServiceAction() returned false");

				try {
					if (isHmcConnectedToManagedSystem(20000, userData)
							== false) {
						substArgMap.put("locationCode", getFruLocationCode());
						substArgMap.put("fruType", getFruType().toString());

						String errMsgText = RVUtility.getString(
								"HMCNotConnected.text", substArgMap);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

						handleError(userData, new LocalizableText(errMsgText),
								recoveryOptions);
						
						PETrace.petrace(userData, TRACE_MASKF, "not connected - setDelay");

						RVInterfaceUtils.setDelay(userData);
					} else // process the connected, but non-functional scenario
					{
						// Connected but in a state that blocks the action: the message shows power
						// and run state, with "null" for a state not yet read.
						PETrace.petrace(userData, TRACE_MASKF,
								"Not operating state");

						substArgMap.put("locationCode", getFruLocationCode());
						substArgMap.put("fruType", getFruType().toString());
						substArgMap
								.put(
										"cecPowerState",
										cecPowerState == null ? "null"
												: cecPowerState.toString());
						substArgMap.put("cecRunState", cecRunState == null ? "null"
								  : cecRunState.toString());

						String errMsgText = RVUtility.getString(
								"HMCWrongStateContinue.text", substArgMap);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = {
								ErrorHandlerRecoveryOption.DELAY,
								ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };

						handleError(userData, new LocalizableText(errMsgText),
								recoveryOptions);
					}
				} catch (Exception e) {
					// Exceptions here, including those from the dialogs, are traced and swallowed,
					// and the checks return false.
					PETrace.petrace(userData, TRACE_MASKF,
							"doCommonReadinessChecks caught exception " + e);
					PETrace.petrace(userData, TRACE_MASKF, e);
				}
			}
		} finally {
			PETrace.petrace(userData, TRACE_MASKT,
					"<- doCommonReadinessChecks: " + checksPass);
		}

		return checksPass;
	}

	/**
	 * 
	 * The check for availability of CCM function on a resource, returned
	 * something other than PROCEED as the arg.
	 * 
	 * @param modifier -
	 *            the NodeAddAvailabilityModifier from the
	 *            NodeConfigStructure
	 */
	protected void handleNotAvailableForConcurrentAdd(
			NodeAddAvailabilityModifier modifier)
			throws ServiceableElementException {

		PETrace.petrace(userData, TRACE_MASKT,
				"-> handleNotAvailableForConcurrentAdd");

		// For dependency modifiers the message names the blocking FRUs, looked up against the
		// target node's location when one is known.
		if (modifier.equals(NodeAddAvailabilityModifier.REPAIR_OTHER_FRU_FIRST)
				|| modifier
						.equals(NodeAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
			// get the location code of the node repair target - so we can
			// inform the user that the dependency is present
			String locationCode = getFruLocationCode();

			NodeConfigStructure node = getServiceActionTargetNode();

			if (node != null) {
				locationCode = node.getNodeLocationCode().format();
			}

			// locate the dependency
			ServiceActionDependencyList dependencyList = getFruDependencies(
					modifier, FruType.NODE,
					ServiceActionConcurrency.CONCURRENT_OPERATION,
					getFspServiceActionType((String) userData.get("rvType")),
					locationCode);

			String errMsgText = null;

			// this really shouldn't be null
			if (dependencyList == null) {
				// If no dependency list comes back, a generic unresolved-dependency message is
				// built from the modifier, location and FSP action type.
				errMsgText = ServiceActionDependencyList
						.getUnresolvedDependenciesMsg(
								modifier,
								locationCode,
								getFspServiceActionType((String) userData
										.get("rvType")));
			} else {
				errMsgText = dependencyList.getDependencyString();
			}

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeAddAvailabilityModifier.ADD_NOT_SUPPORTED)) {
			// Each remaining branch maps one modifier to a message keyed by that modifier, with
			// the location and the numeric modifier as substitutions, and offers continue
			// non-concurrently or delay.
			String msgId = "AddNotSupportedOnThisPlatform.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeAddAvailabilityModifier.INVALID_FRU_STATE)) {
			String msgId = "InvalidFruStateDetected.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeAddAvailabilityModifier.PENDING_SERVICE_ACTION)) {
			String errMsgText = RVUtility
					.getString("CMOperationMustFinish.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
			String errMsgText = RVUtility.getString("AddOtherFruFirst.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier.equals(NodeAddAvailabilityModifier.REPLACE_CABLES)) {
			String errMsgText = RVUtility.getString("BadFSPCables.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeAddAvailabilityModifier.HARDWARE_LIMITATION)) {
			String msgId = "HardwareLimitationPreventsCM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else {
			// Any modifier not matched above is shown by its numeric value.
			String msgId = "UnknownModifier.text";
			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("modifier", new Integer(modifier.toShort()));
			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- handleNotAvailableForConcurrentAdd");
	}

	/**
	 * 
	 * The check for availability of cold repair on a resource returned
	 * something other than PROCEED as the arg.
	 * 
	 * @param modifier -
	 *            the NodeColdRepairAvailabilityModifier from the
	 *            NodeConfigStructure
	 */
	protected void handleNotAvailableForColdRepair(
			NodeColdRepairAvailabilityModifier modifier)
			throws ServiceableElementException {

		// Turns a cold repair modifier that blocks the action into a message and recovery dialog;
		// the caller leaves concurrency false afterwards.
		PETrace.petrace(userData, TRACE_MASKT,
				"-> handleNotAvailableForColdRepair");

		// Dependency modifiers name the blocking FRUs, using the target node's location when one
		// is set.
		if (modifier
				.equals(NodeColdRepairAvailabilityModifier.REPAIR_OTHER_FRU_FIRST)
				|| modifier
						.equals(NodeColdRepairAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
			// get the location code of the node repair target - so we can
			// inform the user that the dependency is present
			String locationCode = getFruLocationCode();

			NodeConfigStructure node = getServiceActionTargetNode();

			if (node != null) {
				locationCode = node.getNodeLocationCode().format();
			}

			// locate the dependency
			ServiceActionDependencyList dependencyList = getFruDependencies(
					modifier, FruType.NODE,
					ServiceActionConcurrency.CONCURRENT_OPERATION,
					getFspServiceActionType((String) userData.get("rvType")),
					locationCode);

			String errMsgText = null;

			// this really shouldn't be null
			if (dependencyList == null) {
				errMsgText = ServiceActionDependencyList
						.getUnresolvedDependenciesMsg(
								modifier,
								locationCode,
								getFspServiceActionType((String) userData
										.get("rvType")));
			} else {
				errMsgText = dependencyList.getDependencyString();
			}

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.PENDING_SERVICE_ACTION)) {
			String errMsgText = RVUtility
					.getString("CMOperationMustFinish.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.COLD_REPAIR_NOT_SUPPORTED)) {
			String msgId = "RepairNotSupportedOnThisPlatform.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.HARDWARE_LIMITATION)) {
			String msgId = "HardwareLimitationPreventsCM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.INVALID_FRU_STATE)) {
			String msgId = "InvalidFruStateDetected.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.REPLACE_CABLES)) {
			String msgId = "BadFSPCables.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.POWER_SAVER_AUTO_DISABLE_FAILURE)) {
			// This modifier also offers CONTINUE. Choosing it shows a second message with the same
			// options; the answer to that second dialog is not examined here.
			String msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE,
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			ErrorHandlerRecoveryOption errorHandlerRecoveryOption = handleError(
					userData, new LocalizableText(errMsgText), recoveryOptions);

			if (errorHandlerRecoveryOption
					.equals(ErrorHandlerRecoveryOption.CONTINUE)) {
				msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE_2.text";

				errMsgText = RVUtility.getString(msgId);

				handleError(userData, new LocalizableText(errMsgText),
						recoveryOptions);
			}
		} else if (modifier
				.equals(NodeColdRepairAvailabilityModifier.POWER_SAVER_MANUAL_DISABLE_REQUIRED)) {
			String msgId = "POWER_SAVER_MANUAL_DISABLE_REQUIRED.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else {
			// Unmatched modifiers, including an unmapped NOT_APPLICABLE, are shown by numeric
			// value.
			String msgId = "UnknownModifier.text";
			HashMap<String, Integer> substArgMap = new HashMap<String, Integer>();

			substArgMap.put("modifier", new Integer(modifier.toShort()));
			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- handleNotAvailableForColdRepair");
	}

	/**
	 * 
	 * The check for availability of hot repair on a resource returned
	 * something other than PROCEED as the arg.
	 * 
	 * @param modifier -
	 *            the NodeHotRepairAvailabilityModifier from the
	 *            NodeConfigStructure
	 */
	protected void handleNotAvailableForHotRepair(
			NodeHotRepairAvailabilityModifier modifier)
			throws ServiceableElementException {

		// Turns a hot repair modifier into a message and recovery dialog; it is called for a
		// functional node when neither hot nor cold repair is allowed.
		PETrace.petrace(userData, TRACE_MASKT, "-> handleNotAvailableForHotRepair");

		// Dependency modifiers name the blocking FRUs, using the target node's location when one
		// is set.
		if (modifier
				.equals(NodeHotRepairAvailabilityModifier.REPAIR_OTHER_FRUS_FIRST)
				|| modifier
						.equals(NodeHotRepairAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
			// get the location code of the node repair target - so we can
			// inform the user that the dependency is present
			String locationCode = getFruLocationCode();

			NodeConfigStructure node = getServiceActionTargetNode();

			if (node != null) {
				locationCode = node.getNodeLocationCode().format();
			}

			// locate the dependency
			ServiceActionDependencyList dependencyList = getFruDependencies(
					modifier, FruType.NODE,
					ServiceActionConcurrency.CONCURRENT_OPERATION,
					getFspServiceActionType((String) userData.get("rvType")),
					locationCode);

			String errMsgText = null;

			// this really shouldn't be null
			if (dependencyList == null) {
				errMsgText = ServiceActionDependencyList
						.getUnresolvedDependenciesMsg(
								modifier,
								locationCode,
								getFspServiceActionType((String) userData
										.get("rvType")));
			} else {
				errMsgText = dependencyList.getDependencyString();
			}

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.PENDING_SERVICE_ACTION)) {
			String errMsgText = RVUtility
					.getString("CMOperationMustFinish.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.HOT_REPAIR_NOT_SUPPORTED)) {
			String msgId = "RepairNotSupportedOnThisPlatform.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.REDUNDANCY_FAILOVER_NOT_ENABLED)) {
			// Redundancy, single node, clock card and TOD topology modifiers each get a specific
			// message with the location and numeric modifier.
			String msgId = "REDUNDANCY_FAILOVER_NOT_ENABLED.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.SINGLE_NODE_SYSTEM)) {
			String msgId = "SINGLE_NODE_SYSTEM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.NODE_DRIVING_CLOCK_CARD)) {
			String msgId = "NODE_DRIVING_CLOCK_CARD.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.SYSTEM_TOD_TOPOLOGY_CONFLICT)) {
			String msgId = "SYSTEM_TOD_TOPOLOGY_CONFLICT.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.HARDWARE_LIMITATION)) {
			String msgId = "HardwareLimitationPreventsCM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.POWER_SAVER_AUTO_DISABLE_FAILURE)) {
			// CONTINUE shows a follow-up message with the same options; the second answer is not
			// examined here.
			String msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE,
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			ErrorHandlerRecoveryOption errorHandlerRecoveryOption = handleError(
					userData, new LocalizableText(errMsgText), recoveryOptions);

			if (errorHandlerRecoveryOption
					.equals(ErrorHandlerRecoveryOption.CONTINUE)) {
				msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE_2.text";

				errMsgText = RVUtility.getString(msgId);

				handleError(userData, new LocalizableText(errMsgText),
						recoveryOptions);
			}
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.POWER_SAVER_MANUAL_DISABLE_REQUIRED)) {
			String msgId = "POWER_SAVER_MANUAL_DISABLE_REQUIRED.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotRepairAvailabilityModifier.INVALID_FRU_STATE)) {
			String msgId = "InvalidFruStateDetected.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else {
			String msgId = "UnknownModifier.text";
			HashMap<String, Integer> substArgMap = new HashMap<String, Integer>();

			substArgMap.put("modifier", new Integer(modifier.toShort()));
			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- handleNotAvailableForHotRepair");
	}

	/**
	 * 
	 * The check for availability of hot upgrade on a resource returned
	 * something other than PROCEED as the arg.
	 * 
	 * @param modifier -
	 *            the NodeHotUpgradeAvailabilityModifier from the
	 *            NodeConfigStructure
	 */
	protected void handleNotAvailableForHotUpgrade(
			NodeHotUpgradeAvailabilityModifier modifier)
			throws ServiceableElementException {

		// Turns a hot upgrade modifier into a message and recovery dialog; the upgrade path forces
		// non-concurrent afterwards whatever the user chose.
		PETrace.petrace(userData, TRACE_MASKT,
				"-> handleNotAvailableForHotUpgrade");

		// Dependency modifiers name the blocking FRUs, using the target node's location when one
		// is set.
		if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.REPAIR_OTHER_FRUS_FIRST)
				|| modifier
						.equals(NodeHotUpgradeAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
			// get the location code of the node repair target - so we can
			// inform the user that the dependency is present
			String locationCode = getFruLocationCode();

			NodeConfigStructure node = getServiceActionTargetNode();

			if (node != null) {
				locationCode = node.getNodeLocationCode().format();
			}

			// locate the dependency
			ServiceActionDependencyList dependencyList = getFruDependencies(
					modifier,
					FruType.NODE,
					ServiceActionConcurrency.CONCURRENT_OPERATION,
					getFspServiceActionType((String) userData
							.get("rvType")),
					locationCode);

			String errMsgText = null;

			// this really shouldn't be null
			if (dependencyList == null) {
				errMsgText = ServiceActionDependencyList
						.getUnresolvedDependenciesMsg(
								modifier,
								locationCode,
								getFspServiceActionType((String) userData
										.get("rvType")));
			} else {
				errMsgText = dependencyList.getDependencyString();
			}

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.PENDING_SERVICE_ACTION)) {
			String errMsgText = RVUtility
					.getString("CMOperationMustFinish.text");

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.HOT_UPGRADE_NOT_SUPPORTED)) {
			String msgId = "UpgradeNotSupportedOnThisPlatform.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.REDUNDANCY_FAILOVER_NOT_ENABLED)) {
			String msgId = "REDUNDANCY_FAILOVER_NOT_ENABLED.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.SINGLE_NODE_SYSTEM)) {
			String msgId = "SINGLE_NODE_SYSTEM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.NODE_DRIVING_CLOCK_CARD)) {
			String msgId = "NODE_DRIVING_CLOCK_CARD.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.HARDWARE_LIMITATION)) {
			String msgId = "HardwareLimitationPreventsCM.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.SYSTEM_TOD_TOPOLOGY_CONFLICT)) {
			String msgId = "SYSTEM_TOD_TOPOLOGY_CONFLICT.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.POWER_SAVER_AUTO_DISABLE_FAILURE)) {
			// CONTINUE shows a follow-up message with the same options; the second answer is not
			// examined here.
			String msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE,
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			ErrorHandlerRecoveryOption errorHandlerRecoveryOption = handleError(
					userData, new LocalizableText(errMsgText), recoveryOptions);

			if (errorHandlerRecoveryOption
					.equals(ErrorHandlerRecoveryOption.CONTINUE)) {
				msgId = "POWER_SAVER_AUTO_DISABLE_FAILURE_2.text";

				errMsgText = RVUtility.getString(msgId);

				handleError(userData, new LocalizableText(errMsgText),
						recoveryOptions);
			}
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.POWER_SAVER_MANUAL_DISABLE_REQUIRED)) {
			String msgId = "POWER_SAVER_MANUAL_DISABLE_REQUIRED.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else if (modifier
				.equals(NodeHotUpgradeAvailabilityModifier.INVALID_FRU_STATE)) {
			String msgId = "InvalidFruStateDetected.text";

			HashMap<String, Object> substArgMap = new HashMap<String, Object>();

			substArgMap.put("locationCode", getFruLocationCode());
			substArgMap.put("modifier", new Integer(modifier.toShort()));

			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		} else {
			String msgId = "UnknownModifier.text";
			HashMap<String, Integer> substArgMap = new HashMap<String, Integer>();

			substArgMap.put("modifier", new Integer(modifier.toShort()));
			String errMsgText = RVUtility.getString(msgId, substArgMap);

			// set up the recovery options
			ErrorHandlerRecoveryOption[] recoveryOptions = {
					ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
					ErrorHandlerRecoveryOption.DELAY };

			handleError(userData, new LocalizableText(errMsgText),
					recoveryOptions);
		}

		PETrace.petrace(userData, TRACE_MASKT,
				"<- handleNotAvailableForHotUpgrade");
	}

	/**
	 * Reads the current IPL parameters and CEC state from the FSP. It stores the power and run
	 * state in superclass fields used by the readiness checks, and builds initSysState, which is a
	 * CM variant when the action is already concurrent.
	 */
	protected void setInitialSystemState() {
		PETrace.petrace(userData, TRACE_MASKT, "-> setInitialSystemState");

		GetCecStateResponse cecStateResponse = null;
		PlatformIplParameters iplParameters = null;

		try {
			// The FSP comes from RVInterfaceUtils directly, not from the cached Context, so this
			// works before getContext has run.
			FlexibleServiceProcessor fsp = RVInterfaceUtils
					.getFspInterface(userData);

			// Get info for system's first power on since IPL
			GetPlatformIplParametersResponse getIplParmsResponse = fsp
					.getPlatformIplParameters();
			GetPlatformIplParametersResponseData getIplParmsRespData = getIplParmsResponse
					.getResponseData();

			// All eight values are the current power-on or current IPL settings, not the next IPL
			// settings.
			iplParameters = new PlatformIplParameters(
					getIplParmsRespData
							.getSystemOperatingModeCurrentPowerOn(),
					getIplParmsRespData.getPlatformIplSideCurrentIpl(),
					getIplParmsRespData
							.getISeriesFspmOSIplModeCurrentPowerOn(),
					getIplParmsRespData.getPlatformIplSpeedCurrentIpl(),
					getIplParmsRespData
							.getPlatformIplSpeedOverrideCurrentIpl(),
					getIplParmsRespData.getPhypIplStateCurrentIpl(),
					getIplParmsRespData.getRpaFspmPartitionBootModeCurrentIpl(),
					getIplParmsRespData.getCecLogicalMemoryBlockSizeCurrentIpl());

			// Get current state info
			cecStateResponse = fsp.getCecState();
			cecPowerState = cecStateResponse.getResponseData()
					.getCurrentCecPowerState();
			cecRunState = cecStateResponse.getResponseData().getCurrentCecRunState();
			
			PETrace.petrace(userData, TRACE_MASKT,
					"setInitialSystemState,fsp.getCecState() returned ok");

			// Branches on the concurrency left from an earlier call, since displayServiceEffect
			// resets it only after this method.
			if (isConcurrent()) {
				PETrace
						.petrace(userData, TRACE_MASKT,
								"setInitialSystemState, this.isConcurrent() == true");
				this.initSysState = new InitialSystemCMState(
						cecStateResponse.getResponseData()
								.getCurrentCecPowerState(), iplParameters,
						this.getFruType());
			} else {
				PETrace
						.petrace(userData, TRACE_MASKT,
								"setInitialSystemState, this.isConcurrent() == false");
				this.initSysState = new InitialSystemState(cecStateResponse
						.getResponseData().getCurrentCecPowerState(),
						iplParameters);
			}
		} catch (FspCommandException fce) {
			// On either FSP or service interface failure initSysState becomes null while
			// cecPowerState and cecRunState keep their earlier values; other exceptions propagate.
			initSysState = null;

			PETrace.petrace(userData, TRACE_MASKF,
					"setInitialSystemState, exception caught:" + fce);
			PETrace.petrace(userData, TRACE_MASKF, fce);

			initSysState = null;
		} catch (ServiceableElementException see) {
			PETrace.petrace(userData, TRACE_MASKF,
					"setInitialSystemState, exception caught:" + see);
			PETrace.petrace(userData, TRACE_MASKF, see);

			initSysState = null;
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- setInitialSystemState");
	}

	/**
	 * Prefix test on the drawer A location code; a null location throws.
	 */
	protected boolean isLocationInDrawerA(String location) {
		PETrace.petrace(userData, TRACE_MASKT, "->isLocationInDrawerA, location="
				+ location + ", drawer A location" + getDrawerALocationCode());

		// Until locateNodeForAdd records node A, this compares against the UNSET sentinel text.
		boolean result = location.startsWith(getDrawerALocationCode());

		PETrace.petrace(userData, TRACE_MASKT, "<-isLocationInDrawerA, returns:"
				+ result);

		return result;
	}

	protected void setDrawerALocationCode(String drawerALocationCode) {
		this.drawerALocationCode = drawerALocationCode;
	}

	protected String getDrawerALocationCode() {
		return this.drawerALocationCode;
	}

	/**
	 * 
	 * This method sets the common substitutions on the provided Common Data Bean
	 * 
	 * @param bean -
	 *            the common data bean which is to have the substitutions added
	 * @return CommonDataBean - the common data bean passed in with the
	 *         additional subsitutions added.
	 */
	@Override
	public CommonDataBean setCommonSubs(CommonDataBean bean) {
		// The bean's map is created and attached when missing, so the puts below always have a
		// target.
		Map commonPanelSubstitutions = bean.getDataMap();

		if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap<Object, Object>();
			bean.setDataMap(commonPanelSubstitutions);
		}

		// set the location code - to override the generic location code set by
		// the super class
		if (!fruLocationCode.equals(UNSET)) {
			// The saved original FRU location is used only after a retarget has filled it in.
			commonPanelSubstitutions.put("location", fruLocationCode);
		}

		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);

		return super.setCommonSubs(bean);
	}

	/**
	 * Determines whether the panel sequence may continue. For a concurrent,
	 * non-delayed service action the service action is terminated if it can
	 * no longer be performed.
	 * 
	 * @param userData
	 *            Map containing all the user data and state information
	 *            available to this effector.
	 * @return true - SA can continue; otherwise false.
	 */
	@Override
	protected boolean continuePanelSequence(Map userData) throws HException {
		// Only a concurrent, undelayed action is rechecked; non-concurrent or delayed actions
		// always continue.
		boolean canContinue = true;

		if (isConcurrent()) {
			if (RVInterfaceUtils.isDelayed(userData) == false) {
				try {
					// make sure we can still do the repair
					if (canPerformServiceAction(userData)) {
						canContinue = true; // state still supported for ccm;
											// proceed
					} else {
						PETrace.petrace(this.userData, TRACE_MASKF,
								"Unsupported state detected for CCM - aborting");

						String msgId = "UnsupportedCCMStateDetected.text";

						String errMsgText = RVUtility.getString(msgId);

						// set up the recovery options
						ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
						// A lost CM-capable state offers only DELAY, then marks the action
						// terminated and stops the panel sequence.
						handleError(userData,
								new LocalizableText(errMsgText),
								recoveryOptions);
						
						canContinue = false;

						RVInterfaceUtils.setTerminated(userData);
					}
				} catch (HException he) {
					PETrace.petrace(this.userData, TRACE_MASKF,
							"<-! HException caught (rethrowing): " + he);
					PETrace.petrace(this.userData, TRACE_MASKF, he);

					throw he;
				}
			}
		} else {
			canContinue = true; // non concurrent case proceed is default
		}

		return canContinue;
	}

	/**
	 * 
	 * Reports the HMC as not connected once after a connection state change
	 * has been seen; otherwise checks the connection.
	 */
	@Override
	public boolean isHmcConnectedToManagedSystem(int fspConnectionTimeout,
			Map userData) throws ServiceableElementException {

		// With no disconnect event seen, the real connection test runs with the given timeout.
		if (bManagedSystemIsConnected) {
			return RVInterfaceUtils.isHmcConnectedToManagedSystem(
					fspConnectionTimeout, userData);
		} else {
			PETrace.petrace(this.userData, TRACE_MASKF,
					"EClipzNode.isHmcConnectedToManagedSystem returns false; connection state change has occurred");

			// Reset before returning false, so a single disconnect event is reported once and the
			// next call tests the connection again.
			bManagedSystemIsConnected = true;

			return false;
		}
	}

	/**
	 * Removes the registration with the FspConnectionMonitor, if any.
	 */
	@Override
	protected void finalize() throws Throwable {
		// The flag is cleared first, so a second call does nothing; failures while removing the
		// listener are only traced.
		if (bRegisteredForConnectionMonitor) {
			bRegisteredForConnectionMonitor = false;

			PETrace
					.petrace(getUserData(), TRACE_MASKT,
							"EClipzNode.displayServiceEffect - deregistering for FspConnectionMonitor change events");

			try {
				FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(getUserData());

				fspConnectionMonitor.removeListener(FspRole.PRIMARY, this);
			} catch (Exception toss) {
				PETrace
						.petrace(getUserData(), TRACE_MASKT,
								"EClipzNode.displayServiceEffect - exception caught deregistering for FspConnectionMonitor change events:"
										+ toss);
				PETrace.petrace(getUserData(), TRACE_MASKT, toss);
			}

		}
	}

	protected void setServiceActionTargetNode(NodeConfigStructure node) {
		this.serviceActionTargetNode = node;
	}

	protected NodeConfigStructure getServiceActionTargetNode() {
		return this.serviceActionTargetNode;
	}

	/**
	 * 
	 * This method handles the notification of connection state changes
	 */
	@Override
	public void connectionStateChanged(ConnectionStateChangeEvent event) {

		PETrace.petrace(userData, TRACE_MASKF,
				"EClipzNode.connectionStateChanged: "
						+ event.getCurrentConnectionState().toString());

		if (bManagedSystemIsConnected
				&& !event.getCurrentConnectionState().equals(
						ConnectionState.CONNECTED)) {
			bManagedSystemIsConnected = false;
		}
	}

	/**
	 * Makes the target node location the command target location before
	 * the superclass determines the other fru location code dependencies.
	 * @throws ServiceableElementException 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Vector<String> getOtherFruLocationCodeDependencies(Map userData) throws ServiceableElementException {
		// When a target node is set and differs from the command target, the command target
		// becomes the node location before the superclass resolves dependencies.
		NodeConfigStructure node = getServiceActionTargetNode();

		if (node != null)
		{
			if (node.getNodeLocationCode().format().equals(this.getCommandTargetLocation()) == false) {
				PETrace.petrace(this.userData, TRACE_MASKT,
								"EClipzNode.getOtherFruLocationCodeDependencies ??? override target location: old="
										+ this.getCommandTargetLocation()
										+ ",new="
										+ node.getNodeLocationCode().format());

				this.setCommandTargetLocation(node.getNodeLocationCode()
						.format());
			}
		}

		return (super.getOtherFruLocationCodeDependencies(userData));
	}

	/**
	 * Writes to the SERVICE_ACTION_TYPE entry of the userData field, not to the serviceActionType
	 * field, so getFspServiceActionType does not see it. The userData field must be set before
	 * calling.
	 */
	protected void setServiceActionType(
			FspServiceActionType serviceActionType) {
		PETrace.petrace(userData, TRACE_MASKT, "-> setServiceActionType("
				+ serviceActionType + ")");

		userData.put("SERVICE_ACTION_TYPE", serviceActionType);

		PETrace.petrace(userData, TRACE_MASKT, "<- setServiceActionType");
	}

	protected FspServiceActionType returnServiceActionType() {
		PETrace.petrace(userData, TRACE_MASKT, "-> returnServiceActionType");

		// Null when setServiceActionType has not been called for this userData map.
		FspServiceActionType serviceType = (FspServiceActionType) userData
				.get("SERVICE_ACTION_TYPE");

		PETrace.petrace(userData, TRACE_MASKT, "<- returnServiceActionType("
				+ serviceType + ")");

		return serviceType;
	}

	protected boolean isUtilityMode() {
		return utilityMode;
	}

	/**
	 * Shows the EPO off panel and waits for the primary FSP connection to drop. After two rounds
	 * in which the connection stays up it throws DeactivateException.
	 */
	public void EPO_off(Map userData) throws DeactivateException {
		PETrace.petrace(userData, TRACE_MASKT, "-> EClipzNode.EPO_off");

		boolean done = false;

		// At most two rounds; done is cleared only when the connection is still up after the wait.
		for (int retryCount = 0; !done && retryCount < 2; retryCount++) {
			done = true;

			GenericGui guiHandle = (GenericGui) userData
					.get("DISPLAY_HANDLE");

			// the previous button is disabled on the EPO panel
			TextAndGraphicDataBean bean = null;
			// The panel class is chosen by isPower7; a failure there defaults to the PBSquadrons
			// panels.
			boolean isP7 = isPower7(userData);

			try {
				if (!isP7) {
					bean = new PBSquadronsTurnUEPOSwitchOff();

					bean.disablePreviousButton();
					bean = (PBSquadronsTurnUEPOSwitchOff) setCommonSubs(bean);

					bean = (PBSquadronsTurnUEPOSwitchOff) guiHandle
							.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
									bean.getTemplateName(), bean, userData);
				} else {
					bean = new TitanTurnUEPOSwitchOff();

					bean.disablePreviousButton();
					bean = (TitanTurnUEPOSwitchOff) setCommonSubs(bean);

					bean = (TitanTurnUEPOSwitchOff) guiHandle
							.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
									bean.getTemplateName(), bean, userData);
				}
			} catch (Exception e) {
				PETrace.petrace(userData, TRACE_MASKT,
						"<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(userData, TRACE_MASKT, e);

				// Any failure displaying the panel ends the method with DeactivateException.
				throw new DeactivateException(e);
			}

			FspConnectionMonitor fspConnectionMonitor;
			try {
				fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(userData);

				boolean connected = fspConnectionMonitor
						.isPrimaryFspConnected();

				if (connected) {
					String strTitle = "Waiting...";
					String strText = "Waiting for Managed System connection to drop.";

					try {
						// Failures showing the busy dialog are ignored so the wait still happens.
						showBusyDialog(strTitle, strText, userData); // brings
																		// up
																		// async
																		// busy
																		// dialog
					} catch (Exception toss) {
					}

					int i = 0;

					// wait 15 minutes for disconnect
					while (connected == true && i < 90) {
						try {
							Thread.sleep(10 * 1000); // sleep ten seconds
						} catch (InterruptedException toss) {
						}

						connected = fspConnectionMonitor
								.isPrimaryFspConnected();
						i++;
					}
				}

				// if we are still connected, redisplay the EPO panel
				if (connected == true) {
					PETrace
							.petrace(
									userData,
									TRACE_MASKT,
									"Managed system connection still present - doesn't appear to be EPOd - redisplay EPO panel");

					done = false;
				}
			} catch (ServiceableElementException se) {
				PETrace
						.petrace(userData, TRACE_MASKT,
								"<-! failure checking connection status "
										+ se);
				PETrace.petrace(userData, TRACE_MASKT, se);

				throw new DeactivateException(se);
			} finally {
				// The busy dialog is destroyed on every exit of the round, including when it was
				// never shown.
				destroyBusyDialog(userData);
			}
		}

		if (!done) {
			throw new DeactivateException(
					"Managed system connection did not drop. System does was not EPOed as required for this operation");
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- EClipzNode.EPO_off");
	}

	/**
	 * Shows the EPO on panel and waits for the primary FSP connection to return. After two rounds
	 * without a connection it throws ActivateException.
	 */
	protected void EPO_on(Map userData) throws ActivateException {
		PETrace.petrace(userData, TRACE_MASKT, "-> EClipzNode.EPO_on");

		boolean done = false;

		for (int retryCount = 0; !done && retryCount < 2; retryCount++) {
			done = true;

			GenericGui guiHandle = (GenericGui) userData
					.get("DISPLAY_HANDLE");

			// the previous button is disabled on the EPO panel
			TextAndGraphicDataBean bean = null;
			boolean isP7 = isPower7(userData);

			try {
				if (!isP7) {
					bean = new PBSquadronsTurnUEPOSwitchOn();
					bean.disablePreviousButton();
					bean = (PBSquadronsTurnUEPOSwitchOn) setCommonSubs(bean);

					bean = (PBSquadronsTurnUEPOSwitchOn) guiHandle
							.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
									bean.getTemplateName(), bean, userData);
				} else {
					// Titan
					bean = new TitanTurnUEPOSwitchOn();
					bean.disablePreviousButton();
					bean = (TitanTurnUEPOSwitchOn) setCommonSubs(bean);

					bean = (TitanTurnUEPOSwitchOn) guiHandle
							.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
									bean.getTemplateName(), bean, userData);
				}
			} catch (Exception e) {
				PETrace.petrace(userData, TRACE_MASKT,
						"<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(userData, TRACE_MASKT, e);

				throw new ActivateException(e);
			}

			FspConnectionMonitor fspConnectionMonitor;

			try {
				fspConnectionMonitor = RVInterfaceUtils
						.getFspConnectionMonitorInterface(userData);

				boolean connected = fspConnectionMonitor
						.isPrimaryFspConnected();

				if (connected == false) {
					String strTitle = "Waiting...";
					String strText = "Waiting for Managed System connection to be established.";

					try {
						showBusyDialog(strTitle, strText, userData);
					} catch (Exception toss) {
					}

					int i = 0;

					// wait 60 minutes for re-connection
					while (connected == false && i < 360) {
						try {
							Thread.sleep(10 * 1000); // sleep ten seconds
						} catch (InterruptedException toss) {
						}

						connected = fspConnectionMonitor
								.isPrimaryFspConnected();
						i++;
					}
				}

				// if we are still not connected, redisplay the EPO on panel
				if (connected == false) {
					PETrace
							.petrace(
									userData,
									TRACE_MASKT,
									"Managed system not connected after 60 mins - redisplay EPO on panel");

					// Clearing done shows the EPO on panel again for a second round.
					done = false;
				}
			} catch (ServiceableElementException se) {
				PETrace
						.petrace(userData, TRACE_MASKT,
								"<-! failure checking connection status "
										+ se);
				PETrace.petrace(userData, TRACE_MASKT, se);

				throw new ActivateException(se);
			} finally {
				// The busy dialog is destroyed on every exit of the round, including when it was
				// never shown.
				destroyBusyDialog(userData);
			}
		}

		if (!done) {
			throw new ActivateException(
					"Managed system connection could not be established.");
		}

		PETrace.petrace(userData, TRACE_MASKT, "<- EClipzNode.EPO_on");
	}

	/**
	 * 
	 * Check if it is power7 system
	 * 
	 * @param userData
	 * @return boolean - if power 7, return true, otherwise, return false
	 */
	private boolean isPower7(Map userData) {

		PETrace.petrace(userData, TRACE_MASKF, "-> isPower7");

		boolean isP7 = false;

		// Any failure getting the utilities or calling isP7, and a null utilities object, leaves
		// the result false.
		try {
			RVCommonUtilities commonUtilities = RVInterfaceUtils
					.getCommonUtilitiesInterface(userData);

			if (commonUtilities != null) {
				isP7 = commonUtilities.isP7();

				PETrace.petrace(userData, TRACE_MASKF, "-- isP7: " + isP7);
			}

		} catch (Exception e) {
			PETrace.petrace(userData,
					"Exception getting common utilities or calling isP7 ", e);
		}

		PETrace.petrace(userData, TRACE_MASKF, "<- isPower7 returns " + isP7);

		return isP7;
	}

	/**
	 * 
	 * Maps a NOT_APPLICABLE cold repair modifier to a more specific modifier
	 * derived from the add and hot repair modifiers of the node.
	 * 
	 */
	private NodeColdRepairAvailabilityModifier handleNotAvailableForColdRepair_preprocess(
			NodeColdRepairAvailabilityModifier modifier,
			NodeConfigStructure node) {

		// Only NOT_APPLICABLE is remapped. An add modifier of ADD_OTHER_FRUS_FIRST is checked
		// first, so it wins over a hot repair HARDWARE_LIMITATION. Otherwise NOT_APPLICABLE is
		// returned unchanged and shown as an unknown modifier.
		if (modifier
				.equals(NodeColdRepairAvailabilityModifier.NOT_APPLICABLE)) {
			if (node.getAddAvailabilityModifier()
					.equals(NodeAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
				modifier = NodeColdRepairAvailabilityModifier.ADD_OTHER_FRUS_FIRST;
			} else if (node
					.getHotRepairAvailabilityModifier()
					.equals(
							NodeHotRepairAvailabilityModifier.HARDWARE_LIMITATION)) {
				modifier = NodeColdRepairAvailabilityModifier.HARDWARE_LIMITATION;
			}
		}
		return (modifier);
	}
}
