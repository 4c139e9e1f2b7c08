/*
 * Carries out concurrent repair, upgrade and install of a processor node powered through a bulk
 * power assembly (BPA), adding node-specific steps around the inherited EClipzNode flow.
 * displayServiceEffect first validates the VLAN service network once per FRU group. For hot repair
 * or upgrade it then checks the redundant service processors and moves PSI links off the target
 * node by relocation or administrative failover, falling back to non-concurrent service when that
 * fails. elementLevelDeactivate and elementLevelActivate lock the bulk power controller,
 * deactivate or reactivate the node FRU (or add a drawer on install), and revalidate the network.
 * The cached controller and lock flag are shared state, so deactivate is expected before activate,
 * and activate's finally or resetServiceLock releases the lock.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FailoverReadinessIndicator;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.InitiateAFOResponse;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.NodeControllerConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.PsiLinkRoleState;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AddDrawerInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.AddDrawerReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LockInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LockReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LockVersion;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnPortResults;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnResults;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so a concrete subclass is what gets instantiated. The BPA lock flag and cached
 * controller are per instance, so the same object has to run a concurrent action from
 * elementLevelDeactivate through elementLevelActivate for the held lock to be found and released.
 */
public abstract class EClipzHENode extends EClipzNode {
    private static final long serialVersionUID = -1;
    /**
     * Trace mask used through this constant only by getBpaCageLocationCodeSuffix; the other
     * methods pass the same string as a literal for their entry, exit and error traces.
     */
    private static final String TRACE_MASKT = "XRVHENOT";
    /**
     * The same string appears as a literal mask for most step-by-step detail traces in
     * displayServiceEffect and isRedundantFspEnabled.
     */
    private static final String TRACE_MASKF = "XRVHENOF";
    /**
     * Bulk power controller interface, created lazily by either getter and then cached. Nothing
     * here ever clears it, so after the first creation the location passed to the getters is
     * ignored, and deactivate, activate and releaseBPALock all send commands to the same instance.
     */
    private BulkPowerController bulkPowerController = null;
    /**
     * True while this node holds the BPA lock. elementLevelDeactivate sets it after a successful
     * GET_LOCK and leaves the lock held. elementLevelActivate skips locking when it is already
     * true. Only a successful RESET_LOCK in releaseBPALock clears it. It is package-private, so
     * other classes in the package can read or set it directly.
     */
    boolean bBpcLockObtained = false;
    /**
     * Text for a failed network check before service; {0} is filled by MessageFormat with the
     * accumulated switch and port error lines. The three choices it describes match the Delay,
     * Retry and Proceed radio buttons that beanSetup builds.
     */
    protected static final String BPA_NETWORK_ERROR_PRE = "An error occurred while attempting to validate the VLAN service network:\n\n{0}\n\nIf you want to continue this procedure concurrently, you must delay this procedure and resolve the VLAN service network error first.\n\nNote:\nPossible causes of VLAN service network errors:\n1. Defective hardware associated with the VLAN service network\n2. Incorrect VLAN service network cable or hardware installation\n\nCheck for new serviceable events associated with the VLAN service network to identify any issues that may be causing the VLAN service network validation to fail.\n\nAfter identifying and fixing the problem, use the management console to view the VLAN service network data to verify the VLAN service network is functional. Then restart this procedure from the beginning.\n\nSelect 'Delay service action' if you want to end this procedure.\nSelect 'Retry the operation' if you want to rerun the VLAN service network validation.\nSelect 'Proceed' if you want to continue this procedure non-concurrently.";
    /**
     * Text for a failed network check after the hardware work; {0} takes the same error lines, and
     * it describes only delaying, which matches the single DELAY option elementLevelActivate
     * offers with this wording.
     */
    protected static final String BPA_NETWORK_ERROR_POST = "An error occurred while attempting to validate the VLAN service network:\n\n{0}\n\nDelay this procedure and resolve the VLAN service network error first.\n\nCheck for new serviceable events associated with the VLAN service network to identify any issues that may be causing the VLAN service network validation to fail.\n\nResolve the error introduced during mechanical installation or remove/replace. Then restart this procedure from the beginning.\n\nNote:\nPossible causes of VLAN service network errors:\n1. Incorrect network cable or hardware installation\n2. Defective hardware associated with the VLAN service network";
    /**
     * Set when the pre-service network check failed and the user chose Proceed in displayError, or
     * when validation itself threw. displayServiceEffect then returns before the inherited effect
     * and all PSI link handling.
     */
    private boolean networkFailedProceedNonConcurrent;

    public EClipzHENode() throws ServiceableElementException {
        this.networkFailedProceedNonConcurrent = false;
    }

    @Override
    protected boolean isAddEnclosureLocationCodeAlias() {
        return false;
    }

    /**
     * Reports the node as BPA-powered, which fits the bulk power controller lock and FRU commands
     * that the concurrent paths below send for this node.
     */
    @Override
    protected boolean isCECBPAPowered() {
        return true;
    }

