package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds, PIUpdateDefines {
    protected boolean applying;
    protected boolean reactivate;
    protected MessageText ioMicrocodeFailure;
    protected static Integer rpmLock = new Integer(0);
    protected String privateStagingArea;

    protected boolean workerAutoAccept;
    protected boolean workerActivationToFollow;
    protected boolean workerConcurrent;

    protected String ownerMTMS = "";
    protected TargetUtilities targetUtilities = new TargetUtilities();

    protected int activationType = 1;

    protected String logName = null;

    private ArrayList<PIUpdateableComponent> deferredCoreInitCECs = new ArrayList<>();

    /**
     * Applies staged firmware to the given components in one blocking call: save state, disable
     * failover, pre-install, power off, apply, activate, re-enable failover, I/O microcode, power
     * on, post-activate. A failure is logged and rethrown only after the finally block has run
     * cleanup.
     */
    public void applyStagedSynchronously(int actType, boolean autoCommit, int syncOperation, List levels,
        PIUpdateableComponentList inputComponents) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> applyStagedSynchronously() actType = " + actType + ", " + "autoCommit = " + autoCommit + ", "
                + inputComponents);

        // The derived worker flags follow activationType: 1 is concurrent, 2 is install only with
        // no activation, 3 and 4 are disruptive. For example, actType 2 gives workerConcurrent
        // false and workerActivationToFollow false.
        activationType = actType;
        ioMicrocodeFailure = null;
        workerConcurrent = (activationType == 1);
        workerAutoAccept = autoCommit;
        workerActivationToFollow = (activationType != 2);

        String userName;
        short startEvent;
        short endEvent;
        short failEvent;
        String startText;
        String endText;
        String failText;

        PIUpdateableComponentList sourceComponents = null;
        PIUpdateableComponentList targetComponents = inputComponents;
        boolean enableFailover = false;

        Vector emptyVector = new Vector();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        userName = owner.getUserName();
        String[] nameText = {
            userName
        };
        String[] nameAndStateText = {
            userName, owner.getTargetState()
        };

        // A sync request takes precedence over activationType when choosing the start, end and
        // fail event numbers and their message keys.
        if (syncOperation != 0) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the synchronize leg");
            startEvent = 643;
            endEvent = 644;
            failEvent = 645;
            startText = "LIC_SYNCCST";
            endText = "LIC_SYNCCCO";
            failText = "LIC_SYNCCFA";
        } else if (activationType == 1) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the concurrent install and activate leg");
            startEvent = 643;
            endEvent = 644;
            failEvent = 645;
            startText = "LIC_INACCST";
            endText = "LIC_INACCCO";
            failText = "LIC_INACCFA";
        } else if (activationType == 3) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the disruptive CEC install and activate leg");
            startEvent = 646;
            endEvent = 647;
            failEvent = 648;
            startText = "LIC_INACDST";
            endText = "LIC_INACDCO";
            failText = "LIC_INACDFA";
        } else if (activationType == 4) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the disruptive BPC install and activate leg");
            startEvent = 646;
            endEvent = 647;
            failEvent = 648;
            startText = "LIC_INACDPST";
            endText = "LIC_INACDPCO";
            failText = "LIC_INACDPFA";
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the (concurrent) install-only leg");
            startEvent = 593;
            endEvent = 594;
            failEvent = 595;
            startText = "LIC_INS_ST";
            endText = "LIC_INS_CO";
            failText = "LIC_INS_FA";
        }

        FrameworkEventText eventText = new FrameworkEventText(startEvent, nameAndStateText);
        new SystemEventLog(eventText, startText).log();

        // The master CEC list is copied into a new list so the minimum-level query and deferred
        // core init check do not act on targetComponents itself.
        List masterCecComponents = new PIUpdateableComponentList(targetComponents).getAllMasterCECComponents();

        queryMinimumFirmwareLevel(masterCecComponents);

        // CECs that cannot finish a concurrent core init are only reported here; they stay in
        // targetComponents and the update goes on.
        deferredCoreInitCECs = validateDeferredCoreInit(masterCecComponents, activationType);
        if (deferredCoreInitCECs.size() > 0) {
            StringBuffer logIt =
                new StringBuffer(
                    "The following server has a deconfigured PORE engine and can not fully activate firmware with a concurrent core init: \n");
            for (int x = 0; x < deferredCoreInitCECs.size(); x++) {
                logIt.append(" " + deferredCoreInitCECs.get(x).getMTMS() + "\n");
            }
            PIUpdateException.logInformational((short) -1664, logIt.toString());
            updateInProgress("UPD0223", deferredCoreInitCECs);
        }

        updateInProgress("UPD0020");
        updateInProgress("UPD0117", targetComponents);

        HException savedExc = null;

        try {
            if (syncOperation != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync operation requested = " + syncOperation);
                // Each getAll call builds the list that addAll then extends. In sync mode the A
                // side (master CEC plus frame A) and B side (slave CEC plus frame B) are then
                // swapped between source and target depending on direction.
                List aList = targetComponents.getAllMasterCECComponents();
                aList.addAll(targetComponents.getAllFrameAComponents());

                List bList = targetComponents.getAllSlaveCECComponents();
                bList.addAll(targetComponents.getAllFrameBComponents());

                if (syncOperation == 1) {
                    sourceComponents = new PIUpdateableComponentList(aList);
                    targetComponents = new PIUpdateableComponentList(bList);
                } else {
                    // Syncing secondary to primary is refused while any master CEC FSP has
                    // redundancy enabled.
                    List compList = targetComponents.getAllMasterCECComponents();
                    if (compList.size() != 0) {
                        ListIterator iter = compList.listIterator();
                        while (iter.hasNext()) {
                            PIUpdateableComponent piUC = (PIUpdateableComponent) (iter.next());
                            TargettedFsp fsp = piUC.getFsp();

                            if (fsp.isRedundancyEnabled()) {
                                HException hexc =
                                    new PIUpdateException(
                                        (short) -1679, "Sync sec-to-pri invoked with redundancy enabled", piUC.getLogName());
                                throw hexc;
                            }

                        }
                    }

                    sourceComponents = new PIUpdateableComponentList(bList);
                    targetComponents = new PIUpdateableComponentList(aList);
                }
            } else {

                int flags = owner.getFlags();
                // Bit 2 of the owner flags asks for I/O microcode. With no staged levels and no
                // I/O request there is nothing to do, so the call fails.
                boolean doIO = (flags & 2) != 0;

                if ((levels.size() == 0) && !doIO) {
                    HException hexc =
                        new PIUpdateException(
                            (short) -1913,
                            "No updates are available in the staging area to be applied.", logName);
                    throw hexc;
                }

                // An I/O-only request with no components skips every firmware task and logs the
                // end event before returning. The finally block still runs.
                if ((targetComponents.size() == 0) && doIO) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "I/O only update.  calling applyIOMicrocode()");

                    applyIOMicrocode();

                    eventText = new FrameworkEventText(endEvent, nameText);
                    new SystemEventLog(eventText, endText).log();

                    return;
                }
            }

            ListIterator compIter = targetComponents.listIterator();
            PIUpdateableComponent piUC;
            while (compIter.hasNext()) {
                piUC = (PIUpdateableComponent) (compIter.next());

                // The per-component LID lists are reset before each run. All four setters get the
                // same empty Vector instance.
                piUC.setSavedLIDNames(emptyVector);
                piUC.setSavedLIDNumbers(emptyVector);
                piUC.setNewLIDNames(emptyVector);
                piUC.setNewLIDNumbers(emptyVector);

                piUC.setFinalTSideNextSetting(true);
                // Components handled by another updater only get their progress messages
                // suppressed and are never committed by this one. Sync runs never commit either.
                if (piUC.isUpdateByOtherUpdater()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Another updater will update " + piUC);
                    updateInProgress("UPD0182", piUC);
                    piUC.setSuppressProgressUpdates(true);
                    piUC.setMustCommitFlag(false);
                } else if (syncOperation != 0) {
                    piUC.setMustCommitFlag(false);
                } else {
                    piUC.setMustCommitFlag(piUC.mustCommitNewLevel(false, workerAutoAccept));
                }
            }

            applying = true;
            reactivate = false;

            List compList;
            // Saving CEC state (task 8) is only needed before a disruptive install, which powers
            // CECs off.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                compList = targetComponents.getAllMasterCECComponents();
                performTask(8, compList);
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Save CEC state task not required.");
            }

            // Set before task 18 so the finally block runs task 19 if anything fails from here on.
            // It is cleared only after task 19 has run normally.
            enableFailover = true;
            performTask(18, targetComponents.getSingleCECComponents());

            if (syncOperation != 0) {
                performTask(12, sourceComponents);

                if (targetComponents.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync read lids started.");

                    // rpmLock is static, so only one updater at a time can reinitialize the
                    // private staging area and read LIDs into it.
                    synchronized (rpmLock) {
                        initializePrivateDirectory(privateStagingArea);
                        performTask(10, targetComponents);
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to pre sync for");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "preInstall task started.");

                List singlesList = targetComponents.getSingleCECComponents();
                singlesList.addAll(targetComponents.getSingleFrameComponents());
                performTask(5, singlesList);
            }

            PIUpdateableComponentList componentsToUpdate = targetComponents;
            List masterCecList = (targetComponents.getAllMasterCECComponents());

            // With a power interlock on a disruptive update, only frame (BPC) components are
            // handled in this first round. CECs follow in the second round below.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                if (owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive update...only process BPCs now.");
                    componentsToUpdate = new PIUpdateableComponentList(targetComponents.getAllFrameComponents());
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was not specified " + "for disruptive update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not a disruptive update.  Process all in parallel");
                // A concurrent update never powers CECs off, but the power-off notices are still
                // sent so other frame updaters waiting on them are not left blocked.
                commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");
                commonFrameNotifyUpdaters("CEC_Power_Off_Done");
            }

            doApplyTask(componentsToUpdate);

            // For a disruptive BPC update with an interlock, CECs are powered off only after the
            // BPCs have been applied.
            if (activationType == 4) {
                if (owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive " + "BPC update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }
            }

            if (activationType != 2) {
                if (componentsToUpdate.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task started.");
                    doActivateTask(componentsToUpdate, true, masterCecList);
                    // The lists are reinitialized after activation, most likely because activation
                    // can change the components' state.
                    componentsToUpdate.initLists();
                    inputComponents.initLists();
                    targetComponents.initLists();
                    if (sourceComponents != null) {
                        sourceComponents.initLists();
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to activate.");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Install only - activation deferred.");
            }

            commonFrameNotifyUpdaters("Ready_For_Power_Activation");
            commonFrameNotifyUpdaters("Power_Activation_Done");

            // Second round of an interlocked disruptive update: apply and activate the CEC
            // components. A CEC update (type 3) powers them off first, while type 4 already
            // powered them off above.
            if (targetUtilities.isInstallTypeDisruptive(activationType) && (owner.getPowerInterlock())) {

                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                    "PowerInterlock was specified for disruptive update...only process FSPs now.");

                PIUpdateableComponentList cecList =
                    new PIUpdateableComponentList(targetComponents.getAllCECComponents());

                masterCecList = cecList.getAllMasterCECComponents();

                if (activationType == 3) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive " + "CEC update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }

                doApplyTask(cecList);

                if (cecList.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task started.");
                    doActivateTask(cecList, true, null);
                    componentsToUpdate.initLists();
                    cecList.initLists();
                    inputComponents.initLists();
                    targetComponents.initLists();
                    if (sourceComponents != null) {
                        sourceComponents.initLists();
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to activate.");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not power interlock, no second round of install/activate");
            }

            // Failover is re-enabled before the I/O microcode and power-on steps, and the flag is
            // cleared so the finally block does not do it again.
            performTask(19, targetComponents.getSingleCECComponents());
            enableFailover = false;
            if (activationType != 2) {
                applyIOMicrocode();

                if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Power On task started.");
                    masterCecList = (targetComponents.getAllMasterCECComponents());
                    performTask(7, masterCecList);
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "PowerOn task not required.");
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Perform postActivate task.");
                performTask(3, targetComponents);
            }

            eventText = new FrameworkEventText(endEvent, nameText);
            new SystemEventLog(eventText, endText).log();

            if (autoCommit) {
                setCommittedLevels();
            }

            // The private staging area is emptied only when staged levels or a sync used it.
            if ((levels.size() > 0) || syncOperation != 0) {
                deleteDirectoryContents(privateStagingArea);
            }

        } catch (Throwable t) {
            eventText = new FrameworkEventText(failEvent, nameText);
            new SystemEventLog(eventText, failText).log();

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", t);
            if (t instanceof HException) {
                savedExc = (HException) t;
            } else {
                // Non-HException throwables are wrapped so callers always receive an HException.
                savedExc = new PIUpdateException((short) -1901, t, logName);
            }
        } finally {
            // Cleanup order matters: notify other frame updaters of the failure, stop PLCK
            // refresh, then restore failover. Cleanup errors are reported only when there was no
            // earlier failure, so the first error wins.
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }

            try {
                stopAllPLCKRefresh();
            } catch (Exception exc) {
                if (savedExc == null) {
                    savedExc = new PIUpdateException((short) -1993, exc, logName);
                }
            }

            // Failover was disabled but not re-enabled before the failure
            if (enableFailover) {
                try {
                    performTask(19, targetComponents.getSingleCECComponents());
                } catch (Exception exc) {
                    if (savedExc == null) {
                        savedExc = new PIUpdateException((short) -1996, exc, logName);
                    }
                }
            }
        }

        if (savedExc != null) {
            throw savedExc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- applyStagedSynchronously()");
    }

    protected void doApplyTask(PIUpdateableComponentList componentsToUpdate) throws HException {
        performTask(1, componentsToUpdate);
    }

    /**
     * Always sends both power-off notices, even when the list is empty, so waiting frame updaters
     * are released. An event is fired and the interlock read again before the power-off task runs.
     */
    protected void doPowerOffTask(List powerOffList) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> doPowerOffTask()");
        commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");

        if (powerOffList.size() != 0) {
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            owner.getPowerInterlock();

            // Asks the user to confirm only when the interlock is set and the CEC is still powered
            // on. Otherwise power-off goes ahead with no prompt.
            if (owner.getPowerInterlock() && owner.isCECPoweredOn()) {
                String key = new String("UPD0108");

                updateInProgress(key);
                updateInProgress(key, powerOffList);

                UpdaterEvent event = new UpdaterEvent(this);
                event.setCompletionStatus(3);
                MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
                event.setMessage(message);
                fireOperationCompleted(event);

                // The user may have withdrawn the power interlock in response to the event
                if (!owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "powerInterlock is false.  User canceled.");
                    HException hexc =
                        new PIUpdateException((short) -1696, "Operation canceled by user.");
                    throw hexc;
                }
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Power Off task started.");

            performTask(6, powerOffList);
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to power off");
        }

        commonFrameNotifyUpdaters("CEC_Power_Off_Done");

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- doPowerOffTask()");
    }

}
