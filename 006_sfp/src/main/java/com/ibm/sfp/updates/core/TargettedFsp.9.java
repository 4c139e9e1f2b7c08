package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.File;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    // Set to true when the Primary has been disconnected
    private boolean primaryDisconnected;

    // Set to true when the Primary has reconnected after disconnection
    private boolean primaryReconnected;

    // Set to true when the Secondary has been disconnected
    private boolean backupDisconnected;

    // Set to true when the Secondary has reconnected after disconnection
    private boolean backupReconnected;

    // Set to true when a reboot of an FSP has occurred
    private boolean rebootDone;

    // Set to true when waiting on an disconnect/reconnect on the Primary
    private boolean waitingOnPrimary;

    // Set to true when waiting on an disconnect/reconnect on the Backup
    private boolean waitingOnBackup;

    // Has a failover been initiated?
    private boolean failoverInProgress = false;

    // Was a failover initiated?
    private boolean failoverDone = false;

    // Event lock
    private Integer eventLock = new Integer(0);

    // Bean client provider
    private PIHSCCECClient beanProvider = null;

    // Bean client provider
    private PIHSCFrameClient frameProvider;

    // True when this object targets a BPA (BPC) instead of an FSP
    private boolean fspForBpa;

    // MT/MS of the CEC that this object is supposed to target
    private String tgtMTMS = "";

    // Compnent type of FSP being targeted
    private int compType = 0;

    // Slave updateable component, if it exists
    private PIUpdateableComponent slavePIUpdateableComponent;

    // Global maximum number of FRUs supported by a frame in the current system.
    // This is used by getDefaultWaitTime() to determine how long to wait.
    private int globalMaxFrus = 0;

    private AbstractUpdatesOwner updatesOwner;

    // Only one BPC is present, so there is no redundancy
    private boolean singleBPCMode = false;

    private boolean disruptivePowerCandidate = false;

    private int squadronsWaitTime = 0;

    private boolean recentReboot = false;

    /**
     * Wait for the MCAfw client to come online, using the default
     * maximum wait time (which may be overridden by a file).
     *
     * @param checkPrim true if we're to wait for the primary
     * @param checkSlaveIfExists Should we check the slave if it exists?
     * @param beginMsgKey message key used in the error message on timeout
     * @throws HException
     */
    public void waitForReconnect(
            boolean checkPrim,
            boolean checkSlaveIfExists,
            String beginMsgKey)
            throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForReconnect() no max time");
        // The default is 20 minutes. If the override file exists but cannot be read as an integer,
        // the default is kept and the failure is only traced.
        int maxTime = 20;
        String fileName = "/opt/ccfw/data/RebootTime";
        File theFile = new File(fileName);
        // Without the braces, the if statement covers only the try statement. The call below
        // always runs, with either the default or the value read from the file.
        if (theFile.exists())
            try {
                maxTime = AbstractUpdatesOwner.readFileIntoInteger(theFile);
            } catch (Throwable e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Using default maxWaitTime " + maxTime + " Caught Throwable",
                    e);
            }
        waitForReconnect(maxTime, checkPrim, checkSlaveIfExists, beginMsgKey);
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForReconnect()");
    }

    /**
     * Wait for the MCAfw client to come online.
     * Max wait time is passed in as the 1st argument.
     *
     * @param maxTime in MINUTES!!!
     * @param checkPrim true if we're to wait for the primary
     * @param checkSlaveIfExists Should we check the slave if it exists?
     * @param beginMsgKey message key used in the error message on timeout
     * @throws HException
     */
    private void waitForReconnect(
            int maxTime,
            boolean checkPrim,
            boolean checkSlaveIfExists,
            String beginMsgKey)
            throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForReconnect()");
        int time = 0;
        boolean timedOut = false;
        boolean msConnected = false;
        boolean bkpConnected = false;
        boolean checkSlave = false;
        // The secondary is only waited on when the caller asks for it and a slave component
        // exists. On a single-processor target the wait covers only the primary.
        if (checkSlaveIfExists)
            checkSlave = slavePIUpdateableComponent != null;

        String[] msLocCode = new String[1];
        String[] bkpLocCode = new String[1];
        // The location codes must match the roles reported in the connection status bean:
        // SIDE_A/SIDE_B for a frame's BPCs, PRIMARY/SECONDARY for a CEC's FSPs.
        if (fspForBpa) {
            msLocCode[0] = "SIDE_A";
            bkpLocCode[0] = "SIDE_B";
        } else {
            msLocCode[0] = "PRIMARY";
            bkpLocCode[0] = "SECONDARY";
        }

        // With the default maxTime of 20, this loop polls up to 21 times and sleeps at most 20
        // times for 60 seconds each, about 20 minutes in total. The sleep is skipped on the last
        // pass, so the final poll is not followed by a wasted minute.
        while (!timedOut && time <= maxTime) {
            StringBuffer errorMsgs;
            // Reset flags each time through loop
            msConnected = false;
            bkpConnected = false;

            PISysConnStatusBean pssb = null;
            try {
                if (fspForBpa) {
                    pssb = frameProvider.getConnectionStatus();
                } else {
                    pssb = beanProvider.getConnectionStatus();
                }
                errorMsgs = new StringBuffer();
                if (pssb != null) {
                    if (checkPrim && msConnected != true) {
                        // Check status of master FSP
                        msConnected = isConnected(pssb, msLocCode, errorMsgs);
                    }
                    if (checkSlave && bkpConnected != true) {
                        // Check status of slave FSP
                        bkpConnected = isConnected(pssb, bkpLocCode, errorMsgs);
                    }
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "null bean from getConnectionStatus()");
                }
            } catch (PIHscClientException pihce) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "exception from getConnectionStatus()",
                    pihce);
            }
            // If a status query throws or returns null, both connected flags stay false, so that
            // pass counts as not connected and uses up one minute of the budget.
            if ((checkPrim && !msConnected) || (checkSlave && !bkpConnected)) {
                if (time < maxTime) {
                    try {
                        Thread.currentThread().sleep(60000);
                    } catch (InterruptedException e) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "Caught InterruptedException" + e);
                    }
                }
                time++;
            } else {
                timedOut = true;
            }
        }
        // The loop sets timedOut to true only when every requested side is connected, so a false
        // value here means the wait ran out.
        if (timedOut == false) {
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Wait for reconnect has timed out.");
            HException thrownExc = null;
            LocalizableText[] msgParms = new LocalizableText[3];
            msgParms[1] = new LocalizableText(tgtMTMS);
            msgParms[2] =
                new LocalizableText(
                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                    beginMsgKey);
            // The message parameters are shared by both branches, so whichever branch runs last
            // sets msgParms[0].
            if (checkSlave && !bkpConnected) {
                msgParms[0] = new LocalizableText(getNameString(bkpLocCode[0]));
                if (fspForBpa) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC-B did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            (short) -1731,
                            "BPC-B never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_B"));
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "Secondary FSP did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            (short) -1748,
                            "Secondary FSP never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SECONDARY"));
                }
            }
            // This check runs after the secondary check and overwrites thrownExc, so when both
            // sides are down the primary failure is the one thrown.
            if (checkPrim && !msConnected) {
                msgParms[0] = new LocalizableText(getNameString(msLocCode[0]));
                if (fspForBpa) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC-A did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            (short) -1732,
                            "BPC-A never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_A"));
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "Primary FSP did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            (short) -1915,
                            "Primary FSP never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "PRIMARY"));
                }
            }
            throw thrownExc;
        }

        // Second phase. Once the connection is up, the object's state must also reach connected.
        // This phase gets a fresh budget of maxTime minutes, so the worst case for the whole
        // method is about twice maxTime.
        timedOut = false;
        time = 0;
        int state = 0;
        while (timedOut == false && time <= maxTime) {

            // A state of 0 never ends the wait early. It only uses up iterations until the object
            // appears or the time runs out.
            state = getState().intValue();
            if (state == 0) {
                // State 0 means the object was not found.
                // Keep waiting, it might show up.
            } else {
                // Frame and CEC states have separate encodings, so the connected test must use the
                // class that matches the target type.
                if ((fspForBpa && FrameStateText.isConnected(state))
                    || (!fspForBpa && CecState.isConnected(state))) {
                    timedOut = true;
                }
            }

            if (timedOut == false) {
                if (time < maxTime) {
                    try {
                        Thread.currentThread().sleep(60000);
                    } catch (InterruptedException e) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "Caught InterruptedException" + e);
                    }
                }
                time++;
            }
        }
        if (timedOut == false) {
            HException thrownExc = null;
            LocalizableText[] msgParms = new LocalizableText[3];
            msgParms[1] = new LocalizableText(tgtMTMS);
            // Unlike the first phase, this key is not tied to the updates bundle.
            msgParms[2] = new LocalizableText(beginMsgKey);
            if (fspForBpa) {
                msgParms[0] =
                    new LocalizableText(
                        AbstractUpdatesOwner.getStateString(state, true));
                thrownExc =
                    new PIUpdateException(
                        (short) -1718,
                        "Frame state never returned to connected.",
                        msgParms,
                        updatesOwner.getLogErrorsAsInfo(),
                        getLogName(
                            null));
            } else {
                msgParms[0] =
                    new LocalizableText(
                        AbstractUpdatesOwner.getStateString(state, false));
                thrownExc =
                    new PIUpdateException(
                        (short) -1719,
                        "CEC state never returned to connected.",
                        msgParms,
                        updatesOwner.getLogErrorsAsInfo(),
                        getLogName(
                            null));
            }
            throw thrownExc;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForReconnect()");
    }

    /**
     * Waits for the reconnect after a power cycle, relocks the task if the
     * primary reconnected, and waits for a stable state.
     */
    public void powerCycleReconnect() throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleReconnect()");
        waitForReconnect(true, true, "UPD0187");
        // Only an FSP target takes the task lock again after the primary reconnects. A BPC target
        // skips this step.
        if (!fspForBpa) {
            //  We may have just disconnected from the master FSP
            if (primaryReconnected) {
                getTaskLock(true);
            }
        }
        // Stable state is checked only after the reconnect wait, so a timeout there surfaces as a
        // reconnect error first.
        waitForStableState(true, true, "UPD0187");
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleReconnect()");
    }

    /**
     * Returns true if this object is a candidate for a disruptive power cycle.
     */
    public boolean isDisruptivePowerCandidate() {
        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<> isDisruptivePowerCandidate() "
                + disruptivePowerCandidate);
        return disruptivePowerCandidate;
    }

    /**
     * Check for whether or not the "ACDL" function is complete on
     * both BPCs.
     *
     * PRE:
     *   Assumes ACDL has just been requested for both BPCs
     * @return whether or not ACDL is complete
     */
    public boolean isACDLComplete() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isACDLComplete()");
        boolean retVal = false;
        // A single BPC has no partner to synchronize with, so no status is queried.
        if (singleBPCMode) {
            // On a single BPC configuration there's no redundancy, so
            // ACDL is treated as complete.
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  Indicate ACDL complete.");
            retVal = true;
        } else {
            try {
                PIBpaAcdlInfoBean pibab = getAcdlStatus("SIDE_A");
                int status = pibab.getSystemStatusProgress().intValue();
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "StatusProgress on A = "
                        + status);
                // Progress 0 from side A covers both sides. Progress 1 means only A is done, so B
                // is asked as well. Any other value from A leaves the result false.
                if (status == 0) {
                    // STEP 1: A reports ACDL complete on both sides
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "BPC-A says ACDL is complete on both sides");
                    retVal = true;
                } else if (status == 1) {
                    // STEP 2: Done on A only, check on B
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "ACDL done on A only, checking B");
                    pibab = getAcdlStatus("SIDE_B");
                    status = pibab.getSystemStatusProgress().intValue();
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "StatusProgress on B = "
                            + status);
                    // Either 0 or 1 from side B is accepted as complete once A reports its own
                    // side done.
                    if (status == 0 || status == 1) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "ACDL is complete");
                        retVal = true;
                    }
                }
            } catch (Exception exc) {
                // Any failure means ACDL is reported as not complete.
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isACDLComplete() " + retVal);
        return retVal;
    }

    /**
     * Clears all flags that are set by asynchronous events.
     */
    private void resetAsyncEventFlags() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> resetAsyncEventFlags()");
        // Holding eventLock keeps an event handler from seeing a half-cleared set of flags.
        synchronized (eventLock) {

            rebootDone = false;

            failoverDone = false;
            failoverInProgress = false;

            waitingOnPrimary = false; // SIDE_A or Master
            waitingOnBackup = false; // SIDE_B or Slave

            primaryDisconnected = false; // Master disconnected
            primaryReconnected = false; // Master reconnected

            backupDisconnected = false; // Slave disconnected
            backupReconnected = false; // Slave reconnected
        }
    }

    /**
     * Clear out flags and reset a subscription for an "InformationalEvent" of
     * Type=4.
     */
    public void powerCycleSubscribe() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleSubscribe()");
        // Reset, flag set and subscribe all happen under one lock hold. An event arriving right
        // away therefore sees waitingOnPrimary already true and no stale flags from an earlier
        // cycle.
        synchronized (eventLock) {
            resetAsyncEventFlags();
            waitingOnPrimary = true;
            subscribeForEvents(4);
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleSubscribe()");
    }

    /**
     * Unsubscribe for "InformationalEvent" of Type=4.  Reset all flags.
     */
    public void powerCycleUnsubscribe() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleUnsubscribe()");
        // Flags are cleared in the same lock hold as the unsubscribe, so no late event can leave
        // them set afterwards.
        synchronized (eventLock) {
            resetAsyncEventFlags();
            unsubscribeForEvents(4);
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleUnsubscribe()");
    }

    /**
     * Waits for squadrons to get to a stable state.
     *
     * @param componentLocCode the role of the component being updated
     * @param ex the exception returned by the failing operation
     * @return true if the operation should be retried
     */
    public boolean waitForSquadronsStableState(String componentLocCode, PIHscClientException ex)
            throws HException {

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForSquadronsStableState()");
        boolean retry = true;
        int maxRetryTime = 0;
        String msgKey = "";
        // This is a Squadrons only issue, so if it's not a Squadrons server
        //  then don't deal with it.
        if (retry && compType > 2) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not a Squadrons component");
            retry = false;
        }
        if (retry) {
            String hscExId = ex.getHscExId();
            // Only HSC exception id 3351 qualifies for a retry. This throws if getHscExId returns
            // null.
            if (!hscExId.equals("3351")) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Error is not incorrect FSP/BPC state.");
                retry = false;
            }
        }
        if (retry) {
            // After a recent reboot the budget comes from readMaxStableStateWaitTime (default 20).
            // Without a reboot it is 0, so the first call already exceeds it and throws with key
            // UPD0188.
            if (recentReboot) {
                maxRetryTime = readMaxStableStateWaitTime();
                msgKey = "UPD0185";
            } else {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Component has not been rebooted");
                maxRetryTime = 0;
                msgKey = "UPD0188";
            }
            // squadronsWaitTime counts the retry minutes used across calls and is compared against
            // the budget before each sleep. With a budget of 20, the 21st qualifying call throws.
            if (squadronsWaitTime >= maxRetryTime) {
                // Time to figure out what to throw.
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Retry time exceeded.....");
                retry = false;
                LocalizableText msgParms[] = new LocalizableText[3];
                msgParms[1] = new LocalizableText(tgtMTMS);
                msgParms[2] =
                    new LocalizableText(
                        "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                        msgKey);

                HException thrownExc = null;
                // The match ignores case. "SIDE_B", "SIDE_A" and "Slave" are recognised, and any
                // other code, including "Master", is reported against the primary.
                if (componentLocCode.equalsIgnoreCase("SIDE_B")) {
                    //	 Side B BPC
                    msgParms[0] =
                        new LocalizableText(getNameString("SIDE_B"));
                    thrownExc =
                        new PIUpdateException(
                            (short) -1733,
                            "The Side B BPC never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_B"));
                } else if (componentLocCode.equalsIgnoreCase("SIDE_A")) {
                    //	 Side A BPC
                    msgParms[0] =
                        new LocalizableText(getNameString("SIDE_A"));
                    thrownExc =
                        new PIUpdateException(
                            (short) -1734,
                            "The Side A BPC never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_A"));
                } else if (componentLocCode.equalsIgnoreCase("Slave")) {
                    //	 The secondary FSP.
                    msgParms[0] =
                        new LocalizableText(getNameString("SECONDARY"));
                    thrownExc =
                        new PIUpdateException(
                            (short) -1728,
                            "The secondary Service Processor never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SECONDARY"));
                } else {
                    //	 Anything else is reported against the primary.
                    msgParms[0] =
                        new LocalizableText(getNameString("PRIMARY"));
                    thrownExc =
                        new PIUpdateException(
                            (short) -1735,
                            "The primary Service Processor never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "PRIMARY"));
                }
                throw thrownExc;
            }
        }
        // Each approved retry costs one 60-second sleep before returning true, so the caller
        // should redo the failing operation right away.
        if (retry) {
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Meets all criteria.  Sleeping for 60 seconds before retry.");
            try {
                Thread.currentThread().sleep(60000);
            } catch (InterruptedException e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Caught InterruptedException" + e);
            }
            squadronsWaitTime++;
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Iteration "
                    + squadronsWaitTime
                    + " of "
                    + maxRetryTime
                    + ". Sleep ended, operation will be retried.");
        }

        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<- waitForSquadronsStableState() " + retry);
        return retry;
    }

    /**
     * Read in the maximum amount of time (in minutes) to wait for a
     * stable state; a file may override the default.
     *
     * @return max wait time to wait for stable state.
     */
    public int readMaxStableStateWaitTime() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> readMaxStableStateWaitTime()");
        // The default is 20 minutes. An unreadable override file keeps the default.
        int maxTime = 20;
        String fileName = "/opt/ccfw/data/StableStateWaitTime";
        File theFile = new File(fileName);
        if (theFile.exists())
            try {
                maxTime = AbstractUpdatesOwner.readFileIntoInteger(theFile);
            } catch (Throwable e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Using default maxWaitTime " + maxTime + " Caught Throwable",
                    e);
            }
        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<- readMaxStableStateWaitTime() " + maxTime);
        return maxTime;
    }

    /**
     * Builds the name used in error logs, for example "<MTMS> FSP-P". A null code yields the bare
     * MT/MS. Any code other than Master or SIDE_A, including PRIMARY, gets the secondary or side B
     * suffix.
     */
    public String getLogName(String componentLocCode){
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getLogName()");
    	// Form the side string
        String shortId = tgtMTMS;
        if (componentLocCode != null){
	        if (!(componentLocCode.equalsIgnoreCase("Master") || componentLocCode.equalsIgnoreCase("SIDE_A"))){
	        	if (fspForBpa){
	        		shortId += " BPC-B";
	        	}else{
	        		shortId += " FSP-S";
	        	}
	        }else{
	        	if (fspForBpa){
	        		shortId += " BPC-A";
	        	}else{
	        		shortId += " FSP-P";
	        	}
	        }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getLogName() " + shortId);
    	return shortId;
    }

    /**
     * Returns the default wait time for this CEC
     * @return int - number of minutes to wait
     */
    public int getDefaultWaitTime(){
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getDefaultWaitTime()");
    	int maxTime = 0;
        // Scale the wait time with the number of FRUs when it is known
        if (globalMaxFrus > 0) {
        	// Allows 7 minutes per FRU plus 14 minutes. For example, 4 FRUs give 14 + 28 = 42
        	// minutes.
        	maxTime = 14 + (int) (globalMaxFrus * 7);
        } else {
        	// When the FRU count is unknown (0 or less), 112 minutes is used, the same as 14 FRUs
        	// would give.
        	maxTime = 112;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getDefaultWaitTime() returning "+ maxTime);
    	return maxTime;
    }
}
