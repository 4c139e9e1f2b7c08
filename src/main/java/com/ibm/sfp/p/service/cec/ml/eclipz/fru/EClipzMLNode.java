package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.mr.classes.MRRackApplicationAdapter;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.InitiateAFOResponse;
import com.ibm.sfp.p.service.managedsystem.hw.NodeColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotUpgradeAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeID;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent class for ML EClipz nodes. This class abstracts the ML specific logic for EClipz CEC nodes. See the parent
 * class (<code>EclipzNode</code>) for common logic shared by platforms using the EClipz infrastructure across all
 * common subsystems.
 */
public abstract class EClipzMLNode extends EClipzNode {

	private static final long serialVersionUID = -1L;

	protected static final String FSP_LOCATION_SUFFIX = "-P1-C11";


	protected boolean drawerARepair = false;

	protected boolean drawerBRepair = false;

	private static final String TRACE_MASKT = "XRVNODET";
	private static final String TRACE_MASKF = "XRVNODEF";
	private static final String TRACE_MASKD = "XRVNODED";


	/**
	 * Constructor
	 * 
	 * @throws ServiceableElementException
	 */
	public EClipzMLNode() throws ServiceableElementException {
		super();
	}


	/**
	 * Perform the service effect for the target node.
	 * 
	 * @param userData
	 *            The handle for this RV process.
	 * @throws ServiceableElementException
	 *             An error occurred on display.
	 * 
	 */
	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {

		PETrace.petrace(userData, TRACE_MASKF, "--> EClipzMLNode.displayServiceEffect");
		super.displayServiceEffect(userData);


		// The AFO path runs only in the interactive, non-delayed flow; a standalone utility run or
		// an earlier delay skips it entirely.
		if (!isStandaloneUtilityRunning(userData) && !RVInterfaceUtils.isDelayed(userData)) {

			if (bNodeContainsPrimaryFsp) {

				Map substArgMap = new HashMap();
				PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode: target node contains primary FSP - AFO required");

				/*----------------------------------------------------------------------
				 * AFO is necessary when the target node contains the primary FSP.
				 * Display a warning to close all VTTY consoles first.
				 *----------------------------------------------------------------------
				 */

				if (RVInterfaceUtils.isDelayed(userData)) {
					PETrace.petrace(userData, TRACE_MASKF, "Utility mode, AFO required, user selected delay..... EXITING");
				} else {

					LocalizableText message_txt = new LocalizableText(RVUtility2.getString("CloseAllVTTYConsoles.text", substArgMap));
					handleError(userData, message_txt, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });

					// The user may choose DELAY on the VTTY warning; the flag is re-read here so
					// no failover is started after that choice.
					if (RVInterfaceUtils.isDelayed(userData)) {
						PETrace.petrace(userData, TRACE_MASKF, "user selected delay on VTTY warning screen.. EXITING");
					} else {

						//------------------------------------------------------------------
						// Execute AFO - to coerce redundant SC to primary 
						//------------------------------------------------------------------
						try {

							// Failover is only attempted after the user accepts the VTTY warning,
							// because the failover moves the primary role away from the FSP in the
							// target node.
							InitiateAFOResponse initiateAFOResponse = getContext(userData).fsp.initiateAdministrativeFailover();

							if (initiateAFOResponse.commandCompletedSuccessfully()) {

								//----------------------------------------------------------------
								// wait for redundant FSPs to disconnect/reconnect 
								//----------------------------------------------------------------
								substArgMap.clear();

								PETrace.petrace(userData, TRACE_MASKF, "waiting up to 30 mins for redundant FSP to reconnect after AFO.");
								GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
								// A failure to show the busy dialog is only traced; the wait for
								// reconnection still proceeds.
								try {
									guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title")), new LocalizableText(RVUtility2.getString("WaitingForPrimaryAndSecondarySCConnectionBusyMsg.text")), userData);
								} catch (Exception e) {
									PETrace.petrace(userData, "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
								}

								FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
								// 1800000 ms is 30 minutes; the wait returns false on timeout
								// rather than throwing, so the result must be checked before
								// marking the managed system connected.
								boolean connected = fspConnectionMonitor.waitForRedundantFspsToConnect(1800000L);
								if (!connected) {
									PETrace.petrace(userData, TRACE_MASKF, "error waiting for redundant FSP connections following AFO");
									String msgId = "TimedOutWaitingForConnection.text";
									substArgMap.clear();
									String errMsgText = RVUtility2.getString(msgId, substArgMap);
									// A timeout here offers only non-concurrent continuation or
									// delay, since the redundant FSPs are not known to be back
									// after the failover.
									ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
									// The same timeout message is raised twice in a row, so the
									// user sees the error handler two times with the same options.
									handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
									LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substArgMap));
									handleError(userData, errorMessageText, recoveryOptions);
								} else {
									// Set only after both redundant FSPs reconnect; the op panel
									// check that follows queries the FSP and needs that
									// connection.
									bManagedSystemIsConnected = true;

									checkForOpPanel(userData);
								}

							} else {

								PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode.displayServiceEffect AFO failed:" + initiateAFOResponse.getResponseStatus().getResponseStatusValue());
								// A failed AFO forces the repair to non-concurrent before the
								// error is shown, so the recovery options match the new mode.
								setConcurrent(false);
								String msgId = "AFOFailed.text";
								substArgMap.clear();
								// The three substitution keys must match the placeholders in the
								// AFOFailed.text resource.
								substArgMap.put("statusValue", initiateAFOResponse.getResponseStatus().getResponseStatusValue());
								substArgMap.put("statusMessage", initiateAFOResponse.getResponseStatus().getStatusMessage());
								substArgMap.put("resolution", initiateAFOResponse.getResponseStatus().getResolutionMessage());
								String errMsgText = RVUtility2.getString(msgId, substArgMap);
								ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
								handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
							}

						} catch (FspCommandException fce) {
							PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode.displayServiceEffect Exception caught on AFO: " + fce);
							ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
							handleException(userData, new LocalizableText("Exception caught performing AFO"), fce, recoveryOptions);
						}

					}
				}
			}
		}

		PETrace.petrace(userData, TRACE_MASKF, "<-- EClipzMLNode.displayServiceEffect");

	}


	/**
	 * In addition to the superclass behavior, determine which node is being repaired and set drawerARepair or
	 * drawerBRepair accordingly
	 * 
	 * @param node
	 *            A NodeConfigStructure representing the target node
	 * @throws ServiceableElementException
	 *             Thrown by the superclass method
	 */
	@Override
	protected void targetRepairNodeFound(NodeConfigStructure node) throws ServiceableElementException {
		super.targetRepairNodeFound(node);

		// Every repair of this node type varies partitions on using the resource, whatever the
		// superclass set.
		bVaryOnPartitionsUsingResource = true;

		//--------------------------------------------------------------
		// Check for the OP_PANEL_PRESENT_PROCEED modifier
		//--------------------------------------------------------------
		NodeColdRepairAvailabilityModifier coldRepairMod = node.getColdRepairAvailabilityModifier();
		NodeHotRepairAvailabilityModifier hotRepairMod = node.getHotRepairAvailabilityModifier();
		NodeHotUpgradeAvailabilityModifier hotUpgradeMod = node.getHotUpgradeAvailabilityModifier();

		// Any one of the three availability modifiers set to PANEL_PRESENT_PROCEED requires the op
		// panel move, except when the standalone utility is running.
		if ((coldRepairMod.equals(NodeColdRepairAvailabilityModifier.PANEL_PRESENT_PROCEED) || hotRepairMod.equals(NodeHotRepairAvailabilityModifier.PANEL_PRESENT_PROCEED) || hotUpgradeMod.equals(NodeHotUpgradeAvailabilityModifier.PANEL_PRESENT_PROCEED)) && !isStandaloneUtilityRunning(userData)) {

			PETrace.petrace(userData, TRACE_MASKF, "OP_PANEL_PRESENT_PROCEED modifier detected");
			moveOpPanelRequired = true;

			// The tracking map is created only when absent, so an existing map and its entries are
			// kept and stored back under the same key.
			Map dseTrackingMap = (Map) userData.get("FRU_GROUP_DSE_TRACKING");

			if (dseTrackingMap == null) {
				dseTrackingMap = new HashMap();
			}

			userData.put("FRU_GROUP_DSE_TRACKING", dseTrackingMap);

		}

		// At most one drawer flag is set per call; a node that is neither A nor B sets neither,
		// and a flag already true is never cleared here.
		if (node.getNodeID().equals(NodeID.NODE_A)) {

			PETrace.petrace(userData, TRACE_MASKF, "Node_A repair detected; VPD card move may be required");

			drawerARepair = true;

		} else if (node.getNodeID().equals(NodeID.NODE_B)) {

			PETrace.petrace(userData, TRACE_MASKF, "Node_B repair detected");
			drawerBRepair = true;

		}

		PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode.targetNodeFound alias location code: " + node.getNodeLocationCode());

	}


	/**
	 * Activates the element. For a concurrent node A/B repair, waits for the secondary FSP to connect and
	 * synchronizes the service processors before the superclass activation; on a timeout an error is shown.
	 */
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {

		PETrace.petrace(userData, TRACE_MASKT, "->EClipzMLNode.elementLevelActivate");

		// Waiting for the secondary FSP and code sync happen only for a concurrent repair of node
		// A or B; other cases go straight to the delay check.
		if (isConcurrent()) {

			if (drawerARepair || drawerBRepair) {

				FspConnectionMonitor fspConnectionMonitor;
				try {
					fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
				} catch (ServiceableElementException see) {

					PETrace.petrace(userData, TRACE_MASKT, "<-! EClipzMLNode.elementLevelActivate exception caught getting FSP connection monitor: " + see);
					PETrace.petrace(userData, TRACE_MASKT, see);
					throw new ActivateException(see);

				}

				GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

				//-----------------------------------------------------------------
				// set up the substitution values for messages
				//-----------------------------------------------------------------
				Map<String, String> substMap = new HashMap();
				// The location code is the FRU's LOCATION property with the FSP suffix appended,
				// e.g. a node at "U1" gives "U1-P1-C11".
				substMap.put("locationCode", (String) getProperty("LOCATION") + FSP_LOCATION_SUFFIX);

				try {
					guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title")), new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyNoLocMsg.text")), userData);
				} catch (HException e) {
					PETrace.trace(userData, 2, TRACE_MASKF, "-- synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
				}

				PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode.elementLevelActivate - node A/B repair; wait for secondary FSP connection");

				// Waits up to 30 minutes for the secondary FSP only; a false result means a
				// timeout, and the user is offered only DELAY.
				boolean connected = fspConnectionMonitor.waitForSecondaryFspToConnect(1800000L);

				if (!connected) {

					PETrace.petrace(userData, TRACE_MASKF, "error waiting for secondary connection");
					LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substMap));

					try {

						handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

					} catch (ServiceableElementException see) {

						PETrace.petrace(userData, TRACE_MASKT, "<-! EClipzMLNode.elementLevelActivate exception caught displaying error message: " + see);
						PETrace.petrace(userData, TRACE_MASKT, see);
						throw new ActivateException(see);

					}

				} else {

					// Code levels are synchronized only after the secondary FSP is connected,
					// since the sync runs between the two service processors.
					synchronizeServiceProcessors();

				}//if-else

			}//if (drawerARepair or drawerBRepair)

		}//if (isConcurrent)	

		//-----------------------------------------------------------------
		// Not delayed..  proceed with activate process
		//-----------------------------------------------------------------
		if (!RVInterfaceUtils.isDelayed(userData)) {

			PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode.elementLevelActivate; not delayed... call superclass");
			super.elementLevelActivate(userData);

		}

		PETrace.petrace(userData, TRACE_MASKT, "<-EClipzMLNode.elementLevelActivate");

	}


	protected boolean doingDrawerB() {
		PETrace.petrace(userData, TRACE_MASKT, "-->doingDrawerB");

		boolean isNodeB = false;

		// A null target node, e.g. before the repair node is located, is treated as not drawer B.
		if (getServiceActionTargetNode() != null) {

			PETrace.petrace(userData, TRACE_MASKF, "doingDrawerB serviceActionTargetNode.getNodeID() returns" + getServiceActionTargetNode().getNodeID());

			isNodeB = getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_B);

		} else {

			PETrace.petrace(userData, TRACE_MASKF, "!!!doingDrawerB serviceActionTargetNode == null???");

		}

		PETrace.petrace(userData, TRACE_MASKT, "<--doingDrawerB: " + isNodeB);

		return isNodeB;
	}


	/**
	 * Returns the sequence used to move the VPD card from one drawer to another
	 * 
	 * @param movementDirective
	 *            Indicates whether the card is to be moved to, or returned from, the secondary drawer.
	 * @param fru
	 *            fru being called
	 * @param userData
	 *            the RV handle
	 * @return The sequence to be used to move the VPD card
	 * @throws ServiceableElementException
	 *             On error in resolving text
	 */
	protected PanelSequenceController getMoveVPDCardSequence(short movementDirective, EClipzMLNode fru, Map userData) throws ServiceableElementException {
		// The final flag distinguishes the two VPD card move sequences; this variant passes false,
		// getMoveVPDCardSequence2 passes true.
		return new MoveVPDCardSequence(movementDirective, fru, userData, false);
	}


	protected PanelSequenceController getMoveVPDCardSequence2(short movementDirective, EClipzMLNode fru, Map userData) throws ServiceableElementException {
		return new MoveVPDCardSequence(movementDirective, fru, userData, true);
	}


	protected boolean doingDrawerA() {
		// Unlike doingDrawerB, this reads the flag set when the repair node was found, not the
		// current service action target node.
		return this.drawerARepair;
	}


	/**
	 * Get the FruType
	 * 
	 * @return CEC_ENCLOSURE fru type
	 */
	@Override
	protected FruType getFruType() {

		return FruType.CEC_ENCLOSURE;
	}


	/**
	 * Handle an error - FSP code sync
	 */
	protected void codeSyncFailedMessage(Context context, RVCommonUtilityExecutionResult execResult) throws ActivateException {
		// Fixed labels stand in for location codes in the message, and the firmware level comes
		// from the context's FSP location info.
		codeSyncFailed("primary FSP", "backup FSP", context.fspLocationInfo.getDevelopmentFirmwareLevel(), execResult.getResultMessage());
	}


	/**
	 * Display fsp code level sync error msg with given args
	 */
	protected void codeSyncFailed(String locCodeFrom, String locCodeTo, String firmwareLevel, String errorMsg) throws ActivateException {

		HashMap substArgMap = new HashMap();
		substArgMap.put("locCodeFrom", locCodeFrom);
		substArgMap.put("locCodeTo", locCodeTo);
		substArgMap.put("firmwareLevel", firmwareLevel);
		substArgMap.put("errorMsg", errorMsg);
		LocalizableText errMsg = new LocalizableText(RVUtility2.getString("FspCodeSyncFailed.text", substArgMap));
		ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY };

		try {
			// An error handler failure is wrapped so callers on the activate path see only
			// ActivateException.
			handleError(userData, errMsg, recoveryOptions);
		} catch (ServiceableElementException e) {
			PETrace.trace(2, TRACE_MASKF, "<!- ", e, ActivateException.class, userData);
			throw new ActivateException(e);
		}
	}


	/**
	 * Perform service processor code sync
	 * <p>
	 * This may only be called during a concurrent activate
	 * 
	 * @throws ActivateException
	 *             On any error during the code synchronization
	 */
	protected boolean synchronizeServiceProcessors() throws ActivateException {
		PETrace.petrace(userData, TRACE_MASKT, "-->synchronizeServiceProcessors");
		boolean codeIsSynched = true;

		try {

			//------------------------------------------------------------------
			//  This call to synchronizeCodeLevels should ONLY be done if in a Concurrent
			//  activate sequence.  synchCode is for synching firmware
			// between 2 service processors
			//------------------------------------------------------------------
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			try {
				guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")), new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")), userData);
			} catch (HException e) {
				PETrace.trace(userData, 2, TRACE_MASKF, "-- synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
			}

			// sync the server processors
			Context myContext = getContext(userData);
			// The busy dialog is torn down right after the sync, whether or not it succeeded; a
			// dialog failure never stops the sync.
			RVCommonUtilityExecutionResult execResult = myContext.rvCommonUtils.synchronizeCodeLevels(true);

			try {
				guiHandle.destroyBusyDialog(userData);
			} catch (HException e) {
				PETrace.trace(userData, 2, TRACE_MASKF, "-- synchronizeServiceProcessors", null, TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.destroyBusyDialog:  " + e.toString());
			}

			PETrace.trace(userData, 2, TRACE_MASKF, "XRVNODEF", "execResult", TraceFormat.SINGLE_LINE, execResult);
			// A failed sync is reported to the user and also returned as false; the exception
			// handler below wraps any error from that report, too.
			codeIsSynched = execResult.commandSucceeded();

			if (!codeIsSynched) {
				//------------------------------------
				// Report the code sync failure
				//------------------------------------
				codeSyncFailedMessage(myContext, execResult);
			}

		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKF, "<!- exception caught - rethowing");
			PETrace.petrace(userData, TRACE_MASKF, e);
			throw new ActivateException(e);
		}

		PETrace.petrace(userData, TRACE_MASKT, "<--synchronizeServiceProcessors");
		return codeIsSynched;
	}


	/**
	 * Repeats the op panel modifier check from targetRepairNodeFound using fresh node config read
	 * after failover; any error is only traced and leaves moveOpPanelRequired unchanged.
	 */
	protected void checkForOpPanel(Map userData) {

		// Entry and exit traces use the instance userData field while the body uses the parameter.
		PETrace.petrace(this.userData, TRACE_MASKT, "-> checkForOpPanel");

		try {

			Context myContext = getContext(userData);

			//--------------------------------------
			// Get Node Config to check for OP Panel Present Proc
			//---------------------------------------
			GetNodeConfigResponse getNodeConfigResp = myContext.fsp.getNodeConfig(new GetNodeConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
			NodeConfigStructure targetNode = locateNodeForRepair(getNodeConfigResp.getResponseData().getNodeConfigStructures());

			if (targetNode.getHotRepairAvailabilityModifier().equals(NodeHotRepairAvailabilityModifier.PANEL_PRESENT_PROCEED) || targetNode.getHotUpgradeAvailabilityModifier().equals(NodeHotUpgradeAvailabilityModifier.PANEL_PRESENT_PROCEED) || targetNode.getColdRepairAvailabilityModifier().equals(NodeColdRepairAvailabilityModifier.PANEL_PRESENT_PROCEED)) {

				PETrace.petrace(userData, TRACE_MASKF, "OP_PANEL_PRESENT_PROCEED modifier detected");
				moveOpPanelRequired = true;

				Map dseTrackingMap = (Map) userData.get("FRU_GROUP_DSE_TRACKING");

				if (dseTrackingMap == null) {
					dseTrackingMap = new HashMap();
				}

				userData.put("FRU_GROUP_DSE_TRACKING", dseTrackingMap);

			}

		} catch (Exception e) {

			PETrace.petrace(userData, TRACE_MASKF, "exception caught in checkForOpPanel " + e);

		}

		PETrace.petrace(this.userData, TRACE_MASKT, "<- checkForOpPanel");

	}


	/**
	 * Get the Location of the target node for this fru, which will be the target for varyon/off and component dumps
	 * 
	 * @return the location code of the node
	 */
	@Override
	public String getCommandTargetLocation() {

		String locationCode;

		NodeConfigStructure node = getServiceActionTargetNode();

		if (node != null) {

			// Once the target node is known, its own location code is used instead of the FRU
			// location.
			locationCode = node.getNodeLocationCode().format();

		} else {

			//------------------------------------------------------------
			// if the serviceActionTargetNode hasn't been initialized yet, we'll use the FRU's location,
			// truncating everything from the first dash and leaving behind the part common to
			// all components in the CEC Drawer
			//------------------------------------------------------------
			locationCode = getFruLocationCode();
			// Everything from the first dash on is dropped, e.g. "U78A0.001-P1-C11" becomes
			// "U78A0.001"; a code with no dash is used whole.
			int dash = locationCode.indexOf('-');
			if (dash != -1) {
				locationCode = locationCode.substring(0, dash);
			}
		}

		return locationCode;
	}
	
	public void resetIdentifyForMR(Map userData) throws IdentifyException {
		try {
			// The VPD card return runs in finally, so it is offered even when the superclass reset
			// throws; that exception still propagates afterwards.
			super.resetIdentify(userData);
		} finally {
			MRRackApplicationAdapter adapter = MRRackApplicationAdapter.getInstance();
			PETrace.petrace(this.getUserData(), "EClipzMLNode.resetIdentifyForMR() the application adapter vpdCardMoved=" + adapter.getWasVpdCardMoved());
			if (adapter.getWasVpdCardMoved()) {
				//Put the VPD Card back in Node/Drawer A
				try {
					// Directive 1 with the second sequence variant moves the card back to drawer
					// A; the flag is cleared only if the panel sequence completes without an
					// exception.
					DefaultFru.displayPanelSequence(this, new MoveVPDCardSequence((short) 1, this, this.getUserData(), true), this.getUserData());
					//setting the adapter's vpdCardMoved value to false
					PETrace.petrace(this.getUserData(), "EClipzMLNode.resetIdentifyForMR() setting VpdCardMoved to false");
					adapter.setWasVpdCardMoved(false);
					PETrace.petrace(this.getUserData(), "EClipzMLNode.resetIdentifyForMR() the application adapter vpdCardMoved=" + adapter.getWasVpdCardMoved());
				} catch (Exception e) {
					// A failure here is only traced, so the moved flag stays true and a later
					// reset will offer the move again.
					PETrace.petrace(this.getUserData(), "Exception caught displaying anchor card move sequence (b to a)... " + e);
					PETrace.petrace(this.getUserData(), e);
				}
			}
		}
	}
}//class
