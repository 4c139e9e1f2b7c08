/*
 * Extends a node field-replaceable unit with the steps needed when one of two drawers is serviced,
 * with an operator panel that may have to move and a VPD card that may have to be moved between
 * drawers. When the target node holds the primary FSP, displayServiceEffect warns the user, starts
 * an administrative failover, waits for the redundant FSPs and then asks the FSP again whether the
 * panel must move. targetRepairNodeFound records which drawer is targeted and whether a panel move
 * is required, and elementLevelActivate later uses that drawer state to wait for the secondary FSP
 * and synchronize code levels before handing over to the superclass. Two nested panel-sequence
 * controllers drive the VPD card move screens, bracketing them with card-remove and card-install
 * status calls to the FSP.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard10;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard20;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard30;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBeclipzMLMoveVPDCard40;
import com.ibm.sfp.p.service.cec.mr.classes.MRRackApplicationAdapter;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard10;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard20;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard30;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackMoveVPDCard40;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.AnchorCardStatus;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.InitiateAFOResponse;
import com.ibm.sfp.p.service.managedsystem.hw.NodeColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeHotUpgradeAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeID;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class extends EClipzNode to add handling for panel-present modifiers and multiple drawers
 */
abstract public class EClipzMLNode extends EClipzNode {
    /**
     * Fixed serialization id, so serialized instances of this class and its subclasses share one
     * declared version.
     */
    private static final long serialVersionUID = -1;
    /**
     * Appended to the node's LOCATION property to form the location code shown in the busy dialog
     * while waiting for the secondary FSP, e.g. "U1" becomes "U1-P1-C11".
     */
    protected static final String FSP_LOCATION_SUFFIX = "-P1-C11";

    /**
     * Set to true by targetRepairNodeFound when the target node is NODE_A; read by
     * elementLevelActivate and doingDrawerA and never reset in this class.
     */
    protected boolean drawerARepair = false;
    /**
     * Set to true by targetRepairNodeFound when the target node is NODE_B; together with
     * drawerARepair it decides whether elementLevelActivate waits for the secondary FSP.
     */
    protected boolean drawerBRepair = false;

    /**
     * Trace mask used for method entry and exit lines and for rethrown exceptions.
     */
    private final static String TRACE_MASKT = "XRVNODET";
    /**
     * Trace mask used for the detail traces inside the methods.
     */
    private final static String TRACE_MASKF = "XRVNODEF";

    /**
     * Movement directive passed to the VPD card sequences; getNextPanel compares only against this
     * value, so any other short selects the B-to-A screens.
     */
    public static final short MOVE_FROM_A_TO_B = 0;
    /**
     * Value 1 selects the B-to-A screens, but only because it differs from MOVE_FROM_A_TO_B.
     */
    public static final short MOVE_FROM_B_TO_A = 1;

    /**
     * Does nothing beyond the superclass constructor; the drawer flags start false.
     */
    public EClipzMLNode() throws ServiceableElementException {
	    super();
    }
    
    /**
     * Override to perform an administrative failover when the target node contains the primary FSP
     */
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        final String LABEL = "EClipzMLNode.displayServiceEffect";
        PETrace.petrace(userData, TRACE_MASKF, "--> " + LABEL);
        // The superclass effect display runs first, so its dialogs and state are in place before
        // any failover is attempted here.
        super.displayServiceEffect(userData);

