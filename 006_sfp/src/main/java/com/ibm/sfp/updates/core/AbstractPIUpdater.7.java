package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.AlreadyBusyException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class AbstractPIUpdater extends Updater implements
        PIUpdateErrorIds, PIUpdateDefines {

    protected boolean applying;
    protected boolean reactivate;
    protected MessageText ioMicrocodeFailure;
    protected boolean componentsOnPSide;
    protected boolean componentsOnTSide;
    protected String privateStagingArea;
    protected boolean workerAutoAccept;
    protected boolean workerActivationToFollow;
    protected boolean workerConcurrent;
    protected short workerCommitOperation;
    protected String ownerMTMS = "";
    protected TargetUtilities targetUtilities = new TargetUtilities();
    protected int activationType = 1;
    protected String logName = null;
    private ArrayList<PIUpdateableComponent> powerOnToRecoveryCECs =
            new ArrayList<PIUpdateableComponent>();

    /**
     * Activation order: check FSP failover stability, then frame BPCs (B side, then A side, then
     * single-sided), an early commit, then slave FSPs and last master FSPs. For activation type 4,
     * async CEC events are subscribed around the BPC phase.
     */
    protected void doActivateTask(PIUpdateableComponentList components,
            boolean checkFailoverState, List pcTargets) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> doActivateTask()");

        boolean subscribed = false;
        try {         
            List masterCECList = components.getAllMasterCECComponents();
            // If there are any FSPs, make sure they are at a stable failover point.
            if (masterCECList.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... check for stable FSP state.");
                // Task 15 waits for a stable failover point. After that, each master FSP is
                // switched to code-update failover before any activation starts.
                performTask(15, masterCECList);                
                ListIterator iter = masterCECList.listIterator();
                while (iter.hasNext()) {
                    PIUpdateableComponent piUC = (PIUpdateableComponent) iter.next();   
                    TargettedFsp fsp = piUC.getFsp();
                    fsp.useCodeUpdateFailover(true);
                }              
            }
            List CECList = components.getAllCECComponents();
            
            List BPCList = components.getAllFrameComponents();
            
            // Only activation type 4 with targets subscribes. The flag records this so the finally
            // block can unsubscribe if a later step throws before the normal unsubscribe.
            if (activationType == 4 && pcTargets != null) {
                // Subscribe for async events
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Subscribe for async events");
                performTask(16, pcTargets);
                subscribed = true;
            }
            
            commonFrameNotifyUpdaters("Ready_For_Power_Activation");
            
            // The B side is activated before the A side. Components that are on neither side are
            // then handled by task 11.
            if (BPCList.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Activating B side BPCs.");                
                List compList = components.getAllFrameBComponents();
                // Activate B BPCs.
                performTask(2, compList);     
                
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Activating A side BPCs.");
                compList = components.getAllFrameAComponents();
                // Activate A BPCs.
                performTask(2, compList);
                
                compList = components.getSingleFrameComponents();
                // Handle frame components that are neither A nor B side.
                performTask(11, compList);
                
                // Do an EARLY commit if necessary.
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Doing early commit if necessary.");
                workerCommitOperation = 1;
                performTask(9, BPCList);
                updateInProgress("UPD0144", BPCList);                          
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No BPC components to activate");
            }                
            
            commonFrameNotifyUpdaters("Power_Activation_Done");
            
            // With activation type 4, the code waits for the CECs to reconnect after the power
            // activation before unsubscribing. Clearing the flag stops the finally block from
            // unsubscribing a second time.
            if (activationType == 4 && pcTargets != null) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... wait for CEC reconnect.");  
                performTask(14, pcTargets);
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... unsubscribe for async events");
                performTask(17, pcTargets);
                subscribed = false;                
            }
                
            if (CECList.size() != 0) {
                // Now, activate the FSP/CECs.
                if (activationType != 4 && BPCList.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... check for stable FSP state.");
                    performTask(15, masterCECList);
                }
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                "Activating slave FSPs.");      
                // Slave FSPs are activated before master FSPs.
                List compList = components.getAllSlaveCECComponents();
                performTask(2, compList);          
                
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Activating master FSPs.");
                compList = components.getAllMasterCECComponents();
                if (compList.size() != 0) {                
                    performTask(2, compList);
                    // The lists are rebuilt after the masters are activated, so concurrent
                    // activation works on the current set of masters.
                    components.initLists();                                              
                    compList = components.getAllMasterCECComponents();
                    // Activate concurrently if requested.
                    if (workerConcurrent)
                        activateConcurrently(compList);                                             
                }
                updateInProgress("UPD0144", CECList);
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "No CEC components to activate");
            }            
        } catch(HException hexc) {
            throw hexc;
        } finally {
            // This runs only when the step between subscribing and the normal unsubscribe threw.
            if (subscribed) {
                // unsubscribe for async events
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                            "Activate task... unsubscribe for async events");
                performTask(17, pcTargets);  
            }      
        }  
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- doActivateTask()");         
    }
    
    /**
     * All failures are turned into an operation-completed event with status 4. Nothing propagates
     * to the caller. Completion checks for concurrency only when the activation type is 1.
     */
    protected void removeAndActivateAsynchronously(
            int actType, PIUpdateableComponentList components) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", 
                "-> removeAndActivateAsynchronously()");
        try {            
            removeAndActivateSynchronously(actType, components);
            boolean checkConcurrent = (actType == 1);
            sendCompletion(checkConcurrent, false);
        } catch (Throwable exc) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Caught throwable ", exc);
            
            MessageText message;
            // A PIUpdateException supplies its own message. Any other throwable is reported with
            // the generic message MCL1724.
            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                new PIUpdateException((short) -1896, exc, logName);                    
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4); 
            
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- removeAndActivateAsynchronously()");
    }
    
    protected void removeAndActivateSynchronously(
            int actType, PIUpdateableComponentList components) 
                    throws HException, AlreadyBusyException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> removeAndActivateSynchronously()");  
        // The activation type is stored in the field before anything else, because doActivateTask
        // reads it to decide on event subscription and the FSP stability re-check.
        activationType = actType;
        
        // Initialize these flags before we start.
        ioMicrocodeFailure = null;
        componentsOnPSide = false;
        componentsOnTSide = false;
        
        // This flag is always false.
        boolean powerCycleOnly = false;
        
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        
        boolean enableFailover = false;
        
        boolean disruptive = targetUtilities.isInstallTypeDisruptive(activationType);
        short startEvent, endEvent, failEvent;
        String startText, endText, failText;
        
        // Each leg uses its own start, end and fail event ids and texts, so the system event log
        // tells a concurrent remove-and-activate apart from a disruptive one.
        if (!disruptive) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                    "In the concurrent remove and activate leg");
            startEvent = 652;
            endEvent = 653;
            failEvent = 654;
            startText = "LIC_REACCST";
            endText = "LIC_REACCCO";
            failText = "LIC_REACCFA";           
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                    "In the disruptive remove and activate leg");
            startEvent = 649;
            endEvent = 650;
            failEvent = 651;
            startText = "LIC_REACST";
            endText = "LIC_REACCO";
            failText = "LIC_REACFA";
        }

        String[] nameText = new String[1];
        String userName = owner.getUserName();
        nameText[0] = userName;
        
        String[] nameAndStateText = new String[2];
        nameAndStateText[0] = userName;
        nameAndStateText[1] = owner.getTargetState();
        FrameworkEventText eventText = 
            new FrameworkEventText(startEvent, nameAndStateText);
        new SystemEventLog(eventText, startText).log();    

        // Progress is reported twice: once overall and once for each component.
        updateInProgress("UPD0028");
        updateInProgress("UPD0028", components);
        
        HException savedExc = null;
        
        try {            
            
            // This is set before task 18 starts failover tracking and cleared only after task 19
            // has run. If anything in between throws, the finally block runs task 19 again.
            enableFailover = true;
            
            // Initialize the failover status tracking list.
            performTask(18, components.getSingleCECComponents());
            applying = false;
            reactivate = false;
            // Only activation type 1 runs concurrently. doActivateTask reads this flag when it
            // activates the master FSPs.
            workerConcurrent = (activationType == 1);
            
            List compList = components.getAllMasterCECComponents();
            
            // The disruptive leg stops PLCK refresh and powers the CECs off. The concurrent leg
            // only sends the two frame notifications, so other updaters still see the same
            // sequence.
            if (disruptive) {            
                // Stop PLCK refresh.
                performTask(8, compList);
                doPowerOffTask(compList);
            } else {
                // Concurrent
                commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");
                commonFrameNotifyUpdaters("CEC_Power_Off_Done");
            }
            
            // Correct the side rename flags.
            sideRenameRepair(components, 4);
            
            // Components updated by another updater, and power-cycle-only components, get no
            // commit and keep their state and timeout flags.
            ListIterator compIter = components.listIterator();
            while(compIter.hasNext()) {
                PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
                if (piUC.isUpdateByOtherUpdater()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Component updated elsewhere.. skip it");
                    continue;
                }
                
                if (piUC.isPowerCycleOnly()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Power Cycle Only... skip it");
                    continue;
                }
            
                // Commit if necessary only for components that are being updated by our updater.
                commitRename(piUC);
            
                // Now initialize the state and timeout flags in the list.
                piUC.initFlags(57344);
            }

            // The master CEC list is passed as the targets for async event subscription. That
            // subscription is used only when the activation type is 4.
            doActivateTask(components, true, compList);
            
            // Update components list now that we have activated.
            components.initLists();
            compList = components.getAllMasterCECComponents();    
            
            performTask(19, components.getSingleCECComponents());
            enableFailover = false;
            
            if (disruptive) {
                // Start PLCK refresh.
                performTask(7, compList);                
            }
            updateInProgress("UPD0116");            
            updateInProgress("UPD0066", components);

            // This makes the commit in task 4 an early commit, the same setting doActivateTask
            // uses before task 9.
            workerCommitOperation = 1;
            performTask(4, components);
            
            eventText = new FrameworkEventText(endEvent, nameText);
            new SystemEventLog(eventText, endText).log();
        } catch(HException hexc) {
            eventText = new FrameworkEventText(failEvent, nameText);
            new SystemEventLog(eventText, failText).log();
            savedExc = hexc;
        } finally {
            // Other frame updaters are told about the failure before cleanup runs.
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }
            // PLCK refresh is stopped on success and on failure alike. A cleanup error is reported
            // only when no earlier error exists, so the first failure is the one that gets thrown.
            try {
                stopAllPLCKRefresh();
            } catch (Exception exc) {
                if (savedExc == null) {
                    savedExc = new PIUpdateException((short) -1993, exc, logName);
                }
            }
            // This is true only when the try block threw between starting and finishing failover
            // tracking. Task 19 is then run again so tracking is not left open.
            if (enableFailover) {
                // We get here if we hit failures in the power off or update leg.
                try {
                    performTask(19, components.getSingleCECComponents());                                
                } catch (Exception exc) {
                    if (savedExc == null) {
                        savedExc = new PIUpdateException((short) -1996, exc, logName);
                    }
                }
            }
        }
        
        // Exactly one exception is thrown: the first one recorded, whether it came from the main
        // work or from cleanup.
        if (savedExc != null) {
            throw savedExc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- removeAndActivateSynchronously()");  
    }
    
    
    /**
     * This sets the new and saved LID lists on the component, and on its peer when the peer is
     * also being updated. The peer gets the very same Vector objects.
     */
    protected void preInstall(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", 
                "-> preInstall()");        
        piUC.getFsp();
      
        PIUpdateableComponent peer;
        boolean updatingPeer = false;    
      
        // Determine if the peer is being updated
        peer = piUC.getPeerUpdateableComponent();
        // A peer counts as being updated only when it has a new update level whose level is not
        // -1.
        if (peer != null) {
            UpdateLevel peerLvl = peer.getNewUpdateLevel();
            if (peerLvl != null && peerLvl.getLevel() != -1) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Peer component also being updated.");
                updatingPeer = true;
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Peer component is NOT being updated.");
            }
        }
      
        // If we are not supposed to auto-accept, an activation follows and no
        // commit is required, back up the P-side LIDs into memory.
      
        Vector savedLidNumbers = new Vector(); 
        Vector savedLidFileNames = new Vector();
      
        boolean mustCommit = piUC.getMustCommitFlag();
        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "workerAutoAccept = " + workerAutoAccept
                      + ", workerActivationToFollower = " + workerActivationToFollow
                      + ", mustCommit = " + mustCommit);
      
        // P-side LIDs are read from the FSP only when there is no auto-accept, an activation
        // follows, and no commit is required. Otherwise the saved lists stay empty.
        if (!workerAutoAccept && 
                workerActivationToFollow && !mustCommit) {     
            // read LIDs from FSP
            updateInProgress("UPD0029");
            updateInProgress("UPD0029", piUC);
            if (updatingPeer) {
                updateInProgress("UPD0029", peer);
            }
            savedLidFileNames = readLidsFromFsp(piUC, false, savedLidNumbers, false);
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not saving P side LIDs");
        }
      
        // Read the LIDs that we are installing from the staging area in order to
        // get the new lid numbers.
        Vector lidNumbers = new Vector();
        Vector fileNames = new Vector();
      
        UpdateLevel updLvl = piUC.getNewUpdateLevel();      
      
        // With no new level, or a level of -1, the new LID lists stay empty and no side swap takes
        // place.
        if (updLvl != null && updLvl.getLevel() != -1) {
            fileNames = getAllLidFileNames(privateStagingArea, updLvl);
            lidNumbers = getAllLidNumbers(fileNames);
            
            TraceUtil.trace(ownerMTMS, "XUPDTERF",
            "Swapping the T side and the P side.");
            
            // Swap the P side and T side.
            commitRename(piUC);
            if (updatingPeer) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                "Swapping the T side and the P side on peer.");
                commitRename(peer);
            }
        }
      
      
        piUC.setNewLIDNames(fileNames);
        piUC.setNewLIDNumbers(lidNumbers);
        piUC.setSavedLIDNumbers(savedLidNumbers);
        piUC.setSavedLIDNames(savedLidFileNames);
      
        if (updatingPeer) {
            peer.setNewLIDNames(fileNames);
            peer.setNewLIDNumbers(lidNumbers);
            peer.setSavedLIDNumbers(savedLidNumbers);
            peer.setSavedLIDNames(savedLidFileNames);
        }
      
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- preInstall()");
    }
    
    
    /**
     * This powers the CEC off when it is on, then polls until it reports power off. Entering an
     * error state, or running out of time, throws. Any other throwable is wrapped with code -1953.
     */
    void powerOffCEC(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerOffCEC()");   
        
        try {
            TargettedFsp fsp = piUC.getFsp();
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();  
            String userName = owner.getUserName();
            if (fsp.isForBpa()) {
                userName = fsp.getMTMS();
            }
            PICECDataBean bean = owner.getCECDataObject(fsp);
            int currentState = bean.getCecState().intValue(); 
            
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState: " + currentState);      
      
            boolean isPoweredOn = owner.isCECPoweredOn();
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "isPoweredOn: " + isPoweredOn);
            
            if (isPoweredOn) {
                updateInProgress("UPD0021");
                            
                // See if we are already powering off... 
                if (CecState.isPowerOffInProgress(currentState)) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Power off already in progress for system [" + userName + "]");    
                } else {     
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Executing power off for system [" + userName + "]"); 
                
                    PIUpdateException.logInformational(
                        (short) -1910, piUC.getLogName()); 
              
                    try {
                        // A CEC in recovery state needs the recovery form of the power-off
                        // command.
                        if (CecState.isRecovery(currentState)) {
                            fsp.powerOffInRecovery();
                        } else {
                            fsp.powerOff();
                        }
                    } catch (PIHscClientException e) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Failed while attempting to power off the CEC.");
                        HException hexc = new PIUpdateException(
                                (short) -1953, e, piUC.getLogName());
                        throw hexc;
                    }
                }
          
                boolean done = false;
                

                synchronized(this) {
                    int waitTime = 0;      
                    // The count is of 15-second polls: 240 polls is 60 minutes. The override file
                    // gives minutes and is multiplied by 4, so a value of 30 means 120 polls. If
                    // the file cannot be read, the default is kept.
                    int maxWaitTime = 60*4;      
                    File overrideFile = new File("/opt/ccfw/data/PowerOffTime");     
                    if (overrideFile.exists()) {
                        try {
                            maxWaitTime = 4*PIUpdatesOwner.readFileIntoInteger(overrideFile);
                        } catch (Throwable thrown) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Using default maxWaitTime " + maxWaitTime + ". Caught throwable", thrown);
                        }
                    }
                    
                    TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                        "maxWaitTime=" + maxWaitTime);

                    // An interrupt is only traced. The loop goes on polling, and the poll still
                    // counts toward the limit.
                    while (!done && waitTime < maxWaitTime) {
                        try {
                            wait(15000);
                        } catch (InterruptedException e) {    
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                        }  
                        bean = owner.getCECDataObjectForState(fsp);
                        currentState = bean.getCecState().intValue();
              
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState);
              
                        if (CecState.isPowerOff(currentState)) {
                            done = true;
                            continue;
                        } else if (CecState.isError(currentState)) {
                            HException hexc = new PIUpdateException(
                                (short) -1918, 
                                "Power off put the CEC in an error state.", piUC.getLogName());
                            throw hexc;
                        }   
                        waitTime++;
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", "waitTime=" + waitTime);
                    }    
                }
                
                if (!done) {
                    HException hexc = new PIUpdateException(
                        (short) -1921, 
                        "Power off did not put the CEC in a powered off state.", piUC.getLogName());
                    throw hexc;     
                }         
            } else {                
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "CEC started in no power state; power off not needed");
            }
        } catch (Throwable t) {
            HException savedExc;
            if (t instanceof HException) {
                savedExc = (HException)t;
            } else {
                savedExc = new PIUpdateException(
                        (short) -1953, t, piUC.getLogName());
            }
            throw savedExc;
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerOffCEC()");
    }
    
    
    /**
     * This powers the CEC back on unless it started with no power, is already running, or is
     * already back in its initial state. It then polls until one of those states is reached. Any
     * other throwable is wrapped with code -1954.
     */
    void powerOnCEC(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerOnCEC()");   
        
        try {
            TargettedFsp fsp = piUC.getFsp();
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            String userName = owner.getUserName();
            if (fsp.isForBpa()) {
                userName = fsp.getMTMS();
            }
            
            int initialState = piUC.getInitialState();     
      
            if (!piUC.getStartedInNoPowerState()) {
      
                PICECDataBean bean = owner.getCECDataObjectForState(fsp);
                int currentState = bean.getCecState().intValue(); 
                
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState + "initialState=" + initialState);
                
                if (!CecState.isRunning(currentState) &&
                        currentState != initialState) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Executing power on for system [" + userName + "]"); 
                
                    PIUpdateException.logInformational(
                        (short) -1906, piUC.getLogName());
              
                    updateInProgress("UPD0023");
                    
                    try {  
                        fsp.powerOn();
                    } catch (PIHscClientException e) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Failed while attempting to power on the CEC.");
                        HException hexc = new PIUpdateException((short) -1954, e, piUC.getLogName());
                        throw hexc;
                    }  
                              
                    boolean done = false;      
                    int waitTime = 0;
                    // The default of 360 polls of 15 seconds is 90 minutes. The override file
                    // value in minutes is multiplied by 4, as for power off.
                    int maxWaitTime = 6 * 60;
                    
                    synchronized(this) {
                        File overrideFile = new File("/opt/ccfw/data/PowerOnTime");     
                        if (overrideFile.exists()) {
                            try {
                                maxWaitTime = 4*PIUpdatesOwner.readFileIntoInteger(overrideFile);
                            } catch (Throwable thrown) {
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Using default maxWaitTime " + maxWaitTime + ". Caught throwable ", thrown);
                            }
                        }
                        
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                        "maxWaitTime=" + maxWaitTime);
                        
                        while (!done && waitTime < maxWaitTime) {
                            try {
                                wait(15000);
                            } catch (InterruptedException e) {
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                            }
                            bean = owner.getCECDataObjectForState(fsp);
                            currentState = bean.getCecState().intValue();
                            
                            TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState + "initialState=" + initialState);
                            
                            if (CecState.isRunning(currentState) || 
                                    currentState == initialState) {
                                done = true;
                                continue;
                            } else if (CecState.isStandbyMode(currentState) &&
                                    piUC.getTransitionToPhypStandbyAcceptable()) {
                                done = true;
                                continue;
                            } else if (CecState.isError(currentState)) {            
                                HException hexc = new PIUpdateException((short) -1917,
                                    "Power on put the CEC in an error state.", piUC.getLogName());
                                throw hexc;
                            } else if (CecState.isRecovery(currentState) && 
                                    !CecState.isRecovery(initialState)) {
                                // The powerOn call puts the CEC in recovery
                                TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                                "CEC is in recovery after power on: " + piUC.getMTMS());       
                                powerOnToRecoveryCECs.add(piUC);
                                continue;
                            } else {
                                waitTime++;
                            }
                            TraceUtil.trace(ownerMTMS, "XUPDTERD", "waitTime=" + waitTime);
                        }    
                    }
              
                    if (!done) {
                        HException hexc = new PIUpdateException(
                                (short) -1920, 
                                "Power on did not put the CEC in a powered on state.", piUC.getLogName());
                        throw hexc;     
                    }                        
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Skippng the power on step for system [" + userName + "]");  
                }
            } else {   
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "CEC started in no power state; power on not needed");
            }
        } catch (Throwable t) {
            HException savedExc;
            if (t instanceof HException) {
                savedExc = (HException) t;
            } else {
                savedExc = new PIUpdateException(
                        (short) -1954, t, piUC.getLogName());
            }
            throw savedExc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerOnCEC()");
    }
    
}
