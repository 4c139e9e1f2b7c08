package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TaskLockManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.util.ArrayList;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    // Private vars:
    private PIHSCCECClient beanProvider = null;
    // Bean provider for RPC CL
    private PIHSCFrameClient frameProvider;
    // PI provider for FRAME Client
    private String tgtMTMS = "";
    // The MTMS of the target
    private PIUpdateableComponent masterPIUpdateableComponent; // contains component (PRIMARY) information
    private PIUpdateableComponent slavePIUpdateableComponent; // contains component (SECONDARY) information
    private boolean redundantErrorDHCP = false;
    private int compType = 0; // component type: 2 for FSP, otherwise frame

    private boolean singleBPCMode = false; // Set to true if this is a single BPC mode frame.

    /**
    * isPowerReadyForUpdate checks for the following failure conditions:
    * - BPC is not in standby/standby state (standby/not available tolerated in single BPC mode)
    * - FSP: NMode power or ACDL pending, or bad BPC power status bits
    * - frame: BPC health check reports an error
    */
    public boolean isPowerReadyForUpdate(String[] slotsToCheck, AbstractUpdatesOwner owner,
            StringBuffer errorMsgs, ArrayList mtmsList, ArrayList refcodeList) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isPowerReadyForUpdate");

        boolean allOK = true;

        LocalizableText errText = null;
        String[] msgSubs = new String[3];

        // Check the state
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking BPC state");
            try {
                int state = getState().intValue();
                boolean isOK = false;

                // Only standby/standby passes in normal mode; single BPC mode also accepts
                // standby/not available.
                if (FrameStateText.standbyStandbyState(state)) {
                    isOK = true;
                }
                else if (singleBPCMode && FrameStateText.standbyNotAvailableState(state)) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode, tolerate standby/not available state");
                    isOK = true;
                }

                if (!isOK) {
                    allOK = false;
                    msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state, true));
                    msgSubs[1] = new String(getMTMS());
                    msgSubs[2] = new String(FrameStateText.getStandbyStandbyStateString());

                    errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0090",
                            msgSubs);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                    addToRefcodeList("140*", mtmsList, refcodeList);
                    errorMsgs.append(errText.toString());
                }
            }
            catch (HException hexc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getState() threw an exception", hexc);
                readinessCheckInternalError((short) -1743, "UPD0092", hexc, errorMsgs, mtmsList, refcodeList);
            }
        }

        // compType 2 selects the FSP checks; every other value runs the frame health check
        // instead.
        if (compType == 2) // fsp 
        {
            // Check for NMode
            if (allOK) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking NMode Power and ACDL Pending");
                // The loop keeps checking every slot after a failure, so one message is appended
                // for each bad slot.
                for (int j = 0; j < slotsToCheck.length; j++) {
                    try {
                        int result = isNModePower(slotsToCheck[j]);
                        // Result 1 is NMode power and result 2 is ACDL pending; both are tolerated
                        // in single BPC mode and otherwise reported with UPD0080 or UPD0081
                        // respectively.
                        if (result == 1 || result == 2) {
                            if (singleBPCMode) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode, tolerate ACDL error");
                            }
                            else {
                                allOK = false;
                                String[] mSubs = new String[2];
                                mSubs[0] = new String(getNameString(slotsToCheck[j]));
                                mSubs[1] = new String(getMTMS());

                                String key = "UPD0080";
                                if (result == 2) {
                                    key = "UPD0081"; // ACDL pending
                                }

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key,
                                        mSubs);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                    catch (PIUpdateException exc) {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "isNModePower() threw an exception", exc);
                        readinessCheckInternalError((short) -1742, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                    }
                }
            }

            // Check the connection integrity
            if (allOK) {

                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking BPC status bits");

                boolean isOK;
                // bean that contain the information about power status of every mailbox with BPC
                PIBpcPowerStatusBean bean = null;

                try {
                    bean = frameProvider.readBpaPowerStatus();
                }
                catch (PIHscClientException exc) {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.readBpaPowerStatus", exc);
                    readinessCheckInternalError((short) -1747, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                }

                // Only reached when readBpaPowerStatus did not throw; a null bean is reported
                // separately as an internal error.
                if (allOK) {
                    if (bean != null) {
                        for (int i = 0; i < slotsToCheck.length; i++) {
                            isOK = false;
                            boolean found = false;
                            // The search stops at the first entry whose status settles the slot;
                            // an empty bean leaves every slot unmatched and so failed.
                            for (int j = 0; !found && j < bean.size(); j++) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Searching for connection for " + slotsToCheck[i]);
                                String locCode = bean.getLocCode(j);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Looking at connection for locCode = " + locCode);
                                if (locCode.equals(slotsToCheck[i])) {
                                    LocalizableText msg = null;
                                    int powerStatus = bean.getGoodPowerStatus(j);
                                    found = true;

                                    switch (powerStatus) {
                                    case 0: // mailbox power is Good
                                        isOK = true;
                                        break;
                                    case 1: // 0x01: mailbox power is Not Good
                                    case 2: // 0x02: communication error
                                        // Statuses 1 and 2 reset found so the inner loop keeps
                                        // scanning later entries with the same location code; if
                                        // no later entry reports good power, isOK stays false and
                                        // the slot is reported as a bad connection.
                                        found = false;
                                        break;
                                    case 4: // Redundant BPA
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0084");
                                        // msgSubs is shared with the state check above; slot 2 is
                                        // only overwritten when a reason is known, so for statuses
                                        // 1 and 2 it keeps whatever an earlier step left there,
                                        // possibly null.
                                        msgSubs[2] = msg.toString();
                                        break;
                                    case 5: // BPA has the misswire errors
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0085");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    // A missing mailbox is expected in single BPC mode, so it
                                    // passes there and fails otherwise.
                                    case 6: // No MailBox
                                        if (singleBPCMode) {
                                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                    "Single BPC mode, tolerate no mailbox");
                                            isOK = true;
                                        }
                                        else {
                                            msg = new LocalizableText(
                                                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0086");
                                            msgSubs[2] = msg.toString();
                                        }
                                        break;
                                    case 7: // the BPA does not have any connectivity
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0087");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    default: // Unknown combination of power status flags
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0091");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    } // End switch statement
                                }
                            }

                            // A slot whose location code never appears in the bean also lands here
                            // with isOK false, so a missing entry counts as a bad connection
                            // rather than being skipped.
                            if (!isOK) {
                                allOK = false;

                                msgSubs[0] = new String(getNameString(slotsToCheck[i]));
                                msgSubs[1] = new String(getMTMS());

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0083", msgSubs);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Bad connection: Error msg = " + errText.toString());
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                    else {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "readBpaPowerStatus returned a null bean");
                        readinessCheckInternalError((short) -1746, "UPD0092", "readBpaPowerStatus returned null",
                                errorMsgs, mtmsList, refcodeList);
                    }
                }
            }
        }
        else // frame 
        {

            // Check the connection integrity
            if (allOK) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Calling BPC Health check");

                for (int j = 0; j < slotsToCheck.length; j++) {
                    try {
                        PIFrameReturnBean result = frameProvider.checkFrameHealth(slotsToCheck[j]);
                        // Only the first entry of the returned bean is read; its return code tells
                        // whether the health check itself ran.
                        int returnCode = result.getReturnCode(0).intValue();

                        // A return code of 0 indicates a successful run.
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC Health check return code = " + returnCode);
                        if (returnCode == 0) {
                            // Further details on the cause of error should be available in the return data
                            int returnData = result.getReturnData(0).intValue();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC Health check return data = " + returnData);
                            // A nonzero return data value means the check ran but found a problem,
                            // reported as UPD0168 for that slot.
                            if (returnData != 0) {
                                allOK = false;

                                msgSubs[0] = new String(getNameString(slotsToCheck[j]));
                                msgSubs[1] = new String(getMTMS());

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0168", msgSubs);
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                        else {
                            allOK = false;
                            readinessCheckInternalError((short) -1722, "UPD0092",
                                    "frameProvider.checkFrameHealth returned nonzero", errorMsgs, mtmsList, refcodeList);
                        }
                    }
                    catch (PIHscClientException exc) {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.checkFrameHealth", exc);
                        readinessCheckInternalError((short) -1721, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                    }
                }
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isPowerReadyForUpdate returns " + allOK);
        return allOK;
    }

    /**
     * isFSPReadyForUpdate checks for the following failure conditions:
     * - FSP is not in ready state (+ standby, noPower, recovery)
     * - secondary FSP is not functional, garded or not failover ready
     * - we are half-genesised
     * - the task lock is held
     */
    public boolean isFSPReadyForUpdate(PISysConnStatusBean connBean, String[] slotsToCheck,
            AbstractUpdatesOwner owner, StringBuffer errorMsgs, ArrayList mtmsList, ArrayList refcodeList) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isFSPReadyForUpdate");

        boolean allOK = true;

        LocalizableText errText = null;
        LocalizableText msg = null;
        String[] msgSubs = new String[3];
        boolean dhcpError = false;

        // save the state for half-genesis
        int state = 0;

        // CHECKSTATE:
        // Check the state
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking FSP state");
            try {
                // CHECK STATE
                state = getState().intValue();
                boolean isOK = false;

                // Ready, power off, recovery and standby are all accepted; the message lists the
                // same four states as the allowed ones.
                if (CecState.isRunning(state) || CecState.isPowerOff(state) || CecState.isRecovery(state)
                        || CecState.isStandbyMode(state)) {
                    isOK = true;
                }

                if (!isOK) {
                    allOK = false;
                    msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state, false));
                    msgSubs[1] = new String(getMTMS());
                    msgSubs[2] = CecStateText.getReadyStateString() + ", " + CecStateText.getStandbyStateString()
                            + ", " + CecStateText.getNoPowerStateString() + ", " + CecStateText.getRecoveryStateString();

                    errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0079",
                            msgSubs);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                    // FSP readiness failures use the B181* refcode, while power readiness failures
                    // use 140*.
                    addToRefcodeList("B181*", mtmsList, refcodeList);
                    errorMsgs.append(errText.toString());
                }
            }
            catch (HException hexc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getState threw an exception", hexc);
                readinessCheckInternalError((short) -1739, "UPD0093", hexc, errorMsgs, mtmsList, refcodeList);
            }
        }

        // CHKMFSP:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking Secondary FSP");
            PIRedundantFspInfoBean fspBean = null;

            try {
                fspBean = beanProvider.getRedundantFspInfoExt();
            }
            catch (PIHscClientException exc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getRedundantFspInfoExt", exc);
                readinessCheckInternalError((short) -1741, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
            }

            if (allOK) {
                if (fspBean != null) {
                    int beanValue = 0; // value to hold bean return value, used in checks

                    beanValue = fspBean.getFirmwareCapable();
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getFirmwareCapable returns " + beanValue);
                    // Both capability flags must be exactly 1 before the secondary FSP is examined
                    // at all; any other value skips the secondary checks and leaves allOK true.
                    if (beanValue == 1) {
                        beanValue = fspBean.getHardwareCapable();
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getHardwareCapable returns " + beanValue);
                        if (beanValue == 1) {
                            beanValue = fspBean.getSecFspStatus();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "getSecFspStatus returns " + beanValue
                                            + " (0: not installed, 1: installed, 2: not supported, 3: unknown)");

                            // CHK_VALID_SEC_FSP_STATE:
                            if (beanValue != 3) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "firmware supports V2 or later");
                            }

                            int fspRedundancyPolicy = fspBean.getEnablementPolicy();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPT", "redundancy setting = " + fspRedundancyPolicy
                                    + " (0: default, 1: enable, 2: disable)");

                            // CHKSECFSPINST:
                            if (beanValue == 0) {
                                // no secondary FSP
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not installed");
                            }

                            if (beanValue == 2) // Feature not supported
                            {
                                // CHKSECFSPSUPP:
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not supported");
                            }

                            if (beanValue == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP is installed - check it");

                                PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();

                                int numberOfFSPs = fspConfigBean.size();

                                // An empty config list means the failover-readiness data is not
                                // available, so the older per-state secondary check below is used
                                // instead.
                                if (numberOfFSPs > 0) {

                                    // CHK_FAILOVER_READY:
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                            "firmware supports V3 output. Number of FSPs = " + numberOfFSPs);

                                    if (fspBean.isReady()) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover ready... secondary must be ok");
                                    }
                                    else {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover not ready...checking reason");
                                        int reason = fspBean.getReadinessReason();
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                "Failover disabled reason is: " + Integer.toHexString(reason));

                                        // call a method to convert the reason code to a text string
                                        msg = checkFailoverReadinessReasonCode(reason);
                                        // A null reason text means the reason code is not treated
                                        // as blocking, so failover not being ready can still pass.
                                        if (msg != null) {
                                            allOK = false;
                                            msgSubs[2] = msg.toString();
                                        }
                                    }
                                }
                                else {
                                    beanValue = fspBean.getSecFspState();
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getSecFspState returns " + beanValue
                                            + " (0: not functional, 1: functional, 5: garded)");
                                    if (beanValue == 0) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not functional");
                                        allOK = false;
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0088");
                                        msgSubs[2] = msg.toString();

                                        // Both components are read here without a null test, so
                                        // they must be set before a readiness check reaches a
                                        // non-functional secondary FSP.
                                        if (masterPIUpdateableComponent.firmwareRedundantErrorDHCP()
                                                || slavePIUpdateableComponent.firmwareRedundantErrorDHCP()) {
                                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                    "One or both FSPs running GA7 prior to SP3");
                                            dhcpError = true;
                                        }

                                    }
                                    else if (beanValue == 5) // get garded state
                                    {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP garded");
                                        allOK = false;
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0089");
                                        msgSubs[2] = msg.toString();
                                    }
                                    else if (beanValue == 1) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "State shows secondary FSP functional");
                                    }
                                }
                            }
                            else {
                                // let's double check in case the system is half-genesised
                                if (isRedundantConnected() == true) {
                                    allOK = false;
                                    msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                            "UPD0218");
                                    msgSubs[2] = msg.toString();
                                }
                            }
                        }

                        // This block runs for every failure inside the redundancy checks,
                        // including a failover-readiness reason or the half-genesis double check,
                        // and wraps the reason placed in msgSubs[2] in the UPD0083 message for the
                        // primary.
                        if (!allOK) {
                            // Secondary is bad
                            msgSubs[0] = new String(getNameString("PRIMARY"));
                            msgSubs[1] = new String(getMTMS());

                            errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                    "UPD0083", msgSubs);
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Bad secondary FSP info: Error msg = " + errText.toString());

                            // The message for a DHCP-related secondary failure is withheld only
                            // the first time this object sees it; redundantErrorDHCP then stays
                            // true, so later calls report it. allOK is still false either way, so
                            // the check fails even when nothing is appended.
                            if (dhcpError && !redundantErrorDHCP) // suppress the msg on the first DHCP error only
                            {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Msg supressed - DHCP error detected for first time");
                                redundantErrorDHCP = true;
                            }
                            else {
                                addToRefcodeList("B181*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                }
                else {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getRedundantFspInfoExt returned a null bean");
                    readinessCheckInternalError((short) -1740, "UPD0093", "getRedundantFspInfoExt returned null",
                            errorMsgs, mtmsList, refcodeList);
                }
            }
        }

        // CHKHALF_GENESIS:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking for half-genesis condition");

            // state is still 0 here if getState was never read, but allOK would then be false and
            // this block skipped, so state always holds the value read above.
            if (CecState.isPowerOff(state) == false) {
                // check for a half_genesis condition
                try {
                    // The half-genesis message goes out without a refcode entry, unlike the other
                    // failures in this method.
                    if (isHalfGenesis()) {
                        allOK = false;
                        msgSubs[0] = new String(getMTMS());
                        errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0152",
                                msgSubs);
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                        errorMsgs.append(errText.toString());
                    }
                }
                catch (HException exc) {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in isHalfGenesis", exc);
                    readinessCheckInternalError((short) -1723, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
                }
            }
            else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Power off state, can't be half-genesis");
            }
        }

        // CHKTASKLOCK:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking the task lock");
            String lockOwner = null;

            try {
                lockOwner = TaskLockManager.isLocked(beanProvider);
            }
            catch (Exception exc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in TaskLockManager.isLocked", exc);
                readinessCheckInternalError((short) -1678, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
            }

            // If isLocked threw, lockOwner stays null, so the internal error above is the only
            // report for that case.
            if (lockOwner != null) {
                allOK = false;

                String[] tgtArgs = new String[] { lockOwner };

                msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0160", tgtArgs);
                msgSubs[0] = new String(getNameString("PRIMARY"));
                msgSubs[1] = new String(getMTMS());
                msgSubs[2] = msg.toString();
                // The lock owner is placed inside UPD0160, which then fills the third slot of the
                // general UPD0083 message for the primary.
                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0083", msgSubs);

                errorMsgs.append(errText.toString());
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isFSPReadyForUpdate returns " + allOK);
        return allOK;
    }

    /**
     * Turn the HS Component name into a localized string
     */
    private static String getNameString(String locCode) {
        String msgKey = null;

        if (locCode.equals("PRIMARY")) {
            msgKey = "UPD0075";
        }
        else if (locCode.equals("SECONDARY")) {
            msgKey = "UPD0076";
        }
        else if (locCode.equals("SIDE_A")) {
            msgKey = "UPD0077";
        }
        else if (locCode.equals("SIDE_B")) {
            msgKey = "UPD0078";
        }

        String retString = "UNKNOWN";

        if (msgKey != null) {
            LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);
            retString = msg.toString();
        }
        return retString;

    }

    /**
     * Centralized method to deal with internal errors during the system (or any other) readiness check.
     */
    void readinessCheckInternalError(short refcode, String msgKey, Exception exc, StringBuffer errorMsgs,
            ArrayList mtmsList, ArrayList refcodeList) {
        readinessCheckInternalError(refcode, msgKey, null, exc, errorMsgs, mtmsList, refcodeList);
    } // End readinessCheckInternalError

    /**
     * Centralized method to deal with internal errors during the system (or any other) readiness check.
     */
    void readinessCheckInternalError(short refcode, String msgKey, String descr, StringBuffer errorMsgs,
            ArrayList mtmsList, ArrayList refcodeList) {
        readinessCheckInternalError(refcode, msgKey, descr, null, errorMsgs, mtmsList, refcodeList);
    }
}
