/*
 * Decides whether a GX+ bus adapter service action can run while the rest of the system keeps
 * running, and adjusts the later deactivate, activate, lock-reset and verify phases of the
 * inherited FRU flow to match. displayServiceEffect runs first: it checks the service processor
 * connection and CEC state, records the initial system state, reads platform service-action
 * support and, when supported, calls determineCardType. determineCardType reads the GX+ slot
 * configuration and works through add availability, cold repair, hot repair and rollup to the
 * containing node, asking the user at each refusal whether to continue non-concurrently or delay.
 * The concurrency, Infiniband and no-op flags it leaves in instance fields steer the later phases,
 * while a Context cached in the userData map supplies the service processor handle, location code
 * and CEC name to every step.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.ccmtrack.CMDataTrackingUtils;
import com.ibm.sfp.p.service.eclipz.fru.PrepareForHotNodeRepairOrUpgradeInterface;
import com.ibm.sfp.p.service.io.PrepareForHotNodeRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.DeviceSupportRole;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAdapterType;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAddAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetHCADeviceResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.SharedVolumeFlag;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Declared abstract, so the concrete adapter FRUs are subclasses; the concurrency logic here is
 * shared by them and hooks into PIDefaultCecFru by overriding its phases and calling back through
 * super at fixed points in each one.
 */
public abstract class GXBusAdapterFru extends com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru {

    public static final long serialVersionUID = 1L;
    /**
     * Value returned by exchangeFRUParts; it starts true and nothing in this class assigns it, so
     * only a subclass can change the answer.
     */
    protected boolean exchangeParts = true;
    /**
     * Set true by determineCardType only for a repair or replace of one of the Galaxy Infiniband
     * adapter types; elementLevelDeactivate and resetServiceLock read it to decide whether HCA
     * device state must be saved and reassigned.
     */
    protected boolean isInfiniband = false;
    /**
     * HCA device state of the adapter being removed, read in elementLevelDeactivate and later
     * passed to assignHCAResources as the source of the resources.
     */
    private GetHCADeviceResponse oldDeviceResp = null;
    /**
     * HCA device state of the replacement adapter, read in resetServiceLock after the base lock
     * reset and passed to assignHCAResources together with oldDeviceResp.
     */
    private GetHCADeviceResponse newDeviceResp = null;
    /**
     * Set once the hot repair prepare object has been built in determineCardType, even if the
     * prepare step itself is then skipped as already done; a true value stops the later fallback
     * to rollup to the containing node.
     */
    private boolean prepareForHotNodeRepairOrUpgradeCalled = false;
    /**
     * Passed as the mode argument to the hot repair prepare step; no code in this class assigns
     * it, so that step always receives false from here.
     */
    private boolean utilityMode = false;
    /**
     * Platform service-action support, fetched in displayServiceEffect before determineCardType is
     * called; the repair branch of determineCardType reads hot GX+ repair support and
     * GetNodeConfig V3 support from it, so it must be set before that branch runs.
     */
    private QueryPlatformServiceActionSupportResponse gxServiceActionResponse = null;
    /**
     * Carries the decision made in the cold repair step forward to the hot repair step within
     * determineCardType; set when cold repair is refused or unavailable and the platform supports
     * hot GX+ repair.
     */
    boolean tryHotRepair = false;
    /**
     * Marks that the repair should be tried as a service action on the containing node; set when
     * neither cold nor hot repair applies and the action is not delayed.
     */
    boolean rollupToNode = false;
    /**
     * Trace masks passed to PETrace; the T mask tags method entry and exit traces and a few
     * exception traces, while the F mask tags the decision-flow traces.
     */
    private static final String TRACE_MASKT = "XRVGXBAT";
    private static final String TRACE_MASKF = "XRVGXBAF";
    private static final String TRACE_MASKD = "XRVGXBAD";
    /**
     * Set by elementLevelDeactivate for a concurrent MES install, where deactivate does nothing;
     * elementLevelActivate reads it to hide panels during the base activate.
     */
    protected boolean noopOnDeactivate = false;

    /**
     * Sets two inherited fields the base class consults during the service flow; every GX+ adapter
     * FRU gets the same values, whatever subclass is created.
     */
    public GXBusAdapterFru() throws ServiceableElementException {
        super();
        bVaryOnPartitionsUsingResource = true;
        strStatusBitMask = "SLOT_STATUS_BIT_MASK";
    }