        // The failover path is skipped entirely when the standalone utility is running or the user
        // has already chosen to delay the action.
        if ((!isStandaloneUtilityRunning(userData)) && (!DefaultFru.isDelayed(userData))) {
            // not running the utility and not delayed
            if (bNodeContainsPrimaryFsp) {
                // Shared substitution map for the message lookups below; it is cleared before each
                // reuse so keys from one message never leak into the next.
                Map substArgMap = new HashMap();
                PETrace.petrace(userData, TRACE_MASKF, "EClipzMLNode: target node contains primary FSP - AFO required");
                // Checked again so a delay chosen meanwhile ends the method with only a trace.
                if (DefaultFru.isDelayed(userData)) {
                    PETrace.petrace(userData, TRACE_MASKF, "Utility mode, AFO required, user selected delay..... EXITING");
                } else {
                    // Before failover the user is warned about open virtual terminal consoles and
                    // may continue or delay; handleError records the choice, which the next
                    // isDelayed check reads.
                    LocalizableText messageText = new LocalizableText(RVUtility2.getString(
                        "CloseAllVTTYConsoles.text", substArgMap));
                    handleError(userData, messageText, new ErrorHandlerRecoveryOption[] {
                        ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });
                    // A delay picked on the console warning stops here, so no failover command is
                    // sent to the FSP.
                    if (DefaultFru.isDelayed(userData)) {
                        PETrace.petrace(userData, TRACE_MASKF,
                            "user selected delay on VTTY warning screen.. EXITING");
                    } else {
                        try {
                            // Asks the FSP in this node's context to hand its primary role over;
                            // FspCommandException from this call goes to the catch block at the
                            // end.
                            InitiateAFOResponse initiateAFOResponse = getContext(userData).fsp
                                .initiateAdministrativeFailover();
                            // Only a successful failover leads to the connection wait; any other
                            // response status goes to the failure branch that forces
                            // non-concurrent service.
                            if (initiateAFOResponse.commandCompletedSuccessfully()) {
                                // need to wait on secondary to connect before continuing
                                substArgMap.clear();
                                PETrace
                                    .petrace(userData, TRACE_MASKF, "waiting up to 30 mins for redundant FSP to reconnect after AFO.");

                                // put up a busy dialog
                                GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                                // A failure to show the busy dialog is only traced, so the wait
                                // for connections still happens.
                                try {
                                    guiHandle
                                        .showBusyDialog(
                                            new LocalizableText(
                                                RVUtility2
                                                    .getString("WaitingForConnectionBusyMsg.title")),
                                            new LocalizableText(
                                                RVUtility2
                                                    .getString("WaitingForPrimaryAndSecondarySCConnectionBusyMsg.text")),
                                            userData);
                                } catch (Exception e) {
                                    PETrace.petrace(userData,
                                        "Caught exception on GenericGui.showBusyDialog:  "
                                            + e.toString());
                                }
                                // Throws ServiceableElementException out of this method if the
                                // monitor interface cannot be obtained.
                                FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils
                                    .getFspConnectionMonitorInterface(userData);
                                // AFO is done, wait for 30 mins for the redundant FSP to connect
                                boolean connected = fspConnectionMonitor
                                    .waitForRedundantFspsToConnect(1800000L);
                                // 1800000 ms is 30 minutes; false means the redundant FSPs did not
                                // all reconnect in that time.
                                if (!connected) {
                                    PETrace
                                        .petrace(
                                            userData,
                                            TRACE_MASKF,
                                            "error waiting for redundant FSP connections following AFO");
                                    // The timeout message is looked up with an empty substitution
                                    // map and offered with continue-non-concurrently or delay
                                    // options.
                                    String msgId = "TimedOutWaitingForConnection.text";
                                    substArgMap.clear();
                                    String errMsgText = RVUtility2.getString(msgId, substArgMap);
                                    ErrorHandlerRecoveryOption[] recoveryOptions = {
                                        ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                        ErrorHandlerRecoveryOption.DELAY };
                                    handleError(userData, new LocalizableText(errMsgText),
                                        recoveryOptions);
                                    // The same timeout text is built and shown through handleError
                                    // a second time with the same options.
                                    LocalizableText errorMessageText = new LocalizableText(RVUtility2
                                        .getString("TimedOutWaitingForConnection.text",
                                            substArgMap));
                                    handleError(userData, errorMessageText, recoveryOptions);
                                } else {
                                    // connections are back; record that and check whether the op panel
                                    // has to be moved
                                    bManagedSystemIsConnected = true;
                                    // With connections restored, the node configuration is fetched
                                    // again because the failover may change whether the operator
                                    // panel has to move.
                                    checkForOpPanel(userData);
                                }
                            } else {
                                // Failover was rejected by the FSP; the response status value is
                                // traced before the user is told.
                                PETrace
                                    .petrace(
                                        userData,
                                        TRACE_MASKF,
                                        "EClipzMLNode.displayServiceEffect AFO failed:"
                                            + initiateAFOResponse.getResponseStatus().getResponseStatusValue());
                                // A failed failover rules out concurrent service, so the action is
                                // switched to non-concurrent before the user picks how to go on.
                                setConcurrent(false);
                                String msgId = "AFOFailed.text";
                                substArgMap.clear();
                                // The status value, status message and resolution text from the
                                // response fill the placeholders of the "AFOFailed.text" message.
                                substArgMap.put("statusValue", initiateAFOResponse
                                    .getResponseStatus().getResponseStatusValue());
                                substArgMap.put("statusMessage", initiateAFOResponse
                                    .getResponseStatus().getStatusMessage());
                                substArgMap.put("resolution", initiateAFOResponse
                                    .getResponseStatus().getResolutionMessage());
                                String errMsgText = RVUtility2.getString(msgId, substArgMap);

                                // The user may only continue non-concurrently or delay;
                                // setConcurrent(false) above already reflects the first choice.
                                ErrorHandlerRecoveryOption[] recoveryOptions = {
                                    ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                    ErrorHandlerRecoveryOption.DELAY };
                                handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                            }
                        } catch (FspCommandException fce) {
                            // A command exception during failover is traced and reported with the
                            // same non-concurrent or delay options, and this method then returns
                            // normally.
                            PETrace.petrace(userData, TRACE_MASKF,
                                "EClipzMLNode.displayServiceEffect Exception caught on AFO: " + fce);
                            ErrorHandlerRecoveryOption[] recoveryOptions = {
                                ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                ErrorHandlerRecoveryOption.DELAY };

                            handleException(userData,
                                new LocalizableText("Exception caught performing AFO"), fce,
                                recoveryOptions);
                        }
                    }
                }
            }
        }
        // Exit trace is written on every normal return, including the early delay paths.
        PETrace.petrace(userData, TRACE_MASKF, "<-- " + LABEL);
    }

    /**
     * Used to gather additional information for ML machines.
     * 
     * @throws ServiceableElementException
     */
    @Override
    protected void targetRepairNodeFound(NodeConfigStructure node) throws ServiceableElementException {
        // The superclass handles the node first; this override only adds drawer and panel state on
        // top.
        super.targetRepairNodeFound(node);

        // Partitions using the resource are always varied on for these machines once a target node
        // is found.
        bVaryOnPartitionsUsingResource = true;
        
        // The cold repair, hot repair and hot upgrade modifiers are each checked for
        // PANEL_PRESENT_PROCEED below.
        NodeColdRepairAvailabilityModifier coldRepairMod    = node.getColdRepairAvailabilityModifier();
        NodeHotRepairAvailabilityModifier  hotRepairMod     = node.getHotRepairAvailabilityModifier();
        NodeHotUpgradeAvailabilityModifier hotUpgradeMod    = node.getHotUpgradeAvailabilityModifier();
        
        // Any one of the three modifiers being PANEL_PRESENT_PROCEED requires a panel move, unless
        // the standalone utility is running.
        if ((coldRepairMod.equals(NodeColdRepairAvailabilityModifier.PANEL_PRESENT_PROCEED)
                || hotRepairMod.equals(NodeHotRepairAvailabilityModifier.PANEL_PRESENT_PROCEED) 
                || hotUpgradeMod.equals(NodeHotUpgradeAvailabilityModifier.PANEL_PRESENT_PROCEED)) 
                && (!isStandaloneUtilityRunning(userData))) {
            PETrace.petrace(userData, TRACE_MASKF, "OP_PANEL_PRESENT_PROCEED modifier detected");
            // Inherited flag that records the operator panel has to be moved during this action.
            moveOpPanelRequired = true;
            // Makes sure a tracking map exists under "FRU_GROUP_DSE_TRACKING"; an existing map is
            // reused and put back unchanged, otherwise an empty one is stored.
            Map dseTrackingMap = (Map)userData.get("FRU_GROUP_DSE_TRACKING") == null ? new HashMap() : (Map)userData.get("FRU_GROUP_DSE_TRACKING");
            userData.put("FRU_GROUP_DSE_TRACKING",dseTrackingMap);
        }

        // Remember whether drawer A or drawer B is being repaired
        if (node.getNodeID().equals(NodeID.NODE_A)) {
            // Only NODE_A and NODE_B set a drawer flag; a node with any other id leaves both flags
            // false.
            PETrace.petrace(userData, TRACE_MASKF, "Node_A repair detected; VPD card move may be required");
            drawerARepair = true;
        } else if (node.getNodeID().equals(NodeID.NODE_B)) {
            PETrace.petrace(userData, TRACE_MASKF, "Node_B repair detected");
            drawerBRepair = true;
        }
        // Records the target node's location code for diagnosis.
        PETrace.petrace(userData, TRACE_MASKF,
            "EClipzMLNode.targetNodeFound alias location code: " + node.getNodeLocationCode());
    }

    /*
     * If running concurrently, make sure the secondary FSP is up after service of node A or B
     */
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
        // Trace label used for the entry, exit and error lines of this method.
        final String LABEL = "EClipzMLNode.elementLevelActivate";
        PETrace.petrace(userData, TRACE_MASKT, "->" + LABEL);
        // The secondary FSP wait and code sync run only for concurrent service of drawer A or B;
        // otherwise control goes straight to the delay check.
        if (isConcurrent() && (drawerARepair || drawerBRepair)) {
            FspConnectionMonitor fspConnectionMonitor;

            // Failure to get the monitor aborts activation with an ActivateException wrapping the
            // cause.
            try {
                fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
            } catch (ServiceableElementException see) {
                PETrace.petrace(userData, TRACE_MASKT, "<-! " + LABEL
                    + " exception caught getting FSP connection monitor: " + see);
                PETrace.petrace(userData, TRACE_MASKT, see);
                throw new ActivateException(see);
            }

            // put up a busy dialog
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            // The map supplies the "locationCode" placeholder for both the busy dialog text and
            // the timeout message.
            Map substMap = new HashMap();
            // Builds the FSP card location from this node's LOCATION property plus the fixed
            // suffix.
            substMap.put("locationCode", (String) getProperty("LOCATION") + FSP_LOCATION_SUFFIX);
            // The busy dialog is informational; an HException while showing it is only traced and
            // the wait goes on.
            try {
                guiHandle.showBusyDialog(new LocalizableText(RVUtility2
                    .getString("WaitingForConnectionBusyMsg.title")), new LocalizableText(
                    RVUtility2.getString("WaitingForConnectionBusyMsg.text", substMap)), userData);
            } catch (HException e) {
                PETrace
                    .trace(
                        userData,
                        2,
                        TRACE_MASKF,
                        "-- synchronizeServiceProcessors",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
            }
            PETrace
                .petrace(userData, TRACE_MASKF, LABEL
                    + " - node A/B repair; wait for secondary FSP connection");
            // Blocks for up to 1800000 ms, i.e. 30 minutes, until the secondary FSP reconnects.
            boolean connected = fspConnectionMonitor
                .waitForSecondaryFspToConnect(1800000L);
            // On timeout the user is offered only DELAY, so a delay is recorded and the superclass
            // activation below is skipped.
            if (!connected) {
                PETrace.petrace(userData, TRACE_MASKF, "error waiting for secondary connection");
                LocalizableText errorMessageText = new LocalizableText(
                    RVUtility2.getString("TimedOutWaitingForConnection.text", substMap));
                try {
                    // A failure to show the error is turned into an ActivateException, ending
                    // activation.
                    handleError(userData, errorMessageText,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                } catch (ServiceableElementException see) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! " + LABEL
                        + " exception caught displaying error message: " + see);
                    PETrace.petrace(userData, TRACE_MASKT, see);
                    // Wraps the handler failure so callers see only ActivateException.
                    throw new ActivateException(see);
                }
            } else {

                /****************************************************************************
                 * Check code levels between FSPs
                 ****************************************************************************/
                synchronizeServiceProcessors();
            }
        }
        // Runs the superclass activation unless the action has been delayed, for example by the
        // timeout dialog above.
        if (!(isDelayed())) {
            PETrace.petrace(userData, TRACE_MASKF, LABEL
                + "; not delayed... call superclass");
            super.elementLevelActivate(userData);
        }
        // Exit trace, written only when no exception ended the method.
        PETrace.petrace(userData, TRACE_MASKT, "<-" + LABEL);
    }

    /**
     * Convenience method to determine if working with node b
     */
    protected boolean doingDrawerB() {
        // Label used in the entry and exit traces of this check.
        final String LABEL = "doingDrawerB";
        final String TRACE_MASK = TRACE_MASKT;

        // Entry trace uses the object's stored userData, since this method takes no map argument.
        PETrace.petrace(userData, TRACE_MASK, "-->" + LABEL);
        // Defaults to false so a missing target node reads as "not drawer B".
        boolean isNodeB = false;
        // The target node may not be known yet; in that case false is returned and the odd state
        // is traced.
        if (getServiceActionTargetNode() != null) {
            PETrace.petrace(userData, TRACE_MASKF, LABEL
                + " serviceActionTargetNode.getNodeID() returns" + getServiceActionTargetNode().getNodeID());
            // True only for NODE_B; NODE_A and any other id give false.
            isNodeB = getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_B);
        } else {
            PETrace.petrace(userData, TRACE_MASKF, "!!!" + LABEL + " serviceActionTargetNode == null???");
        }
        PETrace.petrace(userData, TRACE_MASK, "<--" + LABEL + ": " + isNodeB);
        // Result depends on the current target node, not on the drawerBRepair flag.
        return isNodeB;
    }

    /*
     * Vpd move sequence. Override to provide sequences of panels
     */
    protected PanelSequenceController getMoveVPDCardSequence(short movementDirective, EClipzMLNode fru,
            Map userData) throws ServiceableElementException {
        // Subclasses may override to supply their own VPD card panel sequence; by default the
        // direction, node and user data go to MoveVPDCardSequence.
        return new MoveVPDCardSequence(movementDirective, fru, userData);
    }
    
    /*
     * MR Vpd move sequence. Override to provide sequences of panels
     */
    protected PanelSequenceController getMoveVPDCardSequence2(short movementDirective, EClipzMLNode fru,
            Map userData) throws ServiceableElementException {
        // Default factory for the MR rack VPD card panel sequence; subclasses may override it.
        return new MoveVPDCardSequence2(movementDirective, fru, userData);
    }

    /**
     * Inner class to manage the sequence of panels to move the VPD card.
     */
    public static class MoveVPDCardSequence implements PanelSequenceController {
        /**
         * The node supplies both the FSP context and the location code sent with each anchor card
         * status call.
         */
        private EClipzMLNode fru; // keep reference so we can use location code for the card
        private Map userData;
        /**
         * Resolved once in the constructor and reused for every FSP call made by the panel steps.
         */
        private Context context;
        /**
         * Compared against MOVE_FROM_A_TO_B in getNextPanel; any other value selects the B-to-A
         * panels.
         */
        private short movementDirective;

        public MoveVPDCardSequence(short movementDirective, EClipzMLNode fru, Map userData)
            throws ServiceableElementException {

            // Stored first because the constructor's own traces need it.
            this.userData = userData;
            PETrace.petrace(this.userData, TRACE_MASKT,
                "->" + "MoveVPDCardSequence" + "(CTOR), direction:"
                    + ((movementDirective == 0) ? "A-to-B" : "B-to-A"));
            this.movementDirective = movementDirective;
            this.fru = fru; // keep reference we need frulocation code
            // The context and its FSP reference are checked now so a missing one fails at
            // construction, before any panel is shown.
            context = this.fru.getContext(userData);
            // No context means the FSP cannot be reached, so construction fails with
            // ServiceableElementException.
            if (context == null) {
                PETrace.petrace(this.userData, TRACE_MASKT,
                    "<-! " + "MoveVPDCardSequence" + "(CTOR) unable to obtain context");
                throw new ServiceableElementException("MoveVPDCardSequence"
                    + "(CTOR) unable to obtain context");
            }
            // A context without an FSP would make every panel step fail, so this is rejected here
            // too.
            if (context.fsp == null) {
                PETrace.petrace(this.userData, TRACE_MASKT,
                    "<-! " + "MoveVPDCardSequence" + "(CTOR) no fsp reference from context");
                throw new ServiceableElementException("MoveVPDCardSequence"
                    + "(CTOR) no fsp reference from context");
            }
            PETrace.petrace(this.userData, TRACE_MASKT, "<-" + "MoveVPDCardSequence"
                + "(CTOR)");
        }

        /**
         * Return the next panel. Wrapper around spin-method depending on sequence direction
         */
        @Override
        public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
            // Dispatches every call on the fixed directive; the sequence cannot change direction
            // once built.
            if (movementDirective == MOVE_FROM_A_TO_B)
                return getNextPanel_A_TO_B(pb);
            else
                return getNextPanel_B_TO_A(pb);
        }

        public CommonDataBean getNextPanel_A_TO_B(CommonDataBean pb) throws ServiceException {
            // Stays null unless a step below picks a panel; null is returned after the final step
            // and for any unknown panel.
            CommonDataBean newPanel = null;
            try {
                // A null previous panel starts the sequence: the FSP is told the anchor card is
                // being removed, then the first screen is shown.
                if (pb == null) {
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence"
                                + ".getNextPanel_A_TO_B, calling setAnchorCardStatus.REMOVE");

                    // Sends a concurrent repair of a node FRU at this node's location code with
                    // status CARD_REMOVE.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE,
                        ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                        FruType.NODE, fru.getFruLocationCode());
                    // First screen of the A-to-B move.
                    newPanel = new PBeclipzMLMoveVPDCard10();
                } else if (pb instanceof PBeclipzMLMoveVPDCard10) {
                    // After the first screen the second screen follows, with no FSP call between
                    // them.
                    newPanel = new PBeclipzMLMoveVPDCard20();
                } else if (pb instanceof PBeclipzMLMoveVPDCard20) {
                    // done, call set again
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence"
                                + ".getNextPanel_A_TO_B, calling setAnchorCardStatus.INSTALL");

                    // After the second screen the FSP is told the card is installed again, and
                    // null is returned so no further panel follows.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                }
            } catch (Exception e) {
                // Any failure, including an FSP command error, is traced and rethrown wrapped in
                // ServiceException.
                PETrace.petrace(userData, TRACE_MASKF, "<-! " + "MoveVPDCardSequence"
                    + ".getNextPanel_A_TO_B, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKF, e);
                throw new ServiceException(e);
            }
            // Walk: null gives panel 10, panel 10 gives panel 20, panel 20 gives null after the
            // install call.
            return newPanel;
        }

        public CommonDataBean getNextPanel_B_TO_A(CommonDataBean pb) throws ServiceException {
            // Same null-ending rule as the A-to-B walk.
            CommonDataBean newPanel = null;
            try {
                // Starting the B-to-A move also marks the anchor card as removed before the first
                // screen.
                if (pb == null) {
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence"
                                + ".getNextPanel_B_TO_A, calling setAnchorCardStatus.REMOVE");

                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                    // B-to-A uses screens 30 and 40 in place of 10 and 20.
                    newPanel = new PBeclipzMLMoveVPDCard30();
                } else if (pb instanceof PBeclipzMLMoveVPDCard30) {
                    // Screen 30 leads to screen 40 with no FSP call between them.
                    newPanel = new PBeclipzMLMoveVPDCard40();
                } else if (pb instanceof PBeclipzMLMoveVPDCard40) {
                    // done, call set again
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence"
                                + ".getNextPanel_B_TO_A, calling setAnchorCardStatus.INSTALL");

                    // Leaving screen 40 reports the card installed and ends the sequence with
                    // null.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                }
            } catch (Exception e) {
                // Errors end the sequence as a ServiceException holding the original cause.
                PETrace.petrace(userData, TRACE_MASKF, "<-! " + "MoveVPDCardSequence"
                    + ".getNextPanel_B_TO_A, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKF, e);
                throw new ServiceException(e);
            }
            // Walk: null gives panel 30, panel 30 gives panel 40, panel 40 gives null after the
            // install call.
            return newPanel;
        }
    }
    
    /**
     * Inner class to manage the sequence of panels to move VPD cards for MR service.
     */
    public static class MoveVPDCardSequence2 implements PanelSequenceController {
        /**
         * Same role as in MoveVPDCardSequence: the source of the context and of the location code
         * for the status calls.
         */
        private EClipzMLNode fru; // keep reference so we can use location code for the card
        private Map userData;
        /**
         * Checked to be non-null with a non-null FSP before the constructor returns.
         */
        private Context context;
        /**
         * Compared only against the outer MOVE_FROM_A_TO_B; other values pick the B-to-A screens.
         */
        private short movementDirective;
        /**
         * Holds 1, equal to the outer MOVE_FROM_B_TO_A; resetIdentifyForMR passes this field.
         */
        public static short MOVE_FROM_B_TO_A = 1;
        
        public MoveVPDCardSequence2(short movementDirective, EClipzMLNode fru, Map userData)
            throws ServiceableElementException {

            // Assigned before the first trace, which reads it.
            this.userData = userData;
            PETrace.petrace(this.userData, TRACE_MASKT,
                "->" + "MoveVPDCardSequence2" + "(CTOR), direction:"
                    + ((movementDirective == 0) ? "A-to-B" : "B-to-A"));
            this.movementDirective = movementDirective;
            this.fru = fru; // keep reference we need frulocation code
            // As in MoveVPDCardSequence, a missing context or FSP fails construction, not a later
            // panel step.
            context = this.fru.getContext(userData);
            if (context == null) {
                PETrace.petrace(this.userData, TRACE_MASKT,
                    "<-! " + "MoveVPDCardSequence2" + "(CTOR) unable to obtain context");
                throw new ServiceableElementException("MoveVPDCardSequence2"
                    + "(CTOR) unable to obtain context");
            }
            if (context.fsp == null) {
                PETrace.petrace(this.userData, TRACE_MASKT,
                    "<-! " + "MoveVPDCardSequence2" + "(CTOR) no fsp reference from context");
                throw new ServiceableElementException("MoveVPDCardSequence2"
                    + "(CTOR) no fsp reference from context");
            }
            PETrace.petrace(this.userData, TRACE_MASKT, "<-" + "MoveVPDCardSequence2"
                + "(CTOR)");
        }

        
        /**
         * Return the next panel. Wrapper around spin-method depending on sequence direction
         */
        @Override
        public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
            // Chooses the MR rack screens for the stored direction on every call.
            if (movementDirective == MOVE_FROM_A_TO_B)
                return getNextPanel_A_TO_B(pb);
            else
                return getNextPanel_B_TO_A(pb);
        }

        
        /**
         * Same steps as MoveVPDCardSequence.getNextPanel_A_TO_B but with the MR rack screens 10
         * and 20.
         */
        public CommonDataBean getNextPanel_A_TO_B(CommonDataBean pb) throws ServiceException {
            CommonDataBean newPanel = null;
            try {
                if (pb == null) {
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence2"
                                + ".getNextPanel_A_TO_B, calling setAnchorCardStatus.REMOVE");

                    // Card removal is reported to the FSP before the first MR rack screen appears.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE,
                        ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                        FruType.NODE, fru.getFruLocationCode());
                    newPanel = new PBMRRackMoveVPDCard10();
                } else if (pb instanceof PBMRRackMoveVPDCard10) {
                    // Screen 10 leads to screen 20 with no FSP call.
                    newPanel = new PBMRRackMoveVPDCard20();
                } else if (pb instanceof PBMRRackMoveVPDCard20) {
                    // done, call set again
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence2"
                                + ".getNextPanel_A_TO_B, calling setAnchorCardStatus.INSTALL");

                    // After screen 20 the card is reported installed and null ends the sequence.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                }
            } catch (Exception e) {
                // Failures surface as ServiceException with the cause kept.
                PETrace.petrace(userData, TRACE_MASKF, "<-! " + "MoveVPDCardSequence2"
                    + ".getNextPanel_A_TO_B, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKF, e);
                throw new ServiceException(e);
            }
            return newPanel;
        }

        /**
         * MR rack B-to-A walk: null gives screen 30 after the remove call, 30 gives 40, and 40
         * gives null after the install call.
         */
        public CommonDataBean getNextPanel_B_TO_A(CommonDataBean pb) throws ServiceException {
            CommonDataBean newPanel = null;
            try {
                if (pb == null) {
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence2"
                                + ".getNextPanel_B_TO_A, calling setAnchorCardStatus.REMOVE");

                    // Removal status is sent with the same concurrency, action type and FRU type
                    // as the other sequences.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_REMOVE,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                    newPanel = new PBMRRackMoveVPDCard30();
                } else if (pb instanceof PBMRRackMoveVPDCard30) {
                    // Screen 30 leads to screen 40.
                    newPanel = new PBMRRackMoveVPDCard40();
                } else if (pb instanceof PBMRRackMoveVPDCard40) {
                    // done, call set again
                    PETrace
                        .petrace(
                            userData,
                            TRACE_MASKF,
                            "MoveVPDCardSequence2"
                                + ".getNextPanel_B_TO_A, calling setAnchorCardStatus.INSTALL");

                    // Closing install status sent when leaving screen 40.
                    context.fsp.setAnchorCardStatus(AnchorCardStatus.CARD_INSTALL,
                            ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.REPAIR,
                            FruType.NODE, fru.getFruLocationCode());
                }
            } catch (Exception e) {
                // Traced and rethrown wrapped, like the other three step methods.
                PETrace.petrace(userData, TRACE_MASKF, "<-! " + "MoveVPDCardSequence2"
                    + ".getNextPanel_B_TO_A, exception caught: " + e);
                PETrace.petrace(userData, TRACE_MASKF, e);
                throw new ServiceException(e);
            }
            return newPanel;
        }
    }

    
    /**
     * Convenience method to determine if A was repaired
     */
    protected boolean doingDrawerA() {
        // Unlike doingDrawerB, this reads the flag set by targetRepairNodeFound, not the current
        // target node.
        return drawerARepair;
    }

    @Override
    protected FruType getFruType() {
        // Every node of this class reports itself as a CEC enclosure FRU type.
        return FruType.CEC_ENCLOSURE;
    }

    /**
     * Synchronizes the code levels of the service processors and reports a failure.
     */
    private boolean synchronizeServiceProcessors() throws ActivateException {
        // Label used by the entry, exit and error traces below.
        final String LABEL = "synchronizeServiceProcessors";
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ",
            TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", LABEL, TraceReturnVoid.INSTANCE);
        // Starts true so the exit trace shows true if the command reports success.
        boolean codeIsSynched = true;

        try {

            // Show the busy dialog screen: synchronizing code
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            // An HException from the busy dialog is only traced; the sync still runs.
            try {
                guiHandle
                    .showBusyDialog(new LocalizableText(
                        RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")),
                        new LocalizableText(
                            RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")),
                        userData);
            } catch (HException e) {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence." + LABEL, null,
                    TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.showBusyDialog:  "
                        + e.toString());
            }

            // do the code level sync
            EClipzNode.Context myContext = getContext(userData);
            // Runs the code level sync through the common utilities of this node's context; its
            // result decides success.
            RVCommonUtilityExecutionResult execResult = myContext.rvCommonUtils
                .synchronizeCodeLevels(true);

            // The busy dialog is removed before any error dialog is shown; a failure to remove it
            // is only traced.
            try {
                guiHandle.destroyBusyDialog(userData);
            } catch (HException e1) {
                PETrace.trace(userData, 2, TRACE_MASKF, "-- ReconnectFSPSequence." + LABEL, null,
                    TraceFormat.SINGLE_LINE, "Caught exception on GenericGui.destroyBusyDialog:  "
                        + e1.toString());
            }

            PETrace
                .trace(userData, 2, TRACE_MASKF, TRACE_MASKF, "execResult",
                    TraceFormat.SINGLE_LINE, execResult);
            // Success comes only from the command result, e.g. a failed sync gives false and shows
            // the error below.
            codeIsSynched = execResult.commandSucceeded();
            if (codeIsSynched == false) {
                HashMap substArgMap = new HashMap();
                // The message names the primary and backup FSP and shows the firmware level from
                // the context along with the command's result text.
                substArgMap.put("locCodeFrom", "primary FSP");
                substArgMap.put("locCodeTo", "backup FSP");
                substArgMap.put("firmwareLevel", myContext.fspLocationInfo
                    .getDevelopmentFirmwareLevel());
                substArgMap.put("errorMsg", execResult.getResultMessage());
                LocalizableText errMsg = new LocalizableText(RVUtility2.getString(
                    "FspCodeSyncFailed.text", substArgMap));
                // DELAY is the only option offered, so a failed sync leaves the action delayed.
                ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY, };
                try {
                    // A failure in the error handler ends the method with ActivateException.
                    this.handleError(userData, errMsg, recoveryOptions);
                } catch (ServiceableElementException e2) {
                    PETrace.trace(2, TRACE_MASKF, "<!- ", e2, ActivateException.class,
                        userData);
                    throw new ActivateException(e2);
                }
            }
        } catch (Exception e) {
            // Any exception from the block above, including the ActivateException thrown there, is
            // traced and wrapped in a new ActivateException.
            PETrace.petrace(userData, TRACE_MASKF, "<!- exception caught - rethowing");
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ActivateException(e);
        }

        // Exit trace records the sync result.
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ",
            TraceFormat.SINGLE_LINE, "ReconnectFSPSequence", LABEL,
            Boolean.valueOf(codeIsSynched));
        // The result is also returned; a false value is always preceded by the DELAY dialog.
        return codeIsSynched;
    }

    /**
     * On ML's, need to determine if we have to move op panel
     */
    protected void checkForOpPanel(Map userData) {
        // Entry trace uses the object's stored userData, while the steps below use the parameter.
        PETrace.petrace(this.userData, TRACE_MASKT, "-> checkForOpPanel");
        try {
            // Fetches a fresh node configuration from the FSP so modifiers changed by a failover
            // are seen.
            EClipzNode.Context myContext = getContext(userData);
            // Requested as a concurrent operation; any failure in the query or lookup is caught
            // below.
            GetNodeConfigResponse getNodeConfigResp = myContext.fsp
                .getNodeConfig(new GetNodeConfigRequestData(
                    ServiceActionConcurrency.CONCURRENT_OPERATION));
            // Finds the target node among the returned structures using the inherited
            // locateNodeForRepair.
            NodeConfigStructure targetNode = locateNodeForRepair(getNodeConfigResp.getResponseData()
                .getNodeConfigStructures());
            // Same three-modifier check as in targetRepairNodeFound, but without the standalone
            // utility condition.
            if (targetNode
                .getHotRepairAvailabilityModifier()
                .equals(
                    (NodeHotRepairAvailabilityModifier.PANEL_PRESENT_PROCEED))
                || targetNode.getHotUpgradeAvailabilityModifier().equals(
                    NodeHotUpgradeAvailabilityModifier.PANEL_PRESENT_PROCEED)
                || targetNode.getColdRepairAvailabilityModifier().equals(
                    NodeColdRepairAvailabilityModifier.PANEL_PRESENT_PROCEED)) {
                PETrace.petrace(userData, TRACE_MASKF, "OP_PANEL_PRESENT_PROCEED modifier detected");
                // Setting the inherited flag here changes later steps of the same action.
                moveOpPanelRequired = true;
                // Ensures the "FRU_GROUP_DSE_TRACKING" map exists, reusing one already present.
                Map dseTrackingMap = (Map)userData.get("FRU_GROUP_DSE_TRACKING") == null ? new HashMap() : (Map)userData.get("FRU_GROUP_DSE_TRACKING");
                userData.put("FRU_GROUP_DSE_TRACKING",dseTrackingMap);
            }
        } catch (Exception e) {
            // Any error only gets a trace, leaving moveOpPanelRequired unchanged, and the caller
            // goes on.
            PETrace.petrace(userData, TRACE_MASKF, "exception caught in checkForOpPanel " + e);
        }
        PETrace.petrace(this.userData, TRACE_MASKT, "<- checkForOpPanel");
    }
    
	/**
	 * Return the location code of the node upon which the service action will be targeted.
	 * If the service action target node can be obtained, that is used, Else frulocation code is used
	 */
	@Override
	public String getCommandTargetLocation() {
		String locationCode;
		int dash;
		// Prefers the target node from the node configuration when it is known.
		NodeConfigStructure node = getServiceActionTargetNode();
		if (node != null) {
			// The node's own location code, formatted as a string, is used as is.
			locationCode = node.getNodeLocationCode().format();
		} else {
			// fall back to the FRU location code up to the first dash
			locationCode = this.getFruLocationCode();
			// Without a target node the FRU location is cut at its first dash, e.g. "U1-P1-C11"
			// becomes "U1".
			dash = locationCode.indexOf('-');
			// A location with no dash is returned whole.
			if (dash != -1) {
				locationCode = locationCode.substring(0, dash);
			}
		}
		// Used as the location for commands aimed at this node.
		return locationCode;
	}
  
	/**
	 * Clears the identify indicator and then, whatever its outcome, runs the card move back if one
	 * was recorded by the MR rack adapter.
	 */
	public void resetIdentifyForMR(Map userData) throws IdentifyException {
    	try {
    		// An IdentifyException from the superclass still propagates, but only after the
    		// finally block below has run.
    		super.resetIdentify(userData);
    	} finally {
    	    // Cleanup after Move VPD card (drawer B To Drawer A)
    		MRRackApplicationAdapter adapter = MRRackApplicationAdapter.getInstance();
	    	// Traces the adapter's moved flag before deciding.
	    	PETrace.petrace(getUserData(),"EClipzMLNode.resetIdentifyForMR() the application adapter vpdCardMoved="+adapter.getWasVpdCardMoved());
    		// The adapter singleton holds whether a VPD card was moved earlier; the B-to-A
    		// sequence is shown only when it was.
    		if (adapter.getWasVpdCardMoved()) {
    			try {
    				// Shows the MR rack screens for moving the card from drawer B back to drawer
    				// A, which also sends the remove and install statuses.
    				DefaultFru.displayPanelSequence(this, new EClipzMLNode.MoveVPDCardSequence2(
    						MoveVPDCardSequence2.MOVE_FROM_B_TO_A, this, getUserData()),
    						getUserData());
             	   PETrace.petrace(getUserData(),"EClipzMLNode.resetIdentifyForMR() setting VpdCardMoved to false");
             	   // The flag is cleared only after the sequence returns normally; if it throws,
             	   // the flag stays set.
             	   adapter.setWasVpdCardMoved(false);
            	   PETrace.petrace(getUserData(),"EClipzMLNode.resetIdentifyForMR() the application adapter vpdCardMoved="+adapter.getWasVpdCardMoved());
    			} catch (Exception e) {
    				// Errors from the sequence are traced and not rethrown, so they never replace
    				// the outcome of resetIdentify.
    				PETrace.petrace(getUserData(),"Exception caught displaying anchor card move sequence (b to a)... " + e);
    				PETrace.petrace(getUserData(),e);
    			}
    		}
    	}
	}

}
