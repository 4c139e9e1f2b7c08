package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.HException;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;

/**
 *
 * <p>The TargettedFsp provides a number of related services surrounding
 * the execution of an update on a targetted FSP or BPA.
 * <ul>
 * <li>Issue ACDL and wait for completion.
 * <li>Reboot Service Processor.
 * <li>Read, write and delete LIDs.
 * </ul>
 */

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    private Integer acdlLock = new Integer(0);
    private int acdlMinutes;
    private Integer acdlPhase;
    private int acdlReturnCode;
    private String acdlSide;
    private boolean backupDisconnected;
    private PIHSCCECClient beanProvider = null;
    private PIHSCSysClient spProvider;
    private AbstractPIUpdater currentUpdater;
    private boolean hasRedundant;
    private boolean hasRedundantConnection = false;
    private PIHSCFrameClient frameProvider;
    private boolean fspForBpa;
    private boolean gotAcdlAsynch;
    private String tgtMTMS = "";
    private boolean primaryDisconnected;
    private boolean rebootDone;
    private boolean runningAcdl;
    private boolean waitingOnPrimary;
    private boolean waitingOnBackup;
    private int globalMaxFrus = 0;
    private Integer eventLock = new Integer(0);
    private boolean failoverInProgress = false;
    private boolean failoverDone = false;
    private boolean primaryReconnected;
    private boolean backupReconnected;
    private boolean singleBPCMode = false;
    private boolean sideAStartedFromAsync = false;
    private boolean sideADoneFromAsync = false;
    private boolean sideBStartedFromAsync = false;
    private boolean sideBDoneFromAsync = false;
    private boolean HMCInitiatedACDL = false;
    private boolean recentReboot = false;
    private int squadronsWaitTime = 0;

    /**
     * Method handleAsyncEvent.
     *
     * <p> Handle asynchronous events for the targetted fsp: ACDL status
     * changes and connection state changes.</p>
     *
     * <p>Detail for ACDL (only while an ACDL is running):
     * <ul>
     * <li>Call areFrusDone with the status table of the event.</li>
     * <li>For an HMC initiated ACDL, track the progress of each side and
     *     set acdlReturnCode when both sides are done or the ACDL failed.</li>
     * <li>Notify the acdlLock object which already has a wait() on it.</li>
     * </ul>
     *
     * <p>Detail for a loss of connection or connecting aka the reboot.
     * <ul>
     * <li>Determine which of the sides is affected and turn on its
     *     instance variables.</li>
     * <li>Notify the eventLock object which already has a wait() on it.</li>
     * </ul>
     *
     * @param evtType
     * @param newObj
     * @param notificationObj
     *
     * @see com.ibm.sfp.updates.core.TargettedFsp#areFrusDone(Hashtable)
     */
    public void handleAsyncEvent(int evtType, RClientObject newObj,
            HSCEvent notificationObj) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> handleAsyncEvent()");
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "this.mtms=[" + tgtMTMS + "]");

        // ACDL status change
        if (evtType == 305) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                            "Got ACDL status change asynch event");
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "runningAcdl=" + runningAcdl);

            if (runningAcdl) {
                try {
                    boolean done = false;

                    Hashtable table = (Hashtable) notificationObj
                            .getOldRObject();

                    done = areFrusDone(table);

                    String me = tgtMTMS + " ACDL async ";

                    // Per side tracking is done only for an ACDL started by processACDL; for
                    // others the waiting thread is just woken.
                    if (HMCInitiatedACDL) {
                        int statusProgress = ((Short) table
                                .get("SystemStatusProgress")).intValue();
                        int side = ((Short) table
                                .get("BPASide")).intValue();
                        // 99 means that no result is known yet.
                        acdlReturnCode = 99;

                        TraceUtil
                                .trace(tgtMTMS, "XUPDFSPF", me + "Side = " + side +
                                       " statusProgress = " + statusProgress);

                        /*
                         * Both sides may be running; a done from one side only
                         * counts if that side was seen running.
                         */
                        if (statusProgress == 2) {
                            if (side == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side A running");
                                sideAStartedFromAsync = true;
                            } else {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side B running");
                                sideBStartedFromAsync = true;
                            }
                        } else if (statusProgress == 1
                                || statusProgress == 0) {
                            if (side == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side A done");
                                if (sideAStartedFromAsync) {
                                    sideADoneFromAsync = true;
                                } else {
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                            "Ignoring Side A done, no running async");
                                }
                            } else {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side B done");
                                if (sideBStartedFromAsync) {
                                    sideBDoneFromAsync = true;
                                } else {
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                            "Ignoring Side B done, no running async");
                                }
                            }
                            // Success is reported only when both sides are done; a single finished
                            // side keeps the result at 99 and the waiter waits again.
                            if (sideADoneFromAsync && sideBDoneFromAsync) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                me + "Finished on both sides");
                                acdlReturnCode = 0;
                            }
                        } else if (statusProgress == 3) {
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", me + "ACDL failed");
                            acdlReturnCode = 3;
                        }
                    }

                    // Wake the thread waiting in processACDL.
                    synchronized (acdlLock) {
                        gotAcdlAsynch = true;
                        TraceUtil
                                .trace(tgtMTMS, "XUPDFSPD", "ACDL is done. Call notify.");
                        acdlLock.notify();
                    }
                } catch (HException hexc) {
                    TraceUtil
                            .trace(tgtMTMS, "XUPDFSPF",
                                   "Got an exception trying to check where ACDL completed all FRUs.");
                }
            }
        }

        // Connection state changes of the service processors.
        if (evtType == 4
                || evtType == 1
                || evtType == 2) {

            int connState = ((UnsignedInt16) newObj
                    .getProperty("ConnectionState")).intValue();
            String locCode = (String) newObj
                    .getProperty("LocationCode");

            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "connState=[" + connState +
                            "]");
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "locCode=[" + locCode + "]");

            boolean forPrimary = false;
            boolean forBackup = false;
            String me = tgtMTMS + " " + locCode + " ";

            // Only these four location codes map to a side; any other code leaves both flags false
            // and the event changes no state.
            if (locCode.equalsIgnoreCase("SECONDARY")
                    || locCode.equalsIgnoreCase("SIDE_B")) {
                forBackup = true;
            } else if (locCode.equalsIgnoreCase("PRIMARY")
                    || locCode.equalsIgnoreCase("SIDE_A")) {
                forPrimary = true;
            } else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Unknown locCode " +
                                locCode);
            }

            synchronized (eventLock) {
                if (evtType == 2) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me + "disconnected");
                    // A disconnect counts only for the side a reboot is waiting on, so events from
                    // the other side are ignored.
                    if (forBackup && waitingOnBackup) {
                        backupDisconnected = true;
                    } else if (forPrimary && waitingOnPrimary) {
                        primaryDisconnected = true;
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Ignored unexpected event " + me +
                                        "disconnected");
                    }
                } else if (connState == 0) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                    "connected connState " + connState);
                    // A connect completes the reboot only after a disconnect was seen for the same
                    // side, so a connect event received before the reboot actually dropped the
                    // link does not end the wait early.
                    if ((forBackup && waitingOnBackup && backupDisconnected)
                            || (forPrimary && waitingOnPrimary && primaryDisconnected)) {
                        if (forBackup) {
                            backupReconnected = true;
                        } else {
                            primaryReconnected = true;
                        }
                        // During a failover both sides must have reconnected before the waiter is
                        // woken; otherwise a single reconnect ends the reboot wait.
                        if (failoverInProgress) {
                            if (backupReconnected && primaryReconnected) {
                                failoverDone = true;
                                TraceUtil
                                        .trace(tgtMTMS, "XUPDFSPF", me +
                                               "Failover complete - Notifying the eventLock");
                                eventLock.notify();
                            }
                        } else {
                            rebootDone = true;
                            TraceUtil
                                    .trace(tgtMTMS, "XUPDFSPF", me +
                                           "Reboot complete - Notifying the eventLock");
                            eventLock.notify();
                        }
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Ignored unexpected event " + me +
                                        "connected");
                    }
                } else {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Ignored event " + me +
                                    "conn state " + connState);
                }
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- handleAsyncEvent()");
    }

    /**
     * Method isForBpa.
     *
     * @return boolean
     */
    public boolean isForBpa() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isForBpa() returns " +
                        (fspForBpa ? "true" : "false"));
        return fspForBpa;
    }

    /**
     * Method isNModePower.
     *
     * @throws PIUpdateException
     * @return int
     */
    public int isNModePower() throws PIUpdateException {
        int result = isNModePower("SIDE_A");
        // Side B is checked only if side A reported 0 and the configuration is redundant; a
        // nonzero result from side A is returned as is.
        if (result == 0 && isRedundant()) {
            // For a redundant configuration, also check the other side.
            result = isNModePower("SIDE_B");
        }

        return result;
    }

    /**
     * Method isNModePower.
     *
     * @param side
     *
     * @throws PIUpdateException
     * @return 1 if in N mode, 2 if ACDL is in progress, 0 otherwise
     */
    public int isNModePower(String side) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isNModePower()");

        // 99 is never returned; every path below sets 0, 1 or 2.
        int result = 99;
        boolean nMode = true;
        boolean acdlInProgress = true;

        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                        "Checking ACDL status on side = [" + side + "].");

        PIBpaAcdlInfoBean aSide = getAcdlStatus(side);
        int mode = aSide.getSystemStatusMode().intValue();
        int progress = aSide.getSystemStatusProgress().intValue();

        TraceUtil
                .trace(tgtMTMS, "XUPDFSPF", "nMode for [" + side + "] is " +
                       mode);

        //
        // The nMode return can also be set before the
        // progress is reset. Check the progress too.
        //
        if (mode != 0) {
            nMode = false;
            if (progress != 5
                    && progress != 6) {
                acdlInProgress = false;
            }
        }

        if (nMode) {
            result = 1;
        } else if (acdlInProgress) {
            result = 2;
        } else {
            result = 0;
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isNModePower() returns " +
                        result);
        return result;
    }

    /**
     *
     * Method isRedundant.
     *
     * @return boolean
     */
    public boolean isRedundant() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isRedundant() " +
                        hasRedundant);
        return hasRedundant;
    }

    /**
     * Method isRedundantConnected.
     *
     * @return boolean
     */
    public boolean isRedundantConnected() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isRedundantConnected() " +
                        hasRedundantConnection);
        return hasRedundantConnection;
    }

    /**
     * Method openPhypFile.
     *
     * @param iFileObject_name
     * @param iFileObject_Id
     * @param iOpenMode
     * @param iFlags
     * @param iOffset
     * @param iLength
     *
     * @return Hashtable
     */
    public Hashtable openPhypFile(Vector iFileObject_name,
            Vector iFileObject_Id, Vector iOpenMode, Vector iFlags,
            Vector iOffset, Vector iLength) throws PIHscClientException {
        return beanProvider.openPhypFile("Master", iFileObject_name,
                                         iFileObject_Id, iOpenMode, iFlags,
                                         iOffset, iLength);
    }

    /**
     * Method powerOff.
     */
    public void powerOff() throws PIHscClientException {
        beanProvider.powerOff();
    }

    public void powerOffInRecovery() throws PIHscClientException {
        beanProvider.powerOffInRecovery();
    }

    public void powerOn() throws PIHscClientException {
        beanProvider.powerOn();
    }

    /**
     * Method processACDL.
     *
     * @throws PIUpdateException
     * @see #processACDL(int, AbstractPIUpdater)
     */
    public void processACDL(AbstractPIUpdater caller)
            throws PIUpdateException {
        // With a single BPC no ACDL is run and the method returns without subscribing.
        if (singleBPCMode) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                            "Single BPC mode.  ACDL skipped.");
            return;
        }

        // Subscription for ACDL events must be in place before processACDL starts the ACDL, and is
        // always removed afterwards, even when an exception is thrown.
        subscribeForEvents(305);
        try {
            processACDL(1, caller);
        } catch (PIUpdateException pue) {
            throw pue;
        } finally {
            unsubscribeForEvents(305);
        }
    }

    /**
     * Method processACDL.
     *
     * <p>Process an ACDL. First waitForAcdlDone is used to
     * wait for any previous ACDL call to complete.</p>
     *
     * <p>Then the instance variables are set because that's
     * what waiting for the ACDL lock depends upon.</p>
     *
     * <p>Using the TargettedFsp.frameProvider the
     * startACDL call is made.</p>
     *
     * <p>If the startACDL call succeeds the TargettedFsp
     * instance method waits on the acdlLock for acdlMinutes.</p>
     *
     * <p>When ACDL completes or fails the bean notifies
     * back on the acdlLock.  This is detailed in the
     * handleAsyncEvent method cited as "see".</p>
     *
     * @param phase
     * @param updater
     *
     * @throws PIUpdateException
     * @see com.ibm.sfp.updates.core.TargettedFsp#handleAsyncEvent(int, RClientObject, HSCEvent)
     */
    public void processACDL(int phase, AbstractPIUpdater updater)
            throws PIUpdateException {
        String traceMe;

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> processACDL()");
        currentUpdater = updater;

        // First, finish any previous use of ACDL
        acdlPhase = new Integer(1);
        waitForAcdlDone();

        acdlPhase = new Integer(phase + 2);
        String side = "SIDE_A";
        // Only phase 2 targets side B; every other phase runs on side A.
        if (phase == 2) {
            side = "SIDE_B";
        }

        acdlSide = side;
        runningAcdl = true;

        checkFrusDone();

        // Set after checkFrusDone and before startACDL so that the wait loop below starts with no
        // result known; handleAsyncEvent also resets it to 99 on each event before deciding.
        acdlReturnCode = 99;

        /*
         * Reset the per side status kept by handleAsyncEvent.
         */
        sideAStartedFromAsync = false;
        sideADoneFromAsync = false;
        sideBStartedFromAsync = false;
        sideBDoneFromAsync = false;

        try {
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Calling startACDL");
            // Set before startACDL so that events arriving while the call is still running are
            // already tracked per side.
            HMCInitiatedACDL = true;
            Hashtable acdlResults = frameProvider.startACDL(side);
            int returnCode = ((Short) acdlResults.get("ReturnCode")).intValue();
            TraceUtil.trace(tgtMTMS, "XUPDFSPD",
                            "startACDL completed returnCode=" + returnCode);
            if (returnCode != 0) {
                // Not thrown; the wait below decides the outcome.
                new PIUpdateException(
                        (short) -1771,
                        "Start ACDL for BPA " + tgtMTMS +
                        " failed, ReturnCode=" + returnCode, getLogName(side));
            }
        } catch (Exception e) {
            PIUpdateException hexc = new PIUpdateException(
                    (short) -1772, e, getLogName(side));
            throw hexc;
        }

        // Must synchronize on acdlLock as that is the one
        // used in handleAsyncEvent.
        synchronized (acdlLock) {
            gotAcdlAsynch = true; // make sure that we know if we got it or not
            // The loop continues only while no result is known and the previous wait ended by a
            // notify; gotAcdlAsynch is preset to true so the first wait always happens, and a wait
            // that ends by timeout leaves it false and stops the loop with acdlReturnCode still
            // 99.
            while (acdlReturnCode == 99 && gotAcdlAsynch) {
                // Cleared before each wait so that only a notify from handleAsyncEvent, which sets
                // it back to true, causes another round of waiting.
                gotAcdlAsynch = false;
                try {
                    TraceUtil
                            .trace(tgtMTMS, "XUPDFSPD", "Waiting " +
                                   acdlMinutes + " minutes for ACDL to complete.");

                    // Low or negative acdlMinutes must be prohibited.
                    if (acdlMinutes <= 0) {
                        // A zero or negative value would make wait() either block with no limit or
                        // throw, so a default from getDefaultWaitTime is used instead.
                        acdlMinutes = getDefaultWaitTime();
                        traceMe =
                                "Timt to wait was negative. globalMaxFrus: " +
                                globalMaxFrus;
                        traceMe += ".  Resetting acdlMinutes to '" +
                                acdlMinutes + "'.";
                        TraceUtil.trace(tgtMTMS, "XUPDFSPD", traceMe);
                        // Not thrown.
                        new PIUpdateException(
                                (short) -1773, traceMe);
                    }

                    // Minutes are converted to milliseconds, for example 30 minutes waits
                    // 1,800,000 ms; the wait releases acdlLock so handleAsyncEvent can enter and
                    // notify.
                    acdlLock.wait(acdlMinutes * 60000);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Wait has ended.");

                } catch (InterruptedException e) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Caught InterruptedException" + e);
                }
            }
            // Cleared while still holding acdlLock so that a late ACDL event arriving after the
            // wait no longer updates acdlReturnCode or notifies.
            runningAcdl = false;
            HMCInitiatedACDL = false;

        }

        // A return code still at 99 means neither the done nor the failed state was reported
        // before the wait ended; the FRU counts get the final say, and only if they are incomplete
        // is this treated as a timeout.
        if (acdlReturnCode == 99) { // TIMED OUT
            boolean done = checkFrusDone();
            if (!done) {
                // If all frus are done despite the timeout, just exit the method.
                PIUpdateException hexc = new PIUpdateException((short) -1768,
                        "ACDL timed out.", getLogName(side));
                throw hexc;
            }
        }

        // The FRU status is still checked here before the failure is reported; its result does not
        // change the outcome.
        if (acdlReturnCode == 3) { // ACDL FAILED
            checkFrusDone();

            PIUpdateException hexc = new PIUpdateException((short) -1767,
                    "ACDL has failed.", getLogName(side));
            throw hexc;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- processACDL()");
    }

    /**
     * Method readLID.
     *
     * @param sp_name
     * @param lidNumber
     * @param fileName
     *
     * @throws PIHscClientException
     */
    public void readLID(String sp_name, Vector lidNumber, Vector fileName)
            throws PIHscClientException {
        // For a BPA the given name is mapped to a BPA side before the call; for an FSP it is
        // passed unchanged.
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.readLID(sp_name, lidNumber, fileName);
    }

    /**
     * Method readSpecialLID.
     *
     * @param sp_name
     * @param iSpecialLID
     * @param iCodeSide
     * @param iFileName
     * @param iLidOffset
     * @param iLengthToRead
     *
     * @throws PIHscClientException
     */
    public void readSpecialLID(String sp_name, Vector iSpecialLID,
                                  Vector iCodeSide, Vector iFileName,
                                  Vector iLidOffset, Vector iLengthToRead)
            throws PIHscClientException {
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.readSpecialLID(sp_name, iSpecialLID, iCodeSide, iFileName,
                                  iLidOffset, iLengthToRead);
    }

    /**
     * Method rebootServiceProcessor.
     *
     * <p>Boot an FSP</p>
     *
     * <ul>
     * <li>Identify the boot for slave flag.</li>
     * <li>Send the BPA offline message, or stop the PLCK refresh
     *     for an FSP.</li>
     * <li>Read an override of the max wait time from a file.</li>
     * <li>Subscribe to connect events.</li>
     * <li>Call the FSP interface for reboot.</li>
     * <li>Wait the time calculated above or until there is
     *     a connect event.</li>
     * <li>Reset the waiting-for properties.</li>
     * <li>Wait for reconnect and a stable state.</li>
     * <li>Unsubscribe from connect events.</li>
     * </ul>
     *
     * @throws HException
     */
    public void rebootServiceProcessor(String role) throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> rebootServiceProcessor()");
        boolean runningSlave = false;

        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "role=[" + role + "]");
        if (role.equalsIgnoreCase("Slave")) {
            runningSlave = true;
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "runningSlave has been set.");
        }

        if (fspForBpa) {
            role = getBpaSide(role);
            sendBPAOfflineMessage(role);
        } else {
            stopPLCKRefresh(role);
        }

        /**
         * Timeout in minutes for the reboot; a file may override it.
         */

        int maxWaitTime = 20; // 20 minutes
        File overrideFile = new File("/opt/ccfw/data/RebootTime");
        if (overrideFile.exists()) {
            try {
                maxWaitTime = AbstractUpdatesOwner
                        .readFileIntoInteger(overrideFile);
            } catch (Throwable thrown) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                "Using default maxWaitTime " + maxWaitTime +
                                " Caught Throwable" + thrown);
            }
        }

        boolean subscribed = false;
        try {
            synchronized (eventLock) {
                // Flags are reset inside eventLock and before the reboot call so that events from
                // the reboot cannot be missed or mixed with an earlier state.
                resetAsyncEventFlags();
                if (runningSlave) {
                    waitingOnBackup = true;
                } else {
                    waitingOnPrimary = true;
                }
                // Subscribing and rebooting while holding eventLock means handleAsyncEvent cannot
                // notify before this thread is in wait(), so the notify is never lost.
                subscribeForEvents(4);
                subscribed = true;
                try {
                    spProvider.rebootServiceProcessor(role);
                } catch (PIHscClientException e) {
                    HException hexc = new PIUpdateException(
                            (short) -1980, e, getLogName(role));
                    throw hexc;
                }

                try {
                    // Wait for the time calculated above or until there is a
                    // connect event notification from the fsp.
                    eventLock.wait(maxWaitTime * 60000);
                } catch (InterruptedException e) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Wait for reboot interrupted.");
                }
                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                "After wait. rebootDone = " + rebootDone);
                resetAsyncEventFlags();
            }

            waitForReconnect(!runningSlave, runningSlave, "UPD0185");

            // The task lock is taken only after a primary FSP reboot, not for a slave or a BPA.
            if (!runningSlave && !fspForBpa) {
                getTaskLock(true);
            }

            waitForStableState(!runningSlave, runningSlave, "UPD0185");
        } catch (HException hexc) {
            throw hexc;
        } finally {
            // Flags are cleared and the subscription removed on every exit; unsubscribe happens
            // only if subscribe was reached.
            resetAsyncEventFlags();
            if (subscribed) {
                unsubscribeForEvents(4);
            }
        }
        // Set only when the reboot and the waits succeeded.
        recentReboot = true;
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- rebootServiceProcessor()");
    }

    /**
     * Method reIPL.
     */
    public void reIPL() throws PIHscClientException {
        beanProvider.reIPL();
    }

    /**
     * Method setCodeUpdateOwner.
     *
     * @param sp_name
     * @param lidCodeUpdateOwner
     *
     * @throws PIHscClientException
     */
    public void setCodeUpdateOwner(String sp_name,
                                      short lidCodeUpdateOwner)
            throws PIHscClientException {
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.setCodeUpdateOwner(sp_name, lidCodeUpdateOwner);
    }

    /**
     * Method startCodeUpdate.
     *
     * @param sp_name
     * @param codeSide
     * @param firmwareComponent
     *
     * @throws HException
     */
    public void startCodeUpdate(String sp_name, short codeSide,
                                   int firmwareComponent) throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> startCodeUpdate() " +
                        sp_name);
        short commandType = 1;
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }

        boolean retry = true;
        // Reset before the retry loop so the wait time counts only for this code update.
        squadronsWaitTime = 0;
        while (retry) {
            // Retry while waitForSquadronsStableState says so, so that a busy
            // cage does not fail the code update.
            try {
                spProvider.startCodeUpdate(sp_name, codeSide,
                                           firmwareComponent, commandType);
                retry = false; // It worked.
            } catch (PIHscClientException e) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "startCodeUpdate got exception ", e);
                // waitForSquadronsStableState decides whether another attempt is made; when it
                // says no, the client exception is wrapped and thrown.
                retry = waitForSquadronsStableState(sp_name, e);
                if (!retry) {
                    HException hexc = new PIUpdateException(
                            (short) -1983, e, getLogName(sp_name));
                    throw hexc;
                }
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- startCodeUpdate() " +
                        sp_name);
    }

    /**
     * Method startFirmwareUpdate.
     *
     * @param commandType
     * @param timeLimit
     *
     * @throws PIHscClientException
     * @return short
     */
    public short startFirmwareUpdate(short commandType, int timeLimit)
            throws PIHscClientException {
        return beanProvider
                .startFirmwareUpdate("Master", commandType, timeLimit);
    }

    /**
     * Method writeLID.
     *
     * @param sp_name
     * @param lidNumber
     * @param fileName
     */
    public void writeLID(String sp_name, Vector lidNumber, Vector fileName)
            throws PIHscClientException {
        short writeOption = 0;
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.writeLID(sp_name, lidNumber, fileName, writeOption);
    }

    /**
     * Method deleteLID.
     *
     * @param sp_name
     * @param lidNumber
     *
     * @throws PIHscClientException
     */
    public void deleteLID(String sp_name, Vector lidNumber)
            throws PIHscClientException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> deleteLID()");
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.deleteLID(sp_name, lidNumber);
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- deleteLID()");
    }

    /**
     * Method areFrusDone.
     *
     * Method parses out values from side and sends results to the
     * areFrusDone method that takes the values as arguments.
     *
     * @param aSide - Hashtable of side status info
     *
     * @return the result of areFrusDone for the parsed values
     * @throws PIUpdateException
     */
    private boolean areFrusDone(Hashtable aSide) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> areFrusDone()");
        boolean result = false;

        // parse the numbers from the Hashtable
        int completed = ((Short) aSide
                .get("NoOfFRUCompleted")).intValue();
        int toLoad = ((Short) aSide.get("NoOfFRUToLoad")).intValue();
        int statusProgress = ((Short) aSide
                .get("SystemStatusProgress")).intValue();
        int side = ((Short) aSide.get("BPASide")).intValue();

        // Call version that takes numbers as arguments
        result = areFrusDone(side, completed, toLoad, statusProgress);

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- areFrusDone() returns " +
                        result);
        return result;
    }
}
