package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds,
        PIUpdateDefines {
    /**
     * The owner's MTMS number.
     */
    protected String ownerMTMS = "";

    protected TargetUtilities targetUtilities = new TargetUtilities();

    protected HashMap fixPackImageMap = null;

    protected int compatibilityOperation = 0;

    protected String logName = null;

    /**
     * Find the CECs whose new firmware contains a concurrent core init ADF and which report a
     * deconfigured PORE engine.
     *
     * @param allMasterCECComponents
     *                a list of all the master CECs being updated
     * @param activationType
     *                the activation type of the update
     * @return the components for which core init is deferred
     */
    protected ArrayList<PIUpdateableComponent> validateDeferredCoreInit(
            List allMasterCECComponents,
            int activationType) {
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "-> validateDeferredCoreInit");
        ArrayList<PIUpdateableComponent> deferredList = new ArrayList();
        try {
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            ListIterator componentIter = allMasterCECComponents.listIterator();
            // Skip deferred core init check if the CEC is not powered on.
            if (!owner.isCECPoweredOn()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Skipping deferred core init check for " +
                        "system '" + owner.getMTMS() + "'.  System is not " +
                        "powered on.");
                return deferredList;
            }

            // Skip deferred core init check for a disruptive install.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Skipping deferred core init check for " +
                        "system '" + owner.getMTMS() + "'.  Combined " +
                        "concurrency is not concurrent.");
                return deferredList;
            }
            while (componentIter.hasNext()) {
                String cecMTMS = "";
                // Failures are traced per CEC and the loop goes on, so one unreachable CEC does
                // not hide the others. Any error just leaves that CEC out of the deferred list.
                try {
                    // Only check CECs whose firmware is changing.
                    CommonMarkerLID[] cmls = new CommonMarkerLID[1];
                    PIUpdateableComponent piUC = (PIUpdateableComponent) componentIter.next();
                    cecMTMS = piUC.getMTMS();
                    if (isFirmwareChanging(piUC, cmls)) {
                        // Skip core init health check if the CML does not contain
                        // concurrent core init ADF
                        CommonMarkerLID cml = cmls[0];
                        if (cml.containsConcurrentCoreInitADF()) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + ": CML for '"
                                    + piUC.getECNumber() + cml.getLevelString() + "' contains "
                                    + "CINT ADF");
                            PIHSCSysClient sysClient = PIHSCClientObjectFactory.getInstance()
                                    .createSysClient(owner.createFspClient(cecMTMS));
                            SysCapabilities capabilities = sysClient.getCapabilities();
                            // Only CECs that can answer the deconfigured PORE query are checked.
                            // The others are never deferred.
                            if (capabilities.isDeconfiguredPoreQueryCapable()) {
                                int healthCheck =
                                        sysClient.queryConcurrentCoreInitHealth("Master")
                                                .intValue();
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + ": Has "
                                        + "deconfigured PORE engine check returned " + healthCheck);
                                // A health value of 0 marks a deconfigured PORE engine, and it is
                                // the only value that adds the CEC to the list.
                                if (healthCheck == 0) {
                                    TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + " contains "
                                            + "deconfigured PORE engine");
                                    deferredList.add(piUC);
                                }
                            }
                        }
                    }
                }
                catch (Exception ignore) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Failed to perform deferred core init "
                            + "check for " + "system '" + cecMTMS + "'", ignore);
                }
            }
        }
        catch (Exception ignore) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Failed to perform deferred core init check",
                    ignore);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "<- validateDeferredCoreInit");
        return deferredList;
    }

    /**
     * Validate that the firmware levels of the CECs and their frames are compatible.
     *
     * @param allComponents
     *            a list of all the components being updated
     * @throws HException
     */
    protected void isFirmwareCompatible(List allComponents) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isFirmwareCompatible()");
        boolean compatible = true;
        PIUpdatesOwner updatesOwner = (PIUpdatesOwner) super.getOwner();
        PIUpdateableComponentList compList = new PIUpdateableComponentList(allComponents);
        List cecList = compList.getSingleCECComponents();
        ListIterator cecIter = null;
        List frameList = compList.getSingleFrameComponents();
        ListIterator frameIter = null;
        PIUpdateableComponent piUC = null;
        PIUpdateableComponent bpcUC = null;
        CommonMarkerLID cml = null;
        CommonMarkerLID bpcCML = null;
        String cecMTMS = null;
        String bpcMTMS = null;
        boolean fspChange = false;
        boolean bpcChange = false;
        CommonMarkerLID[] cmls = new CommonMarkerLID[1];
        HashMap cecMap = new HashMap();
        StringBuffer compatMsgs = new StringBuffer();
        boolean unmanagedCECs = false;
        StringBuffer unmanagedCECsBuffer = new StringBuffer();
        // The check only applies when frames are present. With no frames, nothing is compared and
        // nothing is thrown.
        if (frameList.size() != 0) {
            // Iterate through all CECs to get them in a map.
            // This is because we can get only the MTMS from the BPC.  Then,
            // in order to get the prerequisite level information, we need
            // the current level of that CEC.  And, we need to know if that
            // CEC is undergoing an update to the new level.  So, we use this list.
            cecIter = cecList.listIterator();
            // CECs are keyed by MTMS because a frame reports only the MTMS of its connected CECs.
            // The map also tells which of those CECs are being updated in this session.
            while (cecIter.hasNext()) {
                piUC = (PIUpdateableComponent) cecIter.next();
                cecMTMS = piUC.getMTMS();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "CEC MTMS is " + cecMTMS);
                cecMap.put(cecMTMS, piUC);
            }
            // Iterate through all BPCs and all the CECs connected to them
            frameIter = frameList.listIterator();
            while (frameIter.hasNext()) {
                boolean unknownCECs = false;
                StringBuffer unknownCECsBuffer = new StringBuffer();
                bpcUC = (PIUpdateableComponent) frameIter.next();
                bpcMTMS = bpcUC.getMTMS();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "BPC MTMS is " + bpcMTMS);
                bpcChange = isFirmwareChanging(bpcUC, cmls);
                bpcCML = cmls[0];
                List frameCECs = bpcUC.getAssociatedCECs(false);
                cecIter = frameCECs.listIterator();
                while (cecIter.hasNext()) {
                    cecMTMS = (String) cecIter.next();
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "CEC MTMS is " + cecMTMS);
                    CvComputerSystem cecObj = null;
                    // See if the CEC is in map.  This means that it is being
                    // updated this session.  This list also has the current
                    // update level.
                    piUC = (PIUpdateableComponent) cecMap.get(cecMTMS);
                    // If not found in the list, this CEC is not being updated
                    if (piUC == null) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "FSP not in allComponents.  Check "
                                + "to see if managed.");
                        // A null result means the CEC is not managed
                        cecObj = targetUtilities.getMObjectForCEC(cecMTMS);
                        // A CEC reached from a frame that is neither updated nor managed is
                        // collected rather than failing at once, so one exception can list all of
                        // them.
                        if (cecObj == null) {
                            unknownCECs = true;
                            unmanagedCECs = true;
                            // Don't fail the operation here since we want to get all
                            // CECs that are not managed.
                            LocalizableText name = new LocalizableText(
                                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070",
                                    new String[] {
                                        cecMTMS
                                    });
                            unknownCECsBuffer.append(name);
                        }
                    }
                    // Once any unmanaged CEC has been found, the flag stays set, and later pairs
                    // are not compared at all. The unmanaged-system error (-1673) is thrown in
                    // preference to the incompatibility error (-1675).
                    if (!unmanagedCECs) {
                        if (piUC == null) {
                            // A CEC that is not updated in this session is compared at its current
                            // level. The marker LID is built from whichever side is active, and
                            // fspChange is false.
                            TargettedFsp cecFSP = new TargettedFsp(cecMTMS, cecObj, updatesOwner);
                            // Build the CML from the current level of the FSP
                            boolean tSideActive = updatesOwner.isTSideActive(cecFSP,
                                    "Master");
                            cml = new CommonMarkerLID(cecFSP, "Master",
                                    tSideActive);
                            fspChange = false;
                        } else {
                            fspChange = isFirmwareChanging(piUC, cmls);
                            cml = cmls[0];
                        }
                        if (!areCMLsCompatible(cml, bpcCML, cecMTMS, bpcMTMS, fspChange,
                                bpcChange, compatMsgs)) {
                            compatible = false;
                        }
                    }
                } // While more CECs
                if (unknownCECs) {
                    LocalizableText[] parms = new LocalizableText[2];
                    parms[0] = new LocalizableText(bpcMTMS);
                    parms[1] = new LocalizableText(unknownCECsBuffer.toString());
                    LocalizableText errText = new LocalizableText(
                            "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0184", parms);
                    unmanagedCECsBuffer.append(errText.toString());
                }
            } // While more frames
            // Unmanaged systems are reported before incompatibilities. The incompatibility
            // messages collected so far are dropped in that case.
            if (unmanagedCECs) {
                String unknowns = unmanagedCECsBuffer.toString();
                LocalizableText[] excSubs = new LocalizableText[1];
                excSubs[0] = new LocalizableText(unknowns);
                HException hexc = new PIUpdateException((short) -1673, "Unmanaged systems "
                        + unknowns, excSubs);
                throw hexc;
            }
            if (!compatible) {
                LocalizableText[] excSubs = new LocalizableText[1];
                excSubs[0] = new LocalizableText(compatMsgs.toString());
                HException hexc =
                        new PIUpdateException((short) -1675,
                                "Not compatible with firmware level", excSubs);
                throw hexc;
            }
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No frames present.  No compatibility check");
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isFirmwareCompatible()");
    }

    /**
     * Validate that the firmware levels being installed are compatible with the management
     * console.
     *
     * @param components
     *            a list of the components being updated
     * @throws HException
     */
    protected boolean isCompatibleWithSystemManager(List components) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isCompatibleWithSystemManager()");
        boolean compatible = true;
        StringBuffer compatMsgs = new StringBuffer();
        ArrayList alreadyChecked = new ArrayList();
        CommonMarkerLID[] cmls = new CommonMarkerLID[1];
        ListIterator compIter = components.listIterator();
        while (compIter.hasNext()) {
            PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
            boolean change = isFirmwareChanging(piUC, cmls);
            CommonMarkerLID cml = cmls[0];
            if (change) {
                String cmlLevel = cml.getServicePackName() + " (";
                // The level label uses the first four characters of the EC number, so an EC number
                // shorter than four characters makes substring throw.
                cmlLevel = cmlLevel + piUC.getECNumber().substring(0, 4);
                cmlLevel = cmlLevel + cml.getServicePackID() + "_";
                cmlLevel = cmlLevel + cml.getLevelString() + ")";
                // Each distinct level is checked against the console once, even when many
                // components install it.
                if (!alreadyChecked.contains(cmlLevel)) {
                    alreadyChecked.add(cmlLevel);
                    if (!isCompatibleWithSystemManager(cml)) {
                        compatible = false;
                        String[] msgSubs = new String[2];
                        msgSubs[0] = cmlLevel;
                        msgSubs[1] = cml.getRecommendedHMCLevel();
                        LocalizableText errText =
                                new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0162",
                                        msgSubs);
                        compatMsgs.append(errText.toString());
                    }
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No change or Common Marker LID is null");
            }
        }
        // All incompatible levels are gathered into one exception, error -1676, so the method
        // returns only true.
        if (!compatible) {
            LocalizableText[] excSubs = new LocalizableText[1];
            excSubs[0] = new LocalizableText(compatMsgs.toString());
            HException hexc =
                    new PIUpdateException((short) -1676,
                            "Not compatible with management console level", excSubs, logName);
            throw hexc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isCompatibleWithSystemManager()");
        return compatible;
    }

    /**
     * Check for HSC compatibility
     *
     * @param cml
     *            CommonMarkerLID referencing the FSP
     * @return true if compatible, false if not
     */
    protected abstract boolean isCompatibleWithSystemManager(CommonMarkerLID cml);

    /**
     * Compare the FSP firmware level with the associated BPC firmware - using the compatibility
     * matrix.
     *
     * @param cml
     *            the Common Marker LID object
     * @param bpcCML
     *            the frame Common Marker LID object
     * @param cecMTMS
     *            the MTMS of the CEC being compared
     * @param bpcMTMS
     *            the MTMS of the frame being compared
     * @param fspChange
     *            true if firmware on the CEC is being updated
     * @param bpcChange
     *            true if firmware on the BPC is being updated
     * @param compatMsgs
     *            The buffer to append any messages to if reports not compatible
     *
     * @throws HException
     *
     * @return false if not compatible
     *
     */
    protected boolean areCMLsCompatible(CommonMarkerLID cml,
            CommonMarkerLID bpcCML,
            String cecMTMS,
            String bpcMTMS,
            boolean fspChange,
            boolean bpcChange,
            StringBuffer compatMsgs) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> areCMLsCompatible()");
        String msgKey = null;
        boolean compatible = true;
        // When neither side is changing, the check is skipped and the result is compatible.
        // Current levels are assumed to have been accepted already.
        if (!fspChange && !bpcChange) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No updates to FSP or BPC.");
        } else {
            //For override
            String fn = "/opt/ccfw/data/FWVersionCheckFSPMarkerLID";
            File overrideFile = new File(fn);
            // If either override file is present, its marker LID replaces the one passed in, for
            // every CEC and frame pair checked.
            if (overrideFile.exists()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using override file " + fn
                        + " for CEC FSP marker LID");
                cml = new CommonMarkerLID(overrideFile);
            }
            //For override
            String bpcfn = "/opt/ccfw/data/FWVersionCheckBPCMarkerLID";
            File bpcoverrideFile = new File(bpcfn);
            if (bpcoverrideFile.exists()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using override file " + bpcfn
                        + " for BPC marker LID");
                bpcCML = new CommonMarkerLID(bpcoverrideFile);
            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Comparing firmware for " + cecMTMS + " and "
                    + bpcMTMS);
            // Compare using the platform ID of the frame's marker LID
            String platformID = "02" + bpcCML.getPlatformID();
            // The message key depends on which side is changing. Both sides unchanged cannot reach
            // here, so msgKey is always set.
            if (!cml.isCompatibleWithFW(bpcCML, platformID)) {
                if (fspChange && bpcChange) {
                    msgKey = "UPD0164";
                } else if (fspChange && !bpcChange) {
                    msgKey = "UPD0165";
                } else if (!fspChange && bpcChange) {
                    msgKey = "UPD0166";
                }
                compatible = false;
                String[] msgSubs = new String[5];
                msgSubs[0] = cml.getServicePackName() + " (" + "01" + cml.getPlatformID()
                        + cml.getServicePackID() + "_" + cml.getLevelString() + ")";
                msgSubs[1] = cecMTMS;
                msgSubs[2] = bpcCML.getServicePackName() + " (" + platformID
                        + bpcCML.getServicePackID()
                        + "_" + bpcCML.getLevelString() + ")";
                msgSubs[3] = bpcMTMS;
                msgSubs[4] = cml.getRecommendedFWLevel();
                LocalizableText errText = new LocalizableText(
                        "com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey, msgSubs);
                String msgString = errText.toString();
                // Many CECs can share one frame or level, so an identical message is appended only
                // once.
                if (compatMsgs.toString().indexOf(msgString) == -1) {
                    compatMsgs.append(msgString);
                }
            }
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- areCMLsCompatible()");
        return compatible;
    }

    /**
     * Find out if the firmware is changing for this updateable component
     *
     * @param piUC
     *            the PIUpdateableComponent object
     * @param cmls
     *            array whose first element receives the CommonMarkerLID to compare
     * @throws HException
     * @return true if changing
     */
    protected boolean isFirmwareChanging(PIUpdateableComponent piUC, CommonMarkerLID[] cmls)
            throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isFirmwareChanging()");
        boolean changing = false;
        // The slot is cleared first, so on the sync track (operation 6) the caller gets null and
        // false and never sees a level left from an earlier call.
        cmls[0] = null;
        // Operation 2 compares the level being installed. Operation 3 compares the level left
        // after a remove. Operation 6 skips checking. Any other value throws error -1672.
        if (compatibilityOperation == 2) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Install track");
            UpdateLevel updLvl = piUC.getNewUpdateLevel();
            FixPackImage fpi = null;
            if (updLvl != null) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Firmware is being updated - using new level");
                // The fix pack image key is the EC number and the level joined by an underscore.
                // fixPackImageMap must be filled before this track runs, or the get fails.
                String key = updLvl.getUpdateableComponentECNumber() + "_" + updLvl.getLevel();
                fpi = (FixPackImage) fixPackImageMap.get(key);
                if (fpi == null) {
                    throw new PIUpdateException((short) -1672,
                            "Fix Pack Image not found for " + key);
                }
                cmls[0] = fpi.getCommonMarkerLID();
                changing = true;
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Firmware not being updated - using current level");
                cmls[0] = piUC.getActiveMarkerLID();
            }
        } else if (compatibilityOperation == 3) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove and activate track");
            if (piUC.isBeingUpdated()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove on this component - use inactive "
                        + "level");
                changing = true;
                // A component being updated on the remove track will run its inactive level after
                // activation, so that marker LID is the one compared.
                cmls[0] = piUC.getInactiveMarkerLID();
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove not done on this component - use "
                        + "active level");
                cmls[0] = piUC.getActiveMarkerLID();
            }
        } else if (compatibilityOperation == 6) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync operation - no compatibility checking "
                    + "done");
        } else {
            throw new PIUpdateException((short) -1672, "Unexpected operation "
                    + compatibilityOperation);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isFirmwareChanging() returning " + changing);
        return changing;
    }

    /**
     * Map of commonframe start key to updaters
     */
    protected HashMap commonFrameUpdaters = new HashMap();

    /**
     * Map of commonframe start key to status
     */
    protected HashMap commonFrameStatus = new HashMap();

    /**
     * Lock synchronizing common frame threads
     */
    protected Integer commonFrameLock = new Integer(0);

    public void commonFrameInit() {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameInit()");
        // Both maps are replaced, not cleared. Status values and updater lists from an earlier run
        // do not carry over.
        commonFrameUpdaters = new HashMap();
        commonFrameStatus = new HashMap();
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameInit()");
    }

    public void commonFrameAddUpdater(String type, PIUpdater updater) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameAddUpdater()");
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding type = " + type + " updater = " + updater);
        List currentList = (List) commonFrameUpdaters.get(type);
        if (currentList == null) {
            currentList = new ArrayList();
        }
        currentList.add(updater);
        commonFrameUpdaters.put(type, currentList);
        // The updater being added is registered on its own status map under the same type. Without
        // this its status for the type would never exist, and commonFrameWait on it would block
        // until something set it.
        updater.commonFrameAddTask(type);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameAddUpdater()");
    }

    protected void commonFrameAddTask(String type) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameAddTask()");
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding notfinished (null) status for type = "
                + type);
        // A null status means not finished. commonFrameWait treats null as keep waiting, so a type
        // registered here blocks its waiters until a notify method sets Integer 0 or an
        // HException.
        commonFrameStatus.put(type, null);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameAddTask()");
    }

    protected void commonFrameNotifyUpdaters(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNotifyUpdaters() success");
        // Status writes and notifyAll happen under commonFrameLock, the same monitor
        // commonFrameWait uses, so a waiter cannot miss the change between reading the status and
        // calling wait.
        synchronized (commonFrameLock) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting good status for type = " + type);
            commonFrameStatus.put(type, new Integer(0));
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        // Status is set and waiters are woken before this updater blocks on the others of the same
        // type, so updaters that notify each other do not deadlock. Each one publishes its own
        // result first.
        commonFrameWaitForUpdaters(type);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNotifyUpdaters()");
    }

    protected void commonFrameNotifyUpdaters(HException exc) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNotifyUpdaters() error:", exc);
        synchronized (commonFrameLock) {
            // An error marks every registered type on this updater, not only the one that failed,
            // so waiters on any of its types stop waiting and get the exception.
            Iterator types = commonFrameStatus.keySet().iterator();
            while (types.hasNext()) {
                String type = (String) types.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting error status for type = " + type);
                commonFrameStatus.put(type, exc);

            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNotifyUpdaters()");
    }

    protected void commonFrameNoUpdateNotify() {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNoUpdateNotify()");
        synchronized (commonFrameLock) {
            // With no update to perform, every registered type is marked good (Integer 0), so peer
            // updaters waiting on this one are released without an error.
            Iterator types = commonFrameStatus.keySet().iterator();
            while (types.hasNext()) {
                String type = (String) types.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting good status for type = " + type);
                commonFrameStatus.put(type, new Integer(0));
            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNoUpdateNotify()");
    }

    protected void commonFrameWaitForUpdaters(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameWaitForUpdaters() " + type);
        List updaters = (List) commonFrameUpdaters.get(type);
        if (updaters != null) {
            // The in-progress message is shown only when at least one peer updater is registered
            // for this type.
            updateInProgress("UPD0181");
            ListIterator updIter = updaters.listIterator();
            while (updIter.hasNext()) {
                PIUpdater updater = (PIUpdater) updIter.next();
                TraceUtil
                        .trace(ownerMTMS, "XUPDTERF", "Waiting for type = " + type + " updater = "
                                + updater);
                // Peers are waited on one after another, in the order they were added. The first
                // peer to hold an exception ends the loop by throwing it.
                updater.commonFrameWait(type);
            }
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No updaters waiting for type = " + type);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameWaitForUpdaters()");
    }

    public void commonFrameWait(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameWait() " + type);
        synchronized (commonFrameLock) {
            boolean done = false;
            while (!done) {
                Object status = commonFrameStatus.get(type);
                if (status == null) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Status is null.  Wait for operation to "
                            + "finish.");
                    try {
                        // The wait sits in a loop because a notifyAll wakes every waiter for every
                        // type; the status is re-read each time. An interrupt is swallowed and the
                        // status is checked again, so this thread leaves only when its type has a
                        // status.
                        commonFrameLock.wait();
                    }
                    catch (InterruptedException iexc) {
                        // Check the status again
                    }
                } else if (status instanceof HException) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Operation finished with exception.");
                    // The stored exception is shared: every updater waiting on any type gets the
                    // same HException instance from the error notifier.
                    throw (HException) status;
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Operation finished.");
                    done = true;
                }
            }
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameWait()");
    }
}
