package com.ibm.sfp.updates.core;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIFruCodeBeanV2;
import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * Manages code update and ACDL operations on one service processor
 * of a managed system or frame.
 */
public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    /**
     * Constants for determining the N-mode status of various power FRUs
     */
    public static final int NOT_N_MODE_POWER = 0; // Not in N mode
    public static final int N_MODE_POWER     = 1; // In N mode
    public static final int ACDL_PENDING     = 2; // ACDL request pending

    /**
     * Constants for ACDL completion status
     */
    public static final int ACDL_DONE_BOTH_SIDES      = 0;
    public static final int ACDL_DONE_THIS_SIDE       = 1;
    public static final int ACDL_BUSY                 = 2;
    public static final int ACDL_FAILED               = 3;
    public static final int ACDL_FAILED_FW_MISMATCH   = 4;
    public static final int ACDL_PENDING_SINGLE_SIDED = 5;
    public static final int ACDL_PENDING_POWER_CYCLE  = 6;
    public static final int ACDL_NOT_RUN_NOT_PENDING  = 7;
    public static final int ACDL_NOT_DONE             = 99;

    /**
     * String used in indicating unavailable data
     */
    private static final String unavailableStr = "unavailable";

    /**
     * Trace masks
     */
    private static final String TRACE_MASKT = "XUPDFSPT";
    private static final String TRACE_MASKF = "XUPDFSPF";
    private static final String TRACE_MASKD = "XUPDFSPD";

    /**
     * Lock to keep two ACDL processes from running at the same time.
     */
    private Integer acdlLock = new Integer(0);

    private int acdlMinutes;

    /**
     * Phase of ACDL.
     */
    private Integer acdlPhase;

    /**
     * Return code from ACDL.
     */
    private int acdlReturnCode;

    /**
     * Side on which ACDL should be run.
     */
    private String acdlSide;

    /**
     * Side reported by an asynchronous ACDL message.
     */
    private int acdlSideFromAsynch;

    private boolean backupDisconnected;

    private PIHSCCECClient beanProvider = null;
    private PIHSCSysClient spProvider;
    private AbstractPIUpdater currentUpdater;

    /**
     * hasRedundant tells whether a redundant FSP exists; hasRedundantConnection
     * tells whether there is a connection to it.
     */
    private boolean hasRedundant;
    private boolean hasRedundantConnection = false;

    private CvFrame frame;
    private PIHSCFrameClient frameProvider;

    /**
     * True when this is an FSP for a BPA.
     */
    private boolean fspForBpa;

    private boolean gotAcdlAsynch;
    private int lastAcdlSide;
    private String mtms = null;
    private boolean primaryDisconnected;
    private boolean rebootDone;

    /**
     * True while ACDL is running
     */
    private boolean runningAcdl;

    /**
     * Lock for slave update processing.
     */
    protected Integer slaveUpdateLock = new Integer(0);

    private boolean waitingOnPrimary;
    private boolean waitingOnBackup;

    /**
     * Flag to indicate we have auto failover enabled.
     * The default value is false.
     */
    private boolean autoFailOverEnabled = false;

    protected Integer writeSlaveReturnCode;
    private Integer refreshPLCKLock = new Integer(0);
    private boolean masterPLCKflag = false;
    private boolean slavePLCKflag = false;
    private PIUpdateableComponent masterPIUpdateableComponent;
    private PIUpdateableComponent slavePIUpdateableComponent;
    private int globalMaxFrus = 0;

    private AbstractUpdatesOwner updatesOwner;
    private boolean redundantErrorDHCP = false;

    /**
     * Lock used when processing events
     */
    private Integer eventLock = new Integer(0);

    /**
     * flag indicating that an asynch failover is in progress for this FSP
     */
    private boolean failoverInProgress = false;

    /**
     * Set when failover is done.
     */
    private boolean failoverDone = false;

    private boolean primaryReconnected;
    private boolean backupReconnected;

    /**
     * Component type of this FSP
     */
    private int compType = 0;

    /**
     * Flag indicating we've made an exception to allow singled
     * sided operation on a non-redundant frame
     */
    private boolean singleBPCMode = false;

    /**
     * Flags tracking whether we have seen asynchronous messages announcing
     * the completion or starting of ACDL to a particular side.
     */
    private boolean sideAStartedFromAsync = false;
    private boolean sideADoneFromAsync = false;
    private boolean sideBStartedFromAsync = false;
    private boolean sideBDoneFromAsync = false;

    /**
     * Flag to indicate we started the ACDL process.
     */
    private boolean HMCInitiatedACDL = false;

    /**
     * Flag to indicate that this FSP can be considered for disruptive processing
     */
    private boolean disruptivePowerCandidate = false;

    private boolean recentReboot = false;

    /**
     * Time waited for the squadrons to become stable; reset on every commit.
     */
    private int squadronsWaitTime = 0;

    /**
     * Sets up an updatable entity for the service processor of a CEC.
     */
    public TargettedFsp(String inputMtms, CvComputerSystem cecTarget, AbstractUpdatesOwner owner)
                                                                                        throws HException {
        Trace.trace(TRACE_MASKT, "-> TargettedFsp()");
        try {
            initTargettedFsp(inputMtms, true, owner);
            hasRedundant       = owner.doesCECHaveSlaveFSP();
            hasRedundantConnection = owner.doesCECHaveSlaveFSPConnection(inputMtms);
        } catch (HException hexc) {
            // An owner created only to gather information tolerates a failed setup. The exception
            // is traced and the object is kept, though fields set after the failing call keep
            // their defaults. Any other owner gets the exception.
            if (owner.isForInfo()) {
                Trace.trace(TRACE_MASKF, "Ignoring exception ", hexc);
            } else {
                throw hexc;
            }
        }
        Trace.trace(TRACE_MASKT, "<- TargettedFsp()");
    }

    /**
     * Sets up an updatable entity for the service processor of a frame.
     */
    public TargettedFsp(String inputMtms, CvFrame frame, AbstractUpdatesOwner owner) throws HException {
        Trace.trace(TRACE_MASKT, "-> TargettedFsp()");
        try {
            initTargettedFsp(inputMtms, false, owner);
            this.frame  = frame;
            hasRedundant = this.frame.isSlaveFSPExists();
            if ( !hasRedundant ) {
                File overrideFile = new File("/opt/ccfw/data/AllowSingleBPC");
                if ( overrideFile.exists() ) {
                    Trace.trace(TRACE_MASKF, "AllowSingleBPC file exists");
                    singleBPCMode = true;
                } else {
                    Trace.trace(TRACE_MASKF, "AllowSingleBPC file does not exist - force redundant");
                    // Without the AllowSingleBPC override file, a frame reporting no slave FSP is
                    // still treated as redundant. Single-sided operation is allowed only when that
                    // file exists, and then singleBPCMode records the exception.
                    hasRedundant = true; // force non-redundant to be redundant
                }
            }
            // For a frame, the connection to the redundant FSP is assumed to exist exactly when
            // redundancy is assumed, including the forced case above.
            hasRedundantConnection = hasRedundant;

            // Determine if this is a candidate for disruptive processing.
            int frameType = -1;
            PIFrameDataBean bean = updatesOwner.getFrameDataBean(frameProvider, BEAN_FRAME_CAPABILITY);
            UnsignedInt8 type = bean.getFrameType();
            frameType = type.intValue();
            Trace.trace(TRACE_MASKF, "Setting frameType to " + frameType);
            // Only this combination of component type 4 and frame type 0 marks the FSP as a
            // disruptive power candidate. Every other combination leaves the flag false.
            if ((compType == 4) && (frameType == 0)) {
                Trace.trace(TRACE_MASKF, "P6 IH frame is a disruptive power candidate");
                disruptivePowerCandidate = true;
            } else {
                Trace.trace(TRACE_MASKF, "Not a disruptive power candidate");
            }
        } catch (HException hexc) {
            // As in the CEC constructor, an information-only owner swallows the failure.
            // Redundancy and disruptive-candidate flags may then be left at their defaults.
            if (owner.isForInfo()) {
                Trace.trace(TRACE_MASKF, "Ignoring exception ", hexc);
            } else {
                throw hexc;
            }
        }
        Trace.trace(TRACE_MASKT, "<- TargettedFsp()");
    }

    /**
     * Reports code update completion to the service processor.
     */
    public void codeUpdateComplete(String fspTarget, short completionType) throws PIHscClientException {
        Trace.trace(TRACE_MASKT, "-> codeUpdateComplete() completionType = "+completionType);

        // The BPA side translation happens before both the provider call and the PLCK refresh, so
        // both see the same translated target.
        if (fspForBpa) {
            fspTarget = getBpaSide(fspTarget);
        }
        spProvider.codeUpdateComplete(fspTarget, completionType);

        // Completion type 2 starts a refresh of the PLCKs.
        if ( completionType == 2 ) {
            startPLCKRefresh(fspTarget);
        }

        Trace.trace(TRACE_MASKT, "<- codeUpdateComplete()");
    }

    /**
     * Commits the code update on the given FSP: copies the T side to the
     * P side, the P side to the T side, or swaps sides.
     */
    public void commitCodeUpdate(String role, short commitType) throws HException {
        Trace.trace(TRACE_MASKT, "-> commitCodeUpdate() "+role);

        boolean retry = true;
        // For an FSP attached to a BPA, the role is translated to the BPA side before the provider
        // call and before it is used in error log names.
        if (fspForBpa) {
            role = getBpaSide(role);
        }

        // The squadron wait time counts toward one commit only. Resetting it here gives each
        // commit a fresh waiting allowance instead of sharing what earlier commits used.
        squadronsWaitTime = 0; // Reset this on every update
        // The loop ends only on a successful commit or when waitForSquadronsStableState declines
        // another retry. Each failure is retried after waiting for the squadrons.
        while ( retry ) {
            try {
                spProvider.commitCodeUpdate(role, commitType);
                retry=false;
            } catch (PIHscClientException e) {
               Trace.trace(TRACE_MASKF, "commitCodeUpdate got exception ", e);
               // Wait for the squadrons to become stable and retry if allowed.
               retry = waitForSquadronsStableState(role, e);
               if (!retry) {
                  HException hexc = null;
                  // The error id depends on the commit type: 1 copies T to P, 2 copies P to T, and
                  // any other value is reported as a side swap.
                  if (commitType == 1) {
                      Trace.trace(TRACE_MASKF, "Failed while copying code from the T side to the P side on" + role);
                      hexc = new PIUpdateException((short) -1956, e, getLogName(role));
                  } else if (commitType == 2) {
                      Trace.trace(TRACE_MASKF, "Failed while copying code from the P side to the T side on " + role);
                      hexc = new PIUpdateException((short) -1878, e, getLogName(role));
                  } else {
                      Trace.trace(TRACE_MASKF, "Failed while swapping sides on " + role);
                      hexc = new PIUpdateException((short) -1978, e, getLogName(role));
                  }
                  throw hexc;
               }
            }
        }

        Trace.trace(TRACE_MASKT, "<- commitCodeUpdate()");
    }

    /**
     * Sends a BPA Offline Message to the given side of the BPA.
     */
    public void sendBPAOfflineMessage(String bpaSide) throws PIUpdateException {
        Trace.trace(TRACE_MASKT, "-> sendBpaOfflineMessage");

        // Only applies to FSPs attached to a BPA
        if (fspForBpa) {
            Trace.trace(TRACE_MASKF, "sending BPAOffline to:"+mtms+" "+bpaSide);
            try {
                int rc = frameProvider.sendBPAOfflineMessage(bpaSide);
                // A nonzero return code is traced and ignored. Only a client exception aborts the
                // offline message.
                if (rc != 0) {
                    Trace.trace(TRACE_MASKF, "sendBPAOfflineMessage() returned rc = "
                                 +rc+".  Ignoring the error!");
                }

                // Wait 15 seconds after sending the message.
                try {
                    // The 15 second pause (15 * 1000 ms) follows every send, even after a nonzero
                    // rc. An interrupt cuts the pause short and is swallowed, so the caller does
                    // not see the thread's interrupted status.
                    Thread.currentThread();
                    Thread.sleep(15*1000);
                } catch(InterruptedException ie) {}

            } catch (PIHscClientException e) {
               // The message parameter is this object's MTMS, while the log name comes from the
               // requested BPA side.
               LocalizableText[] parms = new LocalizableText[1];
               parms[0] = new LocalizableText(mtms);
               PIUpdateException hexc = new PIUpdateException((short) -1761, e, parms,
                                                             getLogName(bpaSide));
               throw hexc;
           }
        }
        Trace.trace(TRACE_MASKT, "<- sendBPAOfflineMessage");
    }

    /**
     * Gets the ACDL summary for the given side, followed by the detail
     * for each FRU:
     *  - Total number of Frus
     *  - Number of Fru updates that are completed
     *  - Number of Frus that need new code loaded
     *  - ACDL mode and progress
     *
     * @param side String representing the FSP side
     */
    public List getPowerFruCodeLevels(String side) {
         Trace.trace(TRACE_MASKT, "-> getPowerFruCodeLevels("+side+")");
        ArrayList retList = new ArrayList();

        String[] keys;
        String sideStr;
        String modeKey;
        String progressKey;
        String completedKey;
        String toloadKey;
        String numfrusKey;

        // The comparison ignores case, and any value other than SIDE_A, including an unexpected
        // one, selects the side B keys. A null side throws here.
        if (side.equalsIgnoreCase("SIDE_A")) {
            keys      = ACDL_SUMMARY_A_KEYS;
            sideStr   = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SIDE_A").toString();
            modeKey   = "status_mode_a";
            progressKey = "status_progress_a";
            completedKey = "frus_completed_a";
            toloadKey    = "frus_to_load_a";
            numfrusKey   = "total_frus_a";
        } else {
            keys      = ACDL_SUMMARY_B_KEYS;
            sideStr   = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SIDE_B").toString();
            modeKey   = "status_mode_b";
            progressKey = "status_progress_b";
            completedKey = "frus_completed_b";
            toloadKey    = "frus_to_load_b";
            numfrusKey   = "total_frus_b";
        }
        PIHMCStringDataBean summaryBean = new PIHMCStringDataBean(keys);
        // Every summary key starts as "unavailable", so any key not overwritten below still shows
        // that text when ACDL status cannot be read.
        for (int i=0; i<keys.length; i++) {
            summaryBean.setKeyValue(keys[i], unavailableStr);
        }
        PIBpaAcdlInfoBean info = null;
        PIFruCodeBean     fruBean = null;
        try {
            info     = getAcdlStatus(side);
            fruBean  = info.getFruList();
        } catch (Exception exc) {
            Trace.trace(TRACE_MASKF, "Caught exception: ", exc);
            info    = null;
            fruBean = null;
        }

        if (info != null) {
            UnsignedInt8 mode     = info.getSystemStatusMode();
            summaryBean.setKeyValue(modeKey, getACDLModeString(mode));

            UnsignedInt8 progress  = info.getSystemStatusProgress();
            summaryBean.setKeyValue(progressKey, getACDLProgressString(progress));

            UnsignedInt8 completed = info.getNoOfFruCompleted();
            summaryBean.setKeyValue(completedKey, completed.toString());

            UnsignedInt8 toLoad    = info.getNoOfFruToLoad();
            summaryBean.setKeyValue(toloadKey, toLoad.toString());

            int fruCount  = fruBean.size();
            summaryBean.setKeyValue(numfrusKey, Integer.toString(fruCount));
        }
        // The summary bean is always the first element, and the per-FRU detail rows follow it.
        retList.add(summaryBean);

        /*
         * We need to look at the FRU detail for this side.
         */
        retList.addAll(getACDLDetail(fruBean, sideStr));
        Trace.trace(TRACE_MASKT, "<- getPowerFruCodeLevels()");
        return retList;
    }

    /**
     * Extract FRU detail into UI-displayable format
     * @param fruBean Bean containing detail on FRUs for one system and side
     * @param side    Message string (already translated) for this side
     * @return        List of PIHMCStringDataBeans, one per FRU
    */
    public List getACDLDetail(PIFruCodeBean  fruBean,
                                String side) {
        Trace.trace(TRACE_MASKT, "-> getACDLDetail()");

        ArrayList retList = new ArrayList();
        PIHMCStringDataBean detailBean = null;

        if (fruBean == null) {
            // No FRU data: return a single row of unavailable values
            String[] keys    = ACDL_DETAIL_KEYS_V2;
            // The placeholder row uses the V2 key set unless the component type is 2, which uses
            // the original keys with DSP levels.
            if (compType == 2) {
                keys = ACDL_DETAIL_KEYS;
            }
            detailBean       = new PIHMCStringDataBean(keys);
            for (int i=0; i<keys.length; i++) {
                detailBean.setKeyValue(keys[i], unavailableStr);
            }
            // The mtms and side values overwrite the "unavailable" placeholders, so the row still
            // identifies the system and side.
            detailBean.setKeyValue("mtms", mtms);
            detailBean.setKeyValue("side", side);
            retList.add(detailBean);
        } else {
            int fruCount  = fruBean.size();

            // A bean with zero FRUs yields an empty list here, unlike a null bean, which yields
            // one placeholder row.
            for (int fruIndex=0; fruIndex<fruCount; fruIndex++) {
                // The bean type decides the layout of each row. V2 beans give 32-bit FRU levels
                // and no DSP level keys, while older beans give 16-bit FRU and DSP levels.
                if (fruBean instanceof PIFruCodeBeanV2) {
                    detailBean = new PIHMCStringDataBean(ACDL_DETAIL_KEYS_V2);
                    UnsignedInt32 actual   = ((PIFruCodeBeanV2)fruBean).getActualCodeLevelV2(fruIndex);
                    detailBean.setKeyValue("fru_level", convertToHex(actual));
                    UnsignedInt32 expected = ((PIFruCodeBeanV2)fruBean).getExpectedCodeLevelV2(fruIndex);
                    detailBean.setKeyValue("fru_level_expected", convertToHex(expected));
                } else {
                    detailBean = new PIHMCStringDataBean(ACDL_DETAIL_KEYS);
                    UnsignedInt16 actualFRU  = fruBean.getActualCodeLevel(fruIndex);
                    detailBean.setKeyValue("fru_level", convertToHex(actualFRU));
                    UnsignedInt16 expectedFRU = fruBean.getExpectedCodeLevel(fruIndex);
                    detailBean.setKeyValue("fru_level_expected", convertToHex(expectedFRU));

                    UnsignedInt16 actualDSP  = fruBean.getActualCodeLevel1(fruIndex);
                    detailBean.setKeyValue("dsp_level", convertToHex(actualDSP));
                    UnsignedInt16 expectedDSP = fruBean.getExpectedCodeLevel1(fruIndex);
                    detailBean.setKeyValue("dsp_level_expected", convertToHex(expectedDSP));
                }

                detailBean.setKeyValue("mtms", mtms);
                detailBean.setKeyValue("side", side);
                String loccode   = fruBean.getLocCode(fruIndex);
                detailBean.setKeyValue("loc_code", loccode);
                UnsignedInt8 status = fruBean.getFruStatus(fruIndex);
                detailBean.setKeyValue("status", getFRUStatusString(status));

                retList.add(detailBean);
            }
        }

        Trace.trace(TRACE_MASKT, "<- getACDLDetail()");
        return retList;
    }

    /**
     * Make ACDL mode display user-friendly
     *  @param modeUInt8 mode [0-2]
     *  @return String      current mode
     */
    private String getACDLModeString(UnsignedInt8 modeUInt8) {
        Trace.trace(TRACE_MASKT, "-> getACDLModeString()");

        // Only values 0 to 2 have named modes, and every other value maps to ACDL_UNKNOWN. The raw
        // value is still shown in hex, so unknown modes can be identified.
        int mode = modeUInt8.intValue();

        String msgKey;
        switch(mode) {
        case 0:
            msgKey = "ACDL_N_MODE";
            break;
        case 1:
            msgKey = "ACDL_2N_MODE";
            break;
        case 2:
            msgKey = "ACDL_NPLUS1_MODE";
            break;
        default:
            msgKey = "ACDL_UNKNOWN";
        }

        String msgText = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", msgKey)).toString();
        // The result is the hex form of the raw value followed by the translated text in
        // parentheses.
        String modeString = convertToHex(modeUInt8) + " ("+msgText+")";

        Trace.trace(TRACE_MASKT, "<- getACDLModeString() ["+modeString+"]");
        return modeString;
    }

    /**
     * make ACDL progress display user-friendly
     * @param progressUInt8 progress value
     * @return String current progress status
     */
    private String getACDLProgressString(UnsignedInt8 progressUInt8) {
        Trace.trace(TRACE_MASKT, "-> getACDLProgressString()");
        String msgKey;
        int    progress = progressUInt8.intValue();

        // Values 0 to 7 line up with the ACDL completion status constants of this class, and
        // anything else is shown as unknown.
        switch (progress) {
        case 0:
            msgKey = "ACDL_COMPLETED_BOTH";
            break;
        case 1:
            msgKey = "ACDL_COMPLETED_SIDE";
            break;
        case 2:
            msgKey = "ACDL_IN_PROGRESS";
            break;
        case 3:
            msgKey = "ACDL_FAILED";
            break;
        case 4:
            msgKey = "ACDL_BPC_MISMATCH";
            break;
        case 5:
            msgKey = "ACDL_CANNOT_RUN";
            break;
        case 6:
            msgKey = "ACDL_PENDING";
            break;
        case 7:
            msgKey = "ACDL_NOT_RUN";
            break;
        default:
            msgKey = "ACDL_UNKNOWN";
        }
        String msgText = (new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", msgKey)).toString();
        String progressString = convertToHex(progressUInt8) + " (" +msgText+")";
        Trace.trace(TRACE_MASKT, "<- getACDLProgressString() ["+progressString+"]");
        return progressString;
    }

     /**
     * translate FRU status data for display
     * @param statusUInt8 - bit mask made of 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80
     */
    private String getFRUStatusString(UnsignedInt8 statusUInt8) {
        Trace.trace(TRACE_MASKT, "-> getFRUStatusString()");
        int status = statusUInt8.intValue(); // i.e. 0x01 0x02 0x04
        StringBuffer statusBuffer = new StringBuffer();

        // Zero is the only value reported as "not required". Any nonzero value is decoded bit by
        // bit.
        if (status == 0) {
            statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                           "FRU_UPDATE_NOT_REQUIRED" ).toString());
        } else {
            // match puts " + " between descriptions, so several set bits read as one list. For
            // example, 0x05 gives the texts for "update required" and "update pending" in that
            // order.
            boolean match = false;

            // Bits are checked from 0x01 upward, which fixes the order of the joined text
            // regardless of how the bits are combined.
            if ((status & 0x01) == 0x01) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                       "FRU_UPDATE_REQUIRED" ).toString());
                match = true;
            }
            if ((status & 0x02) == 0x02) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                   "FRU_UPDATE_IN_PROGRESS" ).toString());
                match = true;
            }
            if ((status & 0x04) == 0x04) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                       "FRU_UPDATE_PENDING" ).toString());
                match = true;
            }
            if ((status & 0x08) == 0x08) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                   "FRU_REDUNDANCY_FAILED" ).toString());
                match = true;
            }
            if ((status & 0x10) == 0x10) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                   "FRU_UPDATE_COMPLETE").toString());
                match = true;
            }
            if ((status & 0x20) == 0x20) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                    "FRU_UPDATE_FAILED").toString());
                match = true;
            }
            if ((status & 0x40) == 0x40) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                    "FRU_BACKEND_REQUIRED").toString());
                match = true;
            }
            if ((status & 0x80) == 0x80) {
                if (match) {
                    statusBuffer.append(" + ");
                }
                statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                                                    "FRU_BACKEND_FAILED").toString());
                match = true;
            }
        }
        // The hex value is always shown before the decoded text.
        String statusString = convertToHex(statusUInt8) + " (" + statusBuffer.toString() +")";
        Trace.trace(TRACE_MASKT, "<- getFRUStatusString() ["+statusString+"]");
        return statusString;
    }

}
