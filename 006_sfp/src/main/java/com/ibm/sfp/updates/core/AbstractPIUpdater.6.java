package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Base for updaters that reboot, commit, reject and activate firmware on service processors. The
 * applying, reactivate, workerConcurrent, workerCommitOperation and activationType fields are
 * worker state: each synchronous entry point resets or sets them before running a task, so they
 * hold only the settings of the most recent operation.
 */
public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds, PIUpdateDefines
{

    /**
     * This flag is used to indicate if an apply is in progress
     */
    protected boolean applying = false;
    
    /**
     * This flag is used to indicate if we are trying to activate firmware levels without committing.
     */
    protected boolean reactivate = false;
    /**
     * This flag is used to indicate if an components were active on the P side during copyCommit
     */
    protected boolean componentsOnPSide = false;
    /**
     * This flag is used to indicate if an components were active on the T side during copyCommit
     */
    protected boolean componentsOnTSide = false;

    /**
     * Indicates whether to do concurrent or disruptive activation in doActivateTask.
     */
    protected boolean workerConcurrent = false;
    
    /**
     * Commit operation (normal commit or reject) used by the commit task.
     */
    protected short workerCommitOperation = 0;

    /**
     * MTMS of the owning frame, used in trace entries.
     */
    protected String ownerMTMS = "";
    
    /**
     * Type of activation being done in doActivateTask.
     * Set by reiplSynchronously and rebootSecondarySynchronously.
     */
    protected int activationType = 1;

    /**
     * The component name to associate with any log entries.
     */
    protected String logName = null;

    /**
     * Lock guarding lidMonitorList.
     */
    protected Integer lidMonitorLock = new Integer(0);

    /**
     * Components currently being committed by copyCommit.
     */
    protected List lidMonitorList = null;

    /**
     * Reboot the given component.
     * 
     * @param piUC the component to reboot
     * @throws HException
     */
    protected void rebootFsp(PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootFsp()");
        updateInProgress("UPD0114");
        TargettedFsp fsp = piUC.getFsp();

        int initialState = fsp.getState().intValue();

        TraceUtil.trace(ownerMTMS, "XUPDTERD", "Initial CEC state =[" + initialState + "]");
        
        // Determine whether we should try a failover
        boolean okToFailover = true;
        
        // If slave FSP, do not failover
        if (okToFailover && !piUC.isMasterFSP())
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Slave FSP, do not failover");
            okToFailover = false;
        }
        
        // If FSP is not ready to undergo a failover, do not failover
        if (okToFailover && !fsp.useCodeUpdateFailover(true))
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "FSP not ready to failover, do not failover");
            okToFailover = false;
        }

        // If failover OK, initiate
        if (okToFailover)
        {
            // Failover runs before the side prediction and the reboot, and only for a master FSP
            // that reports it is ready.
            initiateFailover(piUC);
        }

        String role = piUC.getRole();
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        boolean expectedSide = owner.isTSideNext(fsp,role);
        String userName = owner.getUserName();
        String startMsg;
        String endMsg;        
        if (fsp.isForBpa())
        {
            userName = fsp.getMTMS();
            startMsg = "UPD0065";
            endMsg = "UPD0115";            
        }
        else
        {
            startMsg = "UPD0022";
            endMsg = "UPD0103";
        }
                
        HException savedExc = null;
        try
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Reboot of FSP started for system [" + userName + "]");
            PIUpdateException.logInformational((short) -1907, piUC.getLogName());
            updateInProgress(startMsg, piUC);
            // The return value is ignored here. The side is compared only after the reboot
            // completes.
            owner.isTSideActive(fsp,role);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Calling rebootServiceProcessor on " + role);
            // Reboot the requested FSP side
            fsp.rebootServiceProcessor(role);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Completed rebootServiceProcessor");
            
            // Now wait for FSP to complete restart, but not too long
            boolean done = false;
	    	// The monitor of this updater is held for the whole poll, up to about 45 minutes, so
	    	// any other synchronized block on this object waits until the reboot poll ends. wait()
	    	// releases the monitor, so a notify on this object ends the current minute early.
	    	synchronized (this) { 
                int waitTime = 0;

                // Each pass waits up to one minute, so the limit gives roughly 45 minutes in all
                // before the reboot is treated as failed.
                final int MAX_REBOOT_WAIT_MINUTES = 45;	// just in case
                while (!done && waitTime < MAX_REBOOT_WAIT_MINUTES)  // do a minute at a time for a really long time
                {
                	// An interrupt is only traced. The state is still checked and the loop goes
                	// on, so interrupting the thread does not cancel the reboot wait.
                	try { this.wait(60000); } catch (InterruptedException e) {TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);}
                	
                    // The CEC state is read again on every pass. Only the first state that matches
                    // one of the rules below ends the wait.
                    int currentState = fsp.getState().intValue();
                    TraceUtil.trace(ownerMTMS, "XUPDTERD","initialState="+ initialState + " currentState=" + currentState);
                    
                    // The standard case is the CEC is back to the same state it was in before the boot started.
                    // Beyond that, some state drift is tolerated.  For a BPC boot, the BPC must be at least
                    // in standby.  For an FSP, operating is accepted, as are standby or off after an initially
                    // off, incomplete or recovery state, and any recovery state.
                    if (initialState == currentState)
                    {
                        done = true;
                    }
                    else if (fsp.isForBpa())
                    {
                        // A BPA boot that ends in any standby state is accepted, even if it
                        // differs from the initial state.
                        if (FrameStateText.standbyStandbyState(currentState))
                        {
                            done = true;
                        }                
                    }
                    else if (CecState.isRunning(currentState))
                    {
                        // initial could have been anything and as long as it is now operating it is okay
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=Operating=" + currentState);
                        done = true;                    
                    }
                    /* initially off and now in standby */
                    else if (CecState.isPowerOff(initialState) && CecState.isStandbyMode(currentState))
                    {
                        done = true;                                
                    }
                    else if (CecState.isIncomplete(initialState) && (CecState.isStandbyMode(currentState) || CecState.isPowerOff(currentState)))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    else if (CecState.isRecovery(initialState) && CecState.isPowerOff(currentState))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    else if (CecState.isRecovery(currentState))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    
                    // waitTime counts only passes that did not succeed, so it can reach the limit
                    // only after 45 unsuccessful polls.
                    if (!done)
                    {
                        waitTime++;
                        TraceUtil.trace(ownerMTMS, "XUPDTERD","waitTime=" + waitTime);
                    }
                    
                }
	    	 }
            
            // The loop can also end because of the time limit. Only then is done still false, and
            // that case is reported as error -1932.
            if (!done)
            {
                HException hexc = new PIUpdateException((short) -1932,
                        "rebootServiceProcessor did not return CEC to original state.", piUC.getLogName()); 
                throw hexc;
            }

            // The FSP is back up, but its VPD and capability data may not be available yet,
            // so wait a while before declaring the boot done.   A local file holds an extra
            // reboot time in minutes which can raise the default wait.
            int waitCount = 0;
            int maxWaitCount = 0;
            File overrideFile = null;
            if (fsp.isForBpa()) 
            {
                // BPA boots always wait at least one 15-second interval. For example, a BPA
                // override file holding 3 raises this to 12 intervals, which is 3 minutes.
                maxWaitCount = 1;
                overrideFile = new File("/opt/ccfw/data/BPCExtraRebootTime");
            }
            else
            {
                // FSPs only get an automatic wait interval added when the CEC is in recovery.
                overrideFile = new File("/opt/ccfw/data/FSPExtraRebootTime");
                // Unless the CEC started in recovery, an FSP waits zero intervals when there is no
                // override file.
                if (CecState.isRecovery(initialState))
                {
                	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding 5 minute wait for CEC in recovery state");
                    // 60/15 is 4 intervals of 15 seconds per minute, so this is 5 × 4 = 20
                    // intervals, which is 5 minutes.
                    maxWaitCount = (5*(60/15));   // 5 minutes    	
                }
            }
            synchronized (this) {
                // The override can only raise the wait, never lower it. A file value of zero, a
                // negative value, or a value that cannot be read leaves the default.
                if (overrideFile.exists())
                {
                    int overrideMax = 0;
                    try {
                        // the override in the local file is in minutes;
                        // multiply by 4 to get the number of 15-second intervals.
                        overrideMax = 4 * PIUpdatesOwner.readFileIntoInteger(overrideFile);
                    } catch (Throwable exc) {
                    	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught Throwable - using default count", exc);                        
                    }
                    if (overrideMax > maxWaitCount)
                    {
                        maxWaitCount = overrideMax;
                    }
                }
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Post-reboot wait.  maxWaitCount = " + maxWaitCount);

                while (waitCount < maxWaitCount)
                {
                    try {
                        TraceUtil.trace(ownerMTMS, "XUPDTERD","Entering wait waitCount="+waitCount);
                    	// An interrupt skips the increment, so the interval is retried and the
                    	// total wait is not shortened.
                    	this.wait(15000);
                        waitCount++;
                    } catch (InterruptedException e) 
                    {
                    	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                    }
                }
            }
            
            // Figure out what the P/T side situation is now and make sure it makes sense
            if (owner.isTSideActive(fsp,role) != expectedSide)
            {
                HException hexc = new PIUpdateException((short) -1933,
                        "rebootServiceProcessor did not return CEC to correct side.", piUC.getLogName()); 
                throw hexc;
            }
            
        } // end try
        catch (HException hexc)
        {
            savedExc = hexc;
        }

        // Any HException from the reboot or the waits is rethrown before the end message, so the
        // end message is reported only on success.
        if (savedExc != null)
        {
            throw savedExc;
        }

        updateInProgress(endMsg, piUC);
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootFsp()");            
    }

    /*
     * Method to perform a commit for a component when it is active on the T side.
     * 
     * @param piUC the component to rename the side of.
     */
    protected void commitRename(PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "-> commitRename()");
        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        boolean onTSide = owner.isTSideActive(fsp, role);

        // The commit with operation 3 is issued only when the component is active on the T side.
        // On the P side this method does nothing.
        if (onTSide)
        {
            fsp.commitCodeUpdate(role,(short) 3);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "<- commitRename()");
    }

    /**
     * Set the selected firmware levels to be activated from the T side.
     * 
     * @param activateFromTSide true to indicate the the selected firmware levels are to be activated from
     * the T side the next time power on or activate is performed.   false to indicate that the selected
     * firmware levels will be activated from the P side the next time power on or activate is performed.
     * @param piUC the component to set the side to the specified value
     */
    public void setActivateFromTSide(boolean activateFromTSide, PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> setActivateFromTSide()");
        String role = piUC.getRole();        
        TargettedFsp fsp = piUC.getFsp();
        setActivateFromTSide(activateFromTSide,fsp,role);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- setActivateFromTSide()");
    }

    /**
     * Commit (or reject) the code update on the given component.
     * 
     * @param operation 1 for a normal commit, otherwise a reject
     * @param piUC the component to commit
     * @throws HException
     */
    protected void copyCommit(PIUpdateableComponent piUC ,short operation)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> copyCommit() " + operation);
        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        
        boolean addedToMonitor = false;
        try
        {
            PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
            synchronized (lidMonitorLock)
            {
                // lidMonitorList must already be set. Before this point it is null, and add would
                // throw. While the commit runs, the component stays in the list under
                // lidMonitorLock.
                lidMonitorList.add(piUC);
                // The flag is set only after a successful add, so the finally block never removes
                // a component that was not added.
                addedToMonitor = true;
            }
        
            if (operation == 1)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() NORMAL_COMMIT");
                boolean istActive = owner.isTSideActive(fsp,role);
                // A normal commit needs the component active on the T side. A P-side component is
                // not committed; it is flagged, and the asynchronous caller later reports a
                // warning.
                if (istActive)                                                                
                {
                    boolean isSideValid = owner.isSideValid(fsp,istActive,role);
                    if (isSideValid)
                    {
                        fsp.commitCodeUpdate(role, (short) 1);
                    }
                    else
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Side is invalid, cannot commit.");                                                
                    }
                }
                else
                {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() NORMAL_COMMIT component " + fsp.getMTMS() + " active on P side");
                    updateInProgress("UPD0154", piUC);
                    // This flag is never cleared in this class, so once set it stays true for
                    // later commits made by this updater.
                    componentsOnPSide = true;
                }
            }
            else
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() REJECT_FIX ");
                boolean istActive = owner.isTSideActive(fsp,role);                
                // A reject needs the component active on the P side, which is the reverse of a
                // normal commit. A T-side component is flagged instead.
                if (!istActive)
                {
                    boolean isSideValid = owner.isSideValid(fsp,istActive,role);                    
                    if (isSideValid)
                    {
                        fsp.commitCodeUpdate(role, (short) 2);
                    }
                    else
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Side is invalid, cannot reject.");                                                                        
                    }
                }
                else
                {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() REJECT_FIX component " + fsp.getMTMS() + " active on T side");
                    updateInProgress("UPD0155", piUC);
                    componentsOnTSide = true;
                }
            }

        } // end try
        catch (HException hexc)
        {
            throw hexc;
        }
        finally
        {
            // Removal happens in finally, so the component leaves the monitor list whether the
            // commit succeeds or throws.
            if (addedToMonitor)
            {
                synchronized (lidMonitorLock)
                {
                    lidMonitorList.remove(piUC);
                }                                
            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- copyCommit()");                
    }

    /**
     * Forwards the completion of an operation to the listeners of every updateable component.
     * @param event The event to forward to the listeners of this updater
     */
    public void fireComponentOperationCompleted(UpdaterEvent event)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "->fireComponentOperationCompleted");
        try {
            // get the component list of listeners
            PIUpdatesOwner updatesOwner = ((PIUpdatesOwner)super.getOwner());
            // A null list means no component events are fired. Exceptions thrown by a listener are
            // traced and not propagated, and they stop the remaining components from being
            // notified.
            List compList = updatesOwner.getUpdateableComponents(false);
            if (compList != null)
            {
                // fire off single complete to individual listeners
                Iterator iterator = compList.iterator();
                while(iterator.hasNext())
                {
                    PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
                    // Each component gets its own event, which copies the message and status from
                    // the overall event.
                    PIUpdaterEvent pevent = new PIUpdaterEvent(piUC);
                    pevent.setMessage(event.getMessage());
                    pevent.setCompletionStatus(event.getCompletionStatus());
                    piUC.fireOperationCompleted(pevent);
                }
            }
        } catch (Exception exc) {
        	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught exception ", exc);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "<-fireComponentOperationCompleted");        
    }
        
    /**
     * Do the commit and report its completion to the listeners.
     * 
     */
    protected void commitAllAppliedAsynchronously(short operation, PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commitAllAppliedAsynchronously()");
        try
        {
            commitAllAppliedSynchronously(operation, components);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);
            // Status 2 replaces the success status 0. If both flags are set, the T-side message
            // replaces the P-side one because it is checked last.
            if (componentsOnPSide)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "One or more components were active on the P side during copyCommit.");                
                event.setCompletionStatus(2);
                key = new String("UPD0057");
                message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",key);
            }
            if (componentsOnTSide)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "One or more components were active on the T side during copyCommit.");
                event.setCompletionStatus(2);
                key = new String("UPD0059");
                message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",key);                
            }            
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                // Only the message is used from the wrapped exception; sqexc is not read
                // afterwards.
                sqexc = new PIUpdateException((short) -1899,exc, logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Provide operation specific message
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commitAllAppliedAsynchronously()");
    }

    /**
     * Commit (or reject) the applied code on the given components.
     * 
     * @param operation 1 for a normal commit, otherwise a reject
     * @param components the FSPs to commit
     * @throws HException
     */
    protected void commitAllAppliedSynchronously(short operation, PIUpdateableComponentList components)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commitAllAppliedSynchronously() " + operation + ", " + components);

        // The flags are cleared so the worker tasks run as a plain commit, not as an apply or a
        // reactivation.
        applying = false;   // for this overall worker only
        reactivate = false;
   
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        HException savedExc = null;

        try
        {
            // Task 18 comes before the commit and task 19 comes in finally, so task 19 runs on
            // every path once the commit starts. The comment in finally calls this re-enabling
            // failover.
            performTask(18,components.getSingleCECComponents());

            if (operation == 1)
            {
                updateInProgress("UPD0116");
                updateInProgress("UPD0066", components);
            }
            else
            {
                updateInProgress("UPD0028");
                updateInProgress("UPD0028", components);
            }

            // Try to repair any bad side-renames that might have occurred.
            sideRenameRepair(components, operation);

            // Mark the worker for either a normal commit or a reject
            workerCommitOperation = operation;

            // Do the commit.
            performTask(4,components);
            
            
        } // end try
        catch (HException hexc)
        {
            savedExc = hexc;
        }
        finally
        {
            // Always re-enable failover
            try
            {
                performTask(19,components.getSingleCECComponents());
            }
            catch (Exception exc)
            {
                // An earlier error takes priority. A failure in task 19 is reported only when the
                // commit itself succeeded.
                if (savedExc == null)
                {
                    savedExc = new PIUpdateException((short) -1996,exc, logName);
                }
            }
        }
        
        if (savedExc != null)
        {
            throw savedExc;
        }
        
        // The committed levels are recorded only after task 19 has also succeeded.
        setCommittedLevels();
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commitAllAppliedSynchronously()");                
    }
    
    /**
     * Runs the synchronous reipl and fires off success/failure events for the overall
     * FSP pair, and for each affected component, when it completes.
     * 
     * @param components the FSPs to reipl
     * @param actType the activation type
     */
    protected void reiplAsynchronously(PIUpdateableComponentList components, int actType)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reiplAsynchronously()");
        try
        {
            reiplSynchronously(components,actType);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);            
            event.setMessage(message);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);            
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                sqexc = new PIUpdateException((short) -1879,exc, logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Provide operation specific message
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);              
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reiplAsynchronously()");                    
    }

    /**
     * Power off the master components and activate the firmware on the given components.
     * 
     * @param components the FSPs to reipl
     * @param actType the activation type
     */
    protected void reiplSynchronously(PIUpdateableComponentList components, int actType) throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reiplSynchronously() actType = " + actType + "components = " + components);
        // doActivateTask reads activationType, so it is stored before any task runs.
        activationType = actType;
        applying = false;
        reactivate = false;
        
        boolean enableFailover = false;
        HException savedExc = null;
        try
        {
            // The flag is set before task 18, so a failure anywhere up to task 19 still makes
            // finally re-run task 19.
            enableFailover = true;
            performTask(18,components.getSingleCECComponents());

            workerConcurrent = false;
            List compList = components.getAllMasterCECComponents();
            performTask(8, compList);

            // Master components are powered off before the disruptive activation. workerConcurrent
            // is false for this reason.
            doPowerOffTask(compList);
        
            // Do the reipl.
            doActivateTask(components,true,compList);
            
            // Repopulate the lists for the final task.
            components.initLists();
            compList = components.getAllMasterCECComponents();
            
            performTask(19,components.getSingleCECComponents());
            // Task 19 has already run at this point, so the flag is cleared to keep finally from
            // running it a second time.
            enableFailover = false;            
            performTask(7,compList);
        }
        catch (HException e)
        {
            savedExc = e;
        }
        finally
        {            
            if (savedExc != null)
            {
                // Updaters are notified only on failure, before cleanup runs.
                commonFrameNotifyUpdaters(savedExc);
            }
            
            try
            {
                // PLCK refresh is stopped on every path. A failure here is reported only if
                // nothing failed earlier.
                stopAllPLCKRefresh();
            }
            catch (Exception exc)
            {
                if (savedExc == null)
                {
                    savedExc = new PIUpdateException((short) -1993,exc, logName);
                }  
            }
            
            if (enableFailover)
            {
                try
                {
                    performTask(19,components.getSingleCECComponents());
                }
                catch (Exception exc)
                {
                    if (savedExc == null)
                    {
                        savedExc = new PIUpdateException((short) -1996,exc, logName);
                    }
                }
            }
        }
        
        if (savedExc != null)
        {
            throw savedExc;
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reiplSynchronously()");                        
    }

    /**
     * This method performs "repopulate the secondary FSPs" activities and reports
     * their completion to the listeners.
     * 
     * @param components the FSPs to reboot
     */
    protected void rebootSecondaryAsynchronously(PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootSecondaryAsynchronously()");        
        try
        {
            rebootSecondarySynchronously(components);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);            
            event.setMessage(message);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);            
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);            
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootSecondaryAsynchronously()");                                
    }

    /**
     * This method synchronously performs "repopulate the secondary FSPs" activities.
     * 
     * It only activates the slave components.  It does not do a power off.
     * 
     * @param components the FSPs to reboot
     */
    protected void rebootSecondarySynchronously(PIUpdateableComponentList components)
    throws HException    
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootSecondarySynchronously() " + components);                                        
        applying = false;
        reactivate = false;

        workerConcurrent = false;
        activationType = 1;
        // Only slave components are activated, with no power off. An empty slave list makes this
        // method do nothing.
        PIUpdateableComponentList compList = new PIUpdateableComponentList(components.getAllSlaveCECComponents());
        if (compList.size() != 0)
        {
            doActivateTask(compList,false,null);
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootSecondarySynchronously()");                                                
    }

    /**
     * Concurrently reactivates the firmware on the given components and reports the completion.
     * 
     * @param components the systems to activate firmware on
     */
    protected void reactivateAsynchronously(PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reactivateAsynchronously()");
        try
        {
            reactivateSynchronously(components);
            // Success is reported through sendCompletion instead of the MCL0050 event that the
            // other asynchronous methods build.
            sendCompletion(true,false);            
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Fire off individual updater events showing failure.
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reactivateAsynchronously()");                                        
    }
    
    /**
     * Concurrently activates the firmware on the master components.
     *
     * @param components the systems to activate firmware on
     */
    protected void reactivateSynchronously(PIUpdateableComponentList components)
        throws HException
    {        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reactivateSynchronously() " + components);
        
        // reactivate=true marks an activation without a commit. The worker reads this flag
        // together with workerConcurrent.
        reactivate = true;
        applying = false;
        workerConcurrent = true;

        List compList = components.getAllMasterCECComponents();
        // No master components means nothing is activated and no error is raised.
        if (compList.size() != 0)
        {
          activateConcurrently(compList);
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reactivateSynchronously()");                        
    }

}
