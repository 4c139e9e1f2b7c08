package com.ibm.sfp.updates.core;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds, PIUpdateDefines {

    // Lock data used to handle the multiple component threads.

    protected Integer workerThreadLock = new Integer(0);
    protected int workerThreadCount = 0;
    protected int workerThreadComplete = 0;

    // Other data used for the update of multiple components in parallel.

    protected boolean workerAutoAccept;
    protected boolean workerActivationToFollow;
    protected short workerCommitOperation;

    // Indicates which server (MTMS) is being updated.
    protected String ownerMTMS = new String("");

    // Indicates if the update was initiated from the HMC or not.
    // The default is used when the updatable components are not gathered.
    protected boolean sourceIsHMC = true;


    /**
     * Runs one task on every eligible component in parallel, one daemon worker thread each, and
     * waits for all of them up to a time limit. Null or empty components returns at once without
     * throwing. Throws the last worker exception, or a timeout exception for any worker still
     * running when the wait ends, except for task 21.
     */
    protected void performTask(int task, List components) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> performTask() " + TASK_DESCRIPTIONS[task] +
            ".  Components = " + components);

        HException hexc = null;

        if (components == null || components.size() == 0) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Component list is null or empty. Returning.");
        }
        else {
            // Create the lid monitor list.

            lidMonitorList = new ArrayList();

            // Create the list of worker threads.

            WorkerThread[] workerThreads = new WorkerThread[components.size()];

            ListIterator compIter = components.listIterator();

            // Lock the data and start the worker threads.

            synchronized (workerThreadLock) {

                // Clear thread counter fields.

                workerThreadCount = 0;
                workerThreadComplete = 0;

                PIUpdateableComponent piUC;
                while (compIter.hasNext()) {
                        piUC = (PIUpdateableComponent)compIter.next();

                        // Skip owned components - another updater will do them.

                        if (piUC.isUpdateByOtherUpdater()) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "noWorkerThread " + piUC.getLogName() +
                                " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Another updater will update");
                        }

                        // Skip components that are power cycle only,
                        // except for the tasks listed here.

                        else if (piUC.isPowerCycleOnly() && task != 15 &&
                            task != 6 &&
                            task != 7 &&
                            task != 8 &&
                            task != 14 &&
                            task != 16 &&
                            task != 17) {

                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "noWorkerThread " + piUC.getLogName() +
                                " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Power cycle only - skipping");

                        }else{

                            // Create and start worker thread.

                            String thdName    = "workerThread-" + workerThreadCount + " " + piUC.getLogName();
                            PIUpdateableComponent thdUC = piUC;
                            int thdTask       = task;

                            TraceUtil.trace(ownerMTMS, "XUPDTERF", thdName + " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Thread created");

                            // Create the worker thread and put it on the list.

                            workerThreads[workerThreadCount] = new WorkerThread(thdTask,thdUC);

                            Thread thd = new Thread(
                                workerThreads[workerThreadCount],
                                thdName);
                            // Daemon threads do not keep the JVM alive, so a worker still running
                            // after the timeout cannot block shutdown.
                            thd.setDaemon(true);
                            thd.start();

                            // Update the thread counter;

                            workerThreadCount ++;
                        }

                }

                // Wait for them all to complete
                // or for the timeout period to expire.

                // Save the lid monitor status so that we
                // can decide about waiting for its termination.

                boolean stopMonitor = false;

                // Kick off the lid monitor thread for selected tasks,
                // only when worker threads were started.

                if ((workerThreadCount > 0) &&
                    ((task == 1) ||
                    (task == 4) ||
                    (task == 3) ||
                    (task == 9) ||
                    (task == 12) ||
                    (task == 21))){

                    // Set the boolean so that we know
                    // to check for monitor completion.

                    stopMonitor = true;

                    // Set up the object required by the monitor task.

                    synchronized(lidMonitorLock){
                        // The flags are reset under lidMonitorLock before the monitor starts, so a
                        // stop request from an earlier run cannot end this one at once.
                        lidMonitorStop = false;
                        lidMonitorStopped = false;
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Creating new lidMonitor thread");
                        final int monTask = task;
                        Thread monThread = new Thread( new Runnable(){
                            public void run(){
                                AbstractPIUpdater.this.lidMonitorThread(monTask);
                            }
                        },
                        "Thread to monitor lid progress");

                        monThread.setDaemon(true);
                        monThread.start();
                    }
                }

                if (workerThreadCount > 0) {

                    // Initialize wait to 120 minutes.

                    int waitMinutes = 120;

                    // Read the override file for a timeout.

                    File overrideFile = new File("/opt/ccfw/data/LICTaskTimeLimit");
                    // A file that cannot be read or parsed is traced, and the 120-minute default
                    // is kept.
                    if (overrideFile.exists()){
                        try{
                            waitMinutes = PIUpdatesOwner.readFileIntoInteger(overrideFile);
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Override waitMinutes " + waitMinutes);
                        }
                        catch (Throwable thrown){
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught Throwable ", thrown);
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using default waitMinutes " + waitMinutes);
                        }
                    }

                    try {
                        // The wait is bounded, not looped: it returns on the final worker's
                        // notify, on timeout, or spuriously, and the status check below then
                        // treats any unfinished worker as timed out. Example: the default of 120
                        // minutes gives 120 * 60 * 1000 = 7,200,000 ms; the product is int
                        // arithmetic, so an override above about 35,791 minutes overflows.
                        workerThreadLock.wait(waitMinutes * 60 * 1000);
                    }
                    catch (InterruptedException ie) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Interrupted from wait, workerThreadCount = " +
                            workerThreadCount + ", workerThreadComplete = " + workerThreadComplete);
                    }
                }

                // If we started the monitor thread,
                // notify it to terminate and wait for it.

                if (stopMonitor){
                    synchronized(lidMonitorLock){
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "telling lid monitor to end");
                        lidMonitorStop = true;
                        lidMonitorLock.notify();
                        try {
                            // Waits up to 300000 ms (5 minutes) for the monitor to acknowledge;
                            // lidMonitorStopped is traced afterwards, but the run goes on either
                            // way.
                            lidMonitorLock.wait(300000L);
                        }
                        catch(InterruptedException iexc){
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "wait interrupted");
                        }
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "lidMonitorStopped = "+lidMonitorStopped);

                    }
                }

                // Check status.

                if (workerThreadComplete != workerThreadCount) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not all threads completed.  " +
                        "workerThreadCount = " + workerThreadCount + ", " +
                        "workerThreadComplete = " + workerThreadComplete);
                }

                // Starting threads filled workerThreads only up to workerThreadCount, so slots
                // past it stay null when components were skipped.
                for (int j=0; j< workerThreadCount; j++) {

                    // Get exception and name

                    String name = workerThreads[j].getName();
                    if (workerThreads[j].isFinished()) {
                        HException exc = workerThreads[j].getException();
                        if (exc == null)
                        {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " completed successfully");
                        }
                        else
                        {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " failed with exception", exc);
                            // Only the last failure found in thread order is kept and thrown;
                            // earlier worker exceptions are traced only.
                            hexc = exc;
                        }
                    }
                    else {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " did not complete");
                        // For task 21 a timeout is traced but not thrown: hexc is built and then
                        // cleared, so an unfinished worker leaves hexc null, while a later worker
                        // can still set it.
                        if (task == 21){
                            hexc = new PIUpdateException((short) -1805,
                                "We timed out waiting for the updates to complete.",true,
                                workerThreads[j].getLogName());
                            TraceUtil.trace(ownerMTMS, "XUPDTERF",
                                "Not throwing timeout exception for PFW activation");
                            hexc = null;
                        }
                        else hexc = new PIUpdateException((short) -1805,
                          "We timed out waiting for the updates to complete.",
                          workerThreads[j].getLogName());
                    }
                }

            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- performTask()");

        if (hexc != null) {
            throw hexc;
        }
    }

    //=========================================================
    // Inner classes
    //=========================================================

    // Inner class to create the worker thread runnables.

    protected class WorkerThread implements java.lang.Runnable {

        private String me;
        private String name;
        private HException exception = null;
        private int task;
        private PIUpdateableComponent piUC;
        private boolean finished = false;

        // Set any args.

        public WorkerThread(int tsk, PIUpdateableComponent updComp) {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "-> WorkerThread()");
            piUC = updComp;
            task = tsk;
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<- WorkerThread()");
        }
        public void run() {
            name = Thread.currentThread().getName();
            me = name + ": ";
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                me + "-> run()");

            // Task numbers are tested independently, and each value matches one branch at most. An
            // unknown task calls nothing and counts as a success.
            try {
                // If this is an install, invoke install().

                if (task == 1) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling install().");
                    install(piUC);
                }

                // If this is a postActivate, invoke postActivate().

                if (task == 3) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling postActivate().");
                    postActivate(piUC);
                }

                // Commit: invoke copyCommit().

                if (task == 4) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling copyCommit() " + workerCommitOperation);
                    copyCommit(piUC , workerCommitOperation);
                }
                // Task 9 commits early only for components flagged with getEarlyCommit;
                // postActivate checks the same flag so the commit is not repeated.
                if (task == 9) {

                    if (piUC.getEarlyCommit()) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Early commit: Calling copyCommit() " + workerCommitOperation);

                        // Update the progress to indicate that we are processing CE for this loc code.

                        updateInProgress("UPD0116");
                        updateInProgress("UPD0066",piUC);

                        // Do the early commit.
                        copyCommit(piUC , workerCommitOperation);
                    } else {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Early commit: not necessary.");
                    }
                }

                // If poweroff, invoke powerOffCEC().

                if (task == 6) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerOffCEC() ");
                    powerOffCEC(piUC);
                }

                // If poweron, invoke powerOnCEC().

                if (task == 7) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerOnCEC() ");
                    powerOnCEC(piUC);
                }

                // Invoke saveCECState().

                if (task == 8) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling saveCECState() ");
                    saveCECState(piUC);
                }

                // Invoke preInstall().

                if (task == 5) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling preInstall().");
                    preInstall(piUC);
                }

                // Invoke rebootFsp().

                if (task == 2) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling rebootFsp().");
                    rebootFsp(piUC);
                }

                // Invoke repairFlashSide();

                if (task == 12) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling repairFlashSide() ");
                    repairFlashSide(piUC);
                }

                // Invoke preSync();

                if (task == 10) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling preSync() ");
                    preSync(piUC);
                }

                if (task == 11) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activateACDL()");
                    activateACDL(piUC);
                }

                if (task == 13) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activatePHYP()");
                    activatePHYP(piUC);
                }

                if (task == 21) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activatePFW()");
                    // Unlike the other tasks, activatePFW takes no component argument.
                    activatePFW();
                }

                if (task == 14) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleReconnect()");
                    powerCycleReconnect(piUC);
                }

                if (task == 15) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling checkForStableState()");
                    checkForStableState(piUC);
                }

                if (task == 16) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleSubscribe()");
                    piUC.powerCycleSubscribe();
                }

                if (task == 17) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleUnsubscribe()");
                    piUC.powerCycleUnsubscribe();
                }

                if (task == 18) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling disableAutoFailover()");
                    piUC.disableAutoFailover();
                }

                if (task == 19) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling enableAutoFailover()");
                    piUC.enableAutoFailover();
                }

                if (task == 20) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling setUpdatingEnabled()");
                    piUC.setUpdatingEnabled(sourceIsHMC);
                }
            }

            // Catch and store all throwables.

            catch (Throwable ex) {
                HException savedExc;
                if (ex instanceof HException){
                    savedExc = (HException) ex;
                }
                else{
                    savedExc = new PIUpdateException((short) -1894,ex,piUC.getLogName());
                }

                exception = savedExc;
            }

            // Update thread completion count and notify if done.

            synchronized (workerThreadLock) {
                finished = true;
                workerThreadComplete ++;
                TraceUtil.trace(ownerMTMS, "XUPDTERF", me + " workerThreadCount = " + workerThreadCount +
                     ", workerThreadComplete = " + workerThreadComplete);

                // Only the last finishing worker notifies, and it can only enter here once
                // performTask has released workerThreadLock inside wait(), since performTask holds
                // the lock while starting all workers. So the count is final before any worker
                // compares against it.
                if (workerThreadComplete == workerThreadCount) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + " All threads complete, notifying.");
                    workerThreadLock.notify();
                }
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<- " + me + ".run()");
        }

        // Getters follow.

        public HException getException() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getException()");

            return exception;
        }

        public String getName() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getName()");

            return name;
        }

        public boolean isFinished() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".isFinished()");

            return finished;
        }

        public String getLogName() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getLogName()");

            return piUC.getLogName();
        }
    }

    //=========================================================
    // Support methods
    //=========================================================
    protected void install(PIUpdateableComponent piUC)
        throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> install()");

        updateInProgress("UPD0020");
        updateInProgress("UPD0020", piUC);

        TargettedFsp fsp = piUC.getFsp();
        String role = piUC.getRole();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

        // If we are updating the T-side, target the
        // the A-side write operation and vice/versa.

        boolean inactiveSideFlag = !owner.isTSideActive(fsp, role);

        // Write the new lids to flash.

        Vector lidNumbers  = piUC.getNewLIDNumbers();
        Vector fileNames   = piUC.getNewLIDNames();

        if (!lidNumbers.isEmpty()) {
            // Find which types of lids are present and save them.

            int myFlags = 0;

            // The flags are OR'ed over all files: FSP LIDs set 0x8000, PHYP LIDs 0x4000 and
            // partition firmware LIDs 0x2000. For example, an FSP and a PHYP LID give 0xC000. Each
            // file sets at most one bit.
            ListIterator fileIterator = fileNames.listIterator();
            while (fileIterator.hasNext()) {
                String lidFileName = (String) fileIterator.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Found [" + lidFileName + "] in the fixpack.");

                File lidFile = new File(lidFileName);
                PIFlashLID lid = new PIFlashLID(lidFile);

                if(lid.isFSPLID()) {
                    myFlags = myFlags | 0x8000;
                } else if(lid.isPHYPLID()) {
                    myFlags = myFlags | 0x4000;
                } else if(lid.isPartitionFirmwareLID()) {
                    myFlags = myFlags | 0x2000;
                }
            }

            // Save the lid flags...

            piUC.initFlags(myFlags);

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Writing LIDS to inactive side.");

            // Log writing LIDS to inactive side.

            PIUpdateException.logInformational((short) -1908, piUC.getLogName());

            // Write the new LIDs.

            writeLidsToFsp (piUC, inactiveSideFlag, lidNumbers, fileNames, workerActivationToFollow);

            // Set the next ipl side to ipl from the side just written.

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting next IPL side to IPL the side just written.");
            setActivateFromTSide(inactiveSideFlag, piUC);

        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No new firmware to write.");
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- install()");
    }

    /**
     * Returns the full paths of the repository files accepted by AllFixPackDataFilter for this EC
     * number and level, sorted ascending with no duplicates. Paths are built by plain
     * concatenation, so repository has to end with a separator.
     */
    public Vector getAllLidFileNames(String repository, UpdateLevel updLvl)
        throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> getAllLidFileNames()");

        String ecNumber = updLvl.getUpdateableComponentECNumber();
        int ecLevel = updLvl.getLevel();

        TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecNumber=[" + ecNumber + "]");
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecLevel=[" + ecLevel + "]");
        Vector fileNames = new Vector();

        // Get a list of all the files in the fix pack directory.

        File directory = new File(repository);
        TraceUtil.trace(ownerMTMS, "XUPDTERF",
            "directory location= " + directory);
        String [] files = directory.list(new AllFixPackDataFilter(ecNumber,ecLevel));

        // Sort them in ascending order.

        TraceUtil.trace(ownerMTMS, "XUPDTERD","Sorting file names returned from the fix pack filter");
        // Arrays.sort throws on null, and File.list returns null when the repository is not a
        // readable directory.
        Arrays.sort(files);

        for(int i=0; i<files.length; i++) {
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Checking File: " + files[i]);
            String lidFN = new String(repository+files[i]);

            // Instantiating a PIFlashLID from the lid file does
            // a LID check - so that we can make sure this is truly
            // a lid file.

            File lidAsFile = new File(lidFN);
            try{
                // The object is created only for its checks. One file that fails aborts the whole
                // listing with that HException.
                new PIFlashLID(lidAsFile);
                if (!fileNames.contains(lidFN)){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding LID name = [" + lidFN + "]");
                    fileNames.add(lidFN);
                }
            }
            catch(HException hexc){
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                    "File = [" + lidFN + "]" +
                    "looks like a LID but cannot be instantiated as one.");
                throw hexc;
            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- getAllLidFileNames()");
        return fileNames;
    }

    // Do any necessary work after activation.

    protected void postActivate(PIUpdateableComponent piUC)
        throws HException
        {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> postActivate()");

        if (piUC.getMustCommitFlag()) {
            if (piUC.getEarlyCommit())
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Early Commit already done.");
            }
            else
            {
                // Save the new firmware to the P side.

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Saving new firmware to P side.");
                updateInProgress("UPD0116");
                updateInProgress("UPD0066",piUC);

                // Call copy commit with the commit operation.

                copyCommit(piUC,(short) 1);
            }
        }else if (!workerAutoAccept ){
            // Restore the saved lids to the inactive side.

            Vector lidNames = piUC.getSavedLIDNames();
            Vector lidNumbers  = piUC.getSavedLIDNumbers();
            if (lidNumbers.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Restoring LIDs to inactive side.");
                PIUpdateException.logInformational((short) -1905, piUC.getLogName());
                updateInProgress("UPD0116");
                updateInProgress("UPD0030",piUC);
                TargettedFsp fsp = piUC.getFsp();
                String role = piUC.getRole();
                PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
                boolean inactiveSideFlag = !owner.isTSideActive(fsp, role);
                // Passes false where install passes workerActivationToFollow.
                writeLidsToFsp (piUC, inactiveSideFlag, lidNumbers, lidNames, false);
            }else{
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No saved LIDs to restore.");
            }
        }else{
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No postActivate processing required.");
        }

        // Set ipl t side if required for the component.
        setActivateFromTSide(piUC.getFinalTSideNextSetting(),piUC);

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- postActivate()");

        }

    /*--------------------------------------------------------------------
        Lid monitor data.
    --------------------------------------------------------------------*/

    // Lock for concurrent access to the following two fields:

    protected Integer lidMonitorLock = new Integer(0);

    // Set to true to request termination of the lid monitor thread.
    protected boolean lidMonitorStop = false;

    // Flag set to true when termination is done.

    protected boolean lidMonitorStopped = true;

    // List used by the lid monitor thread.

    protected List lidMonitorList = null;

}
