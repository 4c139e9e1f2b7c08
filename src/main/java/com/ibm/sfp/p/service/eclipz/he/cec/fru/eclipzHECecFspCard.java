/*
 * Decides whether replacing a redundant FSP card can stay concurrent, then carries the service
 * action through its deactivate and activate phases. displayServiceEffect runs first. It checks
 * the connection, readiness and the service network, reads the redundant FSP information and
 * drives an AFO when the target is the primary. It then asks the FSP configuration whether hot
 * repair is allowed, and leaves the concurrent, delayed and hot-repair flags for later phases.
 * elementLevelDeactivate drives an AFO deferred by that step. elementLevelActivate waits for the
 * secondary FSP, validates the network and syncs code levels before the inherited processing runs.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.RedundantFsp;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FailoverReadinessIndicator;
import com.ibm.sfp.p.service.managedsystem.hw.FailoverReadinessReasonCode;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspMasterRedundancyEnablementPolicy;
import com.ibm.sfp.p.service.managedsystem.hw.FspPosition;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.InitiateAFOResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.SiblingFspHardwarePresence;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.FspConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.FspHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig.GetFspConfigResponseStatus;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnPortResults;
import com.ibm.sfp.p.service.utils.RVCommonValidatePsnResults;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is intended for those redundant FSP FRUs that are HOT replaceable
 */
public class eclipzHECecFspCard extends EClipzNode implements RedundantFsp, VetoableChangeListener, DgxmlExchange {

    /**
     * Mask strings passed to PETrace. In this class TRACE_MASKT tags method entry and exit lines
     * and many high-level decisions, and TRACE_MASKF tags most of the step-by-step detail and
     * failure traces.
     */
    protected static final String TRACE_MASKT = "XRVECSCT";
    protected static final String TRACE_MASKF = "XRVECSCF";
    protected static final String TRACE_MASKD = "XRVECSCD";

    static final long serialVersionUID = -1L;

    /**
     * MessageFormat pattern whose {0} receives the switch and port lines that validateNetwork
     * builds from the failing results. This PRE text goes with the type 1 check run from
     * displayServiceEffect while the action is still concurrent and not delayed.
     */
    protected static final String BPA_NETWORK_ERROR_PRE = "An error occurred while attempting to validate the service network:\n\n{0}\n\n"
            + "If you want to continue this procedure concurrently, you must delay this procedure and"
            + " fix the service network.\n\n\nSelect 'Delay service action' if you want to end this procedure."
            + "\nSelect 'Retry the operation' if you want to rerun the service network validation."
            + "\nSelect 'Proceed' if you want to continue this procedure non-concurrently.";

    /**
     * Companion pattern for the type 0 check that elementLevelActivate runs on concurrent actions.
     * Its {0} is filled the same way, from the failing switch and port lines.
     */
    protected static final String BPA_NETWORK_ERROR_POST = "An error occurred while attempting to validate the service network:\n\n{0}\n\n"
            + "Delay this procedure and fix the service network.\n\n\n"
            + "Note: incorrect network cable installation is a common cause for service network errors. \n\n"
            + "After identifying and fixing the problem, use the HMC service network validation tool to"
            + " verify the service network. Then restart this procedure from the beginning.";

    /**
     * Set true only in displayServiceEffect, when the target is the primary, failover is ready and
     * the action is non-concurrent. elementLevelDeactivate reads it, drives the AFO and clears it
     * again on success.
     */
    private boolean bAFORequired = false;

    /**
     * Written by locateFspForRepair with the config structure whose location code is a prefix of
     * this FRU's location code. It keeps that value after the call, so the structure stays
     * available to the instance.
     */
    FspConfigStructure targetFspConfigStructure = null;
    /**
     * Filled by displayServiceEffect from the redundant FSP records, keyed by this FRU's location
     * code. It is null when no record exists; displayServiceEffect then treats the target as a
     * backup that is not functional, and getSide falls back to the location code.
     */
    FspInfoRecord targetFspInfoRecord = null;

