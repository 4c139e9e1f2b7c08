/*
 * Models one firmware-updatable side of a TargettedFsp, either the master or the slave, and holds
 * the levels, service pack names, cover letter data, flags and listeners that an updater reads and
 * changes while it plans and runs an update. The constructor first fixes identity through
 * setTypeAndRole and then calls setHMCandCECLevels. That method reads levels from an override file
 * or from the active, inactive and P1 marker LIDs. From them it derives the applied,
 * apply-in-progress, committed, inactive-side, platform IPL and non-disruptive reject levels.
 * setStagableLevel later scans a repository under a static lock to derive the stagable levels, the
 * update-collection list and the new GA set, and the cover letter methods read files named from
 * those results in the owner's data area. Updaters then use mustCommitNewLevel, isDisruptivePower,
 * the listener fire methods and failoverSwap, which moves the master role and update state to the
 * peer component.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt8;

public class PIUpdateableComponent extends UpdateableComponent implements PIUpdateErrorIds, PIUpdateDefines, Comparable {

    private static final String TRACE_MASKT = "XUPDCOMT"; // for trace entry/exit
    private static final String TRACE_MASKF = "XUPDCOMF"; // for trace function
    private static final String TRACE_MASKD = "XUPDCOMD"; // for trace data

    /**
     * Applied levels at or above this value count as an emergency fixpack in isDisruptivePower,
     * which then reports disruptive power for both track 2 and track 3, whatever the new or reject
     * levels are.
     */
    public static final int EMERGENCY_FIXPACK_NUMBER = 900;

    private boolean containsDeferredSPName = false;

    /**
     * Level the next IPL side holds: the active level when the active and next sides match,
     * otherwise the inactive side's level. Set by setHMCandCECLevels together with its service
     * pack name and a timestamp of the read.
     */
    private int applyInProgressLevel;
    private String applyInProgressServicePackName = "";
    private Date applyInProgressDate;
    /**
     * Active-side level, read from the active marker LID or the override file. It is the reference
     * point for the stagable scan, deferred cover letters, commit decisions and disruptive checks,
     * and it starts at 0.
     */
    private int appliedLevel;
    private String appliedServicePackName = "";
    private Date appliedDate;
    /**
     * Lower of the active and inactive side levels, -1 until setHMCandCECLevels runs. When both
     * sides hold the same level, the inactive side's service pack name is the one kept.
     */
    private int committedLevel;
    private String committedServicePackName = "";
    private Date committedDate;
    /**
     * Last level with deferred fixes on the active side, or -1 when the marker LID or the override
     * file gives none. setHMCandCECLevels compares it with the platform IPL level to decide
     * hasDeferredFixes.
     */
    private int currentDeferredLevel;
    private String currentDeferredServicePackName = "";
    private boolean hasDeferredFixes;
    /**
     * EC stream of the active side, built from packageIdentifier, platform ID and service pack ID,
     * or taken as the override file's first token. Followed by an underscore, it is the prefix
     * that selects this stream's fixpacks in setStagableLevel.
     */
    private String ecNumber;
    private TargettedFsp fsp;
    private String mtms;
    /**
     * Localized display name chosen by setTypeAndRole from the master flag and from whether the
     * FSP is for a BPA.
     */
    protected String name;
    /**
     * Either "01" or "02", set by setTypeAndRole. It becomes the first two characters of ecNumber
     * and is one of the identity fields used by equals, hashCode and compareTo.
     */
    private String packageIdentifier;

    /**
     * Highest repository level of this stream above appliedLevel, or -1 when there is none.
     * Written only through setStagableInfo, which setStagableLevel calls.
     */
    private int stagableLevel;
    private String stagableServicePackName = "";
    /**
     * Highest level above appliedLevel whose last disruptive level is at or below appliedLevel, or
     * -1. The getter can still report -1 when concurrent updating is off or the FSP state forces
     * disruption.
     */
    private int nonDisruptiveStagableLevel;
    private String ndStagableServicePackName = "";
    /**
     * Committed level when setHMCandCECLevels finds that a concurrent remove is possible,
     * otherwise -1. The getter applies the same concurrency gating as the stagable level.
     */
    private int nonDisruptiveRejectLevel;
    private String nonDisruptiveRejectServicePackName = "";
    // true if there is something staged that isn't yet accepted
    private boolean somethingStagable;
    /**
     * Because the lock object is static, all instances share it, so setStagableLevel calls on
     * different components run one at a time.
     */
    private static Integer stagableLock = new Integer(0); // for thread safety
                                                          // of stagable
                                                          // calculation

    private String stagableCoverLetter;
    private String stagedCoverLetter;
    /**
     * isUpdatingEnabled and isConcurrentUpdatingEnabled overwrite this whenever they return false;
     * neither sets it back to null when they return true, so it keeps the last reason recorded.
     */
    private LocalizableText updatingDisabledReason; // current reason updating
                                                    // is disabled, null if
                                                    // enabled
    private List<HashMap<Integer, String>> updateCollections; // list of
                                                              // installable
                                                              // update
                                                              // collections
    private TreeSet<NewStreamLevelInfo> newGALevels; // set of info about new GA
                                                     // streams, that is service
                                                     // packs and levels
    private UpdateLevel updateLevel;

    // side info
    private String inactiveSideECNumber;
    /**
     * Level and EC of the side that is not active. mustCommitNewLevel checks them instead of the
     * active side for some install and accept combinations, and checkSideRenameRepair compares
     * them with the peer's.
     */
    private int inactiveSideLevel;
    private String inactiveServicePackName = "";
    private String activeServicePackName = "";

    /**
     * Level from the P1 memory marker LID, read only for a platform IPL FSP in an operating state,
     * or the override file's last token. It stays -1 when unknown, and -1 turns off the IPL-based
     * deferred and remove checks.
     */
    private int platformIPLLevel;
    private String platformIPLServicePackName = "";

    // pfw update related data

    // new level data (EC number and level to be installed)
    private UpdateLevel newUpdateLevel = null;

    /**
     * The setters replace these Vectors with the caller's own objects rather than copying them.
     * failoverSwap hands the new LID Vectors to the peer, so both components then hold the same
     * objects.
     */
    private Vector savedLIDNumbers = new Vector();
    private Vector savedLIDNames = new Vector();
    private Vector newLIDNames = new Vector();
    private Vector newLIDNumbers = new Vector();
    private boolean mustCommitFlag = false;

    /**
     * "Master" or "Slave". It is passed to every FSP query and marker LID read so they address
     * this side, and it is part of equals and compareTo.
     */
    private String role;
    /**
     * True only for a master whose FSP is not for a BPA. It gates the P1 marker read, the
     * IPL-level token in the override file and the concurrency checks tied to CEC power.
     */
    private boolean platformIPLFSP;
    private boolean masterFSP; // "Normal" FSP value for BPC side, true if "A"
                               // side.

    private PIUpdateableComponent peerUpdateableComponent;

    /**
     * Provides a place to store information you need. It won't be persisted so
     * you can store non-persistable stuff in it.
     */
    private Object attachment;

    // listeners notified of update progress and completion
    private Object listenerLock = new Object();
    /**
     * The fire methods cast every entry to PIUpdaterListener, so only listeners of that subtype
     * may be added; any other UpdaterListener would fail with a ClassCastException when an event
     * fires.
     */
    private ArrayList updateListeners = new ArrayList(1);
    /**
     * Single-slot mailboxes: each set overwrites the previous message, and each get returns the
     * message and clears the slot, so a message is handed out at most once.
     */
    private MessageText lastMessage;
    private MessageText lastDetailsMessage;
    // true if the update started with the system in no-power state
    private boolean startedInNoPowerState;
    // whether a transition to phyp standby state is acceptable
    private boolean transitionToPhypStandbyAcceptable;
    // the initial state
    private int initialState;

    // validity of each side
    private boolean activeSideValid = true;
    /**
     * Validity reported by the active and inactive marker LIDs. When the override file supplies
     * the levels, no LID is read and both stay true.
     */
    private boolean inactiveSideValid = true;

    // initialize with a reasonable side
    boolean tSideActive = true;

    // true if the new level must be committed early
    private boolean earlyCommit = false;
    // do we allow progress messages to be displayed
    private boolean suppressProgressUpdates = false;

    // if we know what we want tSideNext to be
    private boolean finalTSideNextSetting = true;

    // flags
    private int flags;

    /**
     * Marker LIDs read by setHMCandCECLevels, kept for callers. The override path sets both to
     * null, so the getters return null then.
     */
    private CommonMarkerLID activeMarkerLID;
    private CommonMarkerLID inactiveMarkerLID;

    // true if this updateable component is being updated
    private boolean beingUpdated = false;

    /**
     * setUpdateByOtherUpdater sets this on both this component and its peer, so the two always
     * agree after that call.
     */
    private boolean updateByOtherUpdater = false;

    // some fsps can only power cycle
    private boolean powerCycleOnly = false;

    // logging/error reporting string
    private String logName = null;

    // level data was successfully retrieved at creation
    private boolean levelDataValid = false;

    @Override
    public String getECNumber() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getECNumber()");
        return ecNumber;
    }

    public TargettedFsp getFsp() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getFsp()");
        return fsp;
    }

    public String getMTMS() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getMTMS()");
        return mtms;
    }

    @Override
    public String getName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getName()");
        return name;
    }

    /**
     * Returns the entry that sorts last in newGALevels, which is the greatest under
     * NewStreamLevelInfo's ordering, or null. Null comes back when setStagableLevel has not run,
     * when the set is empty, or when the current ecNumber sorts after that entry's EC by String
     * comparison.
     */
    public UpdateLevel getNewGAEcStream() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNewGAEcStream()");
        NewStreamLevelInfo nsli = new NewStreamLevelInfo();
        UpdateLevel newEC = null;
        if (newGALevels != null && !newGALevels.isEmpty()) {
            nsli = newGALevels.last();
            newEC = nsli.getUpdateLevel();
            // This is a lexical comparison of the full EC strings. Example: a current EC ending in
            // 240 and a newest entry ending in 250 returns the 250 level; a newest entry ending in
            // 230 gives null.
            if (getECNumber().compareTo(newEC.getUpdateableComponentECNumber()) > 0) {
                newEC = null;
            }

        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNewGAEcStream() newEC = " + newEC);
        return newEC;

    }

    @Override
    public int getCommittedLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getCommittedLevel(): " + committedLevel);
        return committedLevel;
    }

    public String getCommittedServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getCommittedServicePackName(): '" + committedServicePackName + "'");
        return committedServicePackName;
    }

    public int getCurrentDeferredLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getCurrentDeferredLevel(): " + currentDeferredLevel);
        return currentDeferredLevel;
    }

    public String getCurrentDeferredServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getCurrentDeferredServicePackName(): '" + currentDeferredServicePackName + "");
        return currentDeferredServicePackName;
    }

    public boolean hasDeferredFixes() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>hasDeferredFixes() " + hasDeferredFixes);
        return hasDeferredFixes;
    }

    /**
     * Concatenates the deferred text of each cover letter whose level is above platformIPLLevel
     * and at most appliedLevel. Example: IPL level 40 and applied level 43 give letters 41, 42 and
     * 43 from getDeferredCoverLetterInfo, and all three are added. Any exception is traced and the
     * text built so far is returned, which may be empty.
     */
    public String getDeferredInfo() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getDeferredInfo()");

        String coverLetterOutput = "";

        try {
            List coverLetterInfo = getDeferredCoverLetterInfo();

            for (int i = 0; i < coverLetterInfo.size(); i++) {
                CoverLetterInformation coverLetter = (CoverLetterInformation) coverLetterInfo.get(i);

                int currentLevel = coverLetter.getLevel();

                TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] Processing index: " + i + ", which holds info for "
                        + "cover letter #" + currentLevel);

                // The IPL level itself is excluded and the applied level is included. With
                // platformIPLLevel at -1, every letter up to the applied level qualifies.
                if (platformIPLLevel < currentLevel && currentLevel <= appliedLevel) {
                    coverLetterOutput += coverLetter.getDeferredInformation().toString();
                }

                // The list comes back in ascending level order, so once the applied level is
                // reached no later entry can fall in range.
                if (currentLevel >= appliedLevel) {
                    TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] break out of loop: current cover letter level"
                            + " has reached or passed the end level");
                    break;
                }
            }
        } catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] exception caught", e);
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getDeferredInfo()");

        return coverLetterOutput;
    }

    @Override
    public Date getCommittedDate() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getCommittedDate()");
        return committedDate;
    }

    public void setCommittedInfo(int committedLevel, Date committedDate) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setCommittedInfo()");
        this.committedLevel = committedLevel;
        this.committedDate = committedDate;
    }

    public void setCurrentDeferredLevel(int deferredLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setCurrentDeferredLevel()");
        currentDeferredLevel = deferredLevel;
    }

    public String getApplyInProgressServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getApplyInProgressServicePackName(): '" + applyInProgressServicePackName + "'");
        return applyInProgressServicePackName;
    }

    public int getApplyInProgressLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getApplyInProgressLevel(): " + applyInProgressLevel);
        return applyInProgressLevel;
    }

    public Date getApplyInProgressDate() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getApplyInProgressDate()");
        return applyInProgressDate;
    }

    public void setApplyInProgressInfo(int applyInProgressLevel, Date applyInProgressDate) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setApplyInProgressInfo()");
        this.applyInProgressLevel = applyInProgressLevel;
        this.applyInProgressDate = applyInProgressDate;
    }

    public String getAppliedServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getAppliedServicePackName(): '" + appliedServicePackName + "'");
        return appliedServicePackName;
    }

    @Override
    public int getAppliedLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getAppliedLevel(): " + appliedLevel);
        return appliedLevel;
    }

    @Override
    public Date getAppliedDate() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getAppliedDate()");
        return appliedDate;
    }

    public void setAppliedInfo(int appliedLevel, Date appliedDate) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setAppliedInfo()");
        this.appliedLevel = appliedLevel;
        this.appliedDate = appliedDate;
    }

    public int getStagableLevel() {
        TraceUtil.trace(mtms, TRACE_MASKD, "<>getStagableLevel(): " + stagableLevel);
        return stagableLevel;
    }

    public String getStagableServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getStagableServicePackName(): '" + stagableServicePackName + "'");
        return stagableServicePackName;
    }

    public void setStagableInfo(int stagableLevel) {
        this.stagableLevel = stagableLevel;
        TraceUtil.trace(mtms, TRACE_MASKD, "<>setStagableInfo(): " + stagableLevel);
    }

    public void setStagableServicePackName(String spName) {
        stagableServicePackName = spName;
    }

    public int getNonDisruptiveApplyLevel() {
        return -1;
    }

    /**
     * Reports the stored level only when concurrent updating is enabled and stateForcesDisruptive
     * is false; otherwise it reports -1. Calling it can overwrite updatingDisabledReason, since it
     * goes through isConcurrentUpdatingEnabled.
     */
    public int getNonDisruptiveStagableLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNonDisruptiveStagableLevel()");
        TraceUtil.trace(mtms, TRACE_MASKD, "Nondisruptive stagable level = " + nonDisruptiveStagableLevel);
        int level = nonDisruptiveStagableLevel;
        // The concurrency check runs first, so the FSP state queries in stateForcesDisruptive are
        // skipped when concurrency is already refused.
        if (!isConcurrentUpdatingEnabled()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent patching disabled. level = " + level);
        } else if (stateForcesDisruptive()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "State forces disruptive update.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNonDisruptiveStagableLevel(): " + level);
        return level;
    }

    public String getNonDisruptiveStagableServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getNonDisruptiveStagableServicePackName(): '" + ndStagableServicePackName + "'");
        return ndStagableServicePackName;
    }

    public void setNonDisruptiveStagableInfo(int nonDisruptiveStagableLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setNonDisruptiveStagableInfo()");

        this.nonDisruptiveStagableLevel = nonDisruptiveStagableLevel;

        TraceUtil.trace(mtms, TRACE_MASKD, "Set the nondisruptive stagable level to " + this.nonDisruptiveStagableLevel);
    }

    public void setNonDisruptiveStagableServicePackName(String spName) {
        ndStagableServicePackName = spName;
        TraceUtil.trace(mtms, TRACE_MASKD, "<>setNonDisruptiveStagableServicePackName() " + ndStagableServicePackName);
    }

    /**
     * Same gating as getNonDisruptiveStagableLevel, applied to the reject level that
     * setHMCandCECLevels stores. isDisruptivePower treats a -1 from here as "no concurrent remove
     * possible".
     */
    public int getNonDisruptiveRejectLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNonDisruptiveRejectLevel()");
        int level = nonDisruptiveRejectLevel;
        if (!isConcurrentUpdatingEnabled()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent patching disabled. level = " + level);
        } else if (stateForcesDisruptive()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "State forces disruptive remove.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNonDisruptiveRejectLevel(): " + level);
        return level;
    }

    public String getNonDisruptiveRejectServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getNonDisruptiveRejectServicePackName(): '" + nonDisruptiveRejectServicePackName + "'");
        return nonDisruptiveRejectServicePackName;
    }

    /**
     * Builds the path by appending coverLetterName to the owner's data area with no separator
     * added. If the file is missing, it asks the owner once to import stagable cover letters and
     * checks again. Returns null when the file still does not exist; parsing errors from
     * CoverLetterInformation propagate.
     */
    public CoverLetterInformation getSpecificStagableCoverLetter(String coverLetterName, int selectedLevel, int appliedLevel) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getSpecificStagableCoverLetter: '" + coverLetterName + "', '" + selectedLevel + "'");

        CoverLetterInformation cli = null;

        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        String dataArea = owner.getDataArea();
        String coverLetter = dataArea + coverLetterName;
        File coverLetterFile = new File(coverLetter);
        boolean exists = coverLetterFile.exists();
        if (!exists) {
            owner.importStagableCoverLetters();
            // The existence check is repeated after the import so that a file written by
            // importStagableCoverLetters is seen.
            coverLetterFile = new File(coverLetter);
            exists = coverLetterFile.exists();
        }

        if (exists) {
            TraceUtil.trace(mtms, TRACE_MASKT, "Processing cover letter file");
            cli = new CoverLetterInformation(coverLetterFile, selectedLevel, appliedLevel);
        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKT, "Could not find cover letter");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- getSpecificStagableCoverLetter");

        return cli;

    }

    public String getStagableCoverLetter() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getStagableCoverLetter()");
        return stagableCoverLetter;
    }

    /**
     * Covers the levels between appliedLevel and stagableLevel. If setStagableLevel found nothing,
     * stagableLevel is -1 and the bounds swap to run from -1 up to appliedLevel.
     */
    public List getStagableCoverLetterInfo() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getStagableCoverLetterInfo()");
        List coverLetterInfo = getStagableCoverLetterInfo(stagableLevel);
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getStagableCoverLetterInfo()");
        return coverLetterInfo;
    }

    /**
     * Passes appliedLevel as the selected level with deferred mode on, so the range runs from
     * platformIPLLevel + 1 through appliedLevel, the set getDeferredInfo filters.
     */
    public List getDeferredCoverLetterInfo() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getDeferredCoverLetterInfo()");
        List coverLetterInfo = getStagableCoverLetterInfo(appliedLevel, true);
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getDeferredCoverLetterInfo()");
        return coverLetterInfo;
    }

    public List getStagableCoverLetterInfo(int selectedLevel) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "<-->getStagableCoverLetterInfo(" + selectedLevel + ")");
        return getStagableCoverLetterInfo(selectedLevel, false);
    }

    /**
     * Returns one CoverLetterInformation per level in a range, in ascending order, all built from
     * the same cover letter file. The file is stagableCoverLetter in the data area, imported on
     * demand. In deferred mode only, a missing file falls back to a staging-area file accepted by
     * PICoverLetterFilter. Returns an empty list when no file is found.
     */
    public List getStagableCoverLetterInfo(int selectedLevel, boolean getDeferredInfo) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getStagableCoverLetterInfo(" + selectedLevel + ")");

        List coverLetterInfo = new ArrayList();

        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        String dataArea = owner.getDataArea();
        File coverLetterFile = null;
        boolean exists = false;

        // The range always includes both ends: the selected level and the start level, which is
        // appliedLevel or, in deferred mode, the level after the platform IPL level.
        int lastLevel = selectedLevel;
        int firstLevel = appliedLevel;

        /*
         * If we want the deferred info we start with the level right after the
         * platform IPL level instead of the applied level, so the deferred
         * information of every level applied since the last platform IPL is
         * included.
         */
        if (getDeferredInfo) {
            firstLevel = platformIPLLevel + 1;
        }

        // Swaps the bounds so the loop always counts upward. Example: applied 45 and selected 42
        // give 42 to 45; selected 48 gives 45 to 48; selected 45 gives the single level 45.
        if (selectedLevel <= firstLevel) {
            lastLevel = firstLevel;
            firstLevel = selectedLevel;
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "stagableCoverLetter=[" + stagableCoverLetter + "]");

        // stagableCoverLetter stays null until setStagableLevel sees a fixpack of this stream.
        // With no fallback, exists stays false and the list comes back empty.
        if (stagableCoverLetter != null) {

            String coverLetter = dataArea + stagableCoverLetter;
            TraceUtil.trace(mtms, TRACE_MASKD, "coverLetter=[" + coverLetter + "]");

            coverLetterFile = new File(coverLetter);
            exists = coverLetterFile.exists();
            if (!exists) {
                owner.importStagableCoverLetters();
                coverLetterFile = new File(coverLetter);
                exists = coverLetterFile.exists();
            }

        }

        if (!exists && getDeferredInfo) {
            // didn't find the file we wanted; for deferred info fall back to a
            // matching cover letter in the staging area

            File stagingArea = new File(dataArea);

            // File.list returns null when the data area is not a readable directory; the next
            // check treats that like finding no match.
            String[] coverFiles = stagingArea.list(new PICoverLetterFilter(ecNumber, selectedLevel));

            // When several files match, the first name returned is used; File.list does not
            // promise any order.
            if (coverFiles != null && coverFiles.length > 0) {
                TraceUtil.trace(mtms, TRACE_MASKF, "Could not find stagableCoverLetter=[" + stagableCoverLetter + "] using coverFiles[0]=["
                        + coverFiles[0] + "]");
                String coverLetter = dataArea + coverFiles[0];
                coverLetterFile = new File(coverLetter);
                exists = true;
            }

        }

        if (exists) {
            // instantiates a CoverLetterInformation object for EACH service pack
            // in the range (firstLevel - lastLevel)
            for (int level = firstLevel; level <= lastLevel; level++) {
                // Each entry parses the same file for its own level, with appliedLevel passed as
                // the second reference level whatever the range is.
                CoverLetterInformation info = new CoverLetterInformation(coverLetterFile, level, appliedLevel);
                coverLetterInfo.add(info);
            }

        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getStagableCoverLetterInfo()");

        return coverLetterInfo;
    }

    /**
     * Decides whether this side's code updates may go ahead. If the override file exists, its
     * content decides, and only "H" or "Y" enable. Otherwise the FSP's code update status for this
     * role must report owner 1. A disabled result records UPD0122. Any exception, including an
     * empty result or an unexpected type, is logged as informational, records UPD0123 and returns
     * false.
     */
    public boolean isUpdatingEnabled() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->isUpdatingEnabled()");
        boolean enabled = false;
        File overrideFile = new File("/opt/ccfw/data/overrides/HmcOwner");

        try {
            if (overrideFile.exists()) {
                String owner = PIUpdatesOwner.readFileIntoString(overrideFile);
                // The comparison is exact and case-sensitive, so any other content, including
                // extra characters, leaves updating disabled.
                if (owner.equals("H")) {
                    enabled = true;
                }

                if (owner.equals("Y")) {
                    enabled = true;
                }
            }

            else {
                TraceUtil.trace(mtms, TRACE_MASKD, "Calling getCodeUpdateStatus target=" + role);
                Vector results = fsp.getCodeUpdateStatus(role);
                TraceUtil.trace(mtms, TRACE_MASKD, "getCodeUpdateStatus completed successfully");
                TraceUtil.trace(mtms, TRACE_MASKD, "results.size()=" + results.size());

                UnsignedInt8 owner = null;
                // The first element may arrive as a CIMValue, a bare UnsignedInt8 or a
                // CIMProperty, and each branch unwraps it to the owner value. Any other type fails
                // the final cast and goes to the catch block.
                if (results.elementAt(0) instanceof CIMValue) {
                    owner = (UnsignedInt8) ((CIMValue) results.elementAt(0)).getValue();
                }
                else if (results.elementAt(0) instanceof UnsignedInt8) {
                    owner = (UnsignedInt8) results.elementAt(0);
                }
                else {
                    owner = (UnsignedInt8) ((CIMProperty)results.elementAt(0)).getValue().getValue();
                }
                TraceUtil.trace(mtms, TRACE_MASKD, "owner=" + owner);

                // equals compares the numeric value inside the UnsignedInt8 object; only the value
                // 1 enables updating.
                UnsignedInt8 hmcOwns = new UnsignedInt8((short)1);
                if (owner.equals(hmcOwns)) {
                    enabled = true;
                }
            }

            // Both disabled paths set a reason, so callers can show why whenever this returns
            // false.
            if (!enabled) {
                String bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");
                String key = new String("UPD0122");

                setUpdatingDisabledReason(new MessageText(bundleName, key));
                TraceUtil.trace(mtms, TRACE_MASKD, "updatingDisabledReason=[" + updatingDisabledReason + "]");
            }

        }

        catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Caught exception ", e);
            PIUpdateException.logInformational(ERROR_QUERY_UPDATE_STATUS, logName);

            enabled = false;

            String bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");
            String key = new String("UPD0123");

            setUpdatingDisabledReason(new MessageText(bundleName, key));
            TraceUtil.trace(mtms, TRACE_MASKD, "updatingDisabledReason=[" + updatingDisabledReason + "]");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- isUpdatingEnabled() returns " + (enabled ? "true" : "false"));

        return enabled;
    }

    /**
     * Allowed without further checks for a BPA FSP and for any FSP that is not the platform IPL
     * FSP. For the platform IPL FSP it is allowed while the CEC is not powered on. When the CEC is
     * on, the result depends on getOriginalPlatformIplSide: 255 falls back to tSideActive, 0
     * refuses, and any other value allows. A refusal records UPD0012; an HException records
     * UPD0124 and refuses.
     */
    public boolean isConcurrentUpdatingEnabled() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isConcurrentUpdatingEnabled()");
        boolean concurrent = true;
        String key = null;

        // Concurrent is always enabled for the BPC
        if (fsp.isForBpa()) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent enabled for BPC...just return");
        }

        else if (platformIPLFSP) {
            // this is the primary FSP
            // if the system is NOT powered on, concurrent patching is ok...
            // otherwise, it depends on the side that we ipled from

            try {
                PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
                if (!owner.isCECPoweredOn()) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Machine is at no power state. Concurrent is allowed.");
                }

                else {
                    // This is an FSP query made on every call, so the result can change between
                    // calls as the system changes state.
                    int iplSide = fsp.getOriginalPlatformIplSide();

                    if (iplSide == 255) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "FSP does not support getOriginalPlatformIplSide() - check FSP side");
                        concurrent = tSideActive;
                    }

                    else if (iplSide == 0) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Platform IPLed on P side - concurrent not allowed");
                        concurrent = false;
                    }

                    else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Platform IPLed on T side- concurrent allowed");
                        concurrent = true;
                    }
                }

                // The key is set only on the refusal paths inside this branch, so it is always
                // non-null when the block below builds the message.
                if (!concurrent) {
                    key = new String("UPD0012");
                }
            }

            catch (HException hexc) {
                concurrent = false;
                key = new String("UPD0124");
                TraceUtil.trace(mtms, TRACE_MASKF, "Unable to get information about FSP " + hexc);
            }

        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Platform not IPLed on this FSP...just return");
        }

        if (!concurrent) {
            String bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");
            setUpdatingDisabledReason(new MessageText(bundleName, key));
            TraceUtil.trace(mtms, TRACE_MASKF, "updatingDisabledReason=[" + updatingDisabledReason + "]");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- isConcurrentUpdatingEnabled() returns " + (concurrent ? "true" : "false"));
        return concurrent;
    }

    public LocalizableText getUpdatingDisabledReason() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getUpdatingDisabledReason()");
        return updatingDisabledReason;
    }

    public void setUpdatingDisabledReason(LocalizableText updatingDisabledReason) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setUpdatingDisabledReason()");
        this.updatingDisabledReason = updatingDisabledReason;
    }

    public boolean isRemoteSupportSystemAvailable() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>isRemoteSupportSystemAvailable()");
        return true;
    }

    /**
     * Reflects the last setStagableLevel run: true when any fixpack of this stream was above
     * appliedLevel, including ones that can only be staged disruptively.
     */
    public boolean isSomethingStagable() {
        synchronized (stagableLock) {
            boolean somethingStagable = this.somethingStagable;
            TraceUtil.trace(mtms, TRACE_MASKT, "<- isSomethingStagable() returns " + (somethingStagable ? "true" : "false"));
        }
        return this.somethingStagable;
    }

    /**
     * Always returns a new empty list, as getUncollectedUpdates below does; callers may change it
     * freely.
     */
    public List getCommittedUpdates() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getCommittedUpdates()");
        return new ArrayList();

    }

    public List getUncollectedUpdates() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getUncollectedUpdates()");
        return new ArrayList();
    }

    /**
     * Returns a shallow copy, so callers can reorder or trim the list without touching the cache,
     * but they share the maps. Entries run from highest level to lowest, and each is a one-key map
     * from level to merged level-and-name text.
     */
    public List<HashMap<Integer, String>> getUpdateCollections() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getUpdateCollections");
        List<HashMap<Integer, String>> collections = new ArrayList<HashMap<Integer, String>>(updateCollections);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getUpdateCollections returns " + updateCollections.size() + " collections.");
        return collections;
    }

    /**
     * Copies the set into a new TreeSet with the same ordering. newGALevels is null until
     * setStagableLevel runs, and the TreeSet constructor throws a NullPointerException on null.
     */
    public TreeSet<NewStreamLevelInfo> getNewGALevels() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getNewGALevels");
        TreeSet<NewStreamLevelInfo> levels = new TreeSet<NewStreamLevelInfo>(newGALevels);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getNewGALevels returns: " + levels);
        return levels;
    }

    /**
     * Rebuilds all stagable data from the repository's fixpack names. Names beginning with
     * ecNumber and an underscore set the stagable level, the non-disruptive stagable level, the
     * stagable cover letter and the collection list; every name goes to newRelease. Example with
     * appliedLevel 40: level 42 (last disruptive 38) and level 45 (last disruptive 43) give
     * stagable 45 and non-disruptive 42, because 43 is above 40.
     */
    public void setStagableLevel(IRepositoryItem repository) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setStagableLevel()");
        // Both caches start empty on each call, so nothing from an earlier repository scan
        // survives, even if this scan throws partway.
        updateCollections = new ArrayList<HashMap<Integer, String>>();
        newGALevels = new TreeSet<NewStreamLevelInfo>();

        synchronized (stagableLock) {
            int stagable = -1;
            int stagableConcurrent = -1;
            // Reset first so that a repository with no fixpack of this stream leaves no cover
            // letter behind.
            stagableCoverLetter = null;
            int stagableCoverLetterLevel = -1;

            String stagableServicePackName = "";
            String ndStagableServicePackName = "";

            somethingStagable = false;
            String testString = ecNumber + "_";
            String nextName;
            int level;

            Iterator count = repository.getFixpackList().iterator();
            while (count.hasNext()) {
                nextName = (String) count.next();
                String iterSPName = "";
                TraceUtil.trace(mtms, TRACE_MASKD, "nextName=[" + nextName + "]");

                String xmlFileName = nextName + "xml";

                // Characters 8 to 10 of every name, not only this stream's, are parsed as the
                // level. A shorter name or non-digits there throws out of this method and ends the
                // scan.
                level = Integer.parseInt(nextName.substring(8, 11));

                try {
                    // The cover letter name is the fixpack name with "xml" appended. Any failure,
                    // including an import attempt that does not produce the file, only leaves the
                    // service pack label empty and the scan goes on.
                    CoverLetterInformation cli = getSpecificStagableCoverLetter(xmlFileName, level, level);
                    if (cli != null) {
                        iterSPName = cli.getServicePackName();
                    }
                } catch (Exception ignore) {
                    TraceUtil.trace(mtms, TRACE_MASKD, "Could not parse service pack name from XML", ignore);
                    iterSPName = "";
                }

                // Names from other streams skip this block but still reach newRelease below, which
                // is how other GA releases are found.
                if (nextName.startsWith(testString)) {
                    int lastDisruptive = Integer.parseInt(nextName.substring(12, 15));

                    TraceUtil.trace(mtms, TRACE_MASKD, "The file [" + nextName + "] is an RPM in the EC stream." + "  level=" + level
                            + ", lastDisruptive=" + lastDisruptive);

                    // Only levels above the applied level can be staged. Lower or equal levels
                    // still update the cover letter and the collection list below.
                    if (level > appliedLevel) {
                        somethingStagable = true;

                        if (level > stagable) {
                            stagable = level;
                            stagableServicePackName = iterSPName;
                            TraceUtil.trace(mtms, TRACE_MASKD, "New stagableLevel=" + level);
                        }

                        // A level can be staged concurrently only when its last disruptive level,
                        // parsed from characters 12 to 14, is at or below appliedLevel, meaning no
                        // disruptive level lies between the applied level and this one.
                        if ((level > stagableConcurrent) && (lastDisruptive <= appliedLevel)) {

                            stagableConcurrent = level;
                            ndStagableServicePackName = iterSPName;
                            TraceUtil.trace(mtms, TRACE_MASKD, "New stagableConcurrentLevel=" + level);
                        }

                    }

                    // The cover letter follows the highest level of the stream whether or not it
                    // is above appliedLevel, so cover letter queries always read the newest letter
                    // found.
                    if (level > stagableCoverLetterLevel) {

                        stagableCoverLetter = xmlFileName;
                        stagableCoverLetterLevel = level;

                        TraceUtil.trace(mtms, TRACE_MASKD, "stagableCoverLetterLevel=" + stagableCoverLetterLevel + " stagableCoverLetter="
                                + stagableCoverLetter);
                    }

                    // Every level of this stream is offered to the collection list, including ones
                    // at or below the applied level; duplicates are dropped there.
                    addUpdateCollectionLevel(level, iterSPName);

                }

                // Now check for new release information
                newRelease(nextName, iterSPName);
            }

            if (stagableConcurrent == appliedLevel) {
                stagableConcurrent = -1;
            }

            TraceUtil.trace(mtms, TRACE_MASKD, "Setting stagable level to " + stagable + " stagable concurrent to " + stagableConcurrent);

            // The service pack names change only when a level was found. When the scan finds
            // nothing, the level becomes -1 but the previous name stays.
            setStagableInfo(stagable);
            if (stagable != -1) {
                setStagableServicePackName(stagableServicePackName);
            }
            setNonDisruptiveStagableInfo(stagableConcurrent);
            if (stagableConcurrent != -1) {
                setNonDisruptiveStagableServicePackName(ndStagableServicePackName);
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- setStagableLevel()");
    }

    /*
     * Add a new level to the updateCollections cache in the correct order.
     * Levels are stored highest to lowest.
     */
    private void addUpdateCollectionLevel(int level, String servicePackName) {
        // Example: with stored levels [45, 42], inserting 43 stops at index 1 because 43 > 42,
        // giving [45, 43, 42]; inserting 42 stops on the duplicate and adds nothing; inserting 40
        // runs past the end and is appended.
        TraceUtil.trace(mtms, TRACE_MASKT, "->addUpdateCollectionLevel(" + level + ", " + servicePackName + ")");
        HashMap<Integer, String> newLevelData = new HashMap<Integer, String>();
        Integer nextLevel;
        Integer newLevel = level;
        newLevelData.put(newLevel, TargetUtilities.mergeServicePackLevelAndName(level, servicePackName));
        int index = 0;
        int arraySize = updateCollections.size();

        for (; index < arraySize; index++) {
            HashMap<Integer, String> nextLevelMap = updateCollections.get(index);
            // Each stored map has exactly one key, so its first key is the level of that entry.
            nextLevel = (Integer) nextLevelMap.keySet().toArray()[0];
            TraceUtil.trace(mtms, TRACE_MASKD, "nextLevel = " + nextLevel);
            if (newLevel.equals(nextLevel)) {
                // Duplicate level
                break;
            }
            if (newLevel.compareTo(nextLevel) > 0) {
                updateCollections.add(index, newLevelData);
                TraceUtil.trace(mtms, TRACE_MASKD, "Adding level at position " + index);
                break;
            }
        }
        // The index equals the old size only when the loop ended without inserting and without
        // meeting a duplicate.
        if (index == arraySize) {
            // The collection is empty or all stored levels are higher.
            updateCollections.add(newLevelData);
            TraceUtil.trace(mtms, TRACE_MASKD, "newLevel = " + newLevel + " added at the end.");
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-addUpdateCollectionLevel()");
    }

    /**
     * Adds a fixpack to newGALevels when its first two characters match ecNumber's, characters 2
     * and 3 match as well, and the number in characters 4 to 6 differs from ecNumber's tail.
     * Example: current release 240 and fixpack release 250 adds the 250 entry, and so would 230;
     * release 240 adds nothing. The entry's EC is the name's first seven characters and its level
     * comes from characters 8 to 10.
     */
    private void newRelease(String fixpack, String servicePackName) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> newRelease()");
        TraceUtil.trace(mtms, TRACE_MASKF, "fixpack/servicePackName = " + fixpack + "/" + servicePackName + ".  This ecNumber = " + ecNumber);

        // Needs ecNumber to have at least four characters; a shorter value throws out of
        // setStagableLevel.
        String pkg = ecNumber.substring(0, 2);

        // See if this package matches the component we are checking.
        if (pkg.equals(fixpack.substring(0, 2))) {
            String genus = ecNumber.substring(2, 4);
            String newGenus = fixpack.substring(2, 4);
            int lvl = Integer.parseInt(fixpack.substring(8, 11));
            UpdateLevel newLevel = new UpdateLevel(fixpack.substring(0, 7), lvl);
            NewStreamLevelInfo nsli = new NewStreamLevelInfo();
            nsli.setUpdateLevel(newLevel);
            nsli.setServicePackName(servicePackName);

            // See if we are looking at the same genus as the component
            if (genus.equals(newGenus)) {

                // The current release is everything after character 4, parsed as a number, while
                // the fixpack's release is exactly characters 4 to 6. Both must be digits or the
                // parse throws.
                int ga = Integer.parseInt(ecNumber.substring(4));
                int newGA = Integer.parseInt(fixpack.substring(4, 7));

                // See if this file is a new GA.
                if (newGA != ga) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Adding new release " + newLevel);
                    newGALevels.add(nsli);
                }

            }
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- newRelease()");
    }

    /*
     * Takes a complete ec number and checks to see if it is Squadrons power
     * firmware (starts with 02BP).
     */
    private boolean isSquadronsPower(String ecNum) {
        // Only the exact, case-sensitive prefix 02BP counts.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> isSquadronsPower(), ecNum = " + ecNum);
        boolean isPower = false;
        if (ecNum.startsWith("02BP")) {
            isPower = true;
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- isSquadronsPower() returns " + isPower);
        return isPower;
    }

    /*
     * Checks whether the given Squadrons power level is below release 240 or
     * below level 161 of release 240.
     */
    private boolean checkForOldPower(String ecNum, int level) {
        // Example: release 230 at any level gives true; release 240 at level 160 gives true, and
        // at 161 false; release 250 gives false. EC numbers not starting with 02BP always give
        // false.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> checkForOldPower()");
        TraceUtil.trace(mtms, TRACE_MASKF, "ecNum = " + ecNum + ", level = " + level);
        boolean oldPower = false;
        if (isSquadronsPower(ecNum)) {
            // The release is every character after the fourth, so this expects an EC number of
            // digits there; anything else throws NumberFormatException to the caller.
            int release = Integer.parseInt(ecNum.substring(4));

            if ((release < 240) || ((release == 240) && (level < 161))) {
                oldPower = true;
            }
        } else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Returning - Not a Squadrons power firmware level.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- checkForOldPower() returning " + oldPower);
        return oldPower;
    }

    // *********************************************
    // Pfw update commands and operation routines
    // *********************************************

    /**
     * This method sets the new update level of the package: EC number and level
     * 
     * @param ecNumber ,
     *            String
     * @param uLevel ,
     *            int
     */

    public void setNewUpdateLevel(String ecNumber, int uLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewUpdateLevel() " + ecNumber + ", " + uLevel);
        newUpdateLevel = new UpdateLevel(ecNumber, uLevel);
    }

    public void setNewUpdateLevel(UpdateLevel updLvl) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewUpdateLevel() " + updLvl);
        newUpdateLevel = updLvl;
    }

    // Get the new update level (EC stream number and level)
    public UpdateLevel getNewUpdateLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getNewUpdateLevel() " + newUpdateLevel);
        return newUpdateLevel;
    }

    public String getRole() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getRole() " + role);
        return role;
    }

    /** The component as traces show it: MTMS and role. */
    public String getDisplayableId() {
        return mtms + " " + role;
    }

    public boolean isPlatformIPLFSP() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.isPlatformIPLFSP() " + platformIPLFSP);
        return platformIPLFSP;
    }

    public boolean isMasterFSP() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.isMasterFSP() " + masterFSP);
        return masterFSP;
    }

    public void setSavedLIDNumbers(Vector lidNumbers) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setSavedLIDNumbers() size = " + lidNumbers.size());
        savedLIDNumbers = lidNumbers;
    }

    public Vector getSavedLIDNumbers() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getSavedLIDNumbers() size = " + savedLIDNumbers.size());
        return savedLIDNumbers;
    }

    public void setSavedLIDNames(Vector lidNames) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setSavedLIDNames() size = " + lidNames.size());
        savedLIDNames = lidNames;
    }

    public Vector getSavedLIDNames() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getSavedLIDNames() size = " + savedLIDNames.size());
        return savedLIDNames;
    }

    public void setNewLIDNames(Vector lidNames) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewLIDNames() size = " + lidNames.size());
        newLIDNames = lidNames;
    }

    public Vector getNewLIDNames() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getNewLIDNames() size = " + newLIDNames.size());
        return newLIDNames;
    }

    public void setNewLIDNumbers(Vector lidNumbers) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewLIDNumbers() size = " + lidNumbers.size());
        newLIDNumbers = lidNumbers;
    }

    public Vector getNewLIDNumbers() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getNewLIDNumbers() size = " + newLIDNumbers.size());
        return newLIDNumbers;
    }

    public void setMustCommitFlag(boolean mustCommit) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setMustCommitFlag()");
        mustCommitFlag = mustCommit;
    }

    public boolean getMustCommitFlag() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getMustCommitFlag()");
        return mustCommitFlag;
    }

    public void setPeerUpdateableComponent(PIUpdateableComponent piUC) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setPeerUpdateableComponent()");
        peerUpdateableComponent = piUC;
    }

    public PIUpdateableComponent getPeerUpdateableComponent() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getPeerUpdateableComponent()");
        return peerUpdateableComponent;
    }

    public void setStartedInNoPowerState(boolean noPower) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setStartedInNoPowerState()");
        startedInNoPowerState = noPower;
    }

    public boolean getStartedInNoPowerState() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getStartedInNoPowerState()");
        return startedInNoPowerState;
    }

    public void setTransitionToPhypStandbyAcceptable(boolean transitionOK) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setTransitionToPhypStandbyAcceptable()");
        transitionToPhypStandbyAcceptable = transitionOK;
    }

    public boolean getTransitionToPhypStandbyAcceptable() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getTransitionToPhypStandbyAcceptable()");
        return transitionToPhypStandbyAcceptable;
    }

    public void setInitialState(int state) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setInitialState()");
        initialState = state;
    }

    public int getInitialState() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInitialState()");
        return initialState;
    }

    /**
     * This method determines if the new level must be committed, and sets the
     * PIUpdateableComponent early commit flag appropriately.
     * 
     * @param installOnly
     * @param autoAccept
     * @return boolean
     * @throws HException
     */

    public boolean mustCommitNewLevel(boolean installOnly, boolean autoAccept) throws HException {
        // Returns false when no new level is set or its level is -1. For an EC beginning with
        // 02BP, it commits when checkForOldPower finds the new level old or finds old the side
        // level selected by installOnly, autoAccept and tSideActive; that result alone is stored
        // in earlyCommit. Then, unless installOnly is set, any change of EC stream or a lower
        // level in the same stream also forces a commit.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> mustCommitNewLevel()");
        boolean mustCommit = false;

        // A null newUpdateLevel leaves earlyCommit unchanged and returns false, so
        // setNewUpdateLevel must be called first for this to check anything.
        if (newUpdateLevel != null) {
            String newEC = newUpdateLevel.getUpdateableComponentECNumber();
            int newLevel = newUpdateLevel.getLevel();

            if (newLevel != -1) {
                if (!mustCommit) {
                    // *** Power only: check for old power levels
                    if (isSquadronsPower(ecNumber)) {
                        // If new level is above 160, we're OK.
                        TraceUtil.trace(mtms, TRACE_MASKF, "Checking the new firmware level");
                        // The new level is checked first; only when it passes is a current side
                        // checked.
                        mustCommit = checkForOldPower(newEC, newLevel);

                        // If we haven't committed yet, check old level
                        if (!mustCommit) {
                            // installOnly, T side active with autoAccept, or neither T active nor
                            // autoAccept selects the active level; the other two combinations
                            // select the inactive side. Example: T side active with autoAccept
                            // false checks inactiveSideECNumber and inactiveSideLevel.
                            if (installOnly || (tSideActive && autoAccept) || (!tSideActive && !autoAccept)) {
                                TraceUtil.trace(mtms, TRACE_MASKF, "Checking the currently-active level");
                                mustCommit = checkForOldPower(ecNumber, appliedLevel);
                            } else {
                                TraceUtil.trace(mtms, TRACE_MASKF, "Checking the inactive level");
                                mustCommit = checkForOldPower(inactiveSideECNumber, inactiveSideLevel);
                            }
                        }

                        TraceUtil.trace(mtms, TRACE_MASKF, "Setting earlyCommit = " + mustCommit);
                        // earlyCommit is written only on this path, so for other EC numbers it
                        // keeps whatever value it had before, false from construction.
                        earlyCommit = mustCommit;
                    } else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Not a Squadrons power component. Skipping level check.");
                    }
                }

                // We only care if not doing install only.
                if (!mustCommit && !installOnly) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Checking for release upgrade/downgrade");
                    // Check for release upgrade/downgrade
                    if (!mustCommit) {
                        // Exact string equality: any difference in the EC number, higher or lower,
                        // forces a commit.
                        if (!ecNumber.equals(newEC)) {
                            // Old release doesn't match new EC.  Must commit!
                            TraceUtil.trace(mtms, TRACE_MASKF, "Release upgrade/downgrade - must commit");
                            mustCommit = true;
                        }
                    }

                    // Downlevel same-release.
                    TraceUtil.trace(mtms, TRACE_MASKF, "Checking for same-release downlevel");
                    if (!mustCommit) {
                        // Example: applied 45 and new 42 in the same stream force a commit; new 45
                        // or 47 pass this check.
                        if (newLevel < appliedLevel) {
                            TraceUtil.trace(mtms, TRACE_MASKF, "Same-release downlevel - must commit");
                            mustCommit = true;
                        }
                    }

                }

            } else {
                TraceUtil.trace(mtms, TRACE_MASKF, "New level is NO_APPLICABLE_LEVELS - no update will be done");
            }

        } else {
            TraceUtil.trace(mtms, TRACE_MASKF, "New level is null - no update will be done.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- mustCommitNewLevel() returning " + mustCommit);

        return mustCommit;

    }

    // End pfw update data and commands

    @Override
    public int hashCode() {
        // Uses only mtms and packageIdentifier. Master and slave of one FSP therefore share a
        // hash, which still agrees with equals because equal objects match on both fields.
        return mtms.hashCode() ^ packageIdentifier.hashCode();
    }

    /**
     * equals
     * <p>
     * 
     * @param obj <code>Object</code> in consideration for equality
     * @return <code>true</code> if the object equals with this
     *         <code>equals</code>,<code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // mtms, packageIdentifier and role must all match. Any exception, such as a null field on
        // either side, is caught and the result is false.
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals", new Object[] { obj });
        boolean result = false;
        try {
            if (obj instanceof PIUpdateableComponent) {
                PIUpdateableComponent other = (PIUpdateableComponent) obj;
                TraceUtil.trace(mtms, TRACE_MASKD, "other.mtms: " + other.mtms + "\n other.packageIdentifier: " + other.packageIdentifier
                        + "\n other.role: " + other.role);
                TraceUtil.trace(mtms, TRACE_MASKD, "this.mtms: " + mtms + "\n this.packageIdentifier: " + packageIdentifier + "\n this.role: " + role);
                // The order of these tests does not matter for the result, since all three must
                // hold.
                result = (this.mtms.equals(other.mtms) && this.packageIdentifier.equals(other.packageIdentifier) && this.role.equals(other.role));
            }
        } catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals caught exception" + e);
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals returns " + result);
        return result;
    }

    /**
     * compareTo
     * <p>
     * 
     * @param obj Object being compared
     * @return <code>int</code> value based on comparison results
     */
    @Override
    public int compareTo(Object obj) {

        // Orders by packageIdentifier, then mtms, then role, the same fields equals uses, so
        // compareTo gives 0 exactly when equals is true for two components. Any argument that is
        // not a PIUpdateableComponent makes this object compare as less.
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.compareTo", new Object[] { obj });
        int result = -1;
        if (obj instanceof PIUpdateableComponent) {
            PIUpdateableComponent other = (PIUpdateableComponent) obj;
            result = this.packageIdentifier.compareTo(other.packageIdentifier);
            if (result == 0) {
                result = this.mtms.compareTo(other.mtms);
            }
            if (result == 0) {
                result = this.role.compareTo(other.role);
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.compareTo returns " + result);
        return result;
    }

    public void setAttachment(Object obj) {
        attachment = obj;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void addUpdaterListener(UpdaterListener listener) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.addUpdaterListener");

        // listenerLock guards the list so that adds and removes do not overlap with a fire method
        // copying it.
        synchronized (listenerLock) {
            updateListeners.add(listener);
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "<-PIUpdateableComponent.addUpdaterListener");
    }

    public void removeUpdaterListener(UpdaterListener listener) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.removeUpdaterListener");

        synchronized (listenerLock) {
            updateListeners.remove(listener);
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "<-PIUpdateableComponent.removeUpdaterListener");
    }

    /**
     * Notifies the listeners of progress unless progress updates are
     * suppressed.
     */
    public void fireOperationProgressing(PIUpdaterEvent event) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.fireOperationProgressing");

        LocalizableText message = event.getMessage();

        // Suppression applies only to progress events; fireOperationCompleted always delivers.
        if (suppressProgressUpdates) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Suppressing message [" + message + "]");
        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKF, "firing message [" + message + "]");
            synchronized (listenerLock) {
                // Listeners are called on a clone while listenerLock is still held. A listener
                // that adds or removes a listener does not disturb the iteration, but another
                // thread's add or remove waits until every listener has returned.
                List listeners = (List) updateListeners.clone();
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PIUpdaterListener listener = (PIUpdaterListener) iterator.next();
                    listener.operationProgressing(event);
                }
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "<-PIUpdateableComponent.fireOperationProgressing");
    }

    /**
     * Notifies the listeners that the operation completed.
     */
    public void fireOperationCompleted(PIUpdaterEvent event) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.fireOperationCompleted");

        synchronized (listenerLock) {
            // Same cloning as for progress events, so removing a listener during completion does
            // not break delivery to the rest.
            List listeners = (List) updateListeners.clone();
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                PIUpdaterListener listener = (PIUpdaterListener) iterator.next();
                listener.operationCompleted(event);
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKD, "<-PIUpdateableComponent.fireOperationCompleted");
    }

    /**
     * Returns the last message and resets internal variable to null.
     */
    public synchronized MessageText getLastMessage() {
        // The read and the clear happen under the instance monitor, so two readers never both get
        // the same message.
        MessageText message = lastMessage;
        lastMessage = null;
        return message;
    }

    /**
     * Sets the last messsage and saves messages until they are read with
     * getLastMessage().
     */
    public synchronized void setLastMessage(MessageText message) {
        // An unread message is overwritten, not queued; only the latest one survives until the
        // next get.
        lastMessage = message;
    }

    /**
     * Returns the last details message and resets internal variable to null.
     */
    public synchronized MessageText getLastDetailsMessage() {
        MessageText message = lastDetailsMessage;
        lastDetailsMessage = null;
        return message;
    }

    /**
     * Sets the last details messsage and saves messages until they are read
     * with getLastDetailsMessage().
     */
    public synchronized void setLastDetailsMessage(MessageText message) {
        lastDetailsMessage = message;
    }

    /**
     * Recomputes identity from isMaster: masterFSP, logName, packageIdentifier, the localized name
     * and role. platformIPLFSP is set true only for a master whose FSP is not for a BPA. The
     * method then registers this object with the FSP as its master or slave component.
     * failoverSwap relies on it to exchange roles with the peer.
     */
    private void setTypeAndRole(boolean isMaster) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setTypeAndRole()");
        platformIPLFSP = false;
        masterFSP = isMaster;

        // buildLogName reads masterFSP, so it must run after the assignment above.
        buildLogName();

        // "02" marks a BPA FSP and "01" any other. The value later heads ecNumber, so a change of
        // role type changes the EC prefix read on the next level refresh.
        if (fsp.isForBpa()) {
            packageIdentifier = "02";
            // if we were told to make this the master BPA, then set that up
            if (isMaster) {
                name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "POWER_SUBSYSTEM_A").toString();
            }
            else {
                name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "POWER_SUBSYSTEM_B").toString();
            }
        } else {
            packageIdentifier = "01";
            if (isMaster) {
                platformIPLFSP = true;
                name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PRIMARY_MANAGED_SYSTEM").toString();
            } else {
                name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SECONDARY_MANAGED_SYSTEM").toString();
            }
        }

        // Registering with the FSP means the FSP keeps a reference to this component under its
        // role.
        if (isMaster) {
            role = "Master";
            fsp.setMasterPIUpdateableComponent(this);
        } else {
            role = "Slave";
            fsp.setSlavePIUpdateableComponent(this);
        }

        TraceUtil.trace(mtms, TRACE_MASKF, "role = " + role);
        TraceUtil.trace(mtms, TRACE_MASKF, "platformIPLFSP = " + platformIPLFSP);
        TraceUtil.trace(mtms, TRACE_MASKF, "name = " + name);
        TraceUtil.trace(mtms, TRACE_MASKF, "packageIdentifier = " + packageIdentifier);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- setTypeAndRole()");
    }

    /**
     * Constructor.
     * 
     * @param fsp the <code>TargettedFsp</code> this
     *        <code>PIUpdateableComponent</code> represents.
     */
    public PIUpdateableComponent(AbstractUpdatesOwner owner, TargettedFsp fsp, boolean isMaster) throws HException {
        // Builds a component for one side of an FSP. Identity comes before any level reading,
        // since the FSP queries need role and the EC number needs packageIdentifier. The owner
        // decides whether a failed level read is fatal.
        super(owner);
        this.fsp = fsp;
        // mtms is fetched before the first trace call because every trace call uses it as its key.
        this.mtms = fsp.getMTMS();
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent()");

        masterFSP = isMaster;

        buildLogName();

        platformIPLFSP = false;
        this.name = name;
        this.newGALevels = null;
        // initialize anything that might not get updated by code later...
        this.appliedLevel = 0;
        this.applyInProgressLevel = 0;
        // -1 means unknown for the committed, reject, stagable and IPL levels; the applied and
        // apply-in-progress levels start at 0.
        this.committedLevel = -1;
        nonDisruptiveRejectLevel = -1;
        nonDisruptiveStagableLevel = -1;
        stagableLevel = -1;
        platformIPLLevel = -1;
        updatingDisabledReason = null; // null = updating enabled

        // no need to sync...the object is not published yet
        somethingStagable = false;

        this.hasDeferredFixes = false;

        this.peerUpdateableComponent = null;
        // An empty list, so getUpdateCollections works before the first setStagableLevel;
        // newGALevels gets no such default.
        this.updateCollections = new ArrayList<HashMap<Integer, String>>();

        // setHMCandCECLevels needs role, packageIdentifier and platformIPLFSP from this call, so
        // the order of these two calls must stay.
        setTypeAndRole(isMaster);

        levelDataValid = false;

        // When level reading fails, an owner in info mode keeps the component with levelDataValid
        // false and the defaults above; for any other owner the HException leaves the constructor.
        // Runtime exceptions, such as a bad number in the override file, always propagate.
        try {
            setHMCandCECLevels();
            levelDataValid = true;
        } catch (HException hexc) {
            // could be on info flow
            if (!owner.isForInfo()) {
                throw hexc;
            }
            TraceUtil.trace(mtms, TRACE_MASKF, "Ignoring exception ", hexc);
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent()");
    }

    /**
     * Refreshes all side and level data in a fixed order: side flags from the owner, raw levels,
     * the deferred-fix flag, applied and apply-in-progress levels, the committed level, inactive
     * side data, the IPL level, and last the non-disruptive reject level, which depends on the
     * committed and IPL levels set before it. It can be called again later to re-read levels.
     */
    public void setHMCandCECLevels() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->setHMCandCECLevels()");

        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        // tSideActive selects which marker LID counts as active below, and
        // isConcurrentUpdatingEnabled also reads it.
        tSideActive = owner.isTSideActive(fsp, role);
        boolean tSideNext = owner.isTSideNext(fsp, role);

        hasDeferredFixes = false;
        int currentLevel = 0;
        int inactiveLevel = 0;
        String inactiveEC = new String("");
        int platformIPL = -1;

        currentDeferredLevel = -1;

        // these default values indicate that there are no skipped disruptive
        // fixes between the current firmware level and the code level of the
        // new code.
        int lastDisruptive = 999;
        // If these 999 values reach the disruptive checks below, they exceed any committed level
        // under 999, so a BPA FSP or a powered-on platform IPL FSP gets no concurrent remove.
        int lastFspDisruptive = 999;
        int lastPhypDisruptive = 999;
        int lastPfwDisruptive = 999;

        // The override file, one per MTMS, is a single space-separated line: EC number, active
        // level, inactive level, last disruptive, last FSP, last PHYP and last PFW disruptive
        // levels, deferred level, and an IPL level. Trailing tokens may be left out; a non-numeric
        // token throws NumberFormatException.
        File overrideFile = new File("/opt/ccfw/data/overrides/ECAndLevels-" + mtms);
        if (overrideFile.exists()) {
            activeMarkerLID = null;
            inactiveMarkerLID = null;

            String ecString = PIUpdatesOwner.readFileIntoString(overrideFile);

            StringTokenizer tokens = new StringTokenizer(ecString, " ");
            // The first token is required; an empty file makes nextToken throw
            // NoSuchElementException.
            ecNumber = tokens.nextToken();

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                TraceUtil.trace(mtms, TRACE_MASKF, "levelAsString=[" + levelAsString + "]");
                currentLevel = Integer.parseInt(levelAsString);
            }

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                TraceUtil.trace(mtms, TRACE_MASKF, "levelAsString=[" + levelAsString + "]");
                inactiveLevel = Integer.parseInt(levelAsString);
            }

            // assume the EC isn't changing
            inactiveEC = ecNumber;

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                lastDisruptive = Integer.parseInt(levelAsString);
            }

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                lastFspDisruptive = Integer.parseInt(levelAsString);
            }

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                lastPhypDisruptive = Integer.parseInt(levelAsString);
            }

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                lastPfwDisruptive = Integer.parseInt(levelAsString);
            }

            if (tokens.hasMoreTokens()) {
                String levelAsString = tokens.nextToken();
                currentDeferredLevel = Integer.parseInt(levelAsString);
            }

            // The IPL-level token is honoured only for the platform IPL FSP; for any other FSP,
            // platformIPL stays -1.
            if (tokens.hasMoreTokens() && platformIPLFSP) {
                String levelAsString = tokens.nextToken();
                platformIPL = Integer.parseInt(levelAsString);
            }

        }

        else {
            // synchronize on the owner so the marker LIDs are read
            // consistently
            synchronized (super.getOwner()) {
                TraceUtil.trace(mtms, TRACE_MASKF, "Entering synchronized block.");
                TraceUtil.trace(mtms, TRACE_MASKF, "Reading active side common marker LID.");

                // The active LID is read from the side tSideActive names and the inactive LID from
                // the other side, so the two reads always cover both sides.
                activeMarkerLID = new CommonMarkerLID(fsp, role, tSideActive);

                currentDeferredLevel = activeMarkerLID.getLastDeferredActivation();
                TraceUtil.trace(mtms, TRACE_MASKF, "active side last level with deferred fixes=" + currentDeferredLevel);

                currentLevel = activeMarkerLID.getLevel();
                // The EC is rebuilt on every refresh from packageIdentifier and the LID's IDs, so
                // it changes if failoverSwap has changed the role type in between.
                ecNumber = packageIdentifier + activeMarkerLID.getPlatformID() + activeMarkerLID.getServicePackID();
                activeSideValid = activeMarkerLID.isSideValid();

                // Service pack names come only from LIDs that carry the name data; otherwise the
                // names keep their previous values, empty at construction.
                if (activeMarkerLID.containsServicePackNameADF()) {

                    if (currentDeferredLevel != -1) {
                        containsDeferredSPName = true;
                        currentDeferredServicePackName = activeMarkerLID.getLastDeferredServicePackName();
                    }

                    activeServicePackName = activeMarkerLID.getServicePackName();
                }

                lastDisruptive = activeMarkerLID.getLastDisruptiveLevel();
                lastFspDisruptive = activeMarkerLID.getLastDisruptiveFSPLevel();

                TraceUtil.trace(mtms, TRACE_MASKF, "Reading inactive side common marker LID.");

                // A local is read first and then stored in the field, so the field is replaced
                // only after the read succeeds.
                CommonMarkerLID inactiveMarkerLID = new CommonMarkerLID(fsp, role, !tSideActive);
                this.inactiveMarkerLID = inactiveMarkerLID;

                inactiveLevel = inactiveMarkerLID.getLevel();
                inactiveEC = packageIdentifier + inactiveMarkerLID.getPlatformID() + inactiveMarkerLID.getServicePackID();
                inactiveSideValid = inactiveMarkerLID.isSideValid();

                if (inactiveMarkerLID.containsServicePackNameADF()) {
                    inactiveServicePackName = inactiveMarkerLID.getServicePackName();
                }

                PIUpdatesOwner theOwner = (PIUpdatesOwner) super.getOwner();

                // Only the platform IPL FSP reads the PHYP and PFW disruptive levels and the P1
                // marker; other FSPs keep 999 there and -1 for the IPL level.
                if (platformIPLFSP) {
                    lastPhypDisruptive = activeMarkerLID.getLastDisruptivePHYPLevel();
                    lastPfwDisruptive = activeMarkerLID.getLastDisruptivePFWLevel();

                    try {
                        int myState = fsp.getState().intValue();

                        TraceUtil.trace(mtms, TRACE_MASKF, "Current CEC state is: " + myState);

                        // The P1 marker is read only while the CEC state counts as operating and
                        // the FSP supports the marker. Any exception is traced and level
                        // processing goes on; if it comes before the level is read, platformIPL
                        // stays -1.
                        if (CecState.isOperating(myState) && fsp.isP1MarkerCapable()) {
                            TraceUtil.trace(mtms, TRACE_MASKF, "Reading P1 Memory common marker LID.");

                            CommonMarkerLID p1MarkerLID = new CommonMarkerLID(fsp, role, CommonMarkerLID.P1_MEMORY);
                            platformIPL = p1MarkerLID.getLevel();

                            if (p1MarkerLID.containsServicePackNameADF()) {
                                platformIPLServicePackName = p1MarkerLID.getServicePackName();
                            }

                            TraceUtil.trace(mtms, TRACE_MASKF, "P1 Memory common marker LID level (platform IPL Level) = " + platformIPL);

                        }
                    }

                    catch (Exception e) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Exception " + e + " caught attempting to read P1 Memory common marker LID");
                    }
                }

                TraceUtil.trace(mtms, TRACE_MASKF, "Leaving synchronized block.");
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKF, "ecNumber is [" + ecNumber + "]");
        TraceUtil.trace(mtms, TRACE_MASKF, "currentLevel = " + currentLevel + " inactiveLevel = " + inactiveLevel);

        // Check to see if there are any fixes that are "deferred." If any of the
        // fixes
        // were applied after the last platform IPL, then that means that the
        // partition
        // needs to be rebooted.
        if (platformIPL != -1) {

            // Example: IPL level 40 and deferred level 42 set hasDeferredFixes; deferred level 40
            // or -1 leaves it false.
            if (currentDeferredLevel > platformIPL) {
                TraceUtil.trace(mtms, TRACE_MASKF, "last level with deferred fixes [" + currentDeferredLevel + "] > platformIPL [" + platformIPL
                        + "] setting hasDeferredFixes to true");
                hasDeferredFixes = true;
            }
        }

        // One timestamp taken at read time is used for the apply-in-progress, applied and
        // committed dates.
        Date timestamp = new Date();

        // The applied name always comes from the active side, whichever way the next IPL side
        // points.
        appliedServicePackName = activeServicePackName;

        if (tSideActive == tSideNext) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Active IPLed side matches next IPL side.");
            // next IPL side matches what is active
            setApplyInProgressInfo(currentLevel, timestamp);
            // Example for the matching branch: active 45 gives both apply-in-progress and applied
            // as 45.
            setAppliedInfo(currentLevel, timestamp);
            applyInProgressServicePackName = activeServicePackName;
        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Active IPLed side does NOT match next IPL side.");
            // next IPL side does NOT match what is active...means we are in
            // apply pending
            setApplyInProgressInfo(inactiveLevel, timestamp);
            // Example: active 45, inactive 42, and a next side that differs give apply-in-progress
            // 42 and applied 45.
            setAppliedInfo(currentLevel, timestamp);
            applyInProgressServicePackName = inactiveServicePackName;
        }

        // This local shadows the field. After setCommittedInfo both hold the same value, so the
        // checks below may read either one.
        int committedLevel;
        // the committed level is the lower of the active and inactive levels
        if (inactiveLevel > currentLevel) {
            committedLevel = currentLevel;
            committedServicePackName = activeServicePackName;
        }

        else {
            committedLevel = inactiveLevel;
            committedServicePackName = inactiveServicePackName;
        }
        // Example: active 45 and inactive 42 give committed 42 with the inactive side's name;
        // active 42 and inactive 45 give 42 with the active side's name.
        setCommittedInfo(committedLevel, timestamp);

        inactiveSideECNumber = inactiveEC;
        inactiveSideLevel = inactiveLevel;

        // remember what ipl level we IPLed at
        platformIPLLevel = platformIPL;

        // Reset before the checks so a refused remove always leaves -1, whatever the previous
        // refresh stored.
        nonDisruptiveRejectLevel = -1;

        // A concurrent remove needs the active level above the committed one. When the active side
        // is the lower or equal side, there is nothing to remove, so this starts true only to be
        // cleared by the test that follows.
        boolean concurrentRemoveAllowed = true;

        // assume disruptive remove if remove level is before the application
        // level
        if (appliedLevel <= this.committedLevel) {
            concurrentRemoveAllowed = false;
        }

        // check to see if concurrent remove OK
        if (concurrentRemoveAllowed) {
            // This call can overwrite updatingDisabledReason as a side effect.
            concurrentRemoveAllowed = isConcurrentUpdatingEnabled();
        }

        // now check last_disruptive fix for all tracks
        if (concurrentRemoveAllowed) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Last Disruptive=" + lastDisruptive + "\n last PHYP Disruptive=" + lastPhypDisruptive
                    + "\n last PPW Disruptive=" + lastPfwDisruptive + "\n last FSP Disruptive=" + lastFspDisruptive + "\n committedLevel="
                    + committedLevel);

            // BPA FSPs check only the overall last disruptive level; a platform IPL FSP with the
            // CEC on checks the IPL level and every track.
            if (fsp.isForBpa()) {
                TraceUtil.trace(mtms, TRACE_MASKF, "BPC - check disruptive remove");

                if (lastDisruptive > committedLevel) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "failed last disruptive check - remove must be disruptive");
                    concurrentRemoveAllowed = false;
                }
            }

            else if (platformIPLFSP && owner.isCECPoweredOn()) {
                TraceUtil.trace(mtms, TRACE_MASKF, "primary FSP and powered on - check disruptive remove");

                // Example: IPL level 43 and committed 42 make the remove disruptive; committed 43
                // passes this check.
                if ((platformIPLLevel != -1) && this.committedLevel < platformIPLLevel) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Remove to level before IPL level must be done disruptively");
                    concurrentRemoveAllowed = false;
                }

                else {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Remove to a level at or above IPL level can be done concurrently");
                }

                // Any track whose last disruptive level is above the committed level makes the
                // remove disruptive. Example: committed 42 and last FSP disruptive 44 make it
                // disruptive even if every other track is at or below 42.
                if (concurrentRemoveAllowed
                        && ((lastPhypDisruptive > committedLevel) || (lastPfwDisruptive > committedLevel)
                                || (lastFspDisruptive > committedLevel) || (lastDisruptive > committedLevel))) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "failed last disruptive check - remove must be disruptive");
                    concurrentRemoveAllowed = false;
                }
            }

            else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Secondary FSP or powered off... concurrent remove OK");
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKF, "concurrent remove allowed = " + concurrentRemoveAllowed);

        if (concurrentRemoveAllowed) {
            // The reject target is the committed level and its service pack name, the lowest level
            // that is still on the flash.
            nonDisruptiveRejectLevel = this.committedLevel;
            nonDisruptiveRejectServicePackName = committedServicePackName;
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-setHMCandCECLevels()");
    }

    /**
     * Writes the code update owner for this role on the FSP: 1 when enabling and 2 when disabling.
     * A client failure is rethrown as a PIUpdateException with ERROR_SET_UPDATE_OWNER and the log
     * name; other exceptions pass through unchanged.
     */
    public void setUpdatingEnabled(boolean enabled) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->setUpdatingEnabled()");

        try {
            short owner = 1; // HMC owns code update

            if (!enabled) {
                owner = 2;
            }

            TraceUtil.trace(mtms, TRACE_MASKD, "Calling setCodeUpdateOwner for " + role + " owner=" + owner);
            // Only the FSP-side owner changes; updatingDisabledReason is not touched here and is
            // recomputed by the next isUpdatingEnabled call.
            fsp.setCodeUpdateOwner(role, owner);
            TraceUtil.trace(mtms, TRACE_MASKD, "setCodeUpdateOwner completed successfully");
        } catch (PIHscClientException e) {
            TraceUtil.trace(mtms, TRACE_MASKD, "setCodeUpdateOwner failed");
            HException hexc = new PIUpdateException(ERROR_SET_UPDATE_OWNER, e, logName);
            throw hexc;
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-setUpdatingEnabled()");
    }

    public String getInactiveSideECNumber() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInactiveSideECNumber(): " + inactiveSideECNumber);
        return inactiveSideECNumber;
    }

    public int getInactiveSideLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInactiveSideLevel(): " + inactiveSideLevel);
        return inactiveSideLevel;
    }

    public String getInactiveServicePackName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInactiveServicePackName(): " + inactiveServicePackName);
        return inactiveServicePackName;
    }

    public int getPlatformIPLLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getPlatformIPLLevel(): " + platformIPLLevel);
        return platformIPLLevel;
    }

    public String getPlatformIPLServicePackName() {

        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getPlatformIPLServicePackName(): " + platformIPLServicePackName);
        return platformIPLServicePackName;
    }

    /**
     * firmwareRedundantErrorDHCP - determines if the firmware is an 01SF240
     * level below 258.
     * 
     * @return true if level is < 258, false otherwise
     */

    public boolean firmwareRedundantErrorDHCP() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> firmwareRedundantErrorDHCP()");
        TraceUtil.trace(mtms, TRACE_MASKF, "ecNumber = " + ecNumber + ", appliedLevel = " + appliedLevel);
        // Example: applied 257 under that prefix gives true and 258 gives false; any other EC
        // prefix gives false at any level.
        boolean dhcpError = ecNumber.startsWith("01SF240") && (appliedLevel < 258);

        TraceUtil.trace(mtms, TRACE_MASKT, "<- firmwareRedundantErrorDHCP() returning " + dhcpError);
        return dhcpError;
    }

    /**
     * Both validity getters return what the last level refresh saw; they make no new FSP call.
     */
    public boolean isInactiveFlashSideValid() {
        boolean retval = inactiveSideValid;

        TraceUtil.trace(mtms, TRACE_MASKT, "<> isInactiveFlashSideValid() returning " + retval);
        return retval;
    }

    public boolean isActiveFlashSideValid() {
        boolean retval = activeSideValid;

        TraceUtil.trace(mtms, TRACE_MASKT, "<> isActiveFlashSideValid() returning " + retval);
        return retval;
    }

    public boolean isTSideActive() {
        boolean retval = tSideActive;

        TraceUtil.trace(mtms, TRACE_MASKT, "<> isTSideActive() returning " + retval);
        return retval;
    }

    @Override
    public String toString() {
        // Unlike getDisplayableId, which shows the role, this shows the localized name.
        return mtms + " " + name;
    }

    public List getPowerFruCodeLevels(String side) throws PIUpdateException {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getPowerFruCodeLevels(" + side + ")");
        return fsp.getPowerFruCodeLevels(side);
    }

    public boolean getEarlyCommit() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getEarlyCommit()");
        return earlyCommit;
    }

    public boolean getSuppressProgressUpdates() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getSuppressProgressUpdates()");
        return suppressProgressUpdates;
    }

    public void setSuppressProgressUpdates(boolean suppress) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setSuppressProgressUpdates()");
        suppressProgressUpdates = suppress;
    }

    public boolean getFinalTSideNextSetting() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getFinalTSideNextSetting()");
        return finalTSideNextSetting;
    }

    public void setFinalTSideNextSetting(boolean setting) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setFinalTSideNextSetting()");
        finalTSideNextSetting = setting;
    }

    /**
     * Performs the logical swap of information for a failover: the peer
     * becomes the master, this component becomes the slave, and the
     * attachments and update state are exchanged.
     */
    public void failoverSwap() throws HException {
        // Requires a peer and throws PIUpdateException when there is none. Attachments are
        // swapped, the peer becomes master and this component slave, each re-registering with its
        // FSP. The peer then takes over the new LID Vectors, the initial state and the power-state
        // flags. Levels, saved LIDs and flags are not refreshed here.
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent.failoverSwap()");

        PIUpdateableComponent peer = peerUpdateableComponent;

        if (peer == null) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Peer updateable component is null");
            // non-recoverable error.
            HException hexc = new PIUpdateException(ERROR_NO_UPDATABLE_COMPONENT, "Updateable component is null", logName);
            throw hexc;
        }

        // Both attachments are read before either is written, so the exchange loses neither one.
        Object myAttachment = attachment;
        Object peerAttachment = peer.attachment;

        this.attachment = peerAttachment;
        peer.attachment = myAttachment;

        // The peer is promoted first. Because setTypeAndRole clears platformIPLFSP before deciding
        // it, after both calls only the peer can be the platform IPL FSP, and only when its FSP is
        // not for a BPA.
        peer.setTypeAndRole(true);

        this.setTypeAndRole(false);

        // The Vectors are shared, not copied, so a later change through either component is seen
        // by both.
        peer.newLIDNames = this.newLIDNames;
        peer.newLIDNumbers = this.newLIDNumbers;

        peer.initialState = this.initialState;
        peer.startedInNoPowerState = this.startedInNoPowerState;
        peer.transitionToPhypStandbyAcceptable = this.transitionToPhypStandbyAcceptable;

        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent.failoverSwap()");
    }

    /**
     * "Or's" new flags into flags
     * 
     * @param newFlags
     */
    public void setFlags(int newFlags) {
        // Example: flags 0x1 and setFlags(0x4) give 0x5; setting a bit that is already on changes
        // nothing.
        flags |= newFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setFlags() " + Integer.toHexString(newFlags) + " flags = "
                + Integer.toHexString(flags));
    }

    /**
     * "and's" flags with the complement of the passed in flags.
     * 
     * @param newFlags
     */
    public void clearFlags(int newFlags) {
        int notFlags = ~newFlags;
        // Example: flags 0x5 and clearFlags(0x4) give 0x1; clearing a bit that is not set changes
        // nothing.
        flags &= notFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.clearFlags() " + Integer.toHexString(newFlags) + " flags = "
                + Integer.toHexString(flags));
    }

    /**
     * Sets flags to the newFlags.
     * 
     * @param newFlags
     */
    public void initFlags(int newFlags) {
        // Replaces every bit, unlike setFlags and clearFlags, which change only the bits passed.
        flags = newFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.initFlags() flags = " + Integer.toHexString(flags));
    }

    public int getFlags() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getFlags() flags = " + Integer.toHexString(flags));
        return flags;
    }

    /**
     * Convenience function to tell if a particular flag is set.
     * 
     * @param flag
     * @return boolean
     */
    public boolean isFlagSet(int flag) {
        // True when any bit of the mask is set. A mask of 0x6 matches flags 0x4, so use single-bit
        // masks to test one flag.
        boolean result = ((flags & flag) != 0);
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.isFlagSet() " + Integer.toHexString(flag) + " returns " + result);
        return result;
    }

    /**
     * getter method to return the integer value for type of component.
     * 
     * @return <code>int</code> type of component
     */
    public int getCompType() {
        // Delegates to the FSP on each call; nothing is cached here.
        int compType = fsp.getCompType();
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getCompType() = " + compType);

        return compType;
    }

    /**
     * checkSideRenameRepair helper function to determine if a side rename is
     * needed, that is if the sides of this slave component and its master peer
     * are switched and their levels match.
     * 
     * @param operation integer of operation to perform.
     * @return <code>boolean</code>
     */
    public boolean checkSideRenameRepair(int operation) {
        // Only a slave with a peer can qualify. Operations 1 and 4 expect the peer on the T side
        // with this side off it; other operations expect the reverse. When the sides are switched,
        // operations 1 and 2 compare active EC and level and the others compare inactive EC and
        // level. Example: operation 4, peer T-active, this side not T-active, and both inactive
        // sides at level 45 in the same EC give true.
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent.checkSideRenameRepair() " + operation);
        boolean doSideRename = false;
        // mustBeOnT is the side the master peer must be on; this side must be on the opposite one
        // for the pair to count as switched.
        boolean mustBeOnT = (operation == 1) || (operation == 4);
        PIUpdateableComponent peer = peerUpdateableComponent;
        if (!masterFSP && (peer != null)) {
            // we have a master and slave component

            // check to see if we are switched
            if ((peer.isTSideActive() == mustBeOnT) && (isTSideActive() == !mustBeOnT)) {

                // Operations 1 and 2 compare what is running; every other operation compares the
                // inactive flash contents.
                if ((operation != 1) && (operation != 2)) {
                    // check inactive levels
                    if ((getInactiveSideLevel() == peer.getInactiveSideLevel())
                            && (getInactiveSideECNumber().equals(peer.getInactiveSideECNumber()))) {

                        // inactive levels match
                        doSideRename = true;
                    }

                    else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Inactive levels do not match. Will not rename.");
                    }
                }

                else {
                    // must check active level and ec
                    if ((getAppliedLevel() == peer.getAppliedLevel()) && (getECNumber().equals(peer.getECNumber()))) {
                        // sides match
                        doSideRename = true;
                    }

                    else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Active levels do not match. Will not rename.");
                    }
                }

            }

            else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Primary not on correct side, or sides not" + " mismatched. Will not rename.");
            }

        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Is a master FSP or has no peer component. Will" + " not rename.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent.checkSideRenameRepair() returns " + doSideRename);
        return doSideRename;
    }

    /**
     * Not supported; returns the current date.
     */
    @Override
    public Date getStagedDate() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getStagedDate() - NOT SUPPORTED!");
        // Returns a new current date on every call, so the value says nothing about any staging
        // time.
        return new Date();
    }

    /**
     * Not supported; returns -1.
     */
    @Override
    public int getStagedLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getStagedLevel() - NOT SUPPORTED!");
        return -1;
    }

    public CommonMarkerLID getActiveMarkerLID() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getActiveMarkerLID()");
        return activeMarkerLID;
    }

    public CommonMarkerLID getInactiveMarkerLID() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getInactiveMarkerLID()");
        return inactiveMarkerLID;
    }

    public void setBeingUpdated(boolean updated) {
        beingUpdated = updated;
        TraceUtil.trace(mtms, TRACE_MASKT, "<> setBeingUpdated() " + updated);
    }

    public boolean isBeingUpdated() {
        boolean retval = beingUpdated;
        TraceUtil.trace(mtms, TRACE_MASKT, "<- isBeingUpdated() " + retval);
        return retval;
    }

    /**
     * Gets a shared lock on the frame for BPUX operations.
     * 
     * @return true if updates on both sides are done or not running, false
     *         otherwise
     */
    public boolean sharedFrameLock() {
        // A non-BPA component always gets true. A BPA component gets true only when neither it nor
        // its peer, if any, is being updated. The result comes only from the beingUpdated flags;
        // no lock object is acquired or held.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> sharedFrameLock()");
        boolean retval = true;
        if (fsp.isForBpa()) {
            // A missing peer counts as not being updated, so a lone BPA component needs only its
            // own flag clear.
            retval = !isBeingUpdated() && ((peerUpdateableComponent == null) || !peerUpdateableComponent.isBeingUpdated());

        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- sharedFrameLock() " + retval);
        return retval;
    }

    /**
     * Gets an exclusive lock on the frame for BPUX operations.
     * 
     * @return true if the lock could be obtained, false otherwise
     */
    public boolean getFrameLock() throws PIUpdateException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getFrameLock()");
        // handleBPALock(true) requests the lock and handleBPALock(false) releases it; the FSP
        // performs the actual locking.
        boolean retval = fsp.handleBPALock(true);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getFrameLock() " + retval);
        return retval;
    }

    /**
     * Releases the frame lock.
     * 
     * @return true if the lock could be released, false otherwise
     */
    public boolean releaseFrameLock() throws PIUpdateException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> releaseFrameLock()");
        // Callers should pair this with a successful getFrameLock; the result reports whether the
        // FSP released the lock.
        boolean retval = fsp.handleBPALock(false);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- releaseFrameLock() " + retval);
        return retval;
    }

    // sets this unit being updated, but other updater
    public void setUpdateByOtherUpdater(boolean byOther) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setUpdateByOtherUpdater() " + byOther);
        // The value is written directly into the peer's field rather than through its setter, so
        // the peer does not pass it back and the update stops after one step.
        updateByOtherUpdater = byOther;

        if (peerUpdateableComponent != null) {
            peerUpdateableComponent.updateByOtherUpdater = byOther;
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- setUpdateByOtherUpdater()");
    }

    public boolean isUpdateByOtherUpdater() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isUpdateByOtherUpdater() " + updateByOtherUpdater);
        return updateByOtherUpdater;
    }

    public List getAssociatedCECs(boolean includeIOOwners) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getAssociatedCECs()");

        return fsp.getAssociatedCECs(includeIOOwners);
    }

    /**
     * Decides if the current state of the managed system forces a disruptive
     * update: the FSP is a disruptive power candidate and ACDL is not
     * complete.
     * 
     * @return true if state forces disruptive update false otherwise
     */
    private boolean stateForcesDisruptive() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> stateForcesDisruptive()");

        boolean forceDisruptive = false;

        // Both conditions are FSP queries made on each call, so the answer follows the current
        // system state.
        if (fsp.isDisruptivePowerCandidate() && !fsp.isACDLComplete()) {
            forceDisruptive = true;
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- stateForcesDisruptive() " + forceDisruptive);

        return forceDisruptive;
    }

    /**
     * Determines if the update being performed has disruptive power.
     * 
     * @param track to check
     * @return true if disruptive, false otherwise
     */
    public boolean isDisruptivePower(int track) {
        // Only a component being updated whose FSP is a disruptive power candidate can return
        // true. Track 2 is disruptive for an EC change, an applied emergency fixpack, a new level
        // not above applied, or a new level above the current non-disruptive stagable level. Track
        // 5 is always disruptive. Track 3 is disruptive for an applied emergency fixpack or when
        // no concurrent reject level is reported. All other tracks give false.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> isDisruptivePower()");
        boolean retval = false;

        if (beingUpdated) {
            if (fsp.isDisruptivePowerCandidate()) {
                if (track == 2) {
                    // Track 2 needs newUpdateLevel to be set. Example: applied 40 and
                    // non-disruptive stagable 45 make new level 44 concurrent and 46 disruptive;
                    // when concurrency is off that level is -1, so every higher new level is
                    // disruptive.
                    String newEC = newUpdateLevel.getUpdateableComponentECNumber();
                    int newLevel = newUpdateLevel.getLevel();

                    // check for release to release upgrade downgrade...
                    // always disruptive
                    if (!newEC.equals(ecNumber)) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new release being installed");
                        retval = true;
                    }

                    // check to see if an emergency fixpack is installed
                    else if (appliedLevel >= EMERGENCY_FIXPACK_NUMBER) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - emergency fixpack installed");
                        retval = true;
                    }

                    // checking against the current level
                    else if (newLevel <= appliedLevel) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new level lower" + " or equal to current");
                        retval = true;
                    }

                    // checking against the last concurrent level
                    else if (newLevel > getNonDisruptiveStagableLevel()) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new level higher" + " than last concurrent");
                        retval = true;
                    }

                }

                else if (track == 5) {
                    // always disruptive
                    TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - disruptive activate");
                    retval = true;
                }

                else if (track == 3) {

                    // emergency fixpacks are removed disruptively
                    if (appliedLevel >= EMERGENCY_FIXPACK_NUMBER) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - emergency fixpack installed");
                        retval = true;
                    }

                    // just see if we have any fix packs that we can remove
                    // concurrently
                    if (getNonDisruptiveRejectLevel() == -1) {
                        // no concurrent removes
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - no concurrent remove levels");
                        retval = true;
                    }

                }

                else {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Track cannot have disruptive power");
                }

            }

            else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Not a disruptive power candidate");
            }

        }

        else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Component not being updated.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- isDisruptivePower() " + retval);

        return retval;
    }

    /**
     * Tells the FSP we are interested in CEC power cycles.
     */
    public void powerCycleSubscribe() {
        // Subscription is held by the FSP; callers should pair it with powerCycleUnsubscribe when
        // they no longer need the events.
        TraceUtil.trace(mtms, TRACE_MASKT, "-> powerCycleSubscribe()");
        fsp.powerCycleSubscribe();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- powerCycleSubscribe()");
    }

    /**
     * Tells the FSP we are no longer interested in CEC power cycles.
     */
    public void powerCycleUnsubscribe() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> powerCycleUnsubscribe()");
        fsp.powerCycleUnsubscribe();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- powerCycleUnsubscribe()");
    }

    /**
     * Disables auto failover.
     */
    public void disableAutoFailover() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> disableAutoFailover()");
        // HExceptions from the FSP pass straight to the caller, with no extra logging here.
        fsp.disableAutoFailOver();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- disableAutoFailover()");
    }

    /**
     * Enables auto failover.
     */
    public void enableAutoFailover() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> enableAutoFailover()");
        fsp.enableAutoFailOver();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- enableAutoFailover()");
    }

    /**
     * Returns true if this is a power-cycle only unit.
     */
    public boolean isPowerCycleOnly() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isPowerCycleOnly() " + powerCycleOnly);
        return powerCycleOnly;

    }

    /**
     * Sets whether or not this a power-cycle only unit.
     */
    public void setPowerCycleOnly(boolean pcOnly) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> setPowerCycleOnly() " + pcOnly);
        powerCycleOnly = pcOnly;
    }

    /**
     * helper method to build log name
     */
    private void buildLogName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> buildLogName()");
        // Example: an MTMS string followed by " FSP-P" for a non-BPA master or " BPC-B" for a BPA
        // slave. setTypeAndRole rebuilds it, so it follows role changes made by failoverSwap.
        logName = mtms;

        // The suffix depends on both the FSP type and masterFSP, so masterFSP must be set before
        // this runs.
        if (fsp.isForBpa()) {

            if (masterFSP) {
                logName += " BPC-A";
            }

            else {
                logName += " BPC-B";
            }

        }

        else {
            if (masterFSP) {
                logName += " FSP-P";
            } else {
                logName += " FSP-S";
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- buildLogName() " + logName);
    }

    public String getLogName() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getLogName() " + logName);
        return logName;
    }

    public LocalizableText getDescription() {
        // Always null; callers must handle a missing description.
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getDescription() - NOT SUPPORTED!");
        return null;
    }

    public void noUpdateNeeded() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> PIUpdateableComponent.noUpdateNeeded()");

        // Completion status 0 with message UPD0101 is sent through fireOperationCompleted, so
        // listeners get a normal end even though no update ran; suppression of progress updates
        // does not block it.
        PIUpdaterEvent pevent = new PIUpdaterEvent(this);
        pevent.setCompletionStatus(0);

        // The null third argument supplies no message inserts.
        pevent.setMessage(new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0101", null));
        fireOperationCompleted(pevent);

        TraceUtil.trace(mtms, TRACE_MASKT, "<- PIUpdateableComponent.noUpdateNeeded()");
    }

    public boolean isLevelDataValid() {
        // Only the constructor sets this flag, so a later successful setHMCandCECLevels call does
        // not turn it true.
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isLevelDataValid() " + levelDataValid);
        return levelDataValid;
    }

}
