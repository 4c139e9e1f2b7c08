package com.ibm.sfp.updates.core;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PIBpaAcdlInfoBeanV2;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This class holds the data for a single targetted Fsp (BPA) in an update.
 */
public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {
    private String acdlSide;
    
    private boolean runningAcdl;
    private boolean gotAcdlAsynch;
    private Integer acdlLock = new Integer(0);
    private Integer acdlPhase;
    private int acdlReturnCode;
    private int acdlMinutes;
    
    /** last known status for the acdl status side; for user messages 
     */
    private int lastAcdlSide;
    private int acdlSideFromAsynch;

    private PIHSCCECClient beanProvider=null;
    private PIHSCSysClient spProvider;
    private AbstractPIUpdater currentUpdater;
    private PIHSCFrameClient frameProvider;

    private boolean fspForBpa;
    private String tgtMTMS = "";
    /** PIUpdateableComponents used to send updateInProgress messages */
    private PIUpdateableComponent masterPIUpdateableComponent;
    private PIUpdateableComponent slavePIUpdateableComponent;
    /** Maximum number of FRUs for any FSP involved in an update */
    private int globalMaxFrus = 0;

    private AbstractUpdatesOwner updatesOwner;
    /**
     * The FSP type.
     */
    private int compType = 0;

    private boolean recentReboot = false;
    
    /**
     * Records the ACDL progress of a side and reports whether its FRUs are done.
     *
     * @throws PIUpdateException If an update error occurs.
     */
    private boolean areFrusDone(int side, int completed, int toLoad, int statusProgress) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> areFrusDone()");
        boolean result = false;
        acdlSideFromAsynch = side;
        // A change of side while the wait loop is running (lastAcdlSide is not -1) moves the
        // user-visible phase to 2.
        if(lastAcdlSide != -1 && lastAcdlSide != acdlSideFromAsynch){
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Set phase = 2 lastAcdlSide="+lastAcdlSide+" this.acdlSideFromAsynch="+acdlSideFromAsynch );
            acdlPhase = new Integer(2);
        }
        /** Computed ACDL time estimate */
        acdlMinutes = 14 + (7 * Math.abs(toLoad-completed));

        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "completed="+completed+" toLoad="+toLoad+" statusProgress="+statusProgress);
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "this.acdlMinutes = "+acdlMinutes+" this.acdlSideFromAsynch="+acdlSideFromAsynch);

        // Progress messages are sent only when there are FRUs to load. A side with nothing to load
        // sends no message.
        if (toLoad != 0) {
            LocalizableText[] parms = new LocalizableText[4];
            parms[0] = new LocalizableText(Integer.toString(completed));
            parms[1] = new LocalizableText(Integer.toString(toLoad));
            // acdlPhase must already be set here. If it is still null, toString throws
            // NullPointerException.
            parms[2] = new LocalizableText(this.acdlPhase.toString());
            parms[3] = new LocalizableText(this.tgtMTMS);
            // sending the update in progress message to Update dialog
            if (this.masterPIUpdateableComponent != null) {
                this.currentUpdater.updateInProgress("UPD0039",
                                                   parms,
                                                   masterPIUpdateableComponent);
            }

            // when updating two BPAS,
            // sending the update in progress message to Update dialog
            // for second BPA.
            if (this.slavePIUpdateableComponent != null) {
                this.currentUpdater.updateInProgress("UPD0039",
                                                   parms,
                                                   slavePIUpdateableComponent);
            }
        }

        // Progress values 0 and 1 count as done for the FRUs on this side. Value 3 also counts as
        // done but records return code 3.
        if (statusProgress == 0 ||
            statusProgress == 1) {
            result = true;
        }
        if (statusProgress == 3) {
            result = true;
            this.acdlReturnCode = 3;
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- areFrusDone() returns "+result);
        return result;
    }

    private boolean checkFrusDone() throws PIUpdateException{

        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> checkFrusDone()" );

        // get the status for this.acdlSide
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "this.acdlSide = "+acdlSide);
        PIBpaAcdlInfoBean aSide = getAcdlStatus(acdlSide);

        int completed  = aSide.getNoOfFruCompleted().intValue();
        int toLoad     = aSide.getNoOfFruToLoad().intValue();
        int statusProgress = aSide.getSystemStatusProgress().intValue();
        int side = aSide.getBpaSide().intValue();

        boolean result = areFrusDone( side, completed, toLoad, statusProgress);

        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "<- checkFrusDone() returns "+result );
        return result;
    }

    /**
     * Fetches ACDL information for the specified side.
     *
     * @return the ACDL information
     * @throws PIUpdateException If an update error occurs.
     */
    private PIBpaAcdlInfoBean getAcdlStatus(String bpaSide)
        throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAcdlStatus()");
        LocalizableText[] parms = new LocalizableText[1];

        PIBpaAcdlInfoBean fruData = null;
        boolean done = false;
        // The loop allows up to 11 attempts (count 1 through 11), with a 60-second sleep after
        // each bad return code. A status that stays bad therefore fails after about 10 minutes. A
        // client exception fails at once with no retry.
        final int maxTries = 10;
        int count = 1;

        while (!done) {
            try {
                // compType 2 uses the P5 status path. All other types use the V2 frame call, and
                // its result is copied into the older bean shape so that callers see a single
                // type.
                if (this.compType != 2) {
                    PIBpaAcdlInfoBeanV2 v2Data =
                        this.frameProvider.getACDLStatusV2(bpaSide);

                    fruData = new PIBpaAcdlInfoBean();
                    fruData.setBpaSide(v2Data.getBpaSide());
                    fruData.setReturnCode(v2Data.getReturnCode());
                    fruData.setSystemStatusMode(v2Data.getSystemStatusMode());
                    fruData.setSystemStatusProgress(v2Data.getSystemStatusProgress());
                    fruData.setNoOfFruCompleted(v2Data.getNoOfFruCompleted());
                    fruData.setNoOfFruToLoad(v2Data.getNoOfFruToLoad());
                    fruData.setFruList(v2Data.getFruListV2());
    
                } else {
                    fruData = getAcdlStatusP5(bpaSide);
                }
    
                // if return code is not good, wait 60 seconds and retry
                // if return code is not good after 10 iterations, throw exception
                final int returnCode = fruData.getReturnCode().intValue();
                if (returnCode != 0) {
                    if (count > maxTries) {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got "+count+"ACDL status failures. Throwing exception.");
                        parms[0] = new LocalizableText(tgtMTMS);
                        PIUpdateException hexc =
                            new PIUpdateException((short) -1775,
                                                  ("Get ACDL status for BPA "+tgtMTMS+" failed, ReturnCode="+returnCode),
                                                  parms, updatesOwner.getLogErrorsAsInfo(), getLogName(bpaSide));
                        throw hexc;
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "ACDL status failure #"+count+" Retrying.");
                        try {
                            Thread.currentThread();
                            Thread.sleep(1 * 60 * 1000);
                        } catch (InterruptedException e) {
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException"+e);
                        }
                    }
                } else {
                    done = true;
                    // globalMaxFrus only ever grows and records the largest FRU list seen on any
                    // successful read. It feeds the default wait time.
                    final int fruCount = fruData.getFruList().size();
                    if(fruCount > this.globalMaxFrus){
                        this.globalMaxFrus=fruCount;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Set globalMaxFrus to "+ this.globalMaxFrus);
                    }
                }
            } catch (PIHscClientException e) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got exception trying to read ACDL status ", e);
                parms[0] = new LocalizableText(tgtMTMS);
                PIUpdateException hexc =
                    new PIUpdateException((short) -1776, e, parms,
                                          updatesOwner.getLogErrorsAsInfo(), getLogName(bpaSide));
                throw hexc;
            }
            count++;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAcdlStatus()");
        return fruData;
    }

    /**
     * Initializes a Targettedfsp.
     *
     * @param newMTMS targetted m/t/m of the bpa
     * @param cecFSP flag to indicate whether a CEC FSP is being targetted
     * @param owner the parent AbstractUpdatesOwner
     * @throws HException If an HException should occur
     */
    private void initTargettedFsp ( String newMTMS, boolean cecFSP, AbstractUpdatesOwner owner) throws HException{

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> initTargettedFsp() for MTMS [" + newMTMS + "]");
        // tgtMTMS is set first because every trace call and error message afterward is tagged with
        // it.
        tgtMTMS = new String( newMTMS );
        runningAcdl = false;
        this.lastAcdlSide=-1;
        this.masterPIUpdateableComponent=null;
        this.slavePIUpdateableComponent=null;
        this.globalMaxFrus=0;
        this.updatesOwner = owner;
        // Event flags are reset so that a reused instance does not carry over an asynch signal
        // from earlier.
        resetAsyncEventFlags();
        this.recentReboot = false;

        /*try block to catch any problem trying to get FSP client */
        try{
            int fspType = 0;
            fspForBpa = false;
            // Only a non-CEC target is marked as a BPA FSP. fspType is set but not used later in
            // this method.
            if(!cecFSP){
                fspType = 1;
                fspForBpa = true;
            }

            final PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            if(!cecFSP){
                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Frame client");
                this.frameProvider = factory.createFrameClient(tgtMTMS, true);

                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Sys client");
                this.spProvider = factory.createSysClient(this.frameProvider);

                // compType is taken from the system family checks. Frame targets get the even
                // values 2, 4 and 6, and CEC targets get the odd values 1, 3 and 5. It indexes
                // TYPE_DESCR, so the table needs an entry for each of these values.
                if (this.spProvider.sysFamilyComp(0, 2)) {
                    this.compType = 2;
                } else if (this.spProvider.sysFamilyComp(1, 2)) {
                    this.compType = 4;
                } else {
                    this.compType = 6;
                }

            } else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating CEC FSP client");
                this.beanProvider = factory.createCECClient(tgtMTMS, true);

                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Sys client");
                this.spProvider = factory.createSysClient(this.beanProvider);

                if (this.spProvider.sysFamilyComp(0, 2)) {
                    this.compType = 1;
                } else if (this.spProvider.sysFamilyComp(1, 2)) {
                    this.compType = 3;
                } else {
                    this.compType = 5;
                }
            }

            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Type set to " + TYPE_DESCR[this.compType]);
        } catch (Throwable e) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failed attempting to create FSP client ", e);
            final LocalizableText []messageParms = new LocalizableText[1];
            messageParms[0] = new LocalizableText(tgtMTMS);
            final HException hexc =
                new PIUpdateException((short) -2048, e, messageParms,
                                      updatesOwner.getLogErrorsAsInfo(), getLogName(null));
            throw hexc;
        }

        TraceUtil.trace( tgtMTMS, "XUPDFSPF", " this.beanProvider=" + this.beanProvider+" this.frameProvider="+this.frameProvider);

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- initTargettedFSP()");

    }

    /**
     * Waits for asynch events to indicate ACDL is done.
     * After one asynch event or a specified time, this will check the current status of ACDL.
     */
    private void waitForAcdlDone() throws PIUpdateException{
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> waitForAcdlDone()" );
        int toLoadonA=0;
        int toLoadonB=0;
        int statusProgressonA=0;
        int statusProgressonB=0;

        PIUpdateException acdlFail=null;
        boolean done = false;

        // Holding acdlLock for the whole wait serializes waiters with the asynch handlers. This
        // works only if acdlLock is never reassigned, because waiting and notifying must use the
        // same object.
        synchronized(acdlLock){
            /** Initial acdl estimate */
            acdlMinutes = 14;
            PIBpaAcdlInfoBean aSide;
            PIBpaAcdlInfoBean bSide;
            try{
                 //Read the ACDL info for A side.
                aSide = getAcdlStatus( "SIDE_A" );
                toLoadonA = aSide.getNoOfFruToLoad().intValue();
                statusProgressonA = aSide.getSystemStatusProgress().intValue();
                TraceUtil.trace(tgtMTMS, "XUPDFSPF","Before wait loop toLoadonA="+toLoadonA+" statusProgressonA="+statusProgressonA);

                //Now read the ACDL info for B side.
                bSide = getAcdlStatus( "SIDE_B" );
                toLoadonB = bSide.getNoOfFruToLoad().intValue();
                statusProgressonB = bSide.getSystemStatusProgress().intValue();
                TraceUtil.trace(tgtMTMS, "XUPDFSPF","Before wait loop toLoadonB="+toLoadonB+" statusProgressonB="+statusProgressonB);

                /** Compute estimated ACDL time */
                /** estimated acdl time for each side */
                int aEstimate = 14 + (7 * toLoadonA);
                int bEstimate = 14 + (7 * toLoadonB);
                if(aEstimate > acdlMinutes){
                    acdlMinutes = aEstimate;
                }
                if(bEstimate > acdlMinutes){
                    acdlMinutes = bEstimate;
                }

                // The overall state is read from side A. Progress 0 means ACDL is done on both
                // sides, and progress 3, 4 or 6 means it failed.
                if(statusProgressonA == 0){
                    done = true;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF","ACDL is done on both sides.");
                } else if(statusProgressonA == 3 || statusProgressonA == 4 || statusProgressonA == 6){
                    acdlFail = new PIUpdateException((short) -1767, "ACDL has failed.",getLogName("SIDE_A"));
                    done = true;

                    /** Handle case when statusProgressonA = 1 */
                } else {
                    int toLoad;
                    int completed;
                    // Progress 1 on side A means side B is running ACDL, so side B's counts drive
                    // the initial progress message.
                    if (statusProgressonA == 1) {
                        toLoad = toLoadonB;
                        completed = bSide.getNoOfFruCompleted().intValue();
                        acdlSideFromAsynch = bSide.getBpaSide().intValue();
                    } else {
                        toLoad = toLoadonA;
                        completed = aSide.getNoOfFruCompleted().intValue();
                        acdlSideFromAsynch = aSide.getBpaSide().intValue();
                    }


                    if (toLoad != 0 ) {
                        LocalizableText[] parms = new LocalizableText[4];
                        parms[0] = new LocalizableText(Integer.toString(completed));
                        parms[1] = new LocalizableText(Integer.toString(toLoad));
                        parms[2] = new LocalizableText(this.acdlPhase.toString());
                        parms[3] = new LocalizableText(this.tgtMTMS);

                        // get localized message for message id UPD0039
                        final MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                                    "UPD0039",
                                                                    parms);
                        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Initial ACDL message=["+message+"]");

                        // sending the update in progress message to Update dialog
                        if (this.masterPIUpdateableComponent != null) {
                            this.currentUpdater.updateInProgress("UPD0039", parms, this.masterPIUpdateableComponent);
                        }

                        // when updating two BPAS,
                        // sending the update in progress message to Update dialog
                        // for second BPA.
                        if (this.slavePIUpdateableComponent != null) {
                            this.currentUpdater.updateInProgress("UPD0039", parms, this.slavePIUpdateableComponent);
                        }
                    }
                }
            } catch(HException hexc){
                TraceUtil.trace( tgtMTMS, "XUPDFSPF", "Got an exception on initial check for if ACDL is in progress");
                TraceUtil.trace( tgtMTMS, "XUPDFSPF", "globalMaxFrus = "+ this.globalMaxFrus );
                /** default acdl wait if we get an exception */
                this.acdlMinutes = getDefaultWaitTime();
            }

            //If ACDL is still running, wait for asynch events or until timeout
            if(!done){
                // runningAcdl marks the period during which asynch ACDL events are expected for
                // this FSP.
                this.runningAcdl = true;
                // Starting gotAcdlAsynch at true forces at least one wait-and-check pass.
                this.gotAcdlAsynch = true;

                // The loop repeats only while an asynch event arrived during the last wait.
                // gotAcdlAsynch is cleared before each wait, so a wait that runs to its timeout
                // without an event ends the loop.
                while( ( !done ) && ( this.gotAcdlAsynch == true ) ){
                    this.gotAcdlAsynch = false;

                    // lastAcdlSide holds the side reported before the wait. areFrusDone compares a
                    // new event's side against it to detect a side switch, and the value is reset
                    // to -1 after the wait.
                    lastAcdlSide = acdlSideFromAsynch;

                    TraceUtil.trace( tgtMTMS, "XUPDFSPD", "acdlSideFromAsynch="+acdlSideFromAsynch );

                    TraceUtil.trace( tgtMTMS, "XUPDFSPD", "this.acdlMinutes="+this.acdlMinutes );

                    // A zero or negative timeout cannot be used for wait, because wait(0) waits
                    // with no limit and a negative value throws. The default wait time is used
                    // instead.
                    if ( this.acdlMinutes <= 0 ) {
                        this.acdlMinutes = getDefaultWaitTime();
                        String traceMe = "Timt to wait was negative.";
                        traceMe = traceMe + "  toLoadonA: '" + toLoadonA;
                        traceMe = traceMe + "' / toLoadonB: '" + toLoadonB;
                        traceMe = traceMe + "' / globalMaxFrus: '" + this.globalMaxFrus + "'.  ";
                        traceMe = traceMe + "Resetting acdlMinutes to '" + this.acdlMinutes + "'.";
                        // The exception is built but never thrown.
                        new PIUpdateException((short) -1773, traceMe);
                    }

                    //Wait for the next asynch event for our Cec or timeout
                    try {
                        TraceUtil.trace( tgtMTMS, "XUPDFSPD", "Wait time before next ACDL check.");
                        // Timed wait on acdlLock releases the monitor so an asynch handler can
                        // take the lock, set gotAcdlAsynch and notify; a notify ends the wait
                        // early. The wait is acdlMinutes*60000 ms, so acdlMinutes=21 gives
                        // 1,260,000 ms (21 minutes).
                        this.acdlLock.wait((this.acdlMinutes)*60000);
                        TraceUtil.trace( tgtMTMS, "XUPDFSPD", "Wait has ended." );
                    } catch (InterruptedException e) {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException"+e);
                    }

                    // Setting -1 turns off side-switch detection in areFrusDone until the next
                    // pass sets it again.
                    lastAcdlSide = -1;
                    aSide = getAcdlStatus( "SIDE_A" );
                    statusProgressonA = aSide.getSystemStatusProgress().intValue();
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF","after wait() statusProgressonA="+statusProgressonA);

                    //If no events are coming, or if either ACDL is complete on A or if it failed, exit now.
                    //Both sides being in progress would mean that events aren't coming, so exit.
                    if(statusProgressonA == 0){
                        done = true;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF","ACDL is done on both sides.");
                    } else if(statusProgressonA == 3 || statusProgressonA == 4 || statusProgressonA == 6 ){
                        acdlFail = new PIUpdateException((short) -1767, "ACDL has failed.",getLogName("SIDE_A"));
                        done = true;
                    }
                }
                this.runningAcdl = false;

                //Determine whether the ACDL failed or timed out
                if(!done){

                   //Is side B running ACDL (that is, Main is in progress on the A side) ?
                    if(statusProgressonA == 1){
                        //Yes. Are we done for all FRUs on side B ?
                        bSide = getAcdlStatus( "SIDE_B" );
                        statusProgressonB = bSide.getSystemStatusProgress().intValue();
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF","after loop, statusProgressonB="+statusProgressonB);
                        //If not then this is a timeout. If it failed then fail, else timeout
                        if(statusProgressonB == 0 || statusProgressonB == 1){
                            //All is OK, Do nothing
                        } else if(statusProgressonB == 3 || statusProgressonB == 4 || statusProgressonB == 6 ){
                            acdlFail = new PIUpdateException((short) -1767, "ACDL has failed.",getLogName("SIDE_B"));
                        }else{
                            acdlFail = new PIUpdateException((short) -1768, "ACDL timed out.",getLogName("SIDE_B"));
                        }
                    } else {
                        //Side A failed or timed out
                        acdlFail = new PIUpdateException((short) -1768, "ACDL timed out.",getLogName("SIDE_A"));
                    }
                }
            }
            // The failure is thrown only after the state flags are cleared, while the lock is
            // still held. Leaving the synchronized block releases the lock.
            if (acdlFail != null) {
                throw acdlFail;
            }
        }
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "<- waitForAcdlDone()");
    }

    /**
     * These tables are static and shared by every instance. Each maps an MTMS to the list of FSPs
     * subscribed for that event type. All reads and changes must hold subscriptionLock.
     */
    private static Hashtable acdlTable = null;
    private static Hashtable connTable = null;
    private static Integer subscriptionLock = new Integer(0);

    /**
     * Registers this fsp for ACDL or connection events.
     *
     * Synchronized over the subscriptionLock object to ensure that only one
     * thread at a time is trying to add or remove a targetted fsp.
     *
     * @param type the type of event to subscribe for
     */
    public void subscribeForEvents(int type) {
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> subscribeForEvents()" );
        // init must run before the tables are used. This code does not set acdlTable or connTable,
        // so a table left null causes a NullPointerException below.
        SubscriptionHandler.init();

        String mtms = getMTMS();

        List subscribedFSPs = null;
        synchronized(subscriptionLock){
            // 305 = ACDL events
            if(type == 305){
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = ACDL events" );
                subscribedFSPs = (List)acdlTable.get(mtms);
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = Connection events" );
                subscribedFSPs = (List)connTable.get(mtms);
            }

            if(subscribedFSPs == null){
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] not in table, adding mtms to table" );
                subscribedFSPs = new ArrayList();
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] already in table" );
            }

            TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] adding fsp ["+this+"]" );
            // A list may hold duplicates. If the same FSP subscribes twice, it is added twice, and
            // one unsubscribe removes only one of the entries.
            subscribedFSPs.add(this);
            if(type == 305){
              // The put is repeated even for an existing list, so a newly created list gets
              // stored.
              acdlTable.put(mtms, subscribedFSPs);
            } else {
              connTable.put(mtms, subscribedFSPs);
            }
        }

        TraceUtil.trace( mtms, "XUPDFSPT", "<- subscribeForEvents()" );
    }

    /**
     * Unsubscribe for asynch events.
     * 
     * @param type ACDL or connection type
     *
     */
    public void unsubscribeForEvents(int type) {
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> unsubscribeForEvents()" );
        String mtms = getMTMS();
        synchronized(subscriptionLock){
            List subscribedFSPs = null;
            if(type == 305){
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = ACDL events" );
                subscribedFSPs = (List)acdlTable.get(mtms);
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = Connection events" );
                subscribedFSPs = (List)connTable.get(mtms);
            }

            if( subscribedFSPs != null ){
                // Only the first matching entry is removed.
                int ind = subscribedFSPs.indexOf(this);
                if( ind != -1){
                    TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] removing fsp ["+this+"]" );
                    subscribedFSPs.remove(ind);
                } else {
                    TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] fsp ["+this+"] not found" );
                }

                // An empty list is removed so the table does not keep entries for MTMS values that
                // have no subscribers.
                if(subscribedFSPs.size() == 0){
                    TraceUtil.trace( mtms, "XUPDFSPF", "Last fsp entry for MTMS ["+mtms+"] removing table entry" );
                        if(type == 305){
                        acdlTable.remove(mtms);
                    } else {
                        connTable.remove(mtms);
                    }
                }
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] not in table, fsp ["+this+"]" );
            }
        }
        TraceUtil.trace( mtms, "XUPDFSPT", "<- unsubscribeForEvents()" );
    }
}
