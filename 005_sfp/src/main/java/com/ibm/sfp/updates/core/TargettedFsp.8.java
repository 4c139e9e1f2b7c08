/*
 * Wraps one service processor target (an FSP, or a BPC when fspForBpa is set) for firmware update
 * work. It checks whether redundant FSP failover applies, takes and releases the task lock through
 * TaskLockManager, and lists the systems housed in a frame from its cage data. It also turns a raw
 * ACDL status table into a bean and polls code update status until the primary side and, if
 * present, the secondary side are stable. The clients beanProvider and frameProvider carry the
 * queries, while mtms, fspForBpa and compType decide which paths and messages apply. Failures are
 * rethrown as PIUpdateException with a numeric id, message substitutions and a log name from
 * getLogName.
 */
package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TaskLockManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * One instance represents one service processor target; its methods share the client, owner and
 * flag fields below and keep no state of their own between calls.
 */
public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    /**
     * Client for the managed system: it supplies the redundant FSP info bean and is the object
     * TaskLockManager locks and unlocks.
     */
    private PIHSCCECClient beanProvider = null;

    /**
     * Client for the frame: it supplies the cage data and the ACDL status tables.
     */
    private PIHSCFrameClient frameProvider;

    /**
     * True when the target is a BPC rather than an FSP; it turns off redundancy and locking, and
     * selects side A/B wording and error ids in timeout errors.
     */
    private boolean fspForBpa;

    /**
     * Frame or system MTMS, used as substitution text in lock, cage and timeout errors.
     */
    private String mtms = null;

    /**
     * Secondary side component; when null, waitForStableState never polls the slave even if the
     * caller asks it to.
     */
    private PIUpdateableComponent slavePIUpdateableComponent;

    /**
     * Supplies the logErrorsAsInfo flag passed to most of the errors built here.
     */
    private AbstractUpdatesOwner updatesOwner;

    /**
     * A value of 2 or less marks a p5 system, for which isRedundancyEnabled returns false.
     */
    private int compType = 0;

    /**
     * Maps a failover readiness reason code to the message to show, or to null when the code means
     * failover may go ahead. Codes 2, 3, 5, 11, 15 and 21 are OK results and return null after
     * tracing; 4, 6 to 10, 12 to 14 and 16 to 20 each get their own UPD message key. Any other
     * value, 0 and 1 included, falls to the last branch.
     */
    private static LocalizableText 
                            checkFailoverReadinessReasonCode(int reason) {
        Trace.trace("XUPDFSPT", "-> checkFailoverReadinessReasonCode() " + reason);
        LocalizableText msg = null;

        if (reason == 2) {
            String labelStr = "OK - redundant FSP not installed";
            Trace.trace("XUPDFSPF", labelStr);
        } else if (reason == 3) {
            String labelStr = "OK - code level mismatch";
            Trace.trace("XUPDFSPF", labelStr);
        } else if (reason == 4) {
            String labelStr = "Configuration mismatch detected";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0132");
        } else if (reason == 5) {
            String labelStr = "OK - redundancy disabled";
            Trace.trace("XUPDFSPF", labelStr);
        } else if (reason == 6) {
            String labelStr = "IPL or power off in progress.";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0133");
        } else if (reason == 7) {
            String labelStr = "Code update in progress.";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0134");
        } else if (reason == 8) {
            String labelStr = "System dump in progress";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0135");
        } else if (reason == 9) {
            String labelStr = "Failover in progress";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0131");
        } else if (reason == 10) {
            String labelStr = "Generic error on FSP";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0136");
        } else if (reason == 11) {
            String labelStr = "OK - HW doesn't support redundant FSP";
            Trace.trace("XUPDFSPF", labelStr);
        } else if (reason == 12) {
            String labelStr = "Redundant FSP states do not match";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0137");
        } else if (reason == 13) {
            String labelStr = "Cannot establish communication between redundant FSPs.";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0138");
        } else if (reason == 14) {
            String labelStr = "Secondary FSP manually deconfigured";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0130");
        } else if (reason == 15) {
            String labelStr = "OK - firmware doesn't support redundancy";
            Trace.trace("XUPDFSPF", labelStr);
        } else if (reason == 16) {
            String labelStr = "A concurrent maintenance operation is in progress";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0139");
        } else if (reason == 17) {
            String labelStr = "Device mismatch detected";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0140");
        } else if (reason == 18) {
            String labelStr = "Secondary FSP garded";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0143");
        } else if (reason == 19) {
            String labelStr = "Failover temporarily disabled";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0170");
        } else if (reason == 20) {
            String labelStr = "No path to PHYP";
            Trace.trace("XUPDFSPF", labelStr);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0171");
        } else if (reason == 21) {
            String labelStr = "OK - HE backup has no path to phyp and code level mismatch";
            Trace.trace("XUPDFSPF", labelStr);
        } else {
            String labelStr = "Unexpected error code";
            Trace.trace("XUPDFSPF", labelStr);
            String[] sub = new String[1];
            // The unknown code is passed in hex as the only substitution, so reason 22 becomes
            // "0x16" and -1 becomes "0xffffffff".
            sub[0] = "0x" + Integer.toHexString(reason);
            msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0141", sub);
        }

        Trace.trace("XUPDFSPT", "<- checkFailoverReadinessReasonCode()");
        return msg;
    }

    //-------------------------------------------------------------------
    //   The methods for redundancy
    //-------------------------------------------------------------------

    public boolean isRedundancyEnabled() throws HException {

        // Redundancy is reported only when three checks pass in turn: compType above 2, a target
        // that is not a BPC, and an enablement policy of 1 in the redundant FSP bean. The bean is
        // fetched only after the first two pass, so p5 and BPC targets make no client call here.
        Trace.trace("XUPDFSPT", "-> isRedundancyEnabled()");

        boolean enabled = true;

        // redundancy not applicable on p5
        if (enabled && (compType <= 2)) {
            Trace.trace("XUPDFSPF", "P5 system - redundancy not applicable");
            enabled = false;
        }

        if (enabled && fspForBpa) {
            Trace.trace("XUPDFSPF", "BPC, redundancy not applicable");
            enabled = false;
        }

        if (enabled) {
            // A failed or null fetch throws out of this method instead of returning false.
            PIRedundantFspInfoBean fspBean = getRedundantInfoBean();
            int enablementPolicy = fspBean.getEnablementPolicy();
            if (enablementPolicy == 1) {
                Trace.trace("XUPDFSPF", "redundancy is enabled");
            } else {
                Trace.trace("XUPDFSPF", "redundancy is NOT enabled");
                enabled = false;
            }

        }

        Trace.trace("XUPDFSPT", "<- isRedundancyEnabled() " + enabled);
        return enabled;
    }

    /**
     * Fetches the redundant FSP info from beanProvider and never returns null: a client exception
     * becomes error -1741 and a null bean becomes -1740, both logged with the errors-as-info flag
     * from updatesOwner.
     */
    private PIRedundantFspInfoBean getRedundantInfoBean() throws HException {
        Trace.trace("XUPDFSPT", "-> getRedundantInfoBean()");

        PIRedundantFspInfoBean fspBean = null;

        // get the redundant fsp info bean
        HException hexc = null;
        try {
            fspBean = beanProvider.getRedundantFspInfoExt();
        } catch (PIHscClientException exc) {
            Trace.trace("XUPDFSPF", "exception in beanProvider.getRedundantFspInfoExt", exc);
            hexc = new PIUpdateException((short) -1741, "exception in getRedundantFspInfoExt()",
                    updatesOwner.getLogErrorsAsInfo(),
                    getLogName(null));
            throw hexc;
        }

        if (fspBean == null) {
            Trace.trace("XUPDFSPF", "getRedundantFspInfoExt returned a null bean");
            hexc = new PIUpdateException((short) -1740,
                                "getRedundantFspInfoExt() returned null",
                                updatesOwner.getLogErrorsAsInfo(),
                                getLogName(null));
            throw hexc;
        }

        Trace.trace("XUPDFSPT", "<- getRedundantInfoBean()");
        return fspBean;
    }

    //-------------------------------------------------------------------
    //   The methods for locking and unlocking
    //-------------------------------------------------------------------

    public void getTaskLock() throws HException {
        Trace.trace("XUPDFSPT", "-> getTaskLock()");
        // Same as getTaskLock(false), so TaskLockManager.lock is used rather than relock.
        getTaskLock(false);
        Trace.trace("XUPDFSPT", "<- getTaskLock()");
    }

    /**
     * Acquires the task lock on beanProvider, with relock choosing TaskLockManager.relock over
     * lock; BPC targets skip locking and return at once. A null owner from the manager means the
     * lock was obtained, and any exception from it becomes error -1678 naming mtms.
     */
    public void getTaskLock(boolean relock) throws HException {
        Trace.trace("XUPDFSPT", "-> getTaskLock() relock = " + relock);
        if (fspForBpa) {
            Trace.trace("XUPDFSPT", "<- getTaskLock() no lock for BPC");
            return;
        }

        String owner = null;
        HException hexc;
        try {
            if (relock) {
                owner = TaskLockManager.relock(beanProvider);
            } else {
                owner = TaskLockManager.lock(beanProvider);
            }
        } catch (Exception exc) {
            Trace.trace("XUPDFSPF", "Caught exception ", exc);
            LocalizableText[] parms = new LocalizableText[1];
            parms[0] = new LocalizableText(mtms);
            hexc = new PIUpdateException((short) -1678, exc, parms, getLogName("Master"));
            throw hexc;
        }

        // A non-null result is the name of whoever holds the lock, so the lock is not ours and
        // error -1677 reports that owner.
        if (owner != null) {
            LocalizableText[] parms = new LocalizableText[1];
            parms[0] = new LocalizableText(owner);
            hexc = new PIUpdateException((short) -1677, "Lock is locked", parms,
                    getLogName("Master"));
            throw hexc;
        }

        Trace.trace("XUPDFSPT", "<- getTaskLock()");
    }

    /**
     * Unlocks through TaskLockManager and returns its result as is. Unlike getTaskLock there is no
     * BPC shortcut, so a BPC target still calls unlock. Exceptions become error -1678 with mtms as
     * substitution.
     */
    public boolean releaseTaskLock()
            throws HException {
        Trace.trace("XUPDFSPT", "-> releaseTaskLock()");
        boolean released = true;
        HException hexc;

        try {
            released = TaskLockManager.unlock(beanProvider);
        } catch (Exception exc) {
            Trace.trace("XUPDFSPF", "Caught exception ", exc);
            LocalizableText[] parms = new LocalizableText[1];
            parms[0] = new LocalizableText(mtms);
            hexc = new PIUpdateException((short) -1678, exc, parms, getLogName("Master"));
            throw hexc;
        }

        Trace.trace("XUPDFSPT", "<- releaseTaskLock() returning " + released);
        return released;
    }

    /**
     * Lists the distinct MTMS strings of the systems tied to this frame, read from the frame's
     * cage data. CEC cages add their own MTMS and, when includeIOOwners is true, IO cages add
     * their owner's MTMS. The list keeps first-seen order with duplicates dropped, and is empty
     * when no cage qualifies. A client failure becomes error -1720 naming the frame mtms.
     */
    public List getAssociatedCECs(boolean includeIOOwners)
            throws HException {
        Trace.trace("XUPDFSPT", "-> getAssociatedCECs()");

        Trace.trace("XUPDFSPF", "frame mtms = " + mtms + " includeIOOwners = " + includeIOOwners);

        ArrayList cecList = new ArrayList();

        PICageInfoDataBean cageBeans[];
        HException hexc;
        try {
            cageBeans = frameProvider.getFrameCageInfo(true);
        } catch (PIHscClientException e) {
            Trace.trace("XUPDFSPF", "getFrameDataBean failed", e);
            LocalizableText[] parms = new LocalizableText[1];
            parms[0] = new LocalizableText(mtms);
            hexc = new PIUpdateException((short) -1720, e, parms,
                                updatesOwner.getLogErrorsAsInfo(),
                                getLogName(null));
            throw hexc;
        }

        for (int j = 0; j < cageBeans.length; j++) {
            PICageInfoDataBean cageBean = cageBeans[j];

            int origCageType = cageBean.getCageType();

            // This local shadows the mtms field; it holds the value found for this cage and stays
            // null when the cage adds nothing.
            String mtms = null;

            // the upper nibble of the cage type gives the cage family
            if (origCageType == 255) {
                // 255 is tested first only for its trace: 255 & 0xf0 is 0xf0, which would reach
                // the skip branch anyway.
                Trace.trace("XUPDFSPF", "Cage is empty");
            } else if ((origCageType & 0xf0) == 16) {
                // Masking with 0xf0 keeps the upper nibble, so types 16 to 31 are CEC cages and 32
                // to 47 are IO cages; for example 0x13 & 0xf0 = 0x10 selects the CEC branch.
                mtms = cageBean.getCageMtms();
                Trace.trace("XUPDFSPF", "Found CEC cage, mtms = [" + mtms + "]");
            } else if ((origCageType & 0xf0) == 32) {
                if (includeIOOwners) {
                    mtms = cageBean.getOwnerMtms();
                    Trace.trace("XUPDFSPF", "Found IO cage, owner mtms = [" + mtms + "]");
                } else {
                    Trace.trace("XUPDFSPF", "IO cage - excluding IO Owners");
                }
            } else {
                Trace.trace("XUPDFSPF", "Skipping cage type = " + origCageType);
            }

            if (mtms != null) {
                // ArrayList.contains compares with String.equals, so two cages of the same system
                // add one entry.
                if (!cecList.contains(mtms)) {
                    Trace.trace("XUPDFSPF", "Adding " + mtms + " to CEC List");
                    cecList.add(mtms);
                }
            }
        }

        Trace.trace("XUPDFSPT", "<- getAssociatedCECs()");
        return cecList;
    }

    //**********************************************************
    // Other private methods
    //**********************************************************

    private PIBpaAcdlInfoBean getAcdlStatusP5(String side) 
    		throws PIUpdateException, PIHscClientException {
        // Builds a PIBpaAcdlInfoBean from the Hashtable that frameProvider.getACDLStatus returns
        // for the given side. Each top-level value is read as a Short and wrapped in an
        // UnsignedInt8; a value of another type fails the cast at that line. Client exceptions
        // pass straight to the caller.
        Trace.trace("XUPDFSPT", "-> getAcdlStatusP5()");
		
		Hashtable acdlData = frameProvider.getACDLStatus(side);
		
		PIBpaAcdlInfoBean acdlBean = new PIBpaAcdlInfoBean();
		
		//working variables
		UnsignedInt8 i8arg;
		UnsignedInt8 fruStatus;
		UnsignedInt16 i16arg1;
		
		//move top level stuff to the bean
		i8arg= new UnsignedInt8((Short)acdlData.get("ReturnCode"));
		acdlBean.setReturnCode(i8arg);

		i8arg= new UnsignedInt8((Short)acdlData.get("BPASide"));
		acdlBean.setBpaSide(i8arg);

		i8arg= new UnsignedInt8((Short)acdlData.get("NoOfFRUCompleted"));
		acdlBean.setNoOfFruCompleted(i8arg);

		i8arg= new UnsignedInt8((Short)acdlData.get("NoOfFRUToLoad"));
		acdlBean.setNoOfFruToLoad(i8arg);

		i8arg= new UnsignedInt8((Short)acdlData.get("SystemStatusMode"));
		acdlBean.setSystemStatusMode(i8arg);

		i8arg= new UnsignedInt8((Short)acdlData.get("SystemStatusProgress"));
		acdlBean.setSystemStatusProgress(i8arg);
		
		//build the fru list
		PIFruCodeBean fruBean = new PIFruCodeBean();
		
		// The six per-FRU vectors are parallel: index f in each refers to the same FRU. The count
		// comes from LocationCode, so every other vector must hold at least that many entries or
		// Vector.get throws.
		Vector locationCode = (Vector)acdlData.get("LocationCode");
		Vector fruStatuses = (Vector)acdlData.get("FruStatus");
		Vector actualCodeLevels1 = (Vector)acdlData.get("ActualCodeLevel1");
		Vector expectedCodeLevels1 = (Vector)acdlData.get("ExpectedCodeLevel1");
		Vector actualCodeLevels2 = (Vector)acdlData.get("ActualCodeLevel2");
		Vector expectedCodeLevels2 = (Vector)acdlData.get("ExpectedCodeLevel2");
		
		int fruCount = locationCode.size();
		for (int f=0;f<fruCount;f++){
			String loccode = (String)locationCode.get(f);
			// A single PIFruCodeBean holds the whole list, and each setter takes the FRU index f
			// as its slot.
			fruBean.setLocCode(loccode, f);
			
			fruStatus = (UnsignedInt8)fruStatuses.get(f);
			fruBean.setFruStatus(fruStatus, f);

			i16arg1= (UnsignedInt16)actualCodeLevels1.get(f);
			fruBean.setActualCodeLevel(i16arg1, f);

			i16arg1= (UnsignedInt16)expectedCodeLevels1.get(f);
			fruBean.setExpectedCodeLevel(i16arg1, f);

			i16arg1= (UnsignedInt16)actualCodeLevels2.get(f);
			// The second actual and expected levels go to the setters ending in 1, while
			// ActualCodeLevel1 and ExpectedCodeLevel1 went to the setters without a suffix.
			fruBean.setActualCodeLevel1(i16arg1, f);

			i16arg1= (UnsignedInt16)expectedCodeLevels2.get(f);
			fruBean.setExpectedCodeLevel1(i16arg1, f);

		}
		
		acdlBean.setFruList(fruBean);

        Trace.trace("XUPDFSPT", "<- getAcdlStatusP5()");
        return acdlBean;
    }

    public void waitForStableState(boolean checkMaster, boolean checkSlaveIfExists, String msgKey)
            throws HException {
        Trace.trace("XUPDFSPT", "-> waitForStableState() no max time");
        // The limit counts polling passes of the private overload, each separated by a one-minute
        // sleep.
        int maxWaitTime = readMaxStableStateWaitTime();
        waitForStableState(maxWaitTime, checkMaster, checkSlaveIfExists, msgKey);
        Trace.trace("XUPDFSPT", "<- waitForStableState()");
    }

    public void checkForStableState(boolean checkMaster, boolean checkSlaveIfExists, String msgKey)
            throws HException {
        Trace.trace("XUPDFSPT", "<> checkForStableState()");
        // A limit of 0 lets the loop run one pass with no sleep, so this checks the state once and
        // throws the same timeout errors if a checked side is not stable.
        waitForStableState(0, checkMaster, checkSlaveIfExists, msgKey);
    }

    /**
     * Polls the code update status of the primary side (when checkMaster) and of the secondary
     * side (when checkSlaveIfExists and a slave component is set) until neither query throws and
     * neither reports 5. A failed pass sleeps 60 seconds unless it is the last, so maxWaitTime 3
     * gives checks at 0, 1, 2 and 3 minutes, four in all, and a fourth failure ends the loop with
     * waitTime 4. msgKey names the UPD message added as the third substitution of the timeout
     * error.
     */
    private void waitForStableState(int maxWaitTime, boolean checkMaster, boolean checkSlaveIfExists, String msgKey)
            throws HException {
        Trace.trace("XUPDFSPT", "-> waitForStableState()");
        int waitTime = 0;

        boolean done = false;
        int masterStatus = 0;
        int slaveStatus = 0;
        Exception masterException = null;
        Exception slaveException = null;
        // A side that is not checked keeps status 0 and no exception, so it never holds the loop
        // open; with neither side checked the first pass ends it.
        boolean checkSlave = false;

        if (checkSlaveIfExists) {
            checkSlave = (slavePIUpdateableComponent != null);
        }

        while ((!done) && (waitTime <= maxWaitTime)) {
            // Results are reset on each pass, so only the final pass decides which error is
            // thrown.
            masterException = null;
            slaveException = null;
            masterStatus = 0;
            slaveStatus = 0;

            if (checkMaster) {
                try {
                    masterStatus = getCodeUpdateStatusValue("Master");
                    Trace.trace("XUPDFSPF", "Master status is " + masterStatus);
                } catch (PIHscClientException exc) {
                    Trace.trace("XUPDFSPF", "Exception from getCodeUpdateStatusValue() for master", exc);
                    masterException = exc;
                }
            }

            if (checkSlave) {
                try {
                    slaveStatus = getCodeUpdateStatusValue("Slave");
                    Trace.trace("XUPDFSPF", "Slave status is " + slaveStatus);
                } catch (PIHscClientException exc) {
                    Trace.trace("XUPDFSPF", "Exception from getCodeUpdateStatusValue() for slave", exc);
                    slaveException = exc;
                }
            }

            // status 5 means the side has not reached a stable state yet
            if ((masterException == null) && (masterStatus != 5)
                    && (slaveException == null) && (slaveStatus != 5)) {
                done = true;
            } else {
                if (waitTime < maxWaitTime) {
                    try {
                        // An interrupt ends this sleep early, yet the pass still counts toward the
                        // limit, so the total wait can be shorter than maxWaitTime minutes.
                        Thread.currentThread().sleep(60000);
                    } catch (InterruptedException e) {
                        // ignore
                        Trace.trace("XUPDFSPF", "Caught InterruptedException" + e);
                    }
                }
                waitTime++;
            }
        }

        // The secondary side is judged first and the primary second, so when both failed the
        // primary's error replaces the secondary's in hexc and is the one thrown. For each side an
        // exception takes precedence over a status of 5.
        if (!done) {
            Trace.trace("XUPDFSPF", "Wait for FSP to reach stable state has timed out.");
            HException hexc = null;
            // Slot 0 gets the side name in each branch below, slot 1 the MTMS and slot 2 the
            // caller's message key.
            LocalizableText[] msgSubs = new LocalizableText[3];
            msgSubs[1] = new LocalizableText(mtms);
            msgSubs[2] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);

            if (slaveException != null) {
                // BPC targets use side A and B names with ids -1729, -1733, -1730 and -1734, while
                // FSP targets use primary and secondary names with ids -1724, -1728, -1725 and
                // -1735.
                if (fspForBpa) {
                    msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));
                    hexc = new PIUpdateException((short) -1729, slaveException, msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SIDE_B"));
                } else {
                    msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));
                    hexc = new PIUpdateException((short) -1724, slaveException, msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SECONDARY"));
                }
            } else if (slaveStatus == 5) {
                // Secondary FSP/BPC timed out
                if (fspForBpa) {
                    msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));
                    hexc = new PIUpdateException((short) -1733,
                            "The Side B BPC never reached a stable state.",
                            msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SIDE_B"));
                } else {
                    msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));
                    hexc = new PIUpdateException((short) -1728,
                            "The secondary Service Processor never reached a stable state.",
                            msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SECONDARY"));
                }
            }

            if (masterException != null) {
                if (fspForBpa) {
                    msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));
                    hexc = new PIUpdateException((short) -1730, masterException, msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SIDE_A"));
                } else {
                    msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));
                    hexc = new PIUpdateException((short) -1725, masterException, msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("PRIMARY"));
                }
            } else if (masterStatus == 5) {
                // Primary FSP/BPC timed out
                if (fspForBpa) {
                    msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));
                    hexc = new PIUpdateException((short) -1734,
                            "The Side A BPC never reached a stable state.",
                            msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("SIDE_A"));
                } else {
                    msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));
                    hexc = new PIUpdateException((short) -1735,
                            "The primary Service Processor never reached a stable state.",
                            msgSubs,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName("PRIMARY"));
                }
            }
            // When the loop ran at least once, one of the branches above has set hexc, because
            // ending undone means a checked side threw or reported 5 on the final pass.
            throw hexc;
        }

        Trace.trace("XUPDFSPT", "<- waitForStableState()");
    }
    
    
    
}