    /**
     * displayServiceEffect().
     * 
     * @param Map
     *            userData
     * @throws ServiceableElementException
     */
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        // The entry trace appends the whole userData map, so the trace shows every key the action
        // started with.
        PETrace.petrace(userData, TRACE_MASKT, "--> GXBusAdapterFru.displayServiceEffect" + userData);
        // Storing the map in the inherited field matters because setInitialSystemState reads
        // this.userData rather than taking a parameter.
        this.userData = userData;
        Context myContext = null;
        // rvType holds a ServiceActionType name and must be present; each branch below compares it
        // with equals, so a missing entry would fail with a NullPointerException before any panel
        // is shown.
        String svcActionType = (String) this.userData.get("rvType");
        // MES remove is not supported for GX+ adapters; the user can only go on non-concurrently
        // or delay, and the concurrency checks below are skipped.
        if (svcActionType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
            // The not-supported message names the FRU type and this FRU's location code through
            // the substitution map.
            HashMap<String, Object> substArgMap = new HashMap<String, Object>();
            substArgMap.put("fruType", FruType.GXPLUS_ADAPTER.toString());
            substArgMap.put("locationCode", getFruLocationCode());
            String errMsgText = RVUtility2.getString("MESRemoveFRUNotSupported.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                    ErrorHandlerRecoveryOption.DELAY };
            // handleError shows the message and returns the option the user picked from the array;
            // only the options offered can come back.
            ErrorHandlerRecoveryOption option = handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
            // With just two options offered, any answer other than continuing non-concurrently is
            // treated as a request to delay.
            if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                setConcurrent(false);
            } else {
                delayServiceAction();
            }
        } else {
            // Concurrency starts out false, so every path that does not set it explicitly ends up
            // non-concurrent.
            setConcurrent(false); // initialize to false

            try {
                // canPerformServiceAction is the gate for both connectivity and CEC state; when it
                // is false the code below only reports why and never sets concurrency to true.
                if (canPerformServiceAction(userData)) {
                    // With the CEC powered off, or concurrent maintenance unsupported for GX+, the
                    // base class handles the non-concurrent service effect unless the action has
                    // already been delayed.
                    if (RVInterfaceUtils.isCecPoweredOff(userData) || !isCMSupported(userData, FruType.GXPLUS_ADAPTER,
                            ServiceActionConcurrency.CONCURRENT_OPERATION)) {
                        if (!RVInterfaceUtils.isDelayed(userData)) {
                            setConcurrent(false);
                            super.displayServiceEffect(userData);
                        }
                    } else {
                        // getContext checks that the managed system type, model and serial are in
                        // userData and caches the Context; a ServiceableElementException from it
                        // is not caught here and leaves this method.
                        myContext = getContext(userData);
                        // Initial state is saved before determineCardType, which depends on
                        // gxServiceActionResponse being set here; the card-type check runs only
                        // when the platform supports GetGXPlusConfig V2, otherwise the action
                        // stays non-concurrent.
                        setInitialSystemState();
                        // The support response is kept in a field because determineCardType,
                        // called next, reads hot repair and node-config support from it rather
                        // than querying again.
                        gxServiceActionResponse = getServiceActionResponse();
                        // Without GetGXPlusConfig V2 support determineCardType is not called, so
                        // concurrency stays at the false set above and no panel explains why.
                        if (gxServiceActionResponse.getResponseData().isGetGXPlusConfigV2Supported()) {
                            determineCardType(userData);
                        }
                    }
                } else {
                    // This branch runs when the service processor is not reachable or the CEC is
                    // not in an operating state; the message below depends on which of the two
                    // applies.
                    PETrace.petrace(userData, TRACE_MASKF, "Not connected or CEC state not operating  ");
                    HashMap<String, Object> substArgMap = new HashMap<String, Object>();
                    try {
                        // Connectivity is checked with a 20000 timeout value to tell a lost HMC
                        // connection, which forces delay, from a CEC in the wrong state, where the
                        // user may also continue non-concurrently.
                        if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(CM_CONN_TIMEOUT, userData)) {
                            substArgMap.put("locationCode", getFruLocationCode());
                            substArgMap.put("fruType", FruType.GXPLUS_ADAPTER.toString());
                            String errMsgText = RVUtility2.getString("HMCNotConnected.text", substArgMap);
                            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                            PETrace.petrace(userData, TRACE_MASKF, "not connected - setDelay");
                            // The delay is recorded in userData after the user acknowledges, so
                            // the isDelayed check further down skips the tracking data.
                            RVInterfaceUtils.setDelay(userData);
                        } else {
                            PETrace.petrace(userData, TRACE_MASKF, "Not operating state");
                            substArgMap.put("locationCode", getFruLocationCode());
                            substArgMap.put("fruType", FruType.GXPLUS_ADAPTER.toString());
                            // The power and run states are inherited fields that may be null; the
                            // literal "null" keeps the message substitution from failing.
                            substArgMap.put("cecPowerState", cecPowerState == null ? "null" : cecPowerState.toString());
                            substArgMap.put("cecRunState", cecRunState == null ? "null" : cecRunState.toString());
                            String errMsgText = RVUtility2.getString("HMCWrongStateContinue.text", substArgMap);
                            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY,
                                    ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };
                            // The chosen option is not examined here; concurrency stays false from
                            // the initialisation above whichever option the user picks.
                            handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                        }
                    } catch (Exception e) {
                        PETrace.petrace(userData, TRACE_MASKF, "canPerformService action caught exception " + e);
                        PETrace.petrace(userData, TRACE_MASKF, e);
                    }
                } // end else not connected to FSP or not operating state
                // Concurrent-maintenance tracking data is recorded only for an action that is
                // neither delayed nor non-concurrent; the operation name is "GX " followed by the
                // rvType, and the CEC state text is kept in US locale.
                if (!RVInterfaceUtils.isDelayed(userData)) {
                    if (isConcurrent()) {
                        // DATA_TRACKING records whether concurrent-maintenance tracking applies to
                        // this enclosure, as reported by the inherited check.
                        userData.put("DATA_TRACKING", isCmDataTrackingSupportedForEnclosure(userData));
                        String cm_op = (String) this.userData.get("rvType");
                        // For example an rvType of REPLACE_FRU is stored as "GX REPLACE_FRU".
                        cm_op = "GX" + " " + cm_op;
                        this.userData.put("CM_TRACK_OP", cm_op);
                        // The timestamp pattern gives year, month, day, then hours, minutes,
                        // seconds and milliseconds, joined by dashes and dots.
                        String ts = CMDataTrackingUtils.buildTimestamp("yyyy-MM-dd-HH.mm.ss.SSS");
                        this.userData.put("CM_TRACK_OP_DATE", ts);
                        Context ctx = getContext(userData);
                        String cecState =
                                CecStateText.getStateValue(ctx.rvCommonUtils.getCecStateData(), Locale.US);
                        this.userData.put("CM_TRACK_CEC_STATE", cecState);
                    }

                }
            } catch (FspCommandException e) {
                HashMap<String, Object> substArgMap = new HashMap<String, Object>();
                substArgMap.put("locationCode", getFruLocationCode());
                String errMsgText = RVUtility2.getString("FspCommandExceptionOccurred.text", substArgMap);
                ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
            } // end catch FspCommandException
        }
        PETrace.petrace(userData, TRACE_MASKT, "<-- GXBusAdapterFru.displayServiceEffect");
    } // end displayServiceEffect()

    /**
     * systemLevelDeactivate().
     * 
     * @param Map
     *            userData
     * @throws DeactivateException
     */
    @Override
    public void systemLevelDeactivate(Map userData) throws DeactivateException {
        // The trace records the concurrency decision made in displayServiceEffect, which fixes the
        // branch taken here.
        PETrace.petrace(userData, TRACE_MASKF, "systemLevelDeactivate isConcurrent=" + isConcurrent());
        // For a concurrent MES install there is nothing to deactivate at system level, so the base
        // class call is skipped.
        if (isConcurrent()) {
            // Only the concurrent branch needs the action type, because a non-concurrent action
            // always gets the full base deactivate.
            String svcActionType = (String) userData.get("rvType");
            if (!svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                super.systemLevelDeactivate(userData);
            } else {
                PETrace.petrace(userData, TRACE_MASKF, "NO-OP systemLevelDeactivate");
            }
        } else {
            // A non-concurrent action, including a non-concurrent MES install, always runs the
            // base system-level deactivate.
            super.systemLevelDeactivate(userData);
        } // end else
    } // end systemLevelDeactivate()

    /**
     * elementLevelDeactivate().
     * 
     * @param Map
     *            userData
     * @throws DeactivateException
     */
    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        // The concurrency flag is the one decided during displayServiceEffect and
        // determineCardType; it is not recomputed here.
        PETrace.petrace(userData, TRACE_MASKF, "elementLevelDeactivate isConcurrent=" + isConcurrent());
        if (isConcurrent()) {
            String svcActionType = (String) userData.get("rvType");
            // For concurrent actions other than MES install the base deactivate runs first, and
            // only after it does the HCA capture below happen.
            if (!svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                super.elementLevelDeactivate(userData);
                try {
                    if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                            || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                        // The HCA device state of an Infiniband adapter is captured before removal
                        // so resetServiceLock can give its resources to the replacement card.
                        if (isInfiniband) {
                            Context myContext = getContext(userData);
                            GetHCADeviceResponse getHCADeviceResp =
                                    myContext.fsp.getHCADevice(myContext.fruLocationCode);
                            oldDeviceResp = getHCADeviceResp;
                        }
                    }
                } catch (Exception se) {
                    throw new DeactivateException(se);
                }
            } else {
                // This flag makes elementLevelActivate suppress panels, because no deactivate
                // panels were shown for a concurrent MES install.
                noopOnDeactivate = true;
                PETrace.petrace(userData, TRACE_MASKF, "NO-OP elementLevelDeactivate");
            }
        } else {
            // Non-concurrent actions always get the base element-level deactivate, with no HCA
            // capture.
            super.elementLevelDeactivate(userData);
        }
    } // end elementLevelDeactivate()

    /**
     * elementLevelActivate().
     * 
     * @param Map
     *            userData
     * @throws ActivateException
     */
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
        // The flag is set only by a concurrent MES install in elementLevelDeactivate, so other
        // actions leave SUPRESS_PANELS untouched.
        if (noopOnDeactivate) {
            PETrace.petrace(userData, TRACE_MASKF,
                    "GXBusAdapterFru.elementLevelActivate setting supress panels");
            userData.put("SUPRESS_PANELS", true);
        }
        // The base activate runs for every action type, including the MES install whose deactivate
        // did nothing.
        super.elementLevelActivate(userData);
        if (noopOnDeactivate) {
            // The panel suppression is cleared only after the base activate, so it covers just
            // that call.
            userData.put("SUPRESS_PANELS", false);
        }
    } // end elementLevelActivate()

    /**
     * resetServiceLock().
     * 
     * @param Map
     *            userData
     * @throws LockingException
     */
    @Override
    public void resetServiceLock(Map userData) throws LockingException {
        // The base lock reset runs first and for every action; a LockingException from it
        // propagates without the HCA step running.
        super.resetServiceLock(userData);
        try {
            // As in the other phases, rvType must be present in userData, since equals is called
            // on it directly.
            String svcActionType = (String) userData.get("rvType");
            // The HCA resources are reassigned only for a concurrent Infiniband REPAIR_PROBLEM or
            // REPLACE_FRU, after the base lock reset; oldDeviceResp comes from
            // elementLevelDeactivate and stays null if that step did not capture it.
            if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                    || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                // Both flags were decided earlier in the same action, so a non-concurrent or
                // non-Infiniband repair skips the HCA reassignment.
                if (isConcurrent() && isInfiniband) {
                    Context myContext = getContext(userData);
                    GetHCADeviceResponse getHCADeviceResp =
                            myContext.fsp.getHCADevice(myContext.fruLocationCode);
                    newDeviceResp = getHCADeviceResp;
                    // assignHCAResources receives the state saved at deactivate and the state read
                    // now from the same location code, which holds the replacement card.
                    myContext.fsp.assignHCAResources(oldDeviceResp, newDeviceResp);
                }
            }
        } catch (ServiceableElementException se) {
            throw new LockingException(se);
        } catch (FspCommandException fe) {
            throw new LockingException(fe);
        }
    } // end resetServiceLock()

    /**
     * systemLevelVerify().
     * 
     * @param Map
     *            userData
     * @throws VerifyException
     */
    @Override
    public void systemLevelVerify(Map userData) throws VerifyException {

        // The literal mask strings here are the same values as TRACE_MASKT and TRACE_MASKF.
        PETrace.petrace(userData, "XRVGXBAT", "-> GXBusAdapterFru.systemLevelVerify");
        try {
            // A verify failure that lists detected problems is shown as a qualified success with
            // CONTINUE only, and any error from that panel is ignored, so verify never rethrows.
            VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
        } catch (VerifyException ve) {
            // When the exception lists no problems, no panel is shown and the method goes straight
            // on to clearing the problem monitor.
            String detectedProblems = getDetectedProblemsString(ve);
            if (detectedProblems != null && detectedProblems.length() > 0) {
                Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
                // The operation name substituted into the panel is fixed text, distinguishing this
                // system-level verify from the FRU-level one.
                panelSubstitutions.put("operation", "System Level Verify");
                panelSubstitutions.put("detectedRefCodes", detectedProblems);
                String qualifiedSuccessText =
                        RVUtility2.getString("QualifiedSuccess.text", panelSubstitutions);
                ErrorHandlerRecoveryOption[] recoveryOptions =
                        { ErrorHandlerRecoveryOption.CONTINUE };
                try {
                    handleError(userData, new LocalizableText(qualifiedSuccessText),
                            recoveryOptions);
                } catch (Exception toss) {
                    // nothing
                }
            } // end if we have problems
        } // end catch VerifyException

        // clear the problem monitor
        ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        if (pm != null) {
            PETrace.petrace(userData, "XRVGXBAF",
                    "GXBusAdapterFru.systemLevelVerify clearing problem monitor");
            pm.clear();
        }

        PETrace.petrace(userData, "XRVGXBAT", "<- GXBusAdapterFru.systemLevelVerify");
    } // end systemLevelVerify()

    /**
     * elementLevelVerify().
     * 
     * @param Map
     *            userData
     * @throws VerifyException
     */
    @Override
    public void elementLevelVerify(Map userData) throws VerifyException {
        // Unlike systemLevelVerify, this verify depends on the concurrency decision made in
        // displayServiceEffect.
        PETrace.petrace(userData, "XRVGXBAT", "-> GXBusAdapterFru.elementLevelVerify");
        try {
            if (isConcurrent()) {
                // Element verify runs only for a concurrent action; the problem monitor is still
                // cleared either way.
                VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
            }
        } catch (VerifyException ve) {
            // The detected-problems handling matches systemLevelVerify, differing only in the
            // operation name shown in the panel.
            String detectedProblems = getDetectedProblemsString(ve);
            if (detectedProblems != null && detectedProblems.length() > 0) {
                Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
                panelSubstitutions.put("operation", "FRU Level Verify");
                panelSubstitutions.put("detectedRefCodes", detectedProblems);
                String qualifiedSuccessText =
                        RVUtility2.getString("QualifiedSuccess.text", panelSubstitutions);
                ErrorHandlerRecoveryOption[] recoveryOptions =
                        { ErrorHandlerRecoveryOption.CONTINUE };
                try {
                    handleError(userData, new LocalizableText(qualifiedSuccessText),
                            recoveryOptions);
                } catch (Exception toss) {
                    // nothing
                }
            } // end if we have problems
        } // end catch VerifyException

        // clear the problem monitor
        ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        // The monitor is cleared even for a non-concurrent action where no verify ran, so it is
        // always empty after this phase.
        if (pm != null) {
            PETrace.petrace(userData, "XRVGXBAF",
                    "GXBusAdapterFru.elementLevelVerify clearing problem monitor");
            pm.clear();
        }

        PETrace.petrace(userData, "XRVGXBAT", "<- GXBusAdapterFru.elementLevelVerify");
    } // end elementLevelVerify()

    /**
     * @param userData
     * @param modifier
     * @throws ServiceableElementException
     */
    protected void processSharedVolumeFlag(Map userData, GXPlusAddAvailabilityModifier modifier)
            throws ServiceableElementException {
        // The message asks the user to confirm that no PCI adapter occupies the shared slot before
        // the add goes on.
        String msgId = "CheckForPCIAdapter.text";
        HashMap<String, Object> substArgMap = new HashMap<String, Object>();
        substArgMap.put("locationCode", getFruLocationCode());
        // The substituted modifier is always the numeric short value of
        // VERIFY_NO_PCI_ADAPTER_INSTALLED, whatever modifier the caller passed in.
        substArgMap.put("modifier",
                new Integer(GXPlusAddAvailabilityModifier.VERIFY_NO_PCI_ADAPTER_INSTALLED.toShort()));
        String errMsgText = RVUtility2.getString(msgId, substArgMap);
        // Three choices are offered, so each of the three outcomes below corresponds to exactly
        // one option.
        ErrorHandlerRecoveryOption[] recoveryOptions = {
                ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                ErrorHandlerRecoveryOption.CONTINUE, ErrorHandlerRecoveryOption.DELAY };
        ErrorHandlerRecoveryOption option =
                handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
        // CONTINUE keeps the action concurrent once the user has confirmed there is no PCI adapter
        // in the shared slot.
        if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
            setConcurrent(false);
        } else if (option == ErrorHandlerRecoveryOption.DELAY) {
            // Delaying leaves the concurrency flag as it was before this method was called.
            delayServiceAction();
        } else {
            setConcurrent(true);
        }
    }

    /**
     * setCommonSubs().
     * 
     * @param CommonDataBean
     *            bean
     * @return CommonDataBean
     */
    @Override
    public CommonDataBean setCommonSubs(CommonDataBean bean) {
        // A missing data map is created and attached to the bean before adding the flag, so the
        // base class always gets a map that contains isEclipz.
        Map commonPanelSubstitutions = bean.getDataMap();
        // bean.getDataMap may return null, so the map is created and attached before anything is
        // put into it.
        if (commonPanelSubstitutions == null) {
            commonPanelSubstitutions = new HashMap<String, Object>();
            bean.setDataMap(commonPanelSubstitutions);
        }
        commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
        // The base class adds its own substitutions on top and its return value is passed back
        // unchanged.
        return super.setCommonSubs(bean);
    }

    /**
     * getContext().
     * 
     * @param Map
     *            userData
     * @throws ServiceableElementException
     */
    private Context getContext(Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "--> GXBusAdapterFru.getContext");

        // The Context is stored in userData under its class and built only once per map; later
        // calls reuse it even if the FRU location differs.
        Context myContext = (Context) userData.get(Context.class);
        if (myContext == null) {
            myContext = new Context();

            // Both service processor interfaces come from userData, so every step that shares the
            // map talks to the same service processor.
            myContext.fspConnectionMonitor =
                    RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
            myContext.fsp = RVInterfaceUtils.getFspInterface(userData);

            // The location code is taken from this FRU when the Context is first built and is
            // reused from then on.
            myContext.fruLocationCode = getFruLocationCode();
            String managedSystemType = (String) userData.get("MANAGED_SYSTEM_TYPE");
            // Each required entry is checked before the Context is stored, so a failure leaves
            // nothing cached and the next call tries again from scratch.
            if (managedSystemType == null) {
                PETrace.petrace(userData, TRACE_MASKT,
                        "<-! GXBusAdapterFru.getContext managedSystemType not set in userData Map");
                throw new ServiceableElementException(
                        "managedSystemType not set in userData Map");
            }
            String managedSystemModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
            if (managedSystemModel == null) {
                PETrace.petrace(userData, TRACE_MASKT,
                        "<-! GXBusAdapterFru.getContext managedSystemModel not set in userData Map");
                throw new ServiceableElementException(
                        "managedSystemModel not set in userData Map");
            }
            String managedSystemSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
            if (managedSystemSerial == null) {
                PETrace.petrace(userData, TRACE_MASKT,
                        "<-! GXBusAdapterFru.getContext managedSystemSerial not set in userData Map");
                throw new ServiceableElementException(
                        "managedSystemSerial not set in userData Map");
            }

            // The CEC name has the form type-model*serial, for example type "9119", model "FHA"
            // and serial "0123456" give "9119-FHA*0123456".
            myContext.cecName =
                    managedSystemType + "-" + managedSystemModel + "*" + managedSystemSerial;

            // The common utilities interface supplies the CEC state data used for tracking in
            // displayServiceEffect.
            try {
                myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            } catch (ServiceableElementException e) {
                // The cause of the interface lookup failure is rethrown when present, so callers
                // see the underlying error rather than the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw new ServiceableElementException(cause);
                } else {
                    throw new ServiceableElementException(e.getMessage());
                }
            } // end catch

            // Caching happens only after every check and lookup succeeds, so a cached Context
            // always has its system name and utilities set.
            userData.put(myContext.getClass(), myContext);
        }

        // The exit trace uses Context.toString, which prints only the service processor and
        // location code.
        PETrace.petrace(userData, TRACE_MASKT, "<-- GXBusAdapterFru.getContext" + myContext);
        return myContext;
    } // end getContext()

    /**
     * setInitialSystemState().
     */
    protected void setInitialSystemState() {
        // This method reads the userData field set by displayServiceEffect or determineCardType,
        // so one of them must have stored the map first.
        PETrace.petrace(userData, TRACE_MASKT, "--> GXBusAdapterFru.setInitialSystemState");

        GetCecStateResponse cecStateResponse = null;
        PlatformIplParameters iplParameters = null;
        try {
            // The service processor interface is looked up directly rather than through
            // getContext, so this step does not depend on the cached Context.
            FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);

            GetPlatformIplParametersResponse getIplParmsResponse =
                    fsp.getPlatformIplParameters();
            GetPlatformIplParametersResponseData getIplParmsRespData =
                    getIplParmsResponse.getResponseData();

            // The IPL parameters are copied from the current power-on and current IPL values
            // reported by the service processor, in the order the constructor takes them.
            iplParameters =
                    new PlatformIplParameters(
                            getIplParmsRespData.getSystemOperatingModeCurrentPowerOn(),
                            getIplParmsRespData.getPlatformIplSideCurrentIpl(),
                            getIplParmsRespData.getISeriesFspmOSIplModeCurrentPowerOn(),
                            getIplParmsRespData.getPlatformIplSpeedCurrentIpl(),
                            getIplParmsRespData.getPlatformIplSpeedOverrideCurrentIpl(),
                            getIplParmsRespData.getPhypIplStateCurrentIpl(),
                            getIplParmsRespData.getRpaFspmPartitionBootModeCurrentIpl(),
                            getIplParmsRespData.getCecLogicalMemoryBlockSizeCurrentIpl());

            // The CEC state is read after the IPL parameters; only its current power state goes
            // into the initial state object.
            cecStateResponse = fsp.getCecState();

            // The CM form of initial state also records the FRU type; isConcurrent() is still
            // false at this point in displayServiceEffect, so the plain form is built there.
            if (isConcurrent()) {
                initSysState =
                        new InitialSystemCMState(cecStateResponse.getResponseData()
                                .getCurrentCecPowerState(), iplParameters, getFruType());
            } else {
                initSysState =
                        new InitialSystemState(cecStateResponse.getResponseData()
                                .getCurrentCecPowerState(), iplParameters);
            }
            // The trace at level 2 prints the IPL parameters and the resulting state on several
            // lines.
            PETrace.trace(userData, 2, TRACE_MASKF, "--! ", null,
                    TraceFormat.MULTI_LINE, new Object[] { iplParameters, initSysState });
        } catch (FspCommandException fce) {
            // A failed FSP command or interface lookup leaves initSysState null instead of
            // throwing, so displayServiceEffect carries on to the support query.
            initSysState = null;
        } catch (ServiceableElementException see) {
            initSysState = null;
        }

        PETrace.petrace(userData, TRACE_MASKT, "<-- GXBusAdapterFru.setInitialSystemState");

    } // end setInitialSystemState()

    /**
     * getFruType().
     * 
     * @return FruType.GXPLUS_ADAPTER.
     */
    @Override
    protected FruType getFruType() {
        // Every GX+ adapter FRU reports the same type, which also selects the CM form of the
        // initial state in setInitialSystemState.
        return FruType.GXPLUS_ADAPTER;
    }

    /**
     * Context.
     */
    public static final class Context {

        public String fruLocationCode = null;
        public int numDrawers;
        public MLDrawerPosition mlDrawerPosition = null;
        public SystemLocationInfoManager sysLocInfoMgr = null;
        public FlexibleServiceProcessor fsp = null;
        public FspConnectionMonitor fspConnectionMonitor = null;
        public String fspLocationCode = null;
        public FspLocationInfo fspLocationInfo = null;
        public RedundantFspLocationInfo siblingFspLocationInfo = null;
        public RVCommonUtilities rvCommonUtils = null;
        /**
         * Empty until getContext builds it from the managed system type, model and serial.
         */
        public String cecName = "";

        /**
         * toString().
         * 
         * @return String
         */
        @Override
        public String toString() {
            // Only the service processor and location code are printed, which keeps the getContext
            // exit trace short.
            return new String("GXPlus Context\n" + "fsp=" + fsp + "\n locationCode="
                    + fruLocationCode);

        } // end toString()

    }

    /**
     * isInfiniband
     * 
     * @param GXPlusAdapterType
     *            adapterType
     * @return boolean isInfiniband
     */
    private boolean isInfiniband(GXPlusAdapterType adapterType) {
        // The check uses equals on the passed type, so a null adapter type would throw rather than
        // return false.
        boolean isinfiniband = false;
        // Only the four Galaxy single and dual hub Infiniband types count; every other adapter
        // type is treated as non-Infiniband.
        if (adapterType.equals(GXPlusAdapterType.GALAXY1_SINGLE_HUB_INFINIBAND)
                || adapterType.equals(GXPlusAdapterType.GALAXY1_DUAL_HUB_INFINIBAND)
                || adapterType.equals(GXPlusAdapterType.GALAXY2_SINGLE_HUB_INFINIBAND)
                || adapterType.equals(GXPlusAdapterType.GALAXY2_DUAL_HUB_INFINIBAND)) {
            isinfiniband = true;
        }
        return isinfiniband;
    } // end isInfiniband()

    /**
     * protected boolean isStandaloneUtilityRunning
     * 
     * @param Map
     *            userData
     * @return true if this is require from a standalone utility
     */
    protected boolean isStandaloneUtilityRunning(Map userData) {
        // FORMATTED_SERVICE_ACTION_NAME is read only for this check; the action type in rvType is
        // not consulted.
        String serviceActionType = (String) userData.get("FORMATTED_SERVICE_ACTION_NAME");
        PETrace.petrace(userData, TRACE_MASKF,
                "-- isStandaloneUtilityRunning serviceActionType " + serviceActionType);
        // The standalone utility is recognised only by this exact formatted action name; a missing
        // name means it is not running.
        if (serviceActionType != null
                && serviceActionType.equals("Utility - DISPLAY_SERVICE_EFFECT")) {
            return true;
        }
        return false;
    }

    /**
     * public boolean exchangeFRUParts()
     * 
     * @return exchangeParts
     */

    public boolean exchangeFRUParts() {
        // Returns the exchangeParts field, true unless a subclass changed it.
        return exchangeParts;
    }

    /**
     * determineCardType().
     * 
     * @param Map
     *            userData
     * @throws ServiceableElementException
     */

    public void determineCardType(Map userData) throws ServiceableElementException {
        // Like displayServiceEffect, the entry trace prints the whole userData map.
        PETrace.petrace(userData, TRACE_MASKT, "--> GXBusAdapterFru.determineCardType" + userData);
        // The field is reset to the map passed here, so panels and helpers that use this.userData
        // see the same map as the caller.
        this.userData = userData;

        Context myContext = null;
        // A ServiceableElementException from getContext is not caught by the handlers at the end
        // and leaves this method.
        myContext = getContext(userData);
        String svcActionType = (String) this.userData.get("rvType");
        try {
            // The request asks for the configuration as seen for a concurrent operation, which is
            // where the add and repair availability modifiers come from.
            GetGXPlusConfigResponse getGXPlusConfigResp =
                    myContext.fsp.getGXPlusConfig(new GetGXPlusConfigRequestData(
                            ServiceActionConcurrency.CONCURRENT_OPERATION));
            // An unsuccessful completion skips all slot checks and goes to the response-message
            // panel at the end.
            if (getGXPlusConfigResp.commandCompletedSuccessfully()) {
                GXPlusConfigStructure adapters[] =
                        getGXPlusConfigResp.getResponseData().getGXPlusConfigStructures();
                // Every GX+ structure the service processor returned is traced, not just the one
                // for this FRU, to show the whole slot picture.
                for (int i = 0; i < adapters.length; i++) {
                    PETrace.petrace(userData, TRACE_MASKF,
                            "GXPlusConfigStructure for " + i + "\n" + adapters[i]);
                }
                // A null result means the FSP reported no GX+ structure for this FRU's location
                // code, and the action is delayed.
                GXPlusConfigStructure adapter =
                        getGXPlusConfigResp.getResponseData().getGXPlusConfigStructure(
                                LocationCode.parse(myContext.fruLocationCode));

                if (adapter != null) {
                    // The trace shows the reservation status, adapter type, both availability
                    // modifiers and the shared volume flag that drive the decisions below.
                    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null,
                            TraceFormat.SINGLE_LINE, "GXPlusConfigStructure for "
                                    + myContext.fruLocationCode + "\n" + "\n gxPlusStatus "
                                    + adapter.getReservationStatus() + "\n gxPlusAdapterType"
                                    + adapter.getCurrentlyPopulatedAdapterType()
                                    + "\n cmAddAvailabilityModifier"
                                    + adapter.getAddAvailabilityModifier()
                                    + "\n coldRepairAvailabilityModifier"
                                    + adapter.getColdRepairAvailabilityModifier()
                                    + "\n gxPlusReservationStatus"
                                    + adapter.getReservationStatus() + "\n sharedVolume"
                                    + adapter.getSharedVolumeFlag());

                    // rvType is read again here; it holds the same value read at the start of the
                    // method.
                    svcActionType = (String) this.userData.get("rvType");
                    // The Infiniband flag is set only for repair and replace, so the deactivate
                    // and lock-reset steps save and restore HCA resources only for those action
                    // types.
                    if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                            || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                        GXPlusAdapterType adapterType = adapter.getCurrentlyPopulatedAdapterType();
                        if (isInfiniband(adapterType)) {
                            isInfiniband = true;
                        }
                    } // end repair

                    // An MES install is decided only from the add modifier and slot status; the
                    // repair checks below do not run for it.
                    if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                        PETrace.petrace(userData, TRACE_MASKF, "GX+ MES Install ");
                        GXPlusAddAvailabilityModifier modifier =
                                adapter.getAddAvailabilityModifier();
                        // The add modifier object evaluates availability from the slot structure
                        // and supplies the error message and recovery options for a refusal.
                        GXPlusConcurrentAddModifierImpl gxAddModifier =
                                new GXPlusConcurrentAddModifierImpl(adapter, userData, myContext.fsp);
                        // A slot that must be checked for an installed PCI adapter, or that shares
                        // its volume between GX+ and PCI adapters, is decided by the user through
                        // processSharedVolumeFlag rather than by the add modifier.
                        if (modifier.equals(GXPlusAddAvailabilityModifier.VERIFY_NO_PCI_ADAPTER_INSTALLED)
                                || (adapter.getSharedVolumeFlag() == SharedVolumeFlag.SUPPORTS_GXPLUS_AND_PCI_ADAPTERS)) {
                            processSharedVolumeFlag(userData, modifier);
                        } else {
                            // The slot is available for add, but concurrency is set true only for
                            // the three modifiers checked next.
                            if (gxAddModifier.isAvailableForAdd()) {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "OK to add a GX+ card at location " + myContext.fruLocationCode);

                                // Add goes on concurrently only for PROCEED or a resume after an
                                // earlier activate failure; the resume flags tell the base class
                                // which activate phase to redo.
                                if (modifier.equals(GXPlusAddAvailabilityModifier.PROCEED)
                                        || modifier.equals(GXPlusAddAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
                                        || modifier.equals(GXPlusAddAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {

                                    if (modifier.equals(GXPlusAddAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "resuming add after previous fru level activate failure.");
                                        super.setResumingAfterFruLevelActivateFailure(true);
                                    } else if (modifier.equals(GXPlusAddAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "resuming add after previous system level activate failure.");
                                        super.setResumingAfterSystemLevelActivateFailure(true);
                                    }

                                    // Concurrency is set after the resume flags, so the base class
                                    // knows both that the add is concurrent and which activate
                                    // phase to resume.
                                    setConcurrent(true);

                                } else {
                                    // When the modifier reports no error, nothing is shown and
                                    // concurrency stays at whatever value it had before this call.
                                    if (gxAddModifier.errorOccurred()) {
                                        handleError(userData,
                                                new LocalizableText(
                                                        gxAddModifier.getErrorMessage()),
                                                gxAddModifier
                                                        .getExceptionHandlerRecoveryOptions());
                                        // The user's choice from the modifier's options is not
                                        // examined; the action is delayed in every case.
                                        delayServiceAction();
                                    }
                                } // end we cannot add to the indicated FRU
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "GX+ slot not available for add ");
                                // Add is refused for an empty slot only when the add modifier
                                // reports an error; a slot that already holds a card gets the
                                // populated-slot message instead.
                                if (adapter.getSlotStatusBitmask().isPresent() == StatusBit.NOT_SET) {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                            "GX+ Card not present");
                                    // With no error from the modifier, an empty unavailable slot
                                    // produces no panel and concurrency is left unchanged.
                                    if (gxAddModifier.errorOccurred()) {
                                        ErrorHandlerRecoveryOption option =
                                                handleError(userData,
                                                        new LocalizableText(
                                                                gxAddModifier.getErrorMessage()),
                                                        gxAddModifier
                                                                .getExceptionHandlerRecoveryOptions());
                                        // Any option other than continuing non-concurrently delays
                                        // the action.
                                        if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                            setConcurrent(false);
                                        } else {
                                            delayServiceAction();
                                        }
                                    } // end gxAddModifier error
                                } else {
                                    // A populated slot cannot take an add, so the user can only go
                                    // on non-concurrently or delay.
                                    String msgId = "AddToPopulatedFruSlot.text";
                                    HashMap<String, Object> substArgMap =
                                            new HashMap<String, Object>();
                                    substArgMap.put("locationCode",
                                            adapter.getLocationCode());
                                    substArgMap.put("fruType",
                                            FruType.GXPLUS_ADAPTER.toString());
                                    String errMsgText = RVUtility2.getString(msgId, substArgMap);
                                    ErrorHandlerRecoveryOption[] recoveryOptions = {
                                            ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                            ErrorHandlerRecoveryOption.DELAY };
                                    ErrorHandlerRecoveryOption option =
                                            handleError(userData, new LocalizableText(errMsgText),
                                                    recoveryOptions);
                                    if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                        setConcurrent(false);
                                    } else {
                                        delayServiceAction();
                                    }
                                }
                            }
                        }
                    } // end MES_INSTALL_FRU
                    else {
                        // The standalone display-service-effect utility is handled like a repair,
                        // so it can report whether a repair would be concurrent.
                        if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                                || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())
                                || isStandaloneUtilityRunning(userData)) {
                            // Repairing an empty slot is never allowed: the user may only delay,
                            // and concurrency is cleared.
                            if (adapter.getSlotStatusBitmask().isPresent() == StatusBit.NOT_SET) {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "Repair of empty slot ");
                                HashMap<String, Object> substArgMap =
                                        new HashMap<String, Object>();
                                substArgMap.put("locationCode", myContext.fruLocationCode);
                                substArgMap.put("fruType", FruType.GXPLUS_ADAPTER.toString());
                                String errMsgText =
                                        RVUtility2.getString("RepairOfEmptySlot.text", substArgMap);
                                ErrorHandlerRecoveryOption[] recoveryOptions =
                                        { ErrorHandlerRecoveryOption.DELAY };
                                handleError(userData, new LocalizableText(errMsgText),
                                        recoveryOptions);
                                setConcurrent(false);
                            } else {
                                // Hot repair support for GX+ comes from the platform support
                                // response saved in displayServiceEffect; both modifier objects
                                // receive it so their messages and availability reflect it.
                                boolean isHotGx =
                                        gxServiceActionResponse.getResponseData()
                                                .getConcHotRepairFruSupport(DeviceSupportRole.GX_PLUS);
                                PETrace.petrace(userData, TRACE_MASKF, "isHotGx=" + isHotGx);
                                // Both modifier objects are built up front because the cold step,
                                // hot step and rollup step below each use one or the other.
                                GXPlusConcurrentHotRepairModifierImpl gxAdapterHot =
                                        new GXPlusConcurrentHotRepairModifierImpl(adapter, userData,
                                                myContext.fsp, isHotGx);
                                GXPlusConcurrentColdRepairModifierImpl gxAdapterCold =
                                        new GXPlusConcurrentColdRepairModifierImpl(adapter,
                                                userData, myContext.fsp, isHotGx);
                                // try cold first
                                if (gxAdapterCold.isAvailableForRepair()) {
                                    // The cold repair modifier is read from the slot structure,
                                    // separately from the add modifier used for MES install.
                                    GXPlusColdRepairAvailabilityModifier modifier =
                                            adapter.getColdRepairAvailabilityModifier();
                                    PETrace.petrace(userData, TRACE_MASKF, "Available for cold CM ");
                                    if (modifier
                                            .equals(GXPlusColdRepairAvailabilityModifier.PROCEED)
                                            || modifier
                                                    .equals(GXPlusColdRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
                                            || modifier
                                                    .equals(GXPlusColdRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {

                                        if (modifier
                                                .equals(GXPlusColdRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "resuming cold repair after previous fru level activate failure.");
                                            super.setResumingAfterFruLevelActivateFailure(true);
                                        } else if (modifier
                                                .equals(GXPlusColdRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "resuming cold repair after previous system level activate failure.");
                                            super.setResumingAfterSystemLevelActivateFailure(true);
                                        }

                                        // Cold concurrent repair is accepted here; tryHotRepair
                                        // stays false, so the hot step is skipped and no rollup
                                        // happens unless the standalone check below turns
                                        // concurrency off.
                                        setConcurrent(true);
                                        // The standalone display-service-effect utility cannot
                                        // carry out a cold concurrent repair, so in that mode a
                                        // cold-eligible adapter is reported and the action is
                                        // delayed instead.
                                        if (!RVInterfaceUtils.isDelayed(userData)
                                                && isStandaloneUtilityRunning(userData)) {
                                            HashMap<String, Object> substArgMap =
                                                    new HashMap<String, Object>();
                                            substArgMap.put("locationCode",
                                                    myContext.fruLocationCode);
                                            substArgMap.put("fruType",
                                                    FruType.GXPLUS_ADAPTER.toString());
                                            substArgMap.put("serviceType",
                                                    RVUtility2.getString("ColdRepair.text"));
                                            String errMsgText =
                                                    RVUtility2.getString(
                                                            "ColdRepairStandaloneNotPossible.text",
                                                            substArgMap);
                                            ErrorHandlerRecoveryOption[] recoveryOptions =
                                                    { ErrorHandlerRecoveryOption.DELAY };
                                            handleError(userData, new LocalizableText(errMsgText),
                                                    recoveryOptions);
                                            // Concurrency is cleared before delaying, so the later
                                            // rollup checks see a delayed action and do nothing.
                                            setConcurrent(false);
                                            delayServiceAction();
                                        } // end standalone utility check for CM
                                    } else {
                                        // The modifier is traced so the reason cold repair was
                                        // refused shows in the flow trace.
                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "GXBusAdapterFru Not Available for CM, modifier="
                                                        + modifier);
                                        // On platforms that support GetNodeConfig V3 the cold
                                        // refusal message is not shown, so the flow can move on to
                                        // hot repair or rollup without asking the user.
                                        if (!gxServiceActionResponse.getResponseData()
                                                .isGetNodeConfigV3Supported()) {
                                            // The cold modifier's own message and exception
                                            // recovery options are shown; the option chosen is not
                                            // examined, and the delay check below picks up a delay
                                            // if one was recorded.
                                            handleError(userData,
                                                    new LocalizableText(
                                                            gxAdapterCold.getErrorMessage()),
                                                    gxAdapterCold
                                                            .getExceptionHandlerRecoveryOptions());
                                        }
                                        // cold repair is denied, now try hot
                                        if (!RVInterfaceUtils.isDelayed(userData)
                                                && isHotGx) {
                                            // Hot repair is tried only when the action is still
                                            // not delayed and the platform supports hot GX+
                                            // repair; otherwise the non-concurrent fallback below
                                            // applies.
                                            tryHotRepair = true; // Not cold
                                                                 // repair, try
                                                                 // Hot repair
                                        }
                                    } // Not available for cold CM
                                      // end if Cold is available - fall on
                                      // through to hot if not delayed
                                } else {
                                    // The slot is not available for cold repair; when the platform
                                    // lacks hot GX+ support the flow goes straight to rollup to
                                    // the node.
                                    setConcurrent(false); // Not cold repair,
                                                          // now try Hot repair
                                    if (!RVInterfaceUtils.isDelayed(userData)) {
                                        // Try hot repair if the adapter
                                        // supports it
                                        if (isHotGx) {
                                            // Hot repair will be tried next, in the step guarded
                                            // by the delay check.
                                            tryHotRepair = true;
                                        } else {
                                            // Without hot support the flow goes directly to the
                                            // node rollup step, skipping the hot repair attempt.
                                            rollupToNode = true;
                                        }
                                    } // end if this is a delayed service action
                                      // end else check for concurrent hot repair
                                }

                                // Each of the following steps checks the delay state again,
                                // because any panel above may have recorded a delay.
                                if (!RVInterfaceUtils.isDelayed(userData)) {
                                    if (tryHotRepair) {
                                        // The hot modifier object decides availability; when it
                                        // refuses, concurrency is cleared and the rollup fallback
                                        // may follow.
                                        if (gxAdapterHot.isAvailableForRepair()) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "GXBusAdapterFru Available for hot CM ");
                                            // The prepare step receives the GX+ FRU type id and
                                            // two strings: the adapter location code in formatted
                                            // form and the CEC name built by getContext.
                                            int fruType =
                                                    FruType.GXPLUS_ADAPTER.getFruTypeId();
                                            String parameters[] =
                                                    { adapter.getLocationCode().format(),
                                                            myContext.cecName };
                                            PrepareForHotNodeRepairOrUpgradeInterface prepareForHotNodeRepairOrUpgrade =
                                                    null;

                                            try {
                                                PETrace.petrace(userData, TRACE_MASKF,
                                                        "setting up for calling prepareForHotNodeRepairOrUpgrade ");
                                                prepareForHotNodeRepairOrUpgrade =
                                                        new PrepareForHotNodeRepairOrUpgrade(
                                                                userData);
                                                // The flag is set before the tracking map is
                                                // checked, so it is true on both the skip path and
                                                // the fire path.
                                                prepareForHotNodeRepairOrUpgradeCalled = true;
                                                // An existing tracking map is reused; otherwise a
                                                // new one is created and stored, so later FRUs in
                                                // the same group see the entries made here.
                                                Map dseTrackingMap =
                                                        (Map) userData
                                                                .get("FRU_GROUP_DSE_TRACKING") == null ? new HashMap()
                                                                : (Map) userData
                                                                        .get("FRU_GROUP_DSE_TRACKING");
                                                userData.put("FRU_GROUP_DSE_TRACKING",
                                                        dseTrackingMap);

                                                // The tracking map is shared through userData across
                                                // the FRUs in one group, so
                                                // prepareForHotNodeRepairOrUpgrade runs at most once
                                                // per location; a second pass for the same location
                                                // reuses the earlier hot-repair result.
                                                if (dseTrackingMap
                                                        .get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE") != null
                                                        && ((String) dseTrackingMap
                                                                .get("PREPARE_FOR_HOT_REPAIR_OR_UPGRADE"))
                                                                .equals(myContext.fruLocationCode)) {
                                                    PETrace.petrace(
                                                            userData,
                                                            TRACE_MASKT,
                                                            "GXPlusAdapterFru.displayServiceEffect skipping prepareForHotNodeRepairOrUpgrade; already called for: "
                                                                    + myContext.fruLocationCode);
                                                    super.setHotRepairOrUpgrade(true);
                                                    setConcurrent(true);
                                                } else {
                                                    dseTrackingMap.put(
                                                            "PREPARE_FOR_HOT_REPAIR_OR_UPGRADE",
                                                            myContext.fruLocationCode);
                                                    PETrace.petrace(userData, TRACE_MASKF,
                                                            "calling prepareForHotNodeRepairOrUpgrade");
                                                    // The display handle in userData must be a
                                                    // SyncTaskletGuiWrapperImpl; its auto-busy indicator
                                                    // is read here to decide whether to pause it.
                                                    SyncTaskletGuiWrapperImpl guiInterfaceImpl =
                                                            (SyncTaskletGuiWrapperImpl) userData
                                                                    .get("DISPLAY_HANDLE");
                                                    boolean isAutoBusyRunning =
                                                            guiInterfaceImpl.getAutoBusy()
                                                                    .isStarted();
                                                    // The busy indicator is stopped while the prepare
                                                    // step runs, because that step can show its own
                                                    // panels, and it is restarted afterwards only if it
                                                    // had been running.
                                                    if (isAutoBusyRunning) {
                                                        guiInterfaceImpl.getAutoBusy().stop();
                                                    }
                                                    // fire runs the prepare step with the parameters,
                                                    // the utility mode flag and the FRU type id, and
                                                    // returns the code examined below.
                                                    int rc =
                                                            prepareForHotNodeRepairOrUpgrade
                                                                    .fire(parameters, utilityMode,
                                                                            fruType);
                                                    if (isAutoBusyRunning) {
                                                        guiInterfaceImpl.getAutoBusy().start();
                                                    }
                                                    PETrace.petrace(userData, TRACE_MASKF,
                                                            "back from prepareForHotNodeRepairOrUpgrade; result = "
                                                                    + rc);
                                                    // Return code 1 means the hot repair or upgrade was
                                                    // prepared and the action goes on concurrently; 0
                                                    // means errors exist and the user chooses between
                                                    // non-concurrent and delay; any other value is
                                                    // treated as a cancel and delays the action.
                                                    if (rc == 1) {
                                                        super.setHotRepairOrUpgrade(true);
                                                        setConcurrent(true);
                                                    } else if (rc == 0) {
                                                        // Concurrency is cleared before the panel, so
                                                        // continuing non-concurrently needs no further
                                                        // change.
                                                        setConcurrent(false);
                                                        HashMap<String, Object> substArgMap =
                                                                new HashMap<String, Object>();
                                                        String errMsgText =
                                                                RVUtility2.getString(
                                                                        "DSEErrorsExist.text",
                                                                        substArgMap);
                                                        ErrorHandlerRecoveryOption[] recoveryOptions =
                                                                {
                                                                        ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                                                        ErrorHandlerRecoveryOption.DELAY };
                                                        ErrorHandlerRecoveryOption option =
                                                                handleError(
                                                                        userData,
                                                                        new LocalizableText(
                                                                                errMsgText),
                                                                        recoveryOptions);
                                                        // Any option other than continuing non-concurrently
                                                        // records a delay directly in userData.
                                                        if (option != ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                                            RVInterfaceUtils.setDelay(userData);
                                                        }
                                                    } else {
                                                        PETrace.petrace(userData, TRACE_MASKT,
                                                                "GXBusAdapterFru.displayServiceEffect PrepareForHotNodeRepairOrUpgrade cancel - set delay");
                                                        // A failure while recording the delay is traced and
                                                        // wrapped in ServiceableElementException, which the
                                                        // outer catch below wraps once more.
                                                        try {
                                                            RVInterfaceUtils.setDelay(userData);
                                                        } catch (Exception delayException) {
                                                            PETrace.petrace(userData, TRACE_MASKT,
                                                                    "??? exception delaying ???: "
                                                                            + delayException);
                                                            PETrace.petrace(userData, TRACE_MASKT,
                                                                    delayException);
                                                            throw new ServiceableElementException(
                                                                    delayException);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                PETrace.petrace(userData, TRACE_MASKT,
                                                        "<-! GXBusAdapterFru.displayServiceEffect exception caught: "
                                                                + e);
                                                throw new ServiceableElementException(e);
                                            } // end catch
                                        } else {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "not available for hot repair");
                                            // Hot repair is refused, so concurrency is cleared and
                                            // the rollup fallback below may apply because prepare
                                            // was never called.
                                            setConcurrent(false);
                                        } // end if available for hot repair
                                    } // end if we should try hot repair
                                } // end if this is not a delayed service action

                                if (!RVInterfaceUtils.isDelayed(userData)) {
                                    if (!isConcurrent()) {
                                        // A non-concurrent result that did not come from the
                                        // prepare step (cold denied, hot not available or not
                                        // supported) still gets a chance to roll up to the
                                        // containing node; once prepare has been called its answer
                                        // is final.
                                        if (!prepareForHotNodeRepairOrUpgradeCalled) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "not hot repair, but not delayed either - check rollup to containing node");
                                            rollupToNode = true;
                                        }
                                    } // end if not concurrent
                                } // end if not delayed

                                // Punt - Check if we can roll up to the Node
                                if ((!RVInterfaceUtils.isDelayed(userData)) && rollupToNode) {
                                    // Cold repair is offered here only for a slot that is not
                                    // functional yet still flagged available for cold repair; hot
                                    // repair was already decided above, so it is not tried again
                                    // on this path.
                                    if (adapter.getSlotStatusBitmask().isFunctional() != StatusBit.SET
                                            && adapter.getSlotStatusBitmask()
                                                    .isAvailableForColdRepair() == StatusBit.SET) {
                                        // Offer Cold repair - we already
                                        // checked hot, so don't
                                        // bother here
                                        ErrorHandlerRecoveryOption option =
                                                handleError(userData,
                                                        new LocalizableText(
                                                                gxAdapterCold.getErrorMessage()),
                                                        gxAdapterCold
                                                                .getErrorHandlerRecoveryOptions());
                                        // The panel uses the cold modifier's error message with
                                        // its error-handler recovery options, not the exception
                                        // options used earlier; any answer other than continuing
                                        // non-concurrently delays.
                                        if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                            setConcurrent(false);
                                        } else {
                                            delayServiceAction();
                                        }
                                    } else {
                                        // This branch covers a functional slot, or a
                                        // non-functional slot not available for cold repair; it
                                        // tries to move the action to the containing node.
                                        PETrace.petrace(userData, TRACE_MASKF,
                                                "Repair of a Functional FRU, or garded FRU which is not available for cold repair - rollup to containing Node");
                                        // Rollup to node if we can
                                        boolean useParent = false;
                                        try {
                                            // A null parent means there is no containing node
                                            // instance to roll up to, so the messages below decide
                                            // the outcome.
                                            DefaultFru parentFru = getParentFruInstance();
                                            if (parentFru != null) {
                                                PETrace.petrace(userData, TRACE_MASKF,
                                                        "....testing containing Node can be powered off concurrently");
                                                // continueOn stops both the dependency loop and the
                                                // rollup once the parent is found to need this FRU's
                                                // own location.
                                                boolean continueOn = true;
                                                // Check if there are any locations that the parent
                                                // fru thinks can not be processed as concurrent
                                                // WITHOUT the containing location, IE the location associated with
                                                // selected FRU instance
                                                Vector<String> otherFruDependencies =
                                                        parentFru
                                                                .getOtherFruLocationCodeDependencies(userData);
                                                // A null dependency list means the parent named no
                                                // other locations, so the rollup goes ahead.
                                                if (otherFruDependencies != null) {
                                                    PETrace.petrace(userData, TRACE_MASKF,
                                                            "GXBusAdapterFru - getOtherFruLocationCodeDependencies on parent FRU returned values");
                                                    for (Iterator<String> requiredFruLocationsIterator =
                                                            otherFruDependencies.iterator(); requiredFruLocationsIterator
                                                            .hasNext()
                                                            && continueOn;) {
                                                        // Each dependency location is trimmed before the
                                                        // comparison, so surrounding spaces in the parent's
                                                        // list do not prevent a match.
                                                        String requiredFruLocation =
                                                                requiredFruLocationsIterator
                                                                        .next().trim();
                                                        PETrace.petrace(
                                                                userData,
                                                                TRACE_MASKF,
                                                                "GXBusAdapterFru - getOtherFruLocationCodeDependencies returned "
                                                                        + requiredFruLocation
                                                                        + "; selected FRU command target is: "
                                                                        + getCommandTargetLocation());
                                                        // A match means the parent node can only be handled
                                                        // concurrently by exchanging this very location, so
                                                        // rolling up would hide this FRU inside the node's
                                                        // action; the loop stops and the action is forced
                                                        // non-concurrent.
                                                        if (getCommandTargetLocation().equals(
                                                                requiredFruLocation)) {
                                                            continueOn = false;
                                                            PETrace.petrace(
                                                                    userData,
                                                                    TRACE_MASKF,
                                                                    "GXBusAdapterFru - parent FRU location requires THIS FRU location to be exchanged! DO NOT ROLLUP!!! force non-concurrent");
                                                            setConcurrent(false);
                                                        } // end if the parent requires this fru
                                                          // to be exchanged, and therefore must be
                                                          // non-concurrent
                                                    } // end for each other fru location dependency
                                                }
                                                // The parent's service effect is evaluated only when
                                                // no dependency pointed at this FRU's command
                                                // target.
                                                if (continueOn) { // Rolling up to containing
                                                                  // Node instance
                                                    parentFru.displayServiceEffect(userData);
                                                    // The parent's displayServiceEffect runs with the
                                                    // same userData and may show its own panels or
                                                    // record a delay; only its final concurrency flag is
                                                    // used here.
                                                    if (parentFru.isConcurrent()) {
                                                        // Rolling up to containing Node instance
                                                        PETrace.petrace(userData, TRACE_MASKF,
                                                                "Parent Node is concurrent - rolling up target to Parent");
                                                        // Once the parent is concurrent, later commands are
                                                        // sent to the node instead of to this adapter, and
                                                        // this FRU is marked concurrent to match.
                                                        setCommandTargetFruInstance(parentFru);
                                                        // With the command target moved to the node, this
                                                        // FRU reports concurrent so the later phases run
                                                        // their concurrent paths.
                                                        setConcurrent(true);
                                                        useParent = true;
                                                    } else
                                                        PETrace.petrace(userData, TRACE_MASKF,
                                                                "Parent Node is NOT concurrent");
                                                } // end if continueOn
                                            } // end if we got parent fru instance
                                            else { // parent FRU is null
                                                PETrace.petrace(userData, TRACE_MASKF,
                                                        "Parent FRU is null");
                                            }
                                        } // end try
                                        catch (Exception e) {
                                            PETrace.petrace(userData, TRACE_MASKF,
                                                    "caught exception in GXBusAdapterFru.displayServiceEffect while checking rollup to node: "
                                                            + e);
                                            PETrace.petrace(userData, TRACE_MASKT, e);
                                        } // end catch
                                        // When the rollup did not happen, a functional slot asks
                                        // the user, while a non-functional one is simply made
                                        // non-concurrent.
                                        if (!useParent) {
                                            if (adapter.getSlotStatusBitmask().isFunctional() == StatusBit.SET) {
                                                HashMap<String, Object> substArgMap =
                                                        new HashMap<String, Object>();
                                                substArgMap.put("locationCode",
                                                        myContext.fruLocationCode);
                                                substArgMap.put("fruType",
                                                        FruType.GXPLUS_ADAPTER.toString());
                                                // The service type shown is hot repair text, since a
                                                // functional adapter would need hot repair and the
                                                // node could not take it over.
                                                substArgMap.put("serviceType",
                                                        RVUtility2.getString("HotRepair.text"));
                                                String errMsgText =
                                                        RVUtility2
                                                                .getString(
                                                                        "RollupToNodeNotPossible.text",
                                                                        substArgMap);
                                                ErrorHandlerRecoveryOption[] recoveryOptions =
                                                        {
                                                                ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                                                ErrorHandlerRecoveryOption.DELAY };
                                                ErrorHandlerRecoveryOption option =
                                                        handleError(userData, new LocalizableText(
                                                                errMsgText), recoveryOptions);
                                                // Any option other than continuing non-concurrently
                                                // delays the action.
                                                if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                                    setConcurrent(false);
                                                } else {
                                                    delayServiceAction();
                                                }
                                            } // end if functional
                                            else {
                                                // No panel is shown in this case; the action just
                                                // goes ahead non-concurrently.
                                                PETrace.petrace(userData, TRACE_MASKF,
                                                        "FRU not functional, not cold repairable, and containing node not hot repairable - non-concurrent");
                                                setConcurrent(false);
                                            }
                                        } // end if we are not rolling up to the node
                                    } // end if we should roll up to the Node
                                } // end if not delayed
                            }
                        } // end if repair, replace or standalone utility
                        else { // neither repair nor replace
                            // Any action type other than install, repair, replace or the
                            // standalone utility gets the not-supported message here, taken
                            // without substitutions.
                            if (!RVInterfaceUtils.isDelayed(userData)) {
                                String errMsgText =
                                        RVUtility2.getString("MESRemoveFRUNotSupported.text");
                                ErrorHandlerRecoveryOption[] recoveryOptions = {
                                        ErrorHandlerRecoveryOption.DELAY,
                                        ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY };
                                ErrorHandlerRecoveryOption option =
                                        handleError(userData, new LocalizableText(errMsgText),
                                                recoveryOptions);
                                // Either choice is accepted; any answer other than continuing
                                // non-concurrently delays.
                                if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                                    setConcurrent(false);
                                } else {
                                    delayServiceAction();
                                }
                            } // end if not delayed
                        }
                    }

                } else {
                    // The service processor returned no GX+ structure for this location, so the
                    // user can only delay.
                    HashMap<String, Object> substArgMap = new HashMap<String, Object>();
                    substArgMap.put("fruType", FruType.GXPLUS_ADAPTER.toString());
                    substArgMap.put("locationCode", getFruLocationCode());
                    String errMsgText =
                            RVUtility2.getString("FruLocationCodeNotFound.text", substArgMap);
                    ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
                    handleError(userData, new LocalizableText(errMsgText), recoveryOptions);
                    // The delay is applied after the panel whatever the user chose, since DELAY
                    // was the only option offered.
                    delayServiceAction();
                }
            } else {
                // When GetGXPlusConfig fails, the FSP response is turned into a message and the
                // user picks non-concurrent or delay.
                PETrace.petrace(userData, TRACE_MASKF, "GetGXConfig did not complete successfully");
                // The message is built from the failed GetGXPlusConfig response itself, so the
                // user sees the service processor's reported reason.
                LocalizableText errMsgText =
                        new PIDefaultCecFruMessages(getGXPlusConfigResp, userData).getResponseMessage();
                ErrorHandlerRecoveryOption[] recoveryOptions =
                        { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
                                ErrorHandlerRecoveryOption.DELAY };
                ErrorHandlerRecoveryOption option =
                        handleError(userData, errMsgText, recoveryOptions);
                if (option == ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY) {
                    setConcurrent(false);
                    PETrace.petrace(userData, TRACE_MASKF, "GetGXConfig setConcurrent to false");
                } else {
                    delayServiceAction();
                }
            } // end else GetGXConfig did not complete successfully
        } // end try
        catch (FspCommandException fce) {
            // An FSP command failure gets the same DELAY-only exception panel as in
            // displayServiceEffect, naming this FRU's location code.
            HashMap<String, Object> substArgMap = new HashMap<String, Object>();
            substArgMap.put("locationCode", getFruLocationCode());
            String errMsgText = RVUtility2.getString("FspCommandExceptionOccurred.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
            handleException(userData, new LocalizableText(errMsgText), fce, recoveryOptions);
        } // end FspCommandException
        catch (LocationCodeParseException e) {
            HashMap<String, Object> substArgMap = new HashMap<String, Object>();
            substArgMap.put("locationCode", getFruLocationCode());
            // A location code that cannot be parsed reuses the FSP command failure text, so the
            // user sees the same message for both causes.
            String errMsgText = RVUtility2.getString("FspCommandExceptionOccurred.text", substArgMap);
            ErrorHandlerRecoveryOption[] recoveryOptions = { ErrorHandlerRecoveryOption.DELAY };
            handleException(userData, new LocalizableText(errMsgText), e, recoveryOptions);
        } // end LocationCodeParseException
    }

} // end GXBusAdapterFru