    /**
     * Runs in two phases. The network phase happens at most once per userData and can end the
     * method early. The PSI link phase runs only for hot repair or upgrade, and it decides whether
     * the action stays concurrent by querying the service processor and, if needed, relocating
     * links or failing over. Failure paths make the action non-concurrent, record a delay through
     * the error handler, or throw ServiceableElementException.
     */
    @Override
    public void displayServiceEffect(final Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, "XRVHENOT", "-> EClipzHENode.displayServiceEffect");
        // Shared substitution map for the localized messages. Most uses clear it first so that
        // statusValue, statusMessage and resolution from an earlier message do not carry into the
        // next one.
        final HashMap substArgMap = new HashMap();
        RVCommonUtilities rvUtility = null;
        // The tracking map is kept in userData rather than on this object, so other calls given
        // the same userData see the same flags. It is created on first use and stored back so
        // those later calls find it.
        final Map dseTrackingMap = (Map) ((userData.get("FRU_GROUP_DSE_TRACKING") == null) ? new HashMap() : userData.get("FRU_GROUP_DSE_TRACKING"));
        userData.put("FRU_GROUP_DSE_TRACKING", dseTrackingMap);
        // Validation runs only while the flag is absent or false. The flag is set before
        // validating, so a failure, a Retry loop or a thrown exception still counts as checked.
        // Later calls with this userData go straight to the inherited effect and do not hit the
        // early return.
        if (dseTrackingMap.get("DSE_SERVICE_NETWORK_CHECKED") == null || ((Boolean) dseTrackingMap.get("DSE_SERVICE_NETWORK_CHECKED")).equals(Boolean.FALSE)) {
            dseTrackingMap.put("DSE_SERVICE_NETWORK_CHECKED", Boolean.TRUE);
            PETrace.petrace(userData, "XRVHENOF", "validate the service network...");
            try {
                rvUtility = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                try {
                    boolean retry = false;
                    // The loop repeats the whole validation only when the user picks Retry in
                    // displayAllowProceed. A pass, Delay, Proceed or a failure to show the dialog
                    // all leave retry false and end it.
                    do {
                        // Network validation is suspended for this node's LOCATION before each
                        // validation attempt, including every Retry pass.
                        rvUtility.suspendNetworkValidation(userData, (String) this.getProperty("LOCATION"));
                        PETrace.petrace(userData, "XRVHENOF", "waiting up to 5 mins for validating service network...");
                        try {
                            // A failure to show the busy dialog is ignored so validation still
                            // runs; the finally block below calls destroyBusyDialog on every exit
                            // from the retry loop.
                            this.showBusyDialog("Waiting...", "Validating service network.  This operation can take up to 5 minutes...", userData);
                        } catch (Exception e1) {}
                        retry = false;
                        // The third argument here is 1, while the post-service check in
                        // elementLevelActivate passes 0.
                        boolean validateResult = rvUtility.validateServiceNetwork(userData, (String) this.getProperty("LOCATION"), 1);
                        if (!validateResult) {
                            // errorData gathers one line per failing switch and per failing port
                            // and becomes {0} in the dialog text. It restarts empty on each pass
                            // so a Retry does not repeat the old lines.
                            String errorData = "";
                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect validateServiceNetwork returned false");
                            RVCommonValidatePsnResults[] psnResults = rvUtility.getValidatePsnResults();
                            if (psnResults != null) {
                                for (int i = 0; i < psnResults.length; ++i) {
                                    RVCommonValidatePsnResults psnEntry = psnResults[i];
                                    PETrace.petrace(userData, "XRVHENOF", "    VLANSwitchLoc: " + psnEntry.VLANSwitchLoc);
                                    PETrace.petrace(userData, "XRVHENOF", " VLANSwitchStatus: " + psnEntry.VLANSwitchStatus);
                                    // Masking with 0xFFFFFFFFL prints the PLID as an unsigned
                                    // 32-bit hex value: a PLID of -1 becomes 4294967295 and shows
                                    // as 0xFFFFFFFF instead of a negative number.
                                    PETrace.petrace(userData, "XRVHENOF", "VLANSwitchValPLID: 0x" + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL)).toUpperCase());
                                    // Only a nonzero switch status adds a line. The PLID is
                                    // resolved to a problem so its reference code can be shown. If
                                    // no problem is found, the raw PLID is shown in unpadded
                                    // upper-case hex; for example, PLID 42 gives "Location: S1
                                    // associated PLID: 0x2A".
                                    if (psnEntry.VLANSwitchStatus != 0) {
                                        final CommonProblem theProblem = RVUtility2.resolvePlid(psnEntry.VLANSwitchValPLID);
                                        if (theProblem != null) {
                                            PETrace.petrace(userData, "XRVHENOF", "resolved VLANSwitchValPLID to problem: " + theProblem.getProblemNumber());
                                            errorData = String.valueOf(errorData) + "Location: " + psnEntry.VLANSwitchLoc + "   Refcode: " + theProblem.getRefcode() + "\n";
                                        } else {
                                            PETrace.petrace(userData, "XRVHENOF", "could not resolve PLID");
                                            errorData = String.valueOf(errorData) + "Location: " + psnEntry.VLANSwitchLoc + "   associated PLID: " + "0x" + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL)).toUpperCase() + "\n";
                                        }
                                    }
                                    // Ports are walked even when the switch status is 0, so a
                                    // healthy switch with a failed port still contributes an
                                    // indented Port line.
                                    if (psnEntry.psnPortResults != null) {
                                        for (int j = 0; j < psnEntry.psnPortResults.length; ++j) {
                                            final RVCommonValidatePsnPortResults psnPortEntry = psnEntry.psnPortResults[j];
                                            PETrace.petrace(userData, "XRVHENOF", "VLANPortNum: " + psnPortEntry.VLANPortNum);
                                            PETrace.petrace(userData, "XRVHENOF", " PortStatus: " + psnPortEntry.PortStatus);
                                            PETrace.petrace(userData, "XRVHENOF", "     IPAddr: " + psnPortEntry.IPAddr);
                                            PETrace.petrace(userData, "XRVHENOF", "PortValPLID: 0x" + Long.toHexString(new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL)).toUpperCase());
                                            PETrace.petrace(userData, "XRVHENOF", "                       ");
                                            // A port adds a line indented four spaces only when
                                            // its status is nonzero, and it uses the same choice
                                            // between refcode and raw PLID as the switch line.
                                            if (psnPortEntry.PortStatus != 0) {
                                                final CommonProblem theProblem = RVUtility2.resolvePlid(psnPortEntry.PortValPLID);
                                                if (theProblem != null) {
                                                    PETrace.petrace(userData, "XRVHENOF", "resolved portValPLID to problem: " + theProblem.getProblemNumber());
                                                    errorData = String.valueOf(errorData) + "    Port: " + psnPortEntry.VLANPortNum + "   Refcode: " + theProblem.getRefcode() + "\n";
                                                } else {
                                                    PETrace.petrace(userData, "XRVHENOF", "could not resolve portValPlidPLID");
                                                    errorData = String.valueOf(errorData) + "    Port: " + psnPortEntry.VLANPortNum + "   associated PLID: " + "0x" + Long.toHexString(new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL)).toUpperCase() + "\n";
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                PETrace.petrace(userData, "XRVHENOF", "psnResults was null");
                                // A false result with no detail array is treated as a failure of
                                // validation itself. The exception is caught by the catch below,
                                // which marks the node for non-concurrent handling and offers only
                                // DELAY.
                                throw new ServiceableElementException("psnResults was null");
                            }
                            // Cleared before each dialog, so the early return below happens only
                            // if displayError sees Proceed and sets it true again.
                            this.networkFailedProceedNonConcurrent = false;
                            // The dialog offers Delay, Retry and Proceed and returns true only for
                            // Retry, which repeats the loop. Proceed switches to non-concurrent
                            // mode and Delay records a delay; both end the loop.
                            retry = this.displayAllowProceed(MessageFormat.format("An error occurred while attempting to validate the VLAN service network:\n\n{0}\n\nIf you want to continue this procedure concurrently, you must delay this procedure and resolve the VLAN service network error first.\n\nNote:\nPossible causes of VLAN service network errors:\n1. Defective hardware associated with the VLAN service network\n2. Incorrect VLAN service network cable or hardware installation\n\nCheck for new serviceable events associated with the VLAN service network to identify any issues that may be causing the VLAN service network validation to fail.\n\nAfter identifying and fixing the problem, use the management console to view the VLAN service network data to verify the VLAN service network is functional. Then restart this procedure from the beginning.\n\nSelect 'Delay service action' if you want to end this procedure.\nSelect 'Retry the operation' if you want to rerun the VLAN service network validation.\nSelect 'Proceed' if you want to continue this procedure non-concurrently.", errorData));
                        } else {
                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect validateServiceNetwork returned true");
                        }
                    } while (retry);
                } catch (Exception e) {
                    // Any exception from suspending, validating or building the error text lands
                    // here. The flag is set before handleError, so the method returns early below
                    // whatever the user does with the single DELAY option. A failure while showing
                    // the error is only traced.
                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect exception executing validateServiceNetwork: " + e);
                    final LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("CouldNotValidateNetwork.text"));
                    try {
                        this.networkFailedProceedNonConcurrent = true;
                        this.handleError(userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                    } catch (Exception toss) {
                        PETrace.petrace(userData, "XRVHENOF", "eclipzHECecFspCard.validateNetwork caught exception " + toss + " trying to issue error message");
                    }
                } finally {
                    // Runs after the retry loop or its catch, so the busy dialog from inside the
                    // loop is removed before the early-return check.
                    this.destroyBusyDialog(userData);
                }
            } catch (Exception e2) {
                // Reached mainly when the common utilities interface cannot be obtained. The cause
                // is rethrown wrapped, and DSE_SERVICE_NETWORK_CHECKED is already true for later
                // calls.
                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect exception initializing RVCommonUtilities: " + e2);
                throw new ServiceableElementException(e2);
            }
            // Skips the inherited effect and all PSI link handling when the user delayed, or when
            // validation failed and the user chose Proceed, or when validation threw. Later calls
            // with the same userData skip the network block and do not reach this check.
            if (RVInterfaceUtils.isDelayed(userData) || this.networkFailedProceedNonConcurrent) {
                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect returning because we were delayed or network failed and use selected to continue non-concurrently");
                return;
            }
        }
        // Reached directly when the network was already checked with this userData, or after a
        // validation pass in this call.
        super.displayServiceEffect(userData);
        if (!RVInterfaceUtils.isDelayed(userData)) {}
        // The PSI link handling below applies only to hot repair or hot upgrade; other actions
        // keep whatever concurrency the inherited effect left.
        if (super.isHotRepairOrUpgrade()) {
            // false asks only for failover support, not readiness. Without support the action is
            // made non-concurrent, and the user may continue that way or delay.
            if (!this.isRedundantFspEnabled(false)) {
                this.setConcurrent(false);
                final String msgId = "RedundantSystemControllerDisabled.text";
                substArgMap.clear();
                final String errMsgText = RVUtility2.getString(msgId, substArgMap);
                final ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                this.handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            } else {
                // done ends the loop. The two attempt flags let link relocation and administrative
                // failover each run at most once, so a later pass that still finds the same link
                // on the node ends with an error instead of repeating the remedy.
                boolean done = false;
                boolean bFailoverPerformedToMovePrimary = false;
                boolean bLinkMovementAttemptMade = false;
                while (!done) {
                    try {
                        // Each pass rereads the node controller configuration, so after a
                        // relocation or failover the next pass sees where the PSI links now are.
                        final GetNodeControllerConfigResponse response = this.getContext(userData).fsp.getNodeControllerConfig(new GetNodeControllerConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
                        if (response.commandCompletedSuccessfully()) {
                            final GetNodeControllerConfigResponseData responseData = response.getResponseData();
                            final List<NodeControllerConfigStructure> ncconfigStructureList = responseData.getNodeControllerConfigStructures();
                            // A null list leaves the link state unknown and is handled like a
                            // failed command further down: the action becomes non-concurrent.
                            if (ncconfigStructureList != null) {
                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect Node command target=" + this.getCommandTargetLocation());
                                final Iterator it = ncconfigStructureList.iterator();
                                boolean bNodeContainsPrimaryPSILink = false;
                                boolean bNodeContainsBackupPSILink = false;
                                // Scans every node controller and records whether any present and
                                // functional controller inside the target node carries the backup
                                // or the primary PSI link.
                                while (it.hasNext()) {
                                    final NodeControllerConfigStructure ncconfigStructure = (NodeControllerConfigStructure) it.next();
                                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect testing NC location=" + ncconfigStructure.getNodeControllerLocationCode());
                                    // Membership is decided by prefix of the formatted location: a
                                    // controller at X1-P3-C7 belongs to a target node whose
                                    // command location is X1-P3.
                                    if (ncconfigStructure.getNodeControllerLocationCode().format().startsWith(this.getCommandTargetLocation())) {
                                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect Match!");
                                        if (ncconfigStructure.getNodeControllerStatusBitmask().isPresent().equals(StatusBit.SET)) {
                                            if (ncconfigStructure.getNodeControllerStatusBitmask().isFunctional().equals(StatusBit.SET)) {
                                                // Any role state other than these two leaves both
                                                // flags unchanged; a controller that is not present
                                                // or not functional is skipped entirely.
                                                if (ncconfigStructure.getPsiLinkRoleState().equals(PsiLinkRoleState.BACKUP_PSI_LINK_BITMASK)) {
                                                    bNodeContainsBackupPSILink = true;
                                                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect backup PSI link detected");
                                                } else if (ncconfigStructure.getPsiLinkRoleState().equals(PsiLinkRoleState.PRIMARY_PSI_LINK)) {
                                                    bNodeContainsPrimaryPSILink = true;
                                                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect primary PSI link detected");
                                                } else {
                                                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect PSI link not backup or primary");
                                                }
                                            }
                                        }
                                    } else {
                                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect Mismatch!");
                                    }
                                }
                                // Remedies are tried only while the action is still concurrent and
                                // not delayed. Otherwise the pass falls through to the check after
                                // this block, which ends the loop.
                                if (this.isConcurrent() && !RVInterfaceUtils.isDelayed(userData)) {
                                    // With both links on the node, the backup link is relocated
                                    // first. If only the primary is left afterwards, the next pass
                                    // handles it in the failover branch.
                                    if (bNodeContainsBackupPSILink && bNodeContainsPrimaryPSILink) {
                                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect target node contains both primary and secondary PSI links");
                                        if (!bLinkMovementAttemptMade) {
                                            bLinkMovementAttemptMade = true;
                                            // In standalone utility mode the user is warned first
                                            // and may choose to delay; the delay check right after
                                            // acts on that choice.
                                            if (this.isStandaloneUtilityRunning(userData)) {
                                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect need to move PSI links - standlone utility running");
                                                final String msgId2 = "PSILinkRelocateError.text";
                                                substArgMap.clear();
                                                final String errMsgText2 = RVUtility2.getString(msgId2, substArgMap);
                                                final ErrorHandlerRecoveryOption[] recoveryOptions2 = { ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY };
                                                this.handleError(userData, new LocalizableText(errMsgText2), recoveryOptions2);
                                            }
                                            if (RVInterfaceUtils.isDelayed(userData)) {
                                                done = true;
                                                PETrace.petrace(userData, "XRVHENOF", "Utility mode, PSI linke relocate required, user selected delay..... EXITING");
                                            } else {
                                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect relocate PSI links");
                                                // The request carries this node's FRU type and its
                                                // command target location parsed as a LocationCode.
                                                // It is marked concurrent, as a hot upgrade or a hot
                                                // repair according to isUpgrade.
                                                final ServiceActionType sat = this.isUpgrade() ? ServiceActionType.HOT_UPGRADE : ServiceActionType.HOT_REPAIR;
                                                try {
                                                    final RelocateBackupPsiLinkResponse relocateBackupPsiLinkResponse = this.getContext(userData).fsp.relocateBackupPsiLink(new RelocateBackupPsiLinkRequestData(new ServiceActionStructure(ServiceActionConcurrency.CONCURRENT_OPERATION, sat, this.getFruType(), LocationCode.parse(this.getCommandTargetLocation()))));
                                                    // A rejected relocation makes the action
                                                    // non-concurrent and shows the service processor's
                                                    // status value, message and resolution through the
                                                    // statusValue, statusMessage and resolution keys.
                                                    if (!relocateBackupPsiLinkResponse.commandCompletedSuccessfully()) {
                                                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect error moving PSI links, error =" + relocateBackupPsiLinkResponse.getResponseStatus().getStatusMessage() + "... " + relocateBackupPsiLinkResponse.getResponseStatus().getResolutionMessage());
                                                        this.setConcurrent(false);
                                                        final String msgId3 = "PSILinkRelocateError.text";
                                                        substArgMap.clear();
                                                        substArgMap.put("statusValue", relocateBackupPsiLinkResponse.getResponseStatus().getResponseStatusValue());
                                                        substArgMap.put("statusMessage", relocateBackupPsiLinkResponse.getResponseStatus().getStatusMessage());
                                                        substArgMap.put("resolution", relocateBackupPsiLinkResponse.getResponseStatus().getResolutionMessage());
                                                        final String errMsgText3 = RVUtility2.getString(msgId3, substArgMap);
                                                        final ErrorHandlerRecoveryOption[] recoveryOptions3 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                        this.handleError(userData, new LocalizableText(errMsgText3), recoveryOptions3);
                                                    } else {
                                                        PETrace.petrace(userData, "XRVHENOF", "waiting up to 30 mins for backup FSP to reconnect after relocate backup PSI link.");
                                                        // The GUI handle is read from userData under
                                                        // DISPLAY_HANDLE. A failure to show the busy dialog
                                                        // is traced and ignored so the wait still happens.
                                                        final GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                                                        try {
                                                            try {
                                                                guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("WaitingForSecondarySCConnectionBusyMsg.title")), new LocalizableText(RVUtility2.getString("WaitingForSecondarySCConnectionBusyMsg.text")), userData);
                                                            } catch (Exception e2) {
                                                                PETrace.petrace(userData, "Caught exception on GenericGui.showBusyDialog (ignoring):  " + e2.toString());
                                                                PETrace.petrace(userData, e2);
                                                            }
                                                            final FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                                                            // Blocks for up to 1800000 ms, which is 30 minutes,
                                                            // for the backup service processor to reconnect
                                                            // after the relocation.
                                                            boolean connected = fspConnectionMonitor.waitForSecondaryFspToConnect(1800000L);
                                                            if (connected) {
                                                                // poll once a minute, for up to 25 minutes, until failover is ready
                                                                int maxWaitTime = 1500000;
                                                                // isRedundantFspEnabled(true) also requires
                                                                // SYSTEM_READY_FOR_FAILOVER and is checked before
                                                                // each sleep. An interrupt only cuts one sleep
                                                                // short. Running out of time shows no message here,
                                                                // and the next pass of the outer loop rereads where
                                                                // the links are.
                                                                while (!this.isRedundantFspEnabled(true) && maxWaitTime > 0) {
                                                                    try {
                                                                        Thread.sleep(60000L);
                                                                    } catch (InterruptedException ex) {}
                                                                    maxWaitTime -= 60000;
                                                                }
                                                            } else {
                                                                PETrace.petrace(userData, "XRVHENOF", "error waiting for backup FSP connection following relocate backup PSI link.");
                                                                // Timing out on the reconnect lets the user continue
                                                                // non-concurrently or delay, and the check at the
                                                                // end of the pass acts on that choice.
                                                                final String msgId4 = "TimedOutWaitingForSecondarySCConnection.text";
                                                                substArgMap.clear();
                                                                final String errMsgText4 = RVUtility2.getString(msgId4, substArgMap);
                                                                final ErrorHandlerRecoveryOption[] recoveryOptions4 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                                this.handleError(userData, new LocalizableText(errMsgText4), recoveryOptions4);
                                                            }
                                                        } finally {
                                                            // Removes the busy dialog on both the connected and
                                                            // the timed-out paths.
                                                            this.destroyBusyDialog(userData);
                                                        }
                                                    }
                                                } catch (LocationCodeParseException lcpe) {
                                                    // Only an unparsable command target location is
                                                    // caught here. An FspCommandException from the
                                                    // relocate command reaches the outer catch and is
                                                    // rethrown wrapped.
                                                    PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect Exception attempting to relocate PSI links: " + lcpe);
                                                    final ErrorHandlerRecoveryOption[] recoveryOptions5 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                    this.handleException(userData, new LocalizableText("Exception attempting to relocate PSI links"), lcpe, recoveryOptions5);
                                                }
                                            }
                                        } else {
                                            // Both links are still on the node although relocation
                                            // already ran once, so the action is made
                                            // non-concurrent instead of trying again.
                                            done = true;
                                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect After moving PSI links, node still contains both primary and secondary(???) - error");
                                            this.setConcurrent(false);
                                            final String msgId5 = "UnableToMovePSILinks.text";
                                            substArgMap.clear();
                                            final String errMsgText5 = RVUtility2.getString(msgId5, substArgMap);
                                            final ErrorHandlerRecoveryOption[] recoveryOptions6 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                            this.handleError(userData, new LocalizableText(errMsgText5), recoveryOptions6);
                                        }
                                    } else if (bNodeContainsPrimaryPSILink) {
                                        // Only the primary link is on the node, so an
                                        // administrative failover is attempted, at most once per
                                        // call.
                                        if (!bFailoverPerformedToMovePrimary) {
                                            bFailoverPerformedToMovePrimary = true;
                                            if (this.isStandaloneUtilityRunning(userData)) {
                                                final LocalizableText messageText = new LocalizableText(RVUtility2.getString("AFORequiredToMovePrimaryPSILink.text", substArgMap));
                                                this.handleError(userData, messageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });
                                            }
                                            if (RVInterfaceUtils.isDelayed(userData)) {
                                                done = true;
                                                PETrace.petrace(userData, "XRVHENOF", "Utility mode, AFO required, user selected delay..... EXITING");
                                            } else {
                                                substArgMap.clear();
                                                // Before the failover, CloseAllVTTYConsolesHE.text
                                                // is shown with Continue or Delay; choosing Delay
                                                // ends the loop without failing over.
                                                final LocalizableText messageText = new LocalizableText(RVUtility2.getString("CloseAllVTTYConsolesHE.text", substArgMap));
                                                this.handleError(userData, messageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });
                                                if (RVInterfaceUtils.isDelayed(userData)) {
                                                    done = true;
                                                    PETrace.petrace(userData, "XRVHENOF", "user selected delay on VTTY warning screen.. EXITING");
                                                } else {
                                                    try {
                                                        final InitiateAFOResponse initiateAFOResponse = this.getContext(userData).fsp.initiateAdministrativeFailover();
                                                        if (initiateAFOResponse.commandCompletedSuccessfully()) {
                                                            PETrace.petrace(userData, "XRVHENOF", "waiting up to 30 mins for redundant FSP to reconnect after AFO.");
                                                            final GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                                                            try {
                                                                guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("WaitingForPrimaryAndSecondarySCConnectionBusyMsg.title")), new LocalizableText(RVUtility2.getString("WaitingForPrimaryAndSecondarySCConnectionBusyMsg.text")), userData);
                                                            } catch (Exception e3) {
                                                                PETrace.petrace(userData, "Caught exception on GenericGui.showBusyDialog (ignoring):  " + e3.toString());
                                                                PETrace.petrace(userData, e3);
                                                            }
                                                            final FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                                                            // Waits for up to 30 minutes for both redundant
                                                            // service processors to reconnect after the
                                                            // failover. A timeout offers continue
                                                            // non-concurrently or delay.
                                                            final boolean connected = fspConnectionMonitor.waitForRedundantFspsToConnect(1800000L);
                                                            if (!connected) {
                                                                PETrace.petrace(userData, "XRVHENOF", "error waiting for redundant FSP connections following AFO");
                                                                final String msgId6 = "TimedOutWaitingForPrimaryOrSecondarySCConnection.text";
                                                                substArgMap.clear();
                                                                final String errMsgText6 = RVUtility2.getString(msgId6, substArgMap);
                                                                final ErrorHandlerRecoveryOption[] recoveryOptions7 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                                this.handleError(userData, new LocalizableText(errMsgText6), recoveryOptions7);
                                                            } else {
                                                                // Records in the inherited field that the managed
                                                                // system connection came back after the failover.
                                                                this.bManagedSystemIsConnected = true;
                                                            }
                                                        } else {
                                                            // A rejected failover ends the loop, makes the
                                                            // action non-concurrent, and shows the command's
                                                            // status value, message and resolution.
                                                            done = true;
                                                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect AFO failed:" + initiateAFOResponse.getResponseStatus().getResponseStatusValue());
                                                            this.setConcurrent(false);
                                                            final String msgId7 = "AFOFailed.text";
                                                            substArgMap.clear();
                                                            substArgMap.put("statusValue", initiateAFOResponse.getResponseStatus().getResponseStatusValue());
                                                            substArgMap.put("statusMessage", initiateAFOResponse.getResponseStatus().getStatusMessage());
                                                            substArgMap.put("resolution", initiateAFOResponse.getResponseStatus().getResolutionMessage());
                                                            final String errMsgText7 = RVUtility2.getString(msgId7, substArgMap);
                                                            final ErrorHandlerRecoveryOption[] recoveryOptions8 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                            this.handleError(userData, new LocalizableText(errMsgText7), recoveryOptions8);
                                                        }
                                                    } catch (FspCommandException fce) {
                                                        // A command exception during the failover is
                                                        // reported with continue non-concurrently or delay
                                                        // instead of being rethrown. The loop then ends or
                                                        // repeats according to the check at the end of the
                                                        // pass.
                                                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect Exception caught on AFO: " + fce);
                                                        final ErrorHandlerRecoveryOption[] recoveryOptions9 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                                        this.handleException(userData, new LocalizableText("Exception caught performing AFO"), fce, recoveryOptions9);
                                                    } finally {
                                                        // destroyBusyDialog is called even when the failover
                                                        // was rejected or threw before any busy dialog was
                                                        // shown.
                                                        this.destroyBusyDialog(userData);
                                                    }
                                                }
                                            }
                                        } else {
                                            // The primary link is still on the node after a
                                            // failover already ran, so concurrency is dropped
                                            // rather than failing over again.
                                            done = true;
                                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect After moving PSI links, node still contains both primary and secondary(???) - error");
                                            this.setConcurrent(false);
                                            final String msgId5 = "UnableToMovePrimaryPSILink.text";
                                            substArgMap.clear();
                                            final String errMsgText5 = RVUtility2.getString(msgId5, substArgMap);
                                            final ErrorHandlerRecoveryOption[] recoveryOptions6 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                            this.handleError(userData, new LocalizableText(errMsgText5), recoveryOptions6);
                                        }
                                    } else {
                                        // No primary or backup link is on the target node, so
                                        // concurrent service is set explicitly and the loop ends.
                                        PETrace.petrace(userData, "XRVHENOF", "No (remaining) PSI Link issues - GOOD TO GO!!! ");
                                        this.setConcurrent(true);
                                        done = true;
                                    }
                                }
                            } else {
                                // The reply succeeded but carried no list, so the link state is
                                // unknown and the action becomes non-concurrent.
                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect getNodeControllerConfig returned no data");
                                this.setConcurrent(false);
                                final String msgId8 = "PSILinkStatusUnknown.text";
                                substArgMap.clear();
                                final String errMsgText8 = RVUtility2.getString(msgId8, substArgMap);
                                final ErrorHandlerRecoveryOption[] recoveryOptions10 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                                this.handleError(userData, new LocalizableText(errMsgText8), recoveryOptions10);
                            }
                        } else {
                            // A failed query also leaves the link state unknown, and its status
                            // fields fill the same message.
                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect getNodeControllerConfig failed");
                            this.setConcurrent(false);
                            final String msgId7 = "PSILinkStatusUnknown.text";
                            substArgMap.clear();
                            substArgMap.put("statusValue", response.getResponseStatus().getResponseStatusValue());
                            substArgMap.put("statusMessage", response.getResponseStatus().getStatusMessage());
                            substArgMap.put("resolution", response.getResponseStatus().getResolutionMessage());
                            final String errMsgText7 = RVUtility2.getString(msgId7, substArgMap);
                            final ErrorHandlerRecoveryOption[] recoveryOptions8 = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
                            this.handleError(userData, new LocalizableText(errMsgText7), recoveryOptions8);
                        }
                        // After a pass that did not finish, the loop goes on only if the action is
                        // still concurrent and not delayed. The next pass rereads the
                        // configuration to see the effect of the remedy just tried.
                        if (!done) {
                            if (!this.isConcurrent()) {
                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect !concurrent any longer - done");
                                done = true;
                            } else if (RVInterfaceUtils.isDelayed(userData)) {
                                PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect delayed - done");
                                done = true;
                            } else {
                                continue;
                            }
                        }
                    } catch (FspCommandException fce2) {
                        // Command failures not caught inside the pass, such as from the
                        // configuration query or the relocate command, end the whole method as
                        // ServiceableElementException.
                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect FspCommandException caught: " + fce2);
                        PETrace.petrace(userData, "XRVHENOF", fce2);
                        throw new ServiceableElementException(fce2);
                    }
                }
                // A node install that is still concurrent after the checks is switched to
                // non-concurrent, and the user must confirm the BPA power requirements with
                // Continue or Delay.
                if (!RVInterfaceUtils.isDelayed(userData)) {
                    if (this.isConcurrent()) {
                        if (this.bDoingNodeInstall) {
                            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.displayServiceEffect getNodeControllerConfig returned no data");
                            this.setConcurrent(false);
                            final String msgId9 = "ConfirmBPAPowerRequirements.text";
                            substArgMap.clear();
                            final String errMsgText9 = RVUtility2.getString(msgId9, substArgMap);
                            final ErrorHandlerRecoveryOption[] recoveryOptions11 = { ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY };
                            this.handleError(userData, new LocalizableText(errMsgText9), recoveryOptions11);
                        }
                    }
                }
            }
        }
        PETrace.petrace(userData, "XRVHENOT", "<- EClipzHENode.displayServiceEffect");
    }

    /**
     * A non-concurrent action powers off with EPO_off after the inherited deactivate. A concurrent
     * action instead takes the BPA lock and deactivates the node FRU through the bulk power
     * controller, leaving the lock held for elementLevelActivate. A resume after a failed
     * system-level activate skips the BPA work. BPA errors are reported with a single DELAY option
     * instead of being thrown.
     */
    @Override
    public void elementLevelDeactivate(final Map userData) throws DeactivateException {
        PETrace.petrace(userData, "XRVHENOT", "-> EClipzHENode.elementLevelDeactivate");
        PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate calling super.elementLevelDeactivate");
        // SUPRESS_PANELS is true only while the inherited deactivate runs and is set back to false
        // right after it.
        userData.put("SUPRESS_PANELS", true);
        super.elementLevelDeactivate(userData);
        userData.put("SUPRESS_PANELS", false);
        if (!this.isConcurrent()) {
            this.EPO_off(userData);
        } else if (!this.isResumingAfterSystemLevelActivateFailure()) {
            if (!RVInterfaceUtils.isDelayed(userData)) {
                PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate setting BPA lock");
                try {
                    final String targetBookLocation = this.getFruLocationCode();
                    // The BPA is addressed by cutting the FRU location at its first dash
                    // (character code 45) and appending -P9: X1-P3-C2 becomes X1-P9, and a
                    // location with no dash such as X1 also becomes X1-P9.
                    final String fixedBookLocation = String.valueOf(targetBookLocation.substring(0, (targetBookLocation.indexOf(45) == -1) ? targetBookLocation.length() : targetBookLocation.indexOf(45))) + "-P9";
                    // The refreshing getter resets the factory's BPA interfaces before creating a
                    // controller, but only when none is cached yet.
                    final BulkPowerController bpc = this.getBulkPowerControllerInterfaceWithRefresh(userData, fixedBookLocation);
                    if (bpc == null) {
                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelDeactivate unable to create BPA interface");
                        throw new DeactivateException("unable to create BPA interface");
                    }
                    // Cleared first, so a failed GET_LOCK below cannot leave an old true value
                    // that would let elementLevelActivate skip locking.
                    this.bBpcLockObtained = false;
                    try {
                        // RESET_LOCK is sent before GET_LOCK to drop any lock left over from an
                        // earlier attempt. A null reply, failure code or exception from it is only
                        // traced.
                        LockReturn lockReturn = bpc.lock(new LockInputData(LockVersion.RESET_LOCK, Mtms.parse("9999.999.9999999"), InterfaceVersionFamily.ECLIPZ));
                        if (lockReturn == null) {
                            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate null lock response object returned?");
                        } else if (!lockReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate BPA RESET_LOCK failed - rc=" + lockReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + lockReturn.getReturnCode().getSecondaryReturnCodeValue());
                        }
                    } catch (Exception e) {
                        PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate exception resetting BPA lock; expected and ignoring");
                    }
                    // This is the lock request that counts. A null or unsuccessful reply shows
                    // BpaLockRequestFailed.text with only DELAY, and no FRU deactivation follows.
                    final LockReturn lockReturn = bpc.lock(new LockInputData(LockVersion.GET_LOCK, Mtms.parse("9999.999.9999999"), InterfaceVersionFamily.ECLIPZ));
                    if (lockReturn == null) {
                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelDeactivate null lock resonse object returned?");
                        final String msgId = "BpaLockRequestFailed.text";
                        final HashMap substArgMap = new HashMap();
                        final String errMsgText = RVUtility2.getString(msgId, substArgMap);
                        final ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                        this.handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                    } else if (!lockReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelDeactivate BPA lock failed - rc=" + lockReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + lockReturn.getReturnCode().getSecondaryReturnCodeValue());
                        final String msgId = "BpaLockRequestFailed.text";
                        final HashMap substArgMap = new HashMap();
                        final String errMsgText = RVUtility2.getString(msgId, substArgMap);
                        final ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                        this.handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                    } else {
                        // The lock is held from here on and is not released in this method, so
                        // elementLevelActivate can reuse it without locking again.
                        this.bBpcLockObtained = true;
                        // The FRU location is translated into the BPA cage id and FRU id that the
                        // deactivate command needs. A null reply, a null return code or a failing
                        // translation is only traced, and the FRU is not deactivated.
                        final LocationCodeTranslationReturn locCodeXlateReturn = bpc.locationCodeTranslation(new LocationCodeTranslationInputData(LocationCode.parse(this.getFruLocationCode())));
                        if (locCodeXlateReturn != null) {
                            if (locCodeXlateReturn.getReturnCode() != null) {
                                if (locCodeXlateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                                    PETrace.petrace(userData, "cage id=" + locCodeXlateReturn.getReturnData().getCageId());
                                    PETrace.petrace(userData, "FRU id=" + locCodeXlateReturn.getReturnData().getFruId());
                                    final DeactivateFruReturn deactivateFruReturn = bpc.deactivateFru(new DeactivateFruInputData(locCodeXlateReturn.getReturnData().getCageId(), locCodeXlateReturn.getReturnData().getFruId()));
                                    // A failed deactivation throws inside the try and ends in the
                                    // catch below, which reports it with DELAY.
                                    if (!deactivateFruReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelDeactivate BPA deactivate command failed - rc=" + deactivateFruReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + deactivateFruReturn.getReturnCode().getSecondaryReturnCodeValue());
                                        throw new DeactivateException("BPA lock failed - rc=" + deactivateFruReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + deactivateFruReturn.getReturnCode().getSecondaryReturnCodeValue());
                                    }
                                    final RVCommonUtilities rvUtility = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                                    // Reports the concurrent action for this FRU type, the action
                                    // type derived from rvType, and the FRU location, with status
                                    // byte 1; elementLevelActivate later sends byte 2 for the same
                                    // FRU.
                                    rvUtility.updateServiceActionStatus(userData, this.getFruType().getFruTypeId(), (byte) ServiceActionConcurrency.CONCURRENT_OPERATION.getServiceActionConcurrencyId(), this.getFspServiceActionType((String) userData.get("rvType")).getServiceActionTypeId(), this.getFruLocationCode(), (byte) 1);
                                } else {
                                    PETrace.petrace(userData, "XRVHENOT", "???EClipzHENode.elementLevelDeactivate BPA locationCodeTranslation failed, rc=" + locCodeXlateReturn.getReturnCode());
                                }
                            } else {
                                PETrace.petrace(userData, "XRVHENOT", "???EClipzHENode.elementLevelDeactivate BPA locCodeXlateReturn.getReturnCode() = null???");
                            }
                        } else {
                            PETrace.petrace(userData, "XRVHENOT", "???EClipzHENode.elementLevelDeactivate BPA deactivate command failed?? No return data");
                        }
                    }
                } catch (Exception e) {
                    // Covers controller creation, Mtms and location parsing, lock, translation and
                    // deactivate failures. Exceptions from the error handler itself are traced, so
                    // this branch does not throw.
                    PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelDeactivate exception caught trying remove node standby power:" + e);
                    PETrace.petrace(userData, "XRVHENOT", e);
                    final ErrorHandlerRecoveryOption[] recoveryOptions2 = { ErrorHandlerRecoveryOption.DELAY };
                    try {
                        this.handleException(userData, new LocalizableText("Exception caught in elementLevelDeactivate"), e, recoveryOptions2);
                    } catch (Exception toss) {
                        PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelDeactivate exception caught from handleException:" + toss);
                        PETrace.petrace(userData, "XRVHENOT", toss);
                    }
                }
            }
        } else {
            PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.elementLevelDeactivate - resume flow - bpypassed BPA stuff");
        }
        PETrace.petrace(userData, "XRVHENOT", "<- EClipzHENode.elementLevelDeactivate");
    }

    /**
     * A non-concurrent action powers on with EPO_on and runs the inherited activate. A concurrent
     * one reuses or takes the BPA lock, then either adds a drawer for an enclosure install or
     * reactivates the node FRU, and calls releaseBPALock in a finally. Unless delayed, both paths
     * then report status, wait two minutes and revalidate the network, and a concurrent action
     * ends with the inherited activate.
     */
    @Override
    public void elementLevelActivate(final Map userData) throws ActivateException {
        PETrace.petrace(userData, "XRVHENOT", "-> EClipzHENode.elementLevelActivate");
        // Stores userData on the object first, because releaseBPALock, isRedundantFspEnabled and
        // displayError read userData from the object rather than from a parameter.
        this.setUserData(userData);
        // On the non-concurrent path the inherited activate runs here, and the isConcurrent check
        // near the end keeps it from running a second time.
        if (!this.isConcurrent()) {
            this.EPO_on(userData);
            if (!RVInterfaceUtils.isDelayed(userData)) {
                userData.put("SUPRESS_PANELS", true);
                super.elementLevelActivate(userData);
                userData.put("SUPRESS_PANELS", false);
            }
        } else if (!this.isResumingAfterSystemLevelActivateFailure()) {
            try {
                final String targetBookLocation = this.getFruLocationCode();
                final String fixedBookLocation = String.valueOf(targetBookLocation.substring(0, (targetBookLocation.indexOf(45) == -1) ? targetBookLocation.length() : targetBookLocation.indexOf(45))) + "-P9";
                // The non-refreshing getter returns the controller cached by
                // elementLevelDeactivate when there is one.
                final BulkPowerController bpc = this.getBulkPowerControllerInterface(userData, fixedBookLocation);
                if (bpc == null) {
                    PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate unable to create BPA interface");
                    throw new ActivateException("unable to create BPA interface");
                }
                // The lock is taken here only when it is not already held, using the same
                // RESET_LOCK then GET_LOCK sequence and the same DELAY-only error as
                // elementLevelDeactivate.
                if (!this.bBpcLockObtained) {
                    try {
                        LockReturn lockReturn = bpc.lock(new LockInputData(LockVersion.RESET_LOCK, Mtms.parse("9999.999.9999999"), InterfaceVersionFamily.ECLIPZ));
                        if (lockReturn == null) {
                            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate null lock resonse object returned?");
                        } else if (!lockReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate BPA RESET_LOCK failed - rc=" + lockReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + lockReturn.getReturnCode().getSecondaryReturnCodeValue());
                        }
                    } catch (Exception e) {
                        PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate exception resetting BPA lock; expected and ignoring");
                    }
                    final LockReturn lockReturn = bpc.lock(new LockInputData(LockVersion.GET_LOCK, Mtms.parse("9999.999.9999999"), InterfaceVersionFamily.ECLIPZ));
                    if (lockReturn == null) {
                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelAactivate null lock resonse object returned?");
                        final String msgId = "BpaLockRequestFailed.text";
                        final HashMap substArgMap = new HashMap();
                        final String errMsgText = RVUtility2.getString(msgId, substArgMap);
                        final ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                        this.handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                    } else if (!lockReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                        PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate BPA lock failed - rc=" + lockReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + lockReturn.getReturnCode().getSecondaryReturnCodeValue());
                        final String msgId = "BpaLockRequestFailed.text";
                        final HashMap substArgMap = new HashMap();
                        final String errMsgText = RVUtility2.getString(msgId, substArgMap);
                        final ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                        this.handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                    } else {
                        this.bBpcLockObtained = true;
                    }
                }
                // A lock failure that recorded a delay skips the power commands; the finally still
                // calls releaseBPALock, which does nothing unless the lock flag is set.
                if (!RVInterfaceUtils.isDelayed(userData)) {
                    // Enclosure installs target the BPA frame's cage location plus a node suffix
                    // for addDrawer; other actions activate the FRU at its own translated
                    // location.
                    if (this.isEnclosureInstallOperation((String) userData.get("rvType"))) {
                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.elementLevelActivate doing book add - need to resolve bpa frame location");
                        String bpaCageLocationCode = null;
                        CageId bpaCageId = null;
                        // Asks the BPA for all its cages, identified by cage id. A null or failed
                        // reply aborts through the catch below.
                        final GetFrameInfoReturn frameInfoReturn = bpc.getFrameInfo(new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA, LocationFormatByte.CAGE_ID));
                        if (frameInfoReturn == null || !frameInfoReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate unable to resolve BPA frame info");
                            throw new ActivateException("unable to resolve BPA frame info");
                        }
                        final GetFrameInfoReturnData frameInfoReturnData = frameInfoReturn.getReturnData();
                        final CageData[] cageDataArray = frameInfoReturnData.getCageInfo();
                        if (cageDataArray != null) {
                            // Takes the first cage of type BPA_H and stops looking once one is
                            // found. A null array or no such cage aborts with ActivateException.
                            for (int aii = 0; aii < cageDataArray.length && bpaCageId == null; ++aii) {
                                final CageData cageData = cageDataArray[aii];
                                if (cageData.getCageType().equals(CageType.BPA_H)) {
                                    bpaCageId = cageData.getCageId();
                                }
                            }
                        }
                        if (bpaCageId == null) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate unable to resolve BPA cage id");
                            throw new ActivateException("unable to resolve BPA cage id");
                        }
                        final LocationCodeTranslationReturn locCodeXlateReturn = bpc.locationCodeTranslation(new LocationCodeTranslationInputData(bpaCageId));
                        if (locCodeXlateReturn == null || locCodeXlateReturn.getReturnCode() == null || !locCodeXlateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate bpc.locationCodeTranslation failed for cageid:" + bpaCageId);
                            throw new ActivateException("bpc.locationCodeTranslation failed for cageid:" + bpaCageId);
                        }
                        // The cage location is cut at its first dash so that only the frame part
                        // is kept before the suffix is appended.
                        bpaCageLocationCode = locCodeXlateReturn.getReturnData().getLocationCode().format();
                        bpaCageLocationCode = bpaCageLocationCode.substring(0, (bpaCageLocationCode.indexOf(45) == -1) ? bpaCageLocationCode.length() : bpaCageLocationCode.indexOf(45));
                        final String fruLocationCode = this.getFruLocationCode();
                        String targetLocationCode = null;
                        final String bpaCageLocationCodeSuffix = this.getBpaCageLocationCodeSuffix(fruLocationCode);
                        // A null suffix means the FRU location ends in a character the mapping
                        // does not cover, or the system is reported as neither P6 nor P7;
                        // activation aborts.
                        if (bpaCageLocationCodeSuffix == null) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate unknown PU book location code(?): " + fruLocationCode);
                            throw new ActivateException("unknown PU book location code(?): " + fruLocationCode);
                        }
                        // For example, a cage location of Y2-A1 is cut to Y2, and with the suffix
                        // -F1-X13-N7 the addDrawer target becomes Y2-F1-X13-N7.
                        targetLocationCode = String.valueOf(bpaCageLocationCode) + bpaCageLocationCodeSuffix;
                        PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate targetLocationCode: " + targetLocationCode);
                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.elementLevelActivate target BPA frame location to target addDrawer command: " + targetLocationCode);
                        // A failed add throws with both return codes. On success the inherited
                        // flag bAddDrawerCompletedSuccessfully is set.
                        final AddDrawerReturn addDrawerReturn = bpc.addDrawer(new AddDrawerInputData(LocationCode.parse(targetLocationCode)));
                        if (!addDrawerReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate BPA addDrawer command failed - rc=" + addDrawerReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + addDrawerReturn.getReturnCode().getSecondaryReturnCodeValue());
                            throw new ActivateException("BPA addDrawer - rc=" + addDrawerReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + addDrawerReturn.getReturnCode().getSecondaryReturnCodeValue());
                        }
                        this.bAddDrawerCompletedSuccessfully = true;
                    } else {
                        // The FRU's own location is translated to cage and FRU ids for
                        // activateFru. A null reply, null return code, failed translation or
                        // failed activation aborts through the catch.
                        final LocationCodeTranslationReturn locCodeXlateReturn = bpc.locationCodeTranslation(new LocationCodeTranslationInputData(LocationCode.parse(this.getFruLocationCode())));
                        if (locCodeXlateReturn == null || locCodeXlateReturn.getReturnCode() == null || !locCodeXlateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate bpc locationCodeTranslation failed for location code:" + this.getFruLocationCode());
                            throw new ActivateException("bpc locationCodeTranslation failed for location code:" + this.getFruLocationCode());
                        }
                        final ActivateFruReturn activateFruReturn = bpc.activateFru(new ActivateFruInputData(locCodeXlateReturn.getReturnData().getCageId(), locCodeXlateReturn.getReturnData().getFruId()));
                        if (!activateFruReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                            PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate BPA activate power/thermal fru command failed - rc=" + activateFruReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + activateFruReturn.getReturnCode().getSecondaryReturnCodeValue());
                            throw new ActivateException("BPA activate power/thermal fru failed - rc=" + activateFruReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + activateFruReturn.getReturnCode().getSecondaryReturnCodeValue());
                        }
                    }
                }
            } catch (Exception e) {
                // All BPA failures in this block end here and are reported with DELAY only.
                // Exceptions from the error handler are traced and dropped.
                PETrace.petrace(userData, "XRVHENOT", "<-! EClipzHENode.elementLevelActivate exception caught in elementLevelActivate: " + e);
                PETrace.petrace(userData, "XRVHENOT", e);
                final ErrorHandlerRecoveryOption[] recoveryOptions2 = { ErrorHandlerRecoveryOption.DELAY };
                try {
                    this.handleException(userData, new LocalizableText("Exception caught in elementLevelActivate"), e, recoveryOptions2);
                } catch (Exception toss2) {
                    PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate exception caught from handleException:" + toss2);
                    PETrace.petrace(userData, "XRVHENOT", toss2);
                }
            } finally {
                // Runs on every exit from the concurrent BPA block, so releaseBPALock is called
                // for the lock taken in deactivate or above before the network is revalidated.
                this.releaseBPALock();
            }
        } else {
            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate BYPASSING BPA addDrawer - RESUME flow");
        }
        // A delay recorded by any step above skips the status update, the network check and the
        // inherited activate.
        if (RVInterfaceUtils.isDelayed(userData)) {
            PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate delay detected; bypassing super.elementLevelActivate");
        } else {
            RVCommonUtilities rvUtility = null;
            try {
                rvUtility = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                // Status byte 2 pairs with byte 1 sent by elementLevelDeactivate. A failure here
                // is only traced.
                rvUtility.updateServiceActionStatus(userData, this.getFruType().getFruTypeId(), (byte) ServiceActionConcurrency.CONCURRENT_OPERATION.getServiceActionConcurrencyId(), this.getFspServiceActionType((String) userData.get("rvType")).getServiceActionTypeId(), this.getFruLocationCode(), (byte) 2);
            } catch (Exception toss2) {
                PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate exception " + toss2 + " occurred during updateServiceActionStatus");
            }
            try {
                Thread.currentThread();
                // A fixed pause of 120000 ms, which is two minutes, before validating; an
                // interrupt only shortens it.
                Thread.sleep(120000L);
            } catch (InterruptedException ex) {}
            // retry is never set to true inside this loop, so validation runs once, and the
            // failure dialog offers only DELAY.
            boolean retry = false;
            try {
                do {
                    retry = false;
                    // The third argument here is 0, and no suspendNetworkValidation call comes
                    // before this check, unlike the pre-service check in displayServiceEffect.
                    final boolean validateResult = rvUtility.validateServiceNetwork(userData, (String) this.getProperty("LOCATION"), 0);
                    if (!validateResult) {
                        String errorData = "";
                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.elementLevelActivate validateServiceNetwork returned false");
                        final RVCommonValidatePsnResults[] psnResults = rvUtility.getValidatePsnResults();
                        if (psnResults != null) {
                            for (int i = 0; i < psnResults.length; ++i) {
                                final RVCommonValidatePsnResults psnEntry = psnResults[i];
                                PETrace.petrace(userData, "XRVHENOF", "    VLANSwitchLoc: " + psnEntry.VLANSwitchLoc);
                                PETrace.petrace(userData, "XRVHENOF", " VLANSwitchStatus: " + psnEntry.VLANSwitchStatus);
                                PETrace.petrace(userData, "XRVHENOF", "VLANSwitchValPLID: 0x" + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL)).toUpperCase());
                                if (psnEntry.VLANSwitchStatus != 0) {
                                    final CommonProblem theProblem = RVUtility2.resolvePlid(psnEntry.VLANSwitchValPLID);
                                    if (theProblem != null) {
                                        PETrace.petrace(userData, "XRVHENOF", "resolved VLANSwitchValPLID to problem: " + theProblem.getProblemNumber());
                                        errorData = String.valueOf(errorData) + "Location: " + psnEntry.VLANSwitchLoc + "   Refcode: " + theProblem.getRefcode() + "\n";
                                    } else {
                                        PETrace.petrace(userData, "XRVHENOF", "could not resolve PLID");
                                        errorData = String.valueOf(errorData) + "Location: " + psnEntry.VLANSwitchLoc + "   associated PLID: " + "0x" + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL)).toUpperCase() + "\n";
                                    }
                                }
                                if (psnEntry.psnPortResults != null) {
                                    for (int j = 0; j < psnEntry.psnPortResults.length; ++j) {
                                        final RVCommonValidatePsnPortResults psnPortEntry = psnEntry.psnPortResults[j];
                                        PETrace.petrace(userData, "XRVHENOF", "VLANPortNum: " + psnPortEntry.VLANPortNum);
                                        PETrace.petrace(userData, "XRVHENOF", " PortStatus: " + psnPortEntry.PortStatus);
                                        PETrace.petrace(userData, "XRVHENOF", "     IPAddr: " + psnPortEntry.IPAddr);
                                        PETrace.petrace(userData, "XRVHENOF", "PortValPLID: 0x" + Long.toHexString(new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL)).toUpperCase());
                                        PETrace.petrace(userData, "XRVHENOF", "                       ");
                                        if (psnPortEntry.PortStatus != 0) {
                                            final CommonProblem theProblem = RVUtility2.resolvePlid(psnPortEntry.PortValPLID);
                                            if (theProblem != null) {
                                                PETrace.petrace(userData, "XRVHENOF", "resolved portValPLID to problem: " + theProblem.getProblemNumber());
                                                errorData = String.valueOf(errorData) + "    Port: " + psnPortEntry.VLANPortNum + "   Refcode: " + theProblem.getRefcode() + "\n";
                                            } else {
                                                PETrace.petrace(userData, "XRVHENOF", "could not resolve portValPlidPLID");
                                                errorData = String.valueOf(errorData) + "    Port: " + psnPortEntry.VLANPortNum + "   associated PLID: " + "0x" + Long.toHexString(new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL)).toUpperCase() + "\n";
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            PETrace.petrace(userData, "XRVHENOF", "psnResults was null");
                            throw new ServiceableElementException("psnResults was null");
                        }
                        // The error lines are built exactly as in displayServiceEffect. A failure
                        // shows the post-service message with DELAY as the only option.
                        this.networkFailedProceedNonConcurrent = false;
                        retry = false;
                        final String errMsgText2 = MessageFormat.format("An error occurred while attempting to validate the VLAN service network:\n\n{0}\n\nDelay this procedure and resolve the VLAN service network error first.\n\nCheck for new serviceable events associated with the VLAN service network to identify any issues that may be causing the VLAN service network validation to fail.\n\nResolve the error introduced during mechanical installation or remove/replace. Then restart this procedure from the beginning.\n\nNote:\nPossible causes of VLAN service network errors:\n1. Incorrect network cable or hardware installation\n2. Defective hardware associated with the VLAN service network", errorData);
                        final ErrorHandlerRecoveryOption[] recoveryOptions2 = { ErrorHandlerRecoveryOption.DELAY };
                        this.handleError(userData, new LocalizableText(errMsgText2), recoveryOptions2);
                    } else {
                        PETrace.petrace(userData, "XRVHENOF", "EClipzHENode.elementLevelActivate validateServiceNetwork returned true");
                    }
                } while (retry);
            } catch (Exception ex2) {}
            // Any exception from the network check, including a null result array, is dropped
            // without a message, so control always reaches this check. The inherited activate runs
            // only for a concurrent action that is not delayed.
            if (!RVInterfaceUtils.isDelayed(userData) && this.isConcurrent()) {
                PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate calling super.elementLevelActivate");
                userData.put("SUPRESS_PANELS", true);
                super.elementLevelActivate(userData);
                userData.put("SUPRESS_PANELS", false);
            } else {
                PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.elementLevelActivate delay set; bypassing call to super.elementLevelActivate");
            }
        }
        PETrace.petrace(userData, "XRVHENOT", "<- EClipzHENode.elementLevelActivate");
    }

    /**
     * Calls releaseBPALock before the inherited service lock reset, so the BPA lock is not left
     * held when the service lock is reset.
     */
    @Override
    public void resetServiceLock(final Map userData) throws LockingException {
        this.releaseBPALock();
        super.resetServiceLock(userData);
    }

    /**
     * This FRU type is sent to the service processor in relocation requests and status updates.
     */
    @Override
    protected FruType getFruType() {
        return FruType.NODE;
    }

    /**
     * Creates the controller only on the first call, using the factory from userData and the
     * parsed location; later calls return the cached one whatever nodeLocationCode is. Factory and
     * parse errors are wrapped in ServiceableElementMaintenanceException.
     */
    public BulkPowerController getBulkPowerControllerInterface(final Map userData, final String nodeLocationCode) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, "-> ECLipzHENode.getBulkPowerControllerInterface");
        if (this.bulkPowerController == null) {
            try {
                final ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                this.bulkPowerController = svcInterfaceObjFactory.createBpcInterfaceForLocation(LocationCode.parse(nodeLocationCode));
            } catch (Exception e) {
                PETrace.petrace(userData, "<-! ECLipzHENode.getBulkPowerControllerInterface; createBpcInterfaceForLocation exception caught: " + e);
                PETrace.petrace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }
        }
        PETrace.petrace(userData, "<- ECLipzHENode.getBulkPowerControllerInterface");
        return this.bulkPowerController;
    }

    /**
     * Caches exactly like getBulkPowerControllerInterface. The difference is that before a first
     * creation it calls resetBpaServiceInterfacesInitialized on the factory.
     * elementLevelDeactivate uses it for the first BPA step of a concurrent action.
     */
    private BulkPowerController getBulkPowerControllerInterfaceWithRefresh(final Map userData, final String nodeLocationCode) throws ServiceableElementMaintenanceException {
        PETrace.petrace(userData, "-> ECLipzHENode.getBulkPowerControllerInterfaceWithRefresh");
        if (this.bulkPowerController == null) {
            try {
                final ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                svcInterfaceObjFactory.resetBpaServiceInterfacesInitialized();
                this.bulkPowerController = svcInterfaceObjFactory.createBpcInterfaceForLocation(LocationCode.parse(nodeLocationCode));
            } catch (Exception e) {
                PETrace.petrace(userData, "<-! ECLipzHENode.getBulkPowerControllerInterfaceWithRefresh; createBpcInterfaceForLocation exception caught: " + e);
                PETrace.petrace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }
        }
        PETrace.petrace(userData, "<- ECLipzHENode.getBulkPowerControllerInterfaceWithRefresh");
        return this.bulkPowerController;
    }

    /**
     * Does nothing unless the lock flag is set. It rebuilds the -P9 location the same way as
     * activate and deactivate and sends RESET_LOCK. The flag is cleared only on a successful
     * reply; a null reply, failure code or exception is traced and leaves the flag set, so a later
     * call tries again.
     */
    protected void releaseBPALock() {
        if (this.bBpcLockObtained) {
            try {
                final String targetBookLocation = this.getFruLocationCode();
                final String fixedBookLocation = String.valueOf(targetBookLocation.substring(0, (targetBookLocation.indexOf(45) == -1) ? targetBookLocation.length() : targetBookLocation.indexOf(45))) + "-P9";
                final BulkPowerController bpc = this.getBulkPowerControllerInterface(this.userData, fixedBookLocation);
                if (bpc != null) {
                    // The getter returns the cached field, so sending through bulkPowerController
                    // reaches the same controller as bpc.
                    final LockReturn lockReturn = this.bulkPowerController.lock(new LockInputData(LockVersion.RESET_LOCK, Mtms.parse("9999.999.9999999"), InterfaceVersionFamily.ECLIPZ));
                    if (lockReturn == null) {
                        PETrace.petrace(this.getUserData(), "XRVHENOT", "EClipzHENode.releaseBPALock null lock resonse object returned?");
                    } else if (!lockReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
                        PETrace.petrace(this.getUserData(), "XRVHENOT", "EClipzHENode.releaseBPALock BPA RESET_LOCK failed - rc=" + lockReturn.getReturnCode().getReturnCodeValue() + ", secondary rc=" + lockReturn.getReturnCode().getSecondaryReturnCodeValue());
                    } else {
                        PETrace.petrace(this.getUserData(), "XRVHENOT", "EClipzHENode.releaseBPALock it got released successfully");
                        this.bBpcLockObtained = false;
                    }
                } else {
                    PETrace.petrace(userData, "XRVHENOT", "EClipzHENode.releaseBPALock - unable to obtain BPC instance to free lock");
                }
            } catch (Exception e) {
                PETrace.petrace(this.getUserData(), "XRVHENOT", "EClipzHENode.releaseBPALock exception resetting BPA lock: " + e);
                PETrace.petrace(this.getUserData(), "XRVHENOT", e);
            }
        }
    }

    /**
     * Asks the service processor for redundant FSP data, using the userData stored on the object.
     * Without forcing, true means failover is supported. With forceFailoverToBeSupported it also
     * needs SYSTEM_READY_FOR_FAILOVER. A null reply, failed command or null data yields false, and
     * a command exception becomes ServiceableElementException.
     */
    private boolean isRedundantFspEnabled(final boolean forceFailoverToBeSupported) throws ServiceableElementException {
        PETrace.petrace(this.userData, "XRVHENOF", "-> EClipzHENode.isRedundantFspEnabled, forceFailoverToBeSupported=" + forceFailoverToBeSupported);
        boolean bRedundantFspEnabledAndFunctional = false;
        try {
            final GetRedundantFspInfoResponse fspResponseInfo = this.getContext(this.userData).fsp.getRedundantFspInformation();
            if (fspResponseInfo != null) {
                if (fspResponseInfo.commandCompletedSuccessfully()) {
                    final GetRedundantFspInfoResponseData pInfoResponseData = fspResponseInfo.getResponseData();
                    if (pInfoResponseData != null) {
                        if (pInfoResponseData.isRedundantFspFailoverSupported()) {
                            bRedundantFspEnabledAndFunctional = true;
                            if (forceFailoverToBeSupported) {
                                if (!pInfoResponseData.getFailoverReadinessIndicator().equals(FailoverReadinessIndicator.SYSTEM_READY_FOR_FAILOVER)) {
                                    bRedundantFspEnabledAndFunctional = false;
                                } else {
                                    PETrace.petrace(this.userData, "XRVHENOF", "EClipzHENode.isRedundantFspEnabled: pInfoResponseData.getFailoverReadinessIndicator() does not equal SYSTEM_READY_FOR_FAILOVER");
                                }
                            }
                        } else {
                            PETrace.petrace(this.userData, "XRVHENOF", "EClipzHENode.isRedundantFspEnabled: pInfoResponseData.isRedundantFspFailoverSupported() check failed");
                        }
                    } else {
                        PETrace.petrace(this.userData, "XRVHENOF", "EClipzHENode.isRedundantFspEnabled: fspResponseInfo.getResponseData() is null");
                    }
                } else {
                    PETrace.petrace(this.userData, "XRVHENOF", "EClipzHENode.isRedundantFspEnabled: fspResponseInfo.commandCompletedSuccessfully() failed: " + fspResponseInfo.getResponseStatus().getResponseStatusValue());
                }
            } else {
                PETrace.petrace(this.userData, "XRVHENOF", "EClipzHENode.isRedundantFspEnabled: getContext(userData).fsp.getRedundantFspInformation() returned null");
            }
        } catch (FspCommandException fce) {
            PETrace.petrace(this.userData, "XRVHENOF", "<-! EClipzHENode.isRedundantFspEnabled, exception caught: " + fce);
            PETrace.petrace(this.userData, "XRVHENOF", fce);
            throw new ServiceableElementException(fce);
        }
        PETrace.petrace(this.userData, "XRVHENOF", "<- EClipzHENode.isRedundantFspEnabled: " + bRedundantFspEnabledAndFunctional);
        return bRedundantFspEnabledAndFunctional;
    }

    /**
     * Shows the three-choice panel with Delay preselected. It returns true only when the user
     * picks Retry; displayError applies the side effects of the other choices.
     */
    protected boolean displayAllowProceed(final String message) {
        ResultsAnd3ButtonGroupDataBean bean = this.beanSetup(message);
        bean.setButtongroupSelection(new String[] { "RadioButton1" });
        return this.displayError(bean);
    }

    /**
     * Radio buttons 1, 2 and 3 map to Delay, Retry and Proceed, with Delay preselected and Cancel
     * hidden. Location falls back to "unknown" and description falls back to the location, so a
     * node with neither property shows "unknown" in both places.
     */
    protected ResultsAnd3ButtonGroupDataBean beanSetup(final String message) {
        final ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();
        bean.setButtongroupTitle("Select:");
        bean.setRadioButton3Title("Proceed");
        bean.setRadioButton2Title("Retry the operation");
        bean.setRadioButton1Title("Delay service action");
        bean.setButtongroupSelection(new String[] { "RadioButton1" });
        bean.hideCancelButton();
        String location = (String) this.getProperty("LOCATION");
        if (location == null) {
            location = "unknown";
        }
        String desc = (String) this.getProperty("DESC");
        if (desc == null) {
            desc = location;
        }
        bean.setLocation(location);
        bean.setDescription(desc);
        bean.setText("");
        bean.setResults(message);
        return bean;
    }

    /**
     * Replaces the current panel with the bean and reads the choice from the bean that comes back.
     * Proceed sets networkFailedProceedNonConcurrent and non-concurrent mode, Retry returns true,
     * and Delay records a delay through RVInterfaceUtils. Any exception while showing the panel
     * returns false, which ends the caller's retry loop.
     */
    protected boolean displayError(ResultsAnd3ButtonGroupDataBean bean) {
        boolean retry = false;
        try {
            final GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
            bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, this.userData);
            if (bean.isThirdRadioButtonSelected()) {
                PETrace.petrace(this.userData, "User has selected to Proceed non-concurrently");
                this.networkFailedProceedNonConcurrent = true;
                this.setConcurrent(false);
            } else if (bean.isSecondRadioButtonSelected()) {
                PETrace.petrace(this.userData, "User has selected RETRY button");
                retry = true;
            } else if (bean.isFirstRadioButtonSelected()) {
                try {
                    PETrace.petrace(this.userData, "User has selected DELAY button");
                    RVInterfaceUtils.setDelay(this.userData);
                } catch (Exception toss) {
                    PETrace.petrace(this.userData, "unable to delay?? " + toss);
                    PETrace.petrace(this.userData, toss);
                }
            } else {
                PETrace.petrace(this.userData, "User has selected PROCEED button");
            }
        } catch (Exception e) {
            retry = false;
        }
        return retry;
    }

    /**
     * Uses the service action target node's location when one is known; otherwise it keeps the FRU
     * location up to its second dash.
     */
    @Override
    public String getCommandTargetLocation() {
        String locationCode;
        final NodeConfigStructure node = this.getServiceActionTargetNode();
        if (node != null) {
            locationCode = node.getNodeLocationCode().format();
        } else {
            locationCode = this.getFruLocationCode();
            // X1-P3-C2 has its first dash at 2 and its second at 5, so X1-P3 is returned; X1-P3
            // and X1 have no second dash and are returned whole.
            final int dash = locationCode.indexOf(45);
            if (dash != -1) {
                final int nextdash = locationCode.indexOf(45, dash + 1);
                if (nextdash != -1) {
                    locationCode = locationCode.substring(0, nextdash);
                }
            }
        }
        return locationCode;
    }
    
    /**
     * returns a String containing the BPA cage's suffix based on a partial node location code.
     * 
     * @param fruLocationCode  partial node location code
     * @return String          containing BPA cage's suffix
     * @throws ActivateException
     */
    protected String getBpaCageLocationCodeSuffix(String fruLocationCode) throws ActivateException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> EClipzHENode.getBpaCageLocationCodeSuffix");

        // isP6 and isP7 stay false when the utilities interface is null, and then no table applies
        // and the method returns null.
        RVCommonUtilities commonUtilities = null;
		boolean isP6   = false;
		boolean isP7   = false;
		try {
			commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
			if (commonUtilities != null) {
				isP6 = commonUtilities.isP6();
				isP7 = commonUtilities.isP7();
			} else {
				PETrace.petrace(userData, TRACE_MASKT, "getBpaCageLocationCodeSuffix PIRVCommonUtilities was null");
			}
			PETrace.petrace(userData, TRACE_MASKT, "getBpaCageLocationCodeSuffix isP6: " + isP6);
			PETrace.petrace(userData, TRACE_MASKT, "getBpaCageLocationCodeSuffix isP7: " + isP7);
		} catch (ServiceableElementMaintenanceException e1) {
			// Failures getting the utilities interface become ActivateException, which
			// elementLevelActivate catches and reports with DELAY.
			StringBuffer msgBuffer = new StringBuffer("HwsGetFrameInfoResponse.parseMtmsCageData -- ServiceableElementMaintenanceException \n ");
			throw new ActivateException(msgBuffer.toString() + e1);
        } catch (Exception e2) {
			StringBuffer msgBuffer = new StringBuffer("HwsGetFrameInfoResponse.parseMtmsCageData -- catch exception \n ");
			throw new ActivateException(msgBuffer.toString() + e2);
        }


        String suffix = null;
    	// P6 is checked first, so if both flags are true the P6 table wins. Only the last
    	// character is examined: endings 2, 6, 3, 7, 4, 8, 5, 9 map to N1 through N8 in that
    	// order, so X1-P5 gives -F1-X13-N7 and X1-P12 is treated like X1-P2.
    	if (isP6) {
            if (fruLocationCode.endsWith("2")) {
                suffix = "-F1-X13-N1";
            }
            else if (fruLocationCode.endsWith("6")) {
                suffix = "-F1-X13-N2";
            }
            else if (fruLocationCode.endsWith("3")) {
                suffix = "-F1-X13-N3";
            }
            else if (fruLocationCode.endsWith("7")) {
                suffix = "-F1-X13-N4";
            }
            else if (fruLocationCode.endsWith("4")) {
                suffix = "-F1-X13-N5";
            }
            else if (fruLocationCode.endsWith("8")) {
                suffix = "-F1-X13-N6";
            }
            else if (fruLocationCode.endsWith("5")) {
                suffix = "-F1-X13-N7";
            }
            else if (fruLocationCode.endsWith("9")) {
                suffix = "-F1-X13-N8";
            } else {
            	// An ending of 0, 1 or any non-digit matches no P6 entry and leaves suffix null.
            	PETrace.petrace(userData, TRACE_MASKT, "-- EClipzHENode.getBpaCageLocationCodeSuffix unknown PU book location code(?): " + fruLocationCode);
            }
        } else if (isP7) {
            // In the P7 table, each last character from 2 to 9 maps to the same number, so X1-P5
            // gives -F1-X13-N5.
            if (fruLocationCode.endsWith("2")) {
                suffix = "-F1-X13-N2";
            }
            else if (fruLocationCode.endsWith("3")) {
                suffix = "-F1-X13-N3";
            }
            else if (fruLocationCode.endsWith("4")) {
                suffix = "-F1-X13-N4";
            }
            else if (fruLocationCode.endsWith("5")) {
                suffix = "-F1-X13-N5";
            }
            else if (fruLocationCode.endsWith("6")) {
                suffix = "-F1-X13-N6";
            }
            else if (fruLocationCode.endsWith("7")) {
                suffix = "-F1-X13-N7";
            }
            else if (fruLocationCode.endsWith("8")) {
                suffix = "-F1-X13-N8";
            }
            else if (fruLocationCode.endsWith("9")) {
                suffix = "-F1-X13-N9";
            } else {
            	// An ending of 0, 1 or any non-digit matches no P7 entry and leaves suffix null.
            	PETrace.petrace(userData, TRACE_MASKT, "-- EClipzHENode.getBpaCageLocationCodeSuffix unknown PU book location code(?): " + fruLocationCode);
            }
        } else {
        	PETrace.petrace(userData, TRACE_MASKT, "-- EClipzHENode.getBpaCageLocationCodeSuffix -- not P6 or P7: " + fruLocationCode);
        }
    	PETrace.petrace(userData, TRACE_MASKT, "-- EClipzHENode.getBpaCageLocationCodeSuffix is " + suffix);

        
        PETrace.petrace(userData, TRACE_MASKT, "<- EClipzHENode.getBpaCageLocationCodeSuffix");
        // Null when no table applied; elementLevelActivate turns a null result into
        // ActivateException before sending any addDrawer command.
        return suffix;
    }

}