    /**
     * The constructor only traces. All per-action state (target records, bAFORequired, the
     * concurrency flags) is filled in later by displayServiceEffect and the activate and
     * deactivate methods.
     */
    public eclipzHECecFspCard()
            throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<> ", TraceFormat.SINGLE_LINE, "eclipzHECecFspCard",
                "eclipzHECecFspCard", TraceReturnVoid.INSTANCE);
    }

    @Override
    public void systemLevelDeactivate(Map mapOfUserData)
            throws DeactivateException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "eclipzHECecFspCard",
                "systemLevelDeactivate", TraceReturnVoid.INSTANCE);

        //- clear current state of hot repair or upgrade so that systemLevelDeactivate will
        //- do the inherited behavior.
        boolean hotRepair = isHotRepairOrUpgrade();
        setHotRepairOrUpgrade(false);

        // The inherited call runs with the hot-repair flag cleared. If it throws
        // DeactivateException, the restore on the next line is skipped and the flag stays false
        // for the rest of the action.
        super.systemLevelDeactivate(mapOfUserData);

        //- restore old hot repair or upgrade value
        setHotRepairOrUpgrade(hotRepair);

        PETrace.petrace(userData, TRACE_MASKT, "<--systemLevelDeactivate()");
    }

    @Override
    public void displayServiceEffect(Map userData)
            throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> eclipzHECecFspCard.displayServiceEffect");

        boolean bBackupReplacementOnly = false;
        // myContext.fsp is the FSP command interface used for both the redundant-info query and
        // the config query below. It is fetched once here, although doCommonReadinessChecks is
        // given its own getContext result.
        Context myContext = getContext(userData);

        Map substMap = new HashMap();

        setInitialSystemState();

        //- a powered off CEC can only be serviced non-concurrently
        if (RVInterfaceUtils.isCecPoweredOff(userData))
            setConcurrent(false);

        boolean bIsConnectedToManagedSystem = isHmcConnectedToManagedSystem(0, userData);

        // Without a connection the only choice offered is DELAY, and none of the checks below run.
        // Concurrency then keeps whatever setInitialSystemState and the powered-off check left it
        // at.
        if (!bIsConnectedToManagedSystem) {
            substMap.put("locationCode", getFruLocationCode());

            LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("HMCNotConnected.text",
                    substMap));

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, errorMessageText, recoveryOptions);
        } else {
            // Both resume flags are reset here. Further down they are set again only when the FSP
            // config reports a previous FRU-level or system-level activate failure for this FRU,
            // so values from an earlier run are not carried over.
            setResumingAfterFruLevelActivateFailure(false);
            setResumingAfterSystemLevelActivateFailure(false);

            // BPA calls
            boolean boolCommonReadinessChecks = false;

            try {
                // A false result forces non-concurrent below. A command failure instead aborts the
                // whole method: the FspCommandException becomes the cause of a
                // ServiceableElementException.
                boolCommonReadinessChecks = doCommonReadinessChecks(userData, getContext(userData));
            } catch (FspCommandException fce) {
                PETrace.petrace(userData, TRACE_MASKF, "Exception caught calling doCommonReadinessChecks: " + fce);
                PETrace.petrace(userData, TRACE_MASKF, fce);

                throw new ServiceableElementException(fce);
            }

            if (boolCommonReadinessChecks == false) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "eclipzHECecFspCard.displayServiceEffect, doCommonReadinessChecks failed - non-concurrent");

                setConcurrent(false);
            }

            // The boolean from validateNetwork is only traced. What changes the flow is a DELAY
            // picked in the network error panel, which the isDelayed() test that follows picks up
            // and uses to skip the rest of the checks.
            if (isConcurrent() == true && isDelayed() == false) {
                // validation type 1: exclude node ports
                if (validateNetwork(1,
                        BPA_NETWORK_ERROR_PRE) == true) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "eclipzHECecFspCard.displayServiceEffect, validateNetwork VALIDATE_EXCLUDE_NODE_PORTS passed");
                } else {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "eclipzHECecFspCard.displayServiceEffect, validateNetwork VALIDATE_EXCLUDE_NODE_PORTS failed");
                }
            } else {
                // non-concurrently skip network validation
                PETrace.petrace(userData, TRACE_MASKF,
                        "eclipzHECecFspCard.displayServiceEffect, validateNetwork bypased - non-concurrent or delayed");
            }

            // Every step inside needs the redundant FSP information. A delay chosen in the network
            // panel, or one set earlier, skips all of them and leaves concurrency as it is.
            if (isDelayed() == false) {

                GetRedundantFspInfoResponse fspResponseInfo = null;
                try {
                    fspResponseInfo = myContext.fsp.getRedundantFspInformation();
                } catch (FspCommandException fce) {
                    PETrace.petrace(userData, TRACE_MASKF, "Exception caught obtaining redundant FSP info: " + fce);
                    PETrace.petrace(userData, TRACE_MASKF, fce);

                    throw new ServiceableElementException(fce);
                }

                GetRedundantFspInfoResponseData redundantFspInfoResponseData = fspResponseInfo.getResponseData();

                SiblingFspHardwarePresence siblingFspHardwarePresence = redundantFspInfoResponseData.getSiblingFspHardwarePresence();

                Map<String, FspInfoRecord> fspInfoRecords = redundantFspInfoResponseData.getFspInfoRecords();

                // The lookup needs getFruLocationCode() to equal a map key exactly. With no match,
                // bBackupReplacementOnly is set and targetFspInfoRecord stays null, which also
                // sends getSide to its location-code fallback.
                targetFspInfoRecord = fspInfoRecords.get(getFruLocationCode());

                if (targetFspInfoRecord == null) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "targetFspInfoRecord not found - assuming target location "
                                    + getFruLocationCode() + " is the backup, and the backup is not functional");

                    bBackupReplacementOnly = true;
                } else
                    PETrace.petrace(userData, TRACE_MASKF, "targetFspInfoRecord: " + targetFspInfoRecord);

                // This loop only traces every record returned, including records for FSPs other
                // than the target, for diagnosis.
                for (Iterator vit = fspInfoRecords.values().iterator(); vit.hasNext();) {
                    FspInfoRecord fspInfoRecord = (FspInfoRecord) vit.next();

                    PETrace.petrace(userData, TRACE_MASKF, "fspInfoRecord: " + fspInfoRecord);
                }

                // With no sibling FSP installed, a target in position FSP_A or FSP_B is also
                // limited to backup-only replacement. That flag is read only when the target turns
                // out to be the primary, where it forces non-concurrent.
                if (targetFspInfoRecord != null) {
                    if (siblingFspHardwarePresence.equals(SiblingFspHardwarePresence.SIBLING_FSP_NOT_INSTALLED)) {
                        FspPosition targetFspPosition = targetFspInfoRecord.getFspPosition();

                        if (targetFspPosition.equals(FspPosition.FSP_A) || targetFspPosition.equals(FspPosition.FSP_B)) {
                            bBackupReplacementOnly = true;
                        }
                    }
                }

                // Three exclusive branches are checked in order: failover unsupported, then the
                // enablement policy for a non-primary or unknown target, then a primary target.
                // Example: a policy other than REDUNDANCY_ENABLED with a PRIMARY target fails the
                // second test and is handled by the third branch.
                if (redundantFspInfoResponseData.isRedundantFspFailoverSupported() == false) {
                    PETrace.petrace(userData, TRACE_MASKT, "!isRedundantFspFailoverSupported");

                    String reason = "Unknown";

                    FailoverReadinessReasonCode failoverReadinessReasonCode = redundantFspInfoResponseData.getFailoverReadinessReasonCode();

                    if (failoverReadinessReasonCode != null) {
                        reason = failoverReadinessReasonCode.toString();

                        PETrace.petrace(userData, TRACE_MASKT, "!isRedundantFspFailoverSupported due to["
                                + reason + "]");
                    }

                    substMap.put("reason", reason);

                    LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString("RedundantFspFailoverNotSupported.text",
                            substMap));

                    // The user may continue non-concurrently or delay. Concurrency is cleared
                    // either way on the next line, and a delay stops the config query and listener
                    // registration through isDelayed().
                    handleError(userData, errorMessageText,
                            new ErrorHandlerRecoveryOption[] {
                                    ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                    ErrorHandlerRecoveryOption.DELAY });

                    setConcurrent(false);
                }

                else if (redundantFspInfoResponseData.getFspMasterRedundancyEnablementPolicy().equals(
                        FspMasterRedundancyEnablementPolicy.REDUNDANCY_ENABLED) == false
                        && (targetFspInfoRecord == null || !(targetFspInfoRecord.getFspRole().equals(FspRole.PRIMARY)))) {
                    // master failover enablement policy prohibits failover...
                    PETrace.petrace(userData, TRACE_MASKT,
                            "MasterFailoverEnablementPolicy.ALLOW_FAILOVERS == false");

                    // substMap is still empty here, because the reason key is only added in the
                    // exclusive branch above. This branch only warns: CONTINUE leaves the
                    // concurrency flag as it was, and DELAY is seen by the later isDelayed()
                    // tests.
                    LocalizableText errorMessageText = new LocalizableText(
                            RVUtility2.getString("MasterFailoverEnablementPolicyDoesNotAllowFailovers.text",
                                    substMap));

                    handleError(userData, errorMessageText,
                            new ErrorHandlerRecoveryOption[] {
                                    ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY });
                } else if (targetFspInfoRecord != null && targetFspInfoRecord.getFspRole().equals(FspRole.PRIMARY)) {
                    // A primary target that is limited to backup-only replacement is not failed
                    // over. After the panel the action is forced non-concurrent.
                    if (bBackupReplacementOnly == true) {
                        LocalizableText errorMessageText = new LocalizableText(
                                RVUtility2.getString("BackupSCRepairOnly.text", substMap));

                        handleError(userData, errorMessageText,
                                new ErrorHandlerRecoveryOption[] {
                                        ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                        ErrorHandlerRecoveryOption.DELAY });

                        setConcurrent(false);
                    }

                    else if (redundantFspInfoResponseData.getFailoverReadinessIndicator().equals(
                            FailoverReadinessIndicator.SYSTEM_READY_FOR_FAILOVER) == false) {
                        // As in the branch above, a missing reason code is shown as "Unknown".
                        FailoverReadinessReasonCode failoverReadinessReasonCode = redundantFspInfoResponseData.getFailoverReadinessReasonCode();

                        substMap.put("reason", failoverReadinessReasonCode != null
                                ? failoverReadinessReasonCode.toString() : "Unknown");

                        LocalizableText errorMessageText = new LocalizableText(
                                RVUtility2.getString("PrimaryTargetFailoverNotReady.text", substMap));

                        handleError(userData, errorMessageText,
                                new ErrorHandlerRecoveryOption[] {
                                        ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                        ErrorHandlerRecoveryOption.DELAY });

                        setConcurrent(false);
                    } else {
                        // A primary that is ready for failover gets an AFO. Concurrent actions
                        // drive it now through driveAFO. Non-concurrent ones set bAFORequired, so
                        // that elementLevelDeactivate drives it after the user has agreed to the
                        // non-concurrent path.
                        bAFORequired = false;

                        if (isConcurrent() == true) {
                            boolean bAFOSuccessful = driveAFO(userData);

                            if (bAFOSuccessful == false) {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "driveAFO unsuccessful - delay");

                                // driveAFO sets delayed itself only when not connected. This call
                                // covers every other false return, including a failed AFO response
                                // where only the DELAY option was shown.
                                setDelayed();
                            }
                        } else {
                            PETrace.petrace(userData, TRACE_MASKF,
                                    "AFO is required, but delayed until activate for non-concurrent");

                            bAFORequired = true;
                        }
                    }
                }

                // if isConcurrent & !delayed
                if (isConcurrent() == true && isDelayed() == false) {

                    // Default not CM mode
                    boolean bIsCCMSupported = false;

                    // Concurrency is cleared before the config query. Only the accepted-modifier
                    // path below sets it true again, so a failed query, a missing or absent
                    // structure, or any other modifier leaves the action non-concurrent.
                    setConcurrent(false);

                    GetFspConfigResponse getFspConfigResp = null;
                    try {
                        // The request names CONCURRENT_OPERATION, the concurrency this branch is
                        // trying to keep. A command exception aborts the method like the earlier
                        // FSP queries do.
                        getFspConfigResp = myContext.fsp.getFspConfig(new GetFspConfigRequestData(
                                ServiceActionConcurrency.CONCURRENT_OPERATION));
                    } catch (FspCommandException fce) {
                        PETrace.petrace(userData, TRACE_MASKF, "getFspConfig exception caught: " + fce);
                        PETrace.petrace(userData, TRACE_MASKF, fce);

                        throw new ServiceableElementException(fce);
                    }

                    // A null response, or one that did not complete successfully, goes to the else
                    // branch. That branch only traces the status details, so the action stays
                    // non-concurrent.
                    if (getFspConfigResp != null && getFspConfigResp.commandCompletedSuccessfully()) {
                        PETrace.petrace(userData, TRACE_MASKF, "getFspConfig worked");

                        FspConfigStructure fsps[] = getFspConfigResp.getResponseData().getFspConfigStructures();

                        if (fsps != null) {
                            PETrace.petrace(userData, TRACE_MASKF, "getFspConfigStructures returned data");

                            // locateFspForRepair can return null if no structure matches the
                            // location code. A missing match is treated as not present, so the
                            // action stays non-concurrent.
                            FspConfigStructure fsp = locateFspForRepair(fsps);

                            PETrace.petrace(userData, TRACE_MASKF,
                                    "fsp.getFspStatusBitmask().isAvailableForHotRepair() == "
                                            + (fsp != null ? fsp.getFspStatusBitmask().isAvailableForHotRepair() : null));

                            // Concurrency is restored only when the structure is present, is
                            // available for hot repair and carries PROCEED or one of the two
                            // previous-activate-failure modifiers. Each failure modifier also sets
                            // the matching resume flag, so the inherited processing can resume.
                            // Any other modifier goes to handleNotAvailableForHotRepair.
                            if (fsp != null && fsp.getFspStatusBitmask().isPresent() == StatusBit.SET) {
                                FspHotRepairAvailabilityModifier modifier = fsp.getHotRepairAvailabilityModifier();

                                if (fsp.getFspStatusBitmask().isAvailableForHotRepair() == StatusBit.SET) {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                            "fsp.getHotRepairAvailabilityModifier() == "
                                                    + fsp.getHotRepairAvailabilityModifier());

                                    if (modifier.equals(FspHotRepairAvailabilityModifier.PROCEED) ||
                                            modifier.equals(FspHotRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED) ||
                                            modifier.equals(FspHotRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {

                                        if (modifier.equals(FspHotRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "RESUME after PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED");
                                            super.setResumingAfterFruLevelActivateFailure(true);
                                        } else if (modifier.equals(FspHotRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "RESUME after PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED");
                                            super.setResumingAfterSystemLevelActivateFailure(true);
                                        }

                                        // bIsCCMSupported is only traced. The decision itself is
                                        // carried by setConcurrent and setHotRepairOrUpgrade, and
                                        // systemLevelDeactivate hides that hot-repair flag from
                                        // the inherited code.
                                        bIsCCMSupported = true;

                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "isCCMReady == " + bIsCCMSupported);

                                        setConcurrent(true);
                                        setHotRepairOrUpgrade(true);
                                    } else {
                                        handleNotAvailableForHotRepair(modifier);
                                    }
                                } else {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                            "not available for hot repair... fsp.getHotRepairAvailabilityModifier()="
                                                    + modifier);

                                    handleNotAvailableForHotRepair(modifier);
                                }
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF, "!present");
                            }
                        } else {
                            PETrace.petrace(userData, TRACE_MASKF,
                                    "getFspConfig returned no objects??? - non-concurrent");
                        }
                    } else {
                        PETrace.petrace(userData, TRACE_MASKF, "getFspConfig failed.");
                        GetFspConfigResponseStatus fspResponseStatus = getFspConfigResp != null
                                ? getFspConfigResp.getResponseStatus() : null;
                        if (fspResponseStatus != null) {
                            PETrace.petrace(userData, TRACE_MASKF,
                                    "getFspConfig failure details:\n" + "getResponseStatusValue="
                                            + fspResponseStatus.getResponseStatusValue() + "\n" + "getStatusMessage="
                                            + fspResponseStatus.getStatusMessage() + "\n" + "getResolutionMessage="
                                            + fspResponseStatus.getResolutionMessage());
                        } else {
                            PETrace.petrace(userData, TRACE_MASKF,
                                    "getFspConfigResp.getResponseStaus() returned, so no additional failure details available.");
                        }
                    }
                }
                // Only concurrent, non-delayed actions register this object with the connection
                // monitor for the PRIMARY role. Any failure is traced and dropped, leaving the
                // inherited bRegisteredForConnectionMonitor unchanged and the action still
                // concurrent.
                if (isDelayed() == false && isConcurrent() == true) {
                    try {
                        PETrace.petrace(userData, TRACE_MASKT,
                                "eclipzHECecFspCard.displayServiceEffect - concurrent; registering FspConnectionMonitor change events");

                        FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);

                        fspConnectionMonitor.addListener(FspRole.PRIMARY, this);

                        bRegisteredForConnectionMonitor = true;
                    } catch (Exception toss) {
                        PETrace.petrace(
                                userData,
                                TRACE_MASKT,
                                "eclipzHECecFspCard.displayServiceEffect - exception caught registering with FspConnectionMonitor: "
                                        + toss);
                        PETrace.petrace(userData, TRACE_MASKT, toss);

                    }
                }
            }// if isDelayed == false
        }// else isHmcConnectedToManagedSystem == true

        PETrace.petrace(userData, TRACE_MASKT, "<- displayServiceEffect, concurrent= " + isConcurrent());
    }

    /**
     * <p>
     * This method is used to execute the process of synchronizing the service
     * processors 2 times. It will end the processing when the code levels are
     * synchronized or the retry count is exceeded.</p>
     * @exception ServiceableElementException if an unexpected error occurs
     * @return boolean is true if the code levels are synchronized
     */
    protected boolean synchronizeServiceProcessors()
            throws ServiceableElementException {
        // The initial true is overwritten before any return reads it. It is replaced either by the
        // command result or, after a first failure, by the connection check.
        boolean codeIsSynched = true;
        HashMap substArgMap = null;
        // guiHandle comes from the inherited userData field, not a parameter, under the same
        // DISPLAY_HANDLE key used by elementLevelActivate, driveAFO, showBusy and destroyBusy.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

        // At most two attempts are made. Example: attempt 1 fails with the connection still up, so
        // FspCodeSyncFailedOnce is shown with CONTINUE and attempt 2 runs; if that also fails,
        // FspCodeSyncFailedTwice is shown with DELAY and false is returned. If attempt 1 fails and
        // the connection is down, HMCNotConnected is shown and the loop breaks at once.
        for (int i = 0; i < 2; i++) {

            PETrace.petrace(userData, TRACE_MASKT, "-->synchronizeServiceProcessors, loop iteration=" + (i + 1));

            try {
                // disable dynamic panels for GUI
                guiHandle.showBusyDialog(
                        new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")),
                        new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")),
                        userData);
            } catch (HException e) {
                PETrace.trace(userData,
                        2,
                        TRACE_MASKF,
                        "-- synchronizeServiceProcessors",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
            }

            RVCommonUtilities rvCommonUtils;
            try {
                rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            } catch (ServiceableElementException e) {
                // A new ServiceableElementException is built around the original cause when there
                // is one, otherwise around the message alone, and thrown out of this method
                // uncaught.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw new ServiceableElementException(cause);
                } else {
                    throw new ServiceableElementException(e.getMessage());
                }
            }

            // The call blocks while the busy dialog is up. The dialog is removed right after the
            // call returns, whether or not the sync succeeded.
            RVCommonUtilityExecutionResult execResult = rvCommonUtils.synchronizeCodeLevels(true);

            try {
                //re-enable dynamic panels
                guiHandle.destroyBusyDialog(userData);
            } catch (HException busyException) {
                PETrace.trace(userData,
                        2,
                        TRACE_MASKF,
                        "-- synchronizeServiceProcessors",
                        null,
                        TraceFormat.SINGLE_LINE,
                        "Caught exception on GenericGui.destroyBusyDialog:  " + busyException.toString());
            }

            PETrace.trace(userData, 2, TRACE_MASKF, TRACE_MASKF, "execResult", TraceFormat.SINGLE_LINE, execResult);

            codeIsSynched = execResult.commandSucceeded();

            if (codeIsSynched) {
                break;
            }

            substArgMap = new HashMap();

            // locCodeFrom is the literal PRIMARY, not a location code. locCodeTo is this FRU's
            // location, and errorMsg carries the utility's result message for the failure panel.
            substArgMap.put("locCodeFrom", "PRIMARY");
            substArgMap.put("locCodeTo", getFruLocationCode());
            substArgMap.put("errorMsg", execResult.getResultMessage());

            if (i == 0) {
                // codeIsSynched is reused to hold the connection result. When disconnected, the
                // break returns false. When connected, it is true only until attempt 2 overwrites
                // it with that attempt's command result.
                codeIsSynched = isHmcConnectedToManagedSystem(0, userData);
                if (!codeIsSynched) {
                    substArgMap.put("locationCode", getFruLocationCode());

                    LocalizableText errMsg = new LocalizableText(RVUtility2.getString("HMCNotConnected.text",
                            substArgMap));

                    ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

                    handleError(userData, errMsg, recoveryOptions);

                    break;
                } else {
                    LocalizableText errMsg = new LocalizableText(RVUtility2.getString("FspCodeSyncFailedOnce.text",
                            substArgMap));

                    ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.CONTINUE };

                    handleError(userData, errMsg, recoveryOptions);
                }
            } else {
                LocalizableText errMsg = new LocalizableText(RVUtility2.getString("FspCodeSyncFailedTwice.text",
                        substArgMap));

                ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

                handleError(userData, errMsg, recoveryOptions);
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<--synchronizeServiceProcessors");
        return codeIsSynched;
    } // synchronizeServiceProcessors

    @Override
    public short getSide() {
        short side = 1; // 1 = side A, 2 = side B
        // The record's position wins when a record exists: FSP_A gives 1 and any other position
        // gives 2. Without a record, a location code ending in -C5, say X-P1-C5, gives 2, and one
        // ending in -C1 gives 1.
        if (targetFspInfoRecord != null) {
            if (targetFspInfoRecord.getFspPosition().equals(FspPosition.FSP_A)) {
                side = 1;
            } else {
                side = 2;
            }
        } else {
            // no info record for the target; derive the side from its location code
            if (getFruLocationCode().endsWith("-C5")) {
                side = 2;
            } else {
                side = 1;
            }
        }
        return side;
    }

    @Override
    public void elementLevelActivate(Map userData)
            throws ActivateException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "eclipzHECecFspCard",
                "elementLevelActivate", TraceReturnVoid.INSTANCE);

        // EPO_on runs only for non-concurrent, non-delayed actions where isP7IhSystem, given the
        // isP7System result, is false. elementLevelDeactivate calls EPO_off under the matching
        // condition.
        if (isConcurrent() == false && isDelayed() == false && isP7IhSystem(userData, isP7System(userData)) == false) {
            PETrace.petrace(userData, "EPO on before activating only on non concurrent mode");
            EPO_on(userData);
        }

        // wait up to 45 mins for FSP to connect
        PETrace.petrace(userData, TRACE_MASKF, "elementLevelActivate; wait for secondary FSP connection");

        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

            boolean connected;
            boolean retry;

            Map substMap = new HashMap();

            substMap.put("locationCode", getFruLocationCode());

            try {
                // disable dynamic panels for GUI
                guiHandle.showBusyDialog(
                        new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title")),
                        new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.text", substMap)),
                        userData);
            } catch (HException e) {
                PETrace.petrace(userData, "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
            }

            // refresh the cached interfaces, since the system may have changed during replacement
            try {
                // Both cached interfaces are refreshed for the Mtms built from userData's
                // managed-system keys. Failures are only traced, so the wait below runs with
                // whatever monitor getFspConnectionMonitorInterface then returns.
                ServiceInterfaceObjectFactory2 factory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                factory.refreshInterface(FspConnectionMonitor.class, getMtms(userData));
                factory.refreshInterface(FlexibleServiceProcessor.class, getMtms(userData));
            } catch (ServiceableElementException e) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "eclipzHECecFspCard.postActivateProcessing, exception caught while retrieving ServiceInterfaceObjectFactory");
                PETrace.petrace(userData, TRACE_MASKF, e);
            } catch (ServiceInterfaceCreationException e) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "eclipzHECecFspCard.postActivateProcessing, exception caught updating ServiceInterfaceObjectFactory cache");
                PETrace.petrace(userData, TRACE_MASKF, e);
            }

            // this will pick up the new MTMS if it changed
            FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);

            do {
                retry = false;

                // 2700000 equals forty-five minutes read as milliseconds. A timeout offers retry
                // or delay, and only a non-delayed answer starts another full wait, so the loop
                // can repeat any number of times.
                connected = fspConnectionMonitor.waitForSecondaryFspToConnect(2700000);

                if (connected == false) {
                    PETrace.petrace(userData, TRACE_MASKF, "error waiting for secondary connection");
                    LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString(
                            "TimedOutWaitingForConnection.text", substMap));

                    handleError(userData, errorMessageText,
                            new ErrorHandlerRecoveryOption[] {
                                    ErrorHandlerRecoveryOption.RETRY_FAILING_COMMAND,
                                    ErrorHandlerRecoveryOption.DELAY });

                    if (isDelayed() == false) {
                        retry = true;
                    }
                }
            } while (retry == true);
        } catch (ServiceableElementException see) {
            PETrace.petrace(userData, TRACE_MASKT,
                    "<-! elementLevelActivate exception caught waiting for secondary:" + see);
            PETrace.petrace(userData, TRACE_MASKT, see);

            throw new ActivateException(see);
        }

        // Perform service network validation;
        // do not run service network validation for non-concurrent service actions
        if (isDelayed() == false) {
            if (isConcurrent() == true) {
                PETrace.petrace(userData, "concurrent service action - calling service network validation");
                // validation type 0: entire network
                if (validateNetwork(0,
                        BPA_NETWORK_ERROR_POST) == true) {
                    PETrace.petrace(userData, "network validation VALIDATE_ENTIRE_NETWORK passed");
                } else {
                    PETrace.petrace(userData, "network validation VALIDATE_ENTIRE_NETWORK failed");
                }
            } else
                PETrace.petrace(userData, "service network validation skipped for non-concurrent service actions");

            // then drive code sync
            if (isDelayed() == false) {
                PETrace.petrace(userData, "drive code sync");
                try {
                    if (synchronizeServiceProcessors() == true) {
                        PETrace.petrace(userData, "code sync worked");
                    } else {
                        // delay service action if code sync fails
                        PETrace.petrace(userData, "code sync failed - delaying service action");
                        // A false result, from two failed attempts or a lost connection, delays
                        // the action, so the inherited elementLevelActivate below is skipped.
                        setDelayed();
                    }
                } catch (ServiceableElementException see) {
                    PETrace.petrace(userData, TRACE_MASKT, "<-! elementLevelActivate exception caught syncing code:"
                            + see);
                    PETrace.petrace(userData, TRACE_MASKT, see);

                    throw new ActivateException(see);
                }
            } else
                PETrace.petrace(userData, "code sync skipped - service action was previously delayed");
        } else
            PETrace.petrace(userData, "service network validation skipped - service action was previously delayed");

        if (isDelayed() == false) {
            PETrace.petrace(userData, "service network and code sync ok - calling super.elementLevelActivate");

            // suppress panels during the inherited activate processing
            userData.put("SUPRESS_PANELS", true);

            // SUPRESS_PANELS is true only for the inherited call. If that call throws, the reset
            // on the next line is skipped and the key stays true in userData.
            super.elementLevelActivate(userData);

            userData.put("SUPRESS_PANELS", false);
        } else
            PETrace.petrace(userData, "service action delayed - skipping call to super.elementLevelActivate");
    }

    /**
     * Returns true only when the user continues past the VTTY warning, the AFO completes
     * successfully and the redundant FSPs reconnect. It returns false when not connected (which
     * also sets delayed), on a delay picked at the VTTY or timeout panels, or on a failed AFO
     * response. A command exception is rethrown wrapped.
     */
    protected boolean driveAFO(Map userData)
            throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> eclipzHECecFspCard.driveAFO");

        boolean bIsSuccessful = true;
        Context myContext = getContext(userData);

        Map substMap = new HashMap();

        boolean bIsConnectedToManagedSystem = isHmcConnectedToManagedSystem(0, userData);
        if (bIsConnectedToManagedSystem == true) {
            PETrace.petrace(userData, TRACE_MASKF, "instruct user to close VTTY sessions before failover...");

            LocalizableText errorMessageText = new LocalizableText(
                    RVUtility2.getString("CloseAllVTTYConsolesHE.text", substMap));

            // CONTINUE goes on to the AFO, while DELAY is detected right after through isDelayed()
            // and ends the method with false.
            handleError(userData, errorMessageText,
                    new ErrorHandlerRecoveryOption[] {
                            ErrorHandlerRecoveryOption.CONTINUE,
                            ErrorHandlerRecoveryOption.DELAY });

            if (isDelayed() == true) {
                PETrace.petrace(userData, TRACE_MASKF,
                        "user selected delay on VTTY warning screen");

                bIsSuccessful = false;
            } else {
                InitiateAFOResponse initiateAFOResponse = null;
                try {
                    PETrace.petrace(userData, TRACE_MASKF, "calling initiateAdministrativeFailover");
                    initiateAFOResponse = myContext.fsp.initiateAdministrativeFailover();
                } catch (FspCommandException fce) {
                    bIsSuccessful = false;

                    PETrace.petrace(userData, TRACE_MASKF,
                            "Primary SC targetted, but exception caught on AFO: " + fce);
                    PETrace.petrace(userData, TRACE_MASKF, fce);

                    throw new ServiceableElementException(fce);
                }

                if (initiateAFOResponse.commandCompletedSuccessfully()) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "AFO worked. Waiting up to 30 mins for FSPs to reconnect after AFO.");

                    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

                    substMap.put("locationCode", getFruLocationCode());

                    try {
                        // disable dynamic panels for GUI
                        guiHandle.showBusyDialog(new LocalizableText(
                                RVUtility2.getString("WaitingForConnectionBusyMsg.title")),
                                new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.text",
                                        substMap)), userData);
                    } catch (HException e) {
                        PETrace.petrace(userData, TRACE_MASKF,
                                "Caught exception on GenericGui.showBusyDialog:  " + e.toString());
                        PETrace.petrace(userData, e);

                    }

                    FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);

                    boolean connected;
                    boolean retry;

                    do {
                        retry = false;

                        // 1800000 equals thirty minutes read as milliseconds. As in
                        // elementLevelActivate, each timeout offers retry or delay, and only delay
                        // leaves the loop with a false result.
                        connected = fspConnectionMonitor.waitForRedundantFspsToConnect(1800000);

                        if (connected == false) {
                            PETrace.petrace(userData, TRACE_MASKF,
                                    "error waiting for redundant FSP connections following AFO");

                            errorMessageText = new LocalizableText(RVUtility2.getString(
                                    "TimedOutWaitingForConnection.text", substMap));

                            handleError(userData, errorMessageText,
                                    new ErrorHandlerRecoveryOption[] {
                                            ErrorHandlerRecoveryOption.RETRY_FAILING_COMMAND,
                                            ErrorHandlerRecoveryOption.DELAY });

                            if (isDelayed() == false) {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "waitForRedundantFspsToConnect after AFO timed out - user selected **retry**");

                                retry = true;
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "waitForRedundantFspsToConnect after AFO timed out - user selected **delay**");

                                bIsSuccessful = false;
                            }
                        }
                    } while (retry == true);
                } else {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "Primary SC targetted, but AFO failed. Contact next level of support");

                    // The map is cleared so the failure panel is built from status fields alone.
                    // If the response has no status, AFOFailed.text is formatted with an empty
                    // map.
                    substMap.clear();

                    if (initiateAFOResponse.getResponseStatus() != null) {
                        substMap.put("statusValue", initiateAFOResponse.getResponseStatus().getResponseStatusValue());
                        substMap.put("statusMessage", initiateAFOResponse.getResponseStatus().getStatusMessage());
                        substMap.put("resolution", initiateAFOResponse.getResponseStatus().getResolutionMessage());
                    }

                    errorMessageText = new LocalizableText(RVUtility2.getString("AFOFailed.text", substMap));

                    handleError(userData, errorMessageText,
                            new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });

                    bIsSuccessful = false;
                }
            }
        } else {
            // Unlike the other HMCNotConnected.text uses in this class, this one also passes the
            // literal fruType System Controller into the message.
            substMap.put("locationCode", getFruLocationCode());
            substMap.put("fruType", "System Controller");

            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substMap);

            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);

            PETrace
                    .trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "not connected - setDelay");

            setDelayed();

            bIsSuccessful = false;
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- eclipzHECecFspCard.driveAFO, bIsSuccessful: " + bIsSuccessful);

        return bIsSuccessful;
    }

    protected void handleNotAvailableForHotRepair(FspHotRepairAvailabilityModifier modifier)
            throws ServiceableElementException {
        // Every branch shows one panel offering CONTINUE_NON_CONCURRENTLY or DELAY and then
        // returns. Both call sites clear concurrency beforehand, so continuing leaves the action
        // non-concurrent.
        PETrace.petrace(userData, TRACE_MASKT, "-> eclipzHECecFspCard.handleNotAvailableForConcurrentHotRepair");

        // For the two dependency modifiers, the FSP is asked which other FRUs must be serviced
        // first for a concurrent HOT_REPAIR at this location, and that text becomes the message.
        // When the list is null, a generic text is built instead from the modifier, the location
        // and the rvType action type.
        if (modifier.equals(FspHotRepairAvailabilityModifier.REPAIR_OTHER_FRU_FIRST) ||
                modifier.equals(FspHotRepairAvailabilityModifier.ADD_OTHER_FRUS_FIRST)) {
            String locationCode = getFruLocationCode();

            ServiceActionDependencyList dependencyList = ServiceActionDependencyList.getFruDependencies(getContext(userData).fsp,
                    modifier,
                    getFruType(),
                    ServiceActionConcurrency.CONCURRENT_OPERATION,
                    FspServiceActionType.HOT_REPAIR,
                    locationCode);

            String errMsgText = null;

            if (dependencyList == null) {
                errMsgText = ServiceActionDependencyList.getUnresolvedDependenciesMsg(modifier,
                        locationCode,
                        getFspServiceActionType((String) userData.get("rvType")));
            } else {
                errMsgText = dependencyList.getDependencyString();
            }

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        } else if (modifier.equals(FspHotRepairAvailabilityModifier.PENDING_SERVICE_ACTION)) {
            String errMsgText = RVUtility.getString("CMOperationMustFinish.text");

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        } else if (modifier.equals(FspHotRepairAvailabilityModifier.HOT_REPAIR_NOT_SUPPORTED)) {
            String msgId = "RepairNotSupportedOnThisPlatform.text";

            HashMap substArgMap = new HashMap();

            substArgMap.put("locationCode", getFruLocationCode());
            // toShort() is boxed into an Integer for the modifier placeholder, here and in the
            // branch below, so the panel shows the raw numeric value next to the location code.
            substArgMap.put("modifier", new Integer(modifier.toShort()));

            String errMsgText = RVUtility.getString(msgId, substArgMap);

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        } else if (modifier.equals(FspHotRepairAvailabilityModifier.FSP_FAILOVER_NOT_ENABLED)) {
            String msgId = "REDUNDANCY_FAILOVER_NOT_ENABLED.text";

            HashMap substArgMap = new HashMap();

            substArgMap.put("locationCode", getFruLocationCode());
            substArgMap.put("modifier", new Integer(modifier.toShort()));

            String errMsgText = RVUtility.getString(msgId, substArgMap);

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        }

        else {
            // An unmatched modifier is reported by its numeric value only. No location code is
            // passed for this message.
            String msgId = "UnknownModifier.text";

            HashMap substArgMap = new HashMap();

            substArgMap.put("modifier", new Integer(modifier.toShort()));

            String errMsgText = RVUtility.getString(msgId, substArgMap);

            ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };

            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- handleNotAvailableForConcurrentHotRepair");
    }

    /**
     * Picks the first structure whose formatted location code is a prefix of this FRU's location.
     * For example, an FSP at X-P1-C1 matches a FRU at X-P1-C1-T1. Later entries are still read but
     * ignored, and fsps must not be null.
     */
    protected FspConfigStructure locateFspForRepair(FspConfigStructure fsps[]) {
        String fruLocationCode = getFruLocationCode();

        boolean foundTargetFsp = false;

        for (int fspIndex = 0; fspIndex < fsps.length; fspIndex++) {
            FspConfigStructure currentFsp = fsps[fspIndex];

            String fspLocation = currentFsp.getFspLocationCode().format();

            if (foundTargetFsp == false && fruLocationCode.startsWith(fspLocation) == true) {
                foundTargetFsp = true;

                targetFspConfigStructure = currentFsp;
            }
        }

        if (targetFspConfigStructure == null) {
            PETrace.petrace(userData, TRACE_MASKF, "Fsp to repair NOT found");
        } else {
            PETrace.petrace(userData, TRACE_MASKF, "Fsp found; getFspLocationCode: "
                    + targetFspConfigStructure.getFspLocationCode());
        }

        return targetFspConfigStructure;
    }

    @Override
    public void elementLevelDeactivate(Map userData)
            throws DeactivateException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "eclipzHECecFspCard",
                "elementLevelDeactivate", TraceReturnVoid.INSTANCE);
        // bAFORequired was set only for a ready primary target in a non-concurrent action. The AFO
        // therefore runs here, before the inherited deactivate and EPO_off.
        if (bAFORequired) {
            try {
                boolean bAFOSuccessful = driveAFO(userData);

                if (bAFOSuccessful == false) {
                    PETrace.petrace(userData, TRACE_MASKF, "driveAFO unsuccessful - delay");

                    setDelayed();
                } else {
                    // Cleared on success so that a later call of this method does not drive the
                    // failover a second time.
                    bAFORequired = false;
                }
            } catch (ServiceableElementException see) {
                PETrace.petrace(userData, TRACE_MASKF, "exception caught driving AFO: " + see);
                PETrace.petrace(userData, TRACE_MASKF, see);

                throw new DeactivateException(see);
            }
        }

        if (isDelayed() == false) {
            // suppress panels during the inherited deactivate processing, just like in activate processing
            userData.put("SUPRESS_PANELS", true);
            super.elementLevelDeactivate(userData);
            userData.put("SUPRESS_PANELS", false);

            // EPO_off is the counterpart of the EPO_on in elementLevelActivate and is gated the
            // same way. It runs only for non-concurrent actions that are not delayed and not on a
            // system where isP7IhSystem is true.
            if (isConcurrent() == false && isP7IhSystem(userData, isP7System(userData)) == false) {
                EPO_off(userData);
            }
        }

        PETrace.petrace(userData, TRACE_MASKT, "<--elementLevelDeactivate()");
    }

    @Override
    protected FruType getFruType() {
        return FruType.FSP;
    }

    /**
     * Returns null rather than an empty Vector, so a caller must check for null before iterating.
     */
    @Override
    public Vector<String> getOtherFruLocationCodeDependencies(Map userData)
            throws ServiceableElementException {
        // No dependencies
        return null;
    }

    // Conversion function
    private Mtms getMtms(Map userData) {
        // Each of the three managed-system keys is cast to String. A missing key passes null for
        // that part into the Mtms.
        String machineType = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
        String machineSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
        return new Mtms(machineType, machineModel, machineSerial);
    }

    /**
     * Returns true only when validateServiceNetwork reports the network valid. Both callers only
     * trace this result; the flow changes through the DELAY picked in the error panel, which the
     * callers read via isDelayed().
     */
    private boolean validateNetwork(int validationType, String errorMsg) {
        // validate the service network (BPA_NETWORK_ERROR)
        RVCommonUtilities rvUtility;
        boolean validNetwork = false;
        rvUtility = null;
        try {
            // If this lookup throws, rvUtility stays null and the status update is skipped. The
            // validation call below then fails and is reported through the outer catch as
            // CouldNotValidateNetwork.
            rvUtility = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            //update service action status
            rvUtility.updateServiceActionStatus(userData, getFruType().getFruTypeId(),
                    (byte) ServiceActionConcurrency.CONCURRENT_OPERATION.getServiceActionConcurrencyId(),
                    getFspServiceActionType((String) userData.get("rvType")).getServiceActionTypeId(),
                    getFruLocationCode(), (byte) 2);
        } catch (Exception toss) {
            PETrace.petrace(userData, TRACE_MASKT, "eclipzHECecFspCard.validateNetwork exception " + toss
                    + " occurred during updateServiceActionStatus");
            // Ignore exception here
        }
        // wait  120 secs
        try {
            // 120000 milliseconds is the 120-second pause noted above. An interrupt ends it early
            // and is otherwise ignored.
            Thread.currentThread().sleep(120000);
        } catch (InterruptedException ie) {
        }
        boolean retry = false;
        try {
            // The busy dialog stays up for the whole validation and is removed in the finally
            // block, including when an exception escapes the try.
            showBusy(new LocalizableText("Validating service network.  This operation can take up to 5 minutes..."));

            do {
                retry = false;

                // The LOCATION property is passed as the location, and validationType is 0 or 1 as
                // chosen by the caller. The result is stored before the test so it can be
                // returned.
                if ((validNetwork = rvUtility.validateServiceNetwork(userData,
                        (String) getProperty("LOCATION"), validationType)) == false) {
                    String errorData = "";
                    PETrace.petrace(userData, TRACE_MASKF,
                            "eclipzHECecFspCard.validateNetwork validateServiceNetwork returned false");
                    RVCommonValidatePsnResults[] psnResults = rvUtility.getValidatePsnResults();
                    // Throw an exception on this error
                    if (psnResults == null) {
                        PETrace.petrace(userData, TRACE_MASKF, "psnResults was null");
                        throw new ServiceableElementException("psnResults was null");
                    }
                    // report invalid results
                    for (int i = 0; i < psnResults.length; i++) {
                        RVCommonValidatePsnResults psnEntry = psnResults[i];
                        PETrace.petrace(userData, TRACE_MASKF, "    VLANSwitchLoc: "
                                + psnEntry.VLANSwitchLoc);
                        PETrace.petrace(userData, TRACE_MASKF, " VLANSwitchStatus: "
                                + psnEntry.VLANSwitchStatus);
                        // The mask keeps only the low 32 bits as a non-negative long, so a value
                        // of -1 prints as 0xFFFFFFFF rather than with a minus sign or sixteen F
                        // digits.
                        PETrace.petrace(userData, TRACE_MASKF, "VLANSwitchValPLID: 0x"
                                + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL).longValue())
                                .toUpperCase());

                        // Only resolve the PLID if the switch status is non-zero
                        if (psnEntry.VLANSwitchStatus != 0) {
                            // Only switches with a non-zero status add a line to errorData. A
                            // resolved problem adds its refcode, giving for example "Location: X
                            // Refcode: R". An unresolved one adds the same location followed by
                            // the masked hex PLID.
                            CommonProblem theProblem = RVUtility2.resolvePlid(psnEntry.VLANSwitchValPLID);
                            if (theProblem != null) {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "resolved VLANSwitchValPLID to problem: "
                                                + theProblem.getProblemNumber());
                                errorData += "Location: " + psnEntry.VLANSwitchLoc;
                                errorData += "   Refcode: " + theProblem.getRefcode() + "\n";
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF, "could not resolve PLID");
                                errorData += "Location: " + psnEntry.VLANSwitchLoc;
                                errorData += "   associated PLID: " + "0x"
                                        + Long.toHexString(new Long(psnEntry.VLANSwitchValPLID & 0xFFFFFFFFL).longValue())
                                                .toUpperCase() + "\n";
                            }
                        }
                        // Port results may be null, in which case only the switch line appears.
                        // Port lines are indented under their switch and follow the same rule: a
                        // line only for non-zero status, with a refcode or hex PLID.
                        if (psnEntry.psnPortResults != null) {
                            for (int j = 0; j < psnEntry.psnPortResults.length; j++) {
                                RVCommonValidatePsnPortResults psnPortEntry = psnEntry.psnPortResults[j];
                                PETrace.petrace(userData, TRACE_MASKF, "VLANPortNum: " + psnPortEntry.VLANPortNum);
                                PETrace.petrace(userData, TRACE_MASKF, " PortStatus: " + psnPortEntry.PortStatus);
                                PETrace.petrace(userData, TRACE_MASKF, "     IPAddr: " + psnPortEntry.IPAddr);
                                PETrace.petrace(userData, TRACE_MASKF, "PortValPLID: 0x"
                                        + Long.toHexString(new Long(psnPortEntry.PortValPLID & 0xFFFFFFFFL)
                                        .longValue()).toUpperCase());
                                PETrace.petrace(userData, TRACE_MASKF, "                       ");
                                // Only resolve the PLID if the port status is non-zero
                                if (psnPortEntry.PortStatus != 0) {
                                    CommonProblem theProblem = RVUtility2.resolvePlid(psnPortEntry.PortValPLID);
                                    if (theProblem != null) {
                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "resolved portValPLID to problem: "
                                                        + theProblem.getProblemNumber());
                                        errorData += "    Port: " + psnPortEntry.VLANPortNum;
                                        errorData += "   Refcode: " + theProblem.getRefcode() + "\n";
                                    } else {
                                        PETrace.petrace(userData, TRACE_MASKF, "could not resolve portValPlidPLID");
                                        errorData += "    Port: " + psnPortEntry.VLANPortNum;
                                        errorData += "   associated PLID: "
                                                + "0x"
                                                + Long.toHexString(new Long(
                                                        psnPortEntry.PortValPLID & 0xFFFFFFFFL).longValue())
                                                        .toUpperCase() + "\n";
                                    }
                                }
                            }
                        }
                    }// end of for loop
                    retry = false;
                    // The collected lines fill {0} of the caller's PRE or POST pattern. The panel
                    // then offers only DELAY.
                    String errMsgText = MessageFormat.format(errorMsg, new Object[] { errorData });
                    ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.DELAY };
                    handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                } else {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "eclipzHECecFspCard.validateNetwork validateServiceNetwork returned true");
                }
            } while (retry == true);
        } catch (Exception e) {
            // Any exception raised by the validation call, the null-results check or the
            // handleError call above lands here. A second failure while showing this panel is only
            // traced, and the result is false either way.
            PETrace.petrace(userData, TRACE_MASKF, "eclipzHECecFspCard.validateNetwork caught exception " + e);

            LocalizableText errorMessageText = new LocalizableText(
                    RVUtility2.getString("CouldNotValidateNetwork.text"));

            try {
                handleError(userData, errorMessageText,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
                validNetwork = false;
            } catch (Exception toss) {
                PETrace.petrace(userData, TRACE_MASKF, "eclipzHECecFspCard.validateNetwork caught exception "
                        + toss + " trying to issue error message");
                validNetwork = false;
            }
        } finally {

            // Runs on every path, so the dialog opened by showBusy is always removed before the
            // result is returned.
            destroyBusy();
        }
        return validNetwork;
    }// end of Validate Network method.

    /**
     * Any failure, including a missing DISPLAY_HANDLE, is swallowed, so validation goes ahead
     * without a visible dialog. The title text is fixed and only the message varies.
     */
    protected void showBusy(LocalizableText msg) {
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
        } catch (Exception e) {
        }
    }

    /**
     * Failures are swallowed as in showBusy, so calling this with no dialog shown, or with no
     * display handle, has no visible effect.
     */
    protected void destroyBusy() {
        try {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
        }
    }
}
