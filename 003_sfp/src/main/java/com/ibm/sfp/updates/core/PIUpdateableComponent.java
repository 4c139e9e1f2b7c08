/*
 * Tracks one updateable firmware component of a managed system, either an FSP or a BPA side in the
 * Master or Slave role, for the code update framework. The constructor assigns the role and then
 * reads active, inactive, committed and platform IPL levels from common marker LIDs or from an
 * override file. setStagableLevel then scans the repository's fixpack names to find stagable,
 * concurrently stagable, new GA and new genus levels. Rule methods such as mustCommitNewLevel,
 * isDisruptivePower and the non-disruptive level getters combine these levels with FSP state to
 * choose commit and disruption behaviour. Listeners get progress and completion events. A static
 * lock shared by every instance serialises stagable scans, and a peer reference links the two
 * sides for failover, side rename and frame locking.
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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt8;

public class PIUpdateableComponent extends UpdateableComponent implements PIUpdateErrorIds, PIUpdateDefines, Comparable {

    private static final String TRACE_MASKT = "XUPDCOMT"; // Method entry/exit, API calls (trace)
    private static final String TRACE_MASKF = "XUPDCOMF"; // error info and diagnostic info (Fine)
    private static final String TRACE_MASKD = "XUPDCOMD"; // additional diagnostic info (Detailed)

    /**
     * Applied levels at or above this value count as emergency fixpacks in isDisruptivePower; for
     * example an applied level of 905 makes a track 2 update or a track 3 remove disruptive,
     * whatever the other checks say.
     */
    public final static int EMERGENCY_FIXPACK_NUMBER = 900;

    /**
     * Level that will run after the next IPL. It equals the active level when the active and next
     * sides match, otherwise the inactive side's level, as set in setHMCandCECLevels.
     */
    private int applyInProgressLevel;
    private Date applyInProgressDate;
    private int appliedLevel;
    private Date appliedDate;
    /**
     * Lower of the active and inactive side levels, so it is the lowest level a remove can fall
     * back to; -1 from the constructor until the levels are read.
     */
    private int committedLevel;
    private Date committedDate;
    /**
     * Last level with deferred activation fixes, from the active marker LID or the override file;
     * -1 when unknown. setHMCandCECLevels compares it with the platform IPL level to set
     * hasDeferredFixes.
     */
    private int currentDeferredLevel;
    private boolean hasDeferredFixes;
    /**
     * EC stream identifier built as packageIdentifier plus the active marker LID's platform and
     * service pack IDs. Chars 0-1 are compared as the package, chars 2-3 as the genus, and chars
     * from offset 4 are parsed as the release by newReleaseOrGenus and checkForOldPower.
     */
    private String ecNumber;
    private TargettedFsp fsp; // Reference to FSP/BPC
    private String mtms;
    protected String name;
    /**
     * Set by setTypeAndRole to 01 for an FSP and 02 for a BPA; it takes part in equals, hashCode
     * and compareTo, and it prefixes ecNumber.
     */
    private String packageIdentifier;
    private int stagableLevel; // Highest stagable level in the EC stream
    private int nonDisruptiveStagableLevel; // Last nondisruptive level
    private int nonDisruptiveApplyLevel;
    private int nonDisruptiveRejectLevel; // Level to which current image may be removed concurrently
    private boolean somethingStagable;
    /**
     * Static, so every instance shares this one lock: setStagableLevel calls on different
     * components run one at a time.
     */
    private static Integer stagableLock = new Integer(0);
    private String stagableCoverLetter;
    private String stagedCoverLetter;
    private LocalizableText updatingDisabledReason;
    /**
     * Integer levels of this EC stream found in the repository, kept in descending order without
     * duplicates by addUpdateCollectionLevel and rebuilt on each setStagableLevel call.
     */
    private List updateCollections;
    /**
     * UpdateLevel entries for other GA releases of the same package and genus; null until
     * setStagableLevel runs, so getNewGALevels must not be called before it.
     */
    private TreeSet newGALevels;
    private UpdateLevel updateLevel;
    /**
     * UpdateLevel entries for fixpacks of the same package but another genus; null until
     * setStagableLevel runs.
     */
    private TreeSet newGenusLevels;
    /**
     * EC number and level of the inactive flash side, read from the inactive marker LID or copied
     * from the override file; mustCommitNewLevel and checkSideRenameRepair compare them.
     */
    private String inactiveSideECNumber;
    private int inactiveSideLevel;
    /**
     * Level the platform was IPLed from. It is read from the P1 memory marker LID only on the
     * platform IPL FSP while the CEC is operating, and stays -1 otherwise.
     */
    private int platformIPLLevel;
    /**
     * Target level of the coming update, set by the caller; mustCommitNewLevel treats null or
     * level -1 as no update, and isDisruptivePower reads it without a null check on track 2.
     */
    private UpdateLevel newUpdateLevel = null;
    private Vector savedLIDNumbers = new Vector();
    private Vector savedLIDNames = new Vector();
    private Vector newLIDNames = new Vector();
    private Vector newLIDNumbers = new Vector();
    private boolean mustCommitFlag = false;
    private String role; // Master or Slave
    private boolean platformIPLFSP; // true if platform IPL FSP
    private boolean masterFSP; // true if master FSP
    private PIUpdateableComponent peerUpdateableComponent; // handle for my peer (FSP or BPA)
    private Object attachment; // Attachment object for addtional resource data
    private Object listenerLock = new Object();
    private ArrayList updateListeners = new ArrayList(1);
    private MessageText lastMessage; // Last progress message
    private MessageText lastDetailsMessage; // Optional Last progress details message
    private boolean startedInNoPowerState; // Flag indicating that CEC was off when program was launched
    private boolean transitionToPhypStandbyAcceptable; // Flag indicating that transition to PHYP standby is acceptable
    private int initialState; // State at bringup
    private boolean activeSideValid = true; // is active flash side valid?
    private boolean inactiveSideValid = true; // is inactive flash side valid?
    /**
     * Set from the owner at each setHMCandCECLevels call; isConcurrentUpdatingEnabled falls back
     * to it, and mustCommitNewLevel uses it to pick which side to check.
     */
    boolean tSideActive = true; // Remember which side was active
    /**
     * Written only by mustCommitNewLevel on Squadrons power streams, and read through
     * getEarlyCommit.
     */
    private boolean earlyCommit = false; // remember if we need to commit before activating
    private boolean suppressProgressUpdates = false; // remember if we need to suppress updates.
    private boolean finalTSideNextSetting = true; // Remember value to set tOrPNext to
    /**
     * Bit mask kept by setFlags, clearFlags and initFlags; the meaning of the bits is left to
     * callers.
     */
    private int flags;
    /**
     * Both marker LID references are set to null when the override file supplies the levels, so
     * getters may return null.
     */
    private CommonMarkerLID activeMarkerLID;
    private CommonMarkerLID inactiveMarkerLID;
    /**
     * Consulted by sharedFrameLock and isDisruptivePower; a disruptive power result needs this set
     * first.
     */
    private boolean beingUpdated = false;
    private boolean updateByOtherUpdater = false;
    private boolean powerCycleOnly = false;
    private String logName = null;
    /**
     * True only when setHMCandCECLevels completed in the constructor; informational owners can
     * hold an instance whose level fields still have their defaults.
     */
    private boolean levelDataValid = false;

    public String getECNumber() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getECNumber()");
        return ecNumber;
    }

    public TargettedFsp getFsp() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getFsp()");
        return fsp;
    }

    public String getMTMS() {
    	TraceUtil.trace( mtms, TRACE_MASKT, "<>getMTMS()" );
        return mtms;
    }

    public String getName() {
    	TraceUtil.trace( mtms, TRACE_MASKT, "<>getName()" );
        return name;
    }
    
    /**
     * Returns the newest other GA release of this package and genus, or null when none was found
     * or setStagableLevel has not run.
     */
    public UpdateLevel getNewGAEcStream() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNewGAEcStream()");
        UpdateLevel newEC = null;
        if (newGALevels != null && !newGALevels.isEmpty()) {
            newEC = (UpdateLevel) newGALevels.last();
            // The newest GA level (last of the sorted set) is only offered if it is not
            // lower than the current EC stream.
            if (getECNumber().compareTo(newEC.getUpdateableComponentECNumber()) > 0) {
                newEC = null;
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNewGAEcStream() newEC = " + newEC);
        return newEC;
    }

    // for PI System Updates

    public int getCommittedLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getCommittedLevel()");
        return committedLevel;
    }

    public int getCurrentDeferredLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getCurrentDeferredLevel()");
        return currentDeferredLevel;
    }

    public boolean hasDeferredFixes() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>hasDeferredFixes() " + hasDeferredFixes);
        return hasDeferredFixes;
    }

    /**
     * Joins the deferred information text of every cover letter level above the platform IPL
     * level, up to and including the applied level. With platformIPLLevel 55 and appliedLevel 58,
     * levels 56, 57 and 58 are added and level 55 is skipped.
     */
    public String getDeferredInfo() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getDeferredInfo()");

        String coverLetterOutput = "";
        try {
            List coverLetterInfo = getDeferredCoverLetterInfo();
            // Drop a trace message to assist with the task of trying to follow the output.
            for (int i = 0; i < coverLetterInfo.size(); i++) {
                CoverLetterInformation coverLetter = (CoverLetterInformation) coverLetterInfo.get(i);
                int currentLevel = coverLetter.getLevel();
                TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] Processing index: " + i + 
                    ", which holds info for " + "cover letter #" + currentLevel);
                // If the current level has not been installed to the platform it is possible there is deferred
                // information contained in the information the user is charged with reading through. Compare the
                // current cover letter level against the saved platform IPL level to see whether to include it,
                // or not.
                if (platformIPLLevel < currentLevel && currentLevel <= appliedLevel) {
                    coverLetterOutput = coverLetterOutput + coverLetter.getDeferredInformation().toString();
                }
                // The most recent cover letter is typically the last one in the list
                if (currentLevel >= appliedLevel) {
                    TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] break out of loop: current cover letter level has reached or passed the end level");
                    break;
                }
            }
        }
        catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKD, " [PIUpdateableComponent.getDeferredInfo()] exception caught", e);
            // Since the deferred info error is not considered critical to the operator, do not place an
            // exception message in the deferred information region.
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getDeferredInfo()");
        return coverLetterOutput;
    }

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
        this.currentDeferredLevel = deferredLevel;
    }

    public int getApplyInProgressLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getApplyInProgressLevel()");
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

    public int getAppliedLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getAppliedLevel()");
        return appliedLevel;
    }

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
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getStagableLevel()");
        TraceUtil.trace(mtms, TRACE_MASKD, "Stagable level = " + stagableLevel);
        return stagableLevel;
    }

    public void setStagableInfo(int stagableLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setStagableInfo()");
        this.stagableLevel = stagableLevel;
        TraceUtil.trace(mtms, TRACE_MASKD, "Set the stagable level to " + this.stagableLevel);
    }

    /**
     * Returns -1 in place of the stored level when concurrent updating is off or the FSP state
     * forces a disruptive update; calling it can also overwrite updatingDisabledReason as a side
     * effect of isConcurrentUpdatingEnabled.
     */
    public int getNonDisruptiveStagableLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNonDisruptiveStagableLevel()");
        TraceUtil.trace(mtms, TRACE_MASKD, "Nondisruptive stagable level = " + nonDisruptiveStagableLevel);
        int level = nonDisruptiveStagableLevel;
        if (!isConcurrentUpdatingEnabled()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent patching disabled. level = " + level);
        } else if (stateForcesDisruptive()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "State forces disruptive update.");
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNonDisruptiveStagableLevel()");
        return level;
    }

    public void setNonDisruptiveStagableInfo(int nonDisruptiveStagableLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>setNonDisruptiveStagableInfo()");
        this.nonDisruptiveStagableLevel = nonDisruptiveStagableLevel;
        TraceUtil.trace(mtms, TRACE_MASKD, "Set the nondisruptive stagable level to " + this.nonDisruptiveStagableLevel);
    }

    /**
     * Unlike the stagable and reject getters, this one only checks whether concurrent updating is
     * enabled and does not consult stateForcesDisruptive.
     */
    public int getNonDisruptiveApplyLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getNonDisruptiveApplyLevel()");
        int level = nonDisruptiveApplyLevel;
        if (!isConcurrentUpdatingEnabled()) {
            level = -1;
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent patching disabled. level = " + level);
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNonDisruptiveApplyLevel()");
        return level;
    }

    /**
     * Returns the level a concurrent remove can go back to, or -1 under the same two conditions as
     * getNonDisruptiveStagableLevel; setHMCandCECLevels stores the committed level here only when
     * it judged a concurrent remove possible.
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
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getNonDisruptiveRejectLevel()");
        return level;
    }

    public String getStagableCoverLetter() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>getStagableCoverLetter()");
        return stagableCoverLetter;
    }

    public List getStagableCoverLetterInfo() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getStagableCoverLetterInfo()");
        List coverLetterInfo = getStagableCoverLetterInfo(stagableLevel);
        TraceUtil.trace(mtms, TRACE_MASKT, "<-getStagableCoverLetterInfo()");
        return coverLetterInfo;
    }

    /**
     * The deferred variant asks for levels from just after the platform IPL level up to the
     * applied level; when the stagable cover letter file is missing, it can also fall back to any
     * cover letter in the data area that matches the filter.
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
     * Builds one CoverLetterInformation per level in an inclusive range, all read from the same
     * cover letter file. The range runs from firstLevel to selectedLevel and is swapped when
     * selectedLevel is not above the start.
     */
    public List getStagableCoverLetterInfo(int selectedLevel, boolean getDeferredInfo) throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->getStagableCoverLetterInfo(" + selectedLevel + ")");
        List coverLetterInfo = new ArrayList();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

        String dataArea = owner.getDataArea();

        File coverLetterFile = null;
        // If the call to the owner that sets the cover letter did not set the cover letter, then we should
        // not blindly try to create a File object using a null coverLetterName. This is why we perform
        // null checking of stagableCoverLetter (sCL).
		// Flag to indicate if we found the cover letter.
        boolean exists = false;

        // Loop through the updates and gather the cover letter information for each level, then append to the entire list
        int lastLevel = selectedLevel;
        // Example: appliedLevel 50 and selectedLevel 55 give levels 50 to 55, six entries. For
        // deferred info with platformIPLLevel 47 the start is 48. With selectedLevel 45 the swap
        // gives 45 to 50. When platformIPLLevel is -1 the deferred start is 0.
        int firstLevel = appliedLevel;

        // If the caller is requesting deferred cover info
        if (getDeferredInfo) {
            firstLevel = platformIPLLevel + 1;  // We want to start with the level just after the platform IPL level.
        }

        // If the selected level is not above the starting level
        if (selectedLevel <= firstLevel) {
            // Adjust for the high-to-low counting
            lastLevel  = firstLevel;
            firstLevel = selectedLevel;
        }

		TraceUtil.trace(mtms, TRACE_MASKD, "stagableCoverLetter=[" + stagableCoverLetter + "]");

        // If we have a cover letter expected to be found
        if (stagableCoverLetter != null) {
            // Determine absolute path to the cover letter file
            String coverLetter = dataArea + stagableCoverLetter;
            TraceUtil.trace(mtms, TRACE_MASKD, "coverLetter=[" + coverLetter + "]");

            // Look for the specified file. This should succeed most of the time.
            coverLetterFile = new File(coverLetter);
            exists = coverLetterFile.exists();
            // A missing file triggers a single import from the repository and a second existence
            // check; if it is still missing, the non-deferred path returns an empty list.
            if (!exists) {
                // If we failed to find the cover letter file, ensure we have the most up to date cover letter files
                // by importing them from the repository.
                owner.importStagableCoverLetters();

                // Find the cover letter again.
                coverLetterFile = new File(coverLetter);
                exists = coverLetterFile.exists();
            }
        }
		
		// We are looking for deferred info but we failed to find the stagable cover letter
		if (!exists && getDeferredInfo) {
			// Get the staging area
			File stagingArea = new File(dataArea);

			// Get list of cover letters (instead of fix packs) for this EC based selected level
			String[] coverFiles = stagingArea.list(new PICoverLetterFilter(ecNumber, selectedLevel));

			// If we have any files
			if (coverFiles != null && coverFiles.length > 0) {
				TraceUtil.trace(mtms, TRACE_MASKF, "Could not find stagableCoverLetter=[" + stagableCoverLetter + "] using coverFiles[0]=[" + coverFiles[0] + "]");

				// Only the first name returned by the directory listing is used, and the listing
				// order is not defined, so with several matches the chosen file may vary.
				String coverLetter = dataArea + coverFiles[0];
				coverLetterFile = new File(coverLetter);
				exists = true;
			}
		}
		
        // When no file was found the list stays empty, and callers such as getDeferredInfo then
        // produce an empty string.
        if (exists) {
            // Loop through the cover letter level(s) from the lowest to the highest
            for (int nextLevel = firstLevel; nextLevel <= lastLevel; nextLevel++) {
                // Create an object that holds the appropriate information about one level of a cover letter file
                CoverLetterInformation coverLetterData = new CoverLetterInformation(coverLetterFile, nextLevel, appliedLevel);
                // Add the Object that holds all the information for one cover letter to be returned to the caller
                coverLetterInfo.add(coverLetterData);
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-getStagableCoverLetterInfo()");
        return coverLetterInfo;
    }

    /**
     * Decides whether this console owns code updates for this role. An empty or unexpected status
     * result ends up in the catch block and also means disabled.
     */
    public boolean isUpdatingEnabled() {
        TraceUtil.trace(mtms, TRACE_MASKT, "->isUpdatingEnabled()");
        boolean enabled = false;
        File overrideFile = new File("/opt/ccfw/data/overrides/HmcOwner");
        try {
            // An override file, when present, replaces the FSP query; its whole content must be H
            // or Y to enable updating, and any other content leaves it disabled with the same
            // reason as a non-owning FSP.
            if (overrideFile.exists()) {
                String owner = PIUpdatesOwner.readFileIntoString(overrideFile);
                if (owner.equals("H")) {
                    enabled = true;
                }
                if (owner.equals("Y")) {
                    enabled = true;
                }
            } else {
                UnsignedInt8 owner;
                TraceUtil.trace(mtms, TRACE_MASKD, "Calling getCodeUpdateStatus target=" + role);
                Vector results = fsp.getCodeUpdateStatus(role);
                TraceUtil.trace(mtms, TRACE_MASKD, "getCodeUpdateStatus completed successfully");
                TraceUtil.trace(mtms, TRACE_MASKD, "results.size()=" + results.size());
                // The first result element can come back as a CIMValue, a bare UnsignedInt8 or a
                // CIMProperty wrapping a value, so each form is unwrapped to one UnsignedInt8
                // before it is compared.
                if (results.elementAt(0) instanceof CIMValue) {
                    owner = (UnsignedInt8) ((CIMValue) results.elementAt(0)).getValue();
                } else if (results.elementAt(0) instanceof UnsignedInt8) {
                    owner = (UnsignedInt8) results.elementAt(0);
                } else {
                    owner = (UnsignedInt8) ((CIMProperty) results.elementAt(0)).getValue().getValue();
                }
                TraceUtil.trace(mtms, TRACE_MASKD, "owner=" + owner);
                // 1 = the HMC owns code updates
                UnsignedInt8 hmcOwns = new UnsignedInt8((short) 1);
                if (owner.equals(hmcOwns)) {
                    enabled = true;
                }
            }
            // Each disabled outcome records a localizable reason that getUpdatingDisabledReason
            // later returns; an enabled outcome leaves any earlier reason in place.
            if (enabled == false) {

                String bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");
                String key = new String("UPD0122");
                setUpdatingDisabledReason(new MessageText(bundleName, key));
                TraceUtil.trace(mtms, TRACE_MASKD, "updatingDisabledReason=[" + updatingDisabledReason + "]");
            }
        } catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Caught exception ", e);
            PIUpdateException.logInformational((short) -1883, logName);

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
     * Only the platform IPL FSP can refuse concurrent updates. A BPA, a non-primary FSP, or a
     * primary FSP whose CEC is powered off all report true. A refusal records the reason key
     * chosen below.
     */
    public boolean isConcurrentUpdatingEnabled() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isConcurrentUpdatingEnabled()");
        boolean concurrent = true;
        String key = null;
        if (fsp.isForBpa()) {
            // For the BPA no further checks are needed
            TraceUtil.trace(mtms, TRACE_MASKF, "Concurrent enabled for BPC...just return");
        } else {
            if (platformIPLFSP) {
                // For the primary FSP of a powered-on platform, concurrent updates require the platform
                // to have IPLed on the T side.
                try {
                    PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
                    if (!owner.isCECPoweredOn()) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Machine is at no power state. Concurrent is allowed.");
                    } else {
                        // A value of 0 means a P side IPL and refuses; any value other than 0 and
                        // 0xff counts as the T side. For example, a primary FSP that IPLed on P
                        // returns false even when its own flash is active on T.
                        int iplSide = fsp.getOriginalPlatformIplSide();
                        if (iplSide == 0xff) {
                            // If the FSP does not support this API fall back to the FSP side
                            TraceUtil.trace(mtms, TRACE_MASKF, "FSP does not support getOriginalPlatformIplSide() - check FSP side");
                            concurrent = tSideActive;
                        } else if (iplSide == 0) {
                            TraceUtil.trace(mtms, TRACE_MASKF, "Platform IPLed on P side - concurrent not allowed");
                            concurrent = false;
                        } else {
                            TraceUtil.trace(mtms, TRACE_MASKF, "Platform IPLed on T side- concurrent allowed");
                            concurrent = true;
                        }
                    }
                    if (!concurrent) {
                        key = new String("UPD0012");
                    }
                } catch (HException hexc) {
                    concurrent = false;
                    key = new String("UPD0124");
                    TraceUtil.trace(mtms, TRACE_MASKF, "Unable to get information about FSP " + hexc);
                }
            } else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Platform not IPLed on this FSP...just return");
            }
        }

        // key is never null here: each branch that sets concurrent to false also assigns a key.
        if (concurrent == false) {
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
     * Reads the flag under the shared static lock so that a trace does not see a half-finished
     * setStagableLevel scan.
     */
    public boolean isSomethingStagable() {
        synchronized (stagableLock) {
            boolean somethingStagable = this.somethingStagable;
            TraceUtil.trace(mtms, TRACE_MASKT,
                    "<- isSomethingStagable() returns " + (somethingStagable ? "true" : "false"));
        }
        return this.somethingStagable;
    }

    public List getCommittedUpdates() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getCommittedUpdates()");
        List committedUpdates = new ArrayList();
        return committedUpdates;
    }

    /**
     * Like getCommittedUpdates, this returns a new empty list on every call.
     */
    public List getUncollectedUpdates() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getUncollectedUpdates()");
        List uncollectedUpdates = new ArrayList();
        return uncollectedUpdates;
    }

    /**
     * Returns a copy, so callers can change the list without affecting the stored levels; it
     * throws if the list is null, which the constructor prevents.
     */
    public List getUpdateCollections() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getUpdateCollections");
        List collections = new ArrayList(updateCollections);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getUpdateCollections returns " + updateCollections.size() + " collections.");
        return collections;
    }

    public TreeSet getNewGALevels() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getNewGALevels");
        TreeSet levels = new TreeSet(newGALevels);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getNewGALevels returns: " + levels);
        return levels;
    }

    public TreeSet getNewGenusLevels() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getNewGenusLevels");
        TreeSet levels = new TreeSet(newGenusLevels);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getNewGenusLevels returns: " + levels);
        return levels;
    }

    /**
     * Rescans the repository fixpack list and derives the highest stagable level, the highest
     * level reachable without a disruptive step, the cover letter of the highest stream level, and
     * the new GA and genus sets. Collections are rebuilt on every call.
     */
    public void setStagableLevel(IRepositoryItem repository) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setStagableLevel()");
        updateCollections = new ArrayList(); // Available levels of this EC stream, highest first
        newGALevels = new TreeSet(); // List of new GAs (partially qualified EC//LEVEL)
        newGenusLevels = new TreeSet(); // List of new genus levels (partially qualified EC//LEVEL)
        synchronized (stagableLock) {
            int stagable = -1;
            int stagableConcurrent = -1;
            stagableCoverLetter = null;
            int stagableCoverLetterLevel = -1;
            somethingStagable = false;
            // Appending the underscore stops a longer EC with the same prefix from counting as
            // this stream.
            String testString = ecNumber + "_";
            Iterator iterator = repository.getFixpackList().iterator();
            while (iterator.hasNext()) {
                String nextName = (String) iterator.next();
                TraceUtil.trace(mtms, TRACE_MASKD, "nextName=[" + nextName + "]");
                // The fixpack name holds the level at offsets 8-10 and the
                // last disruptive level at offsets 12-14
                if (nextName.startsWith(testString)) {
                    TraceUtil.trace(mtms, TRACE_MASKD, "The file [" + nextName + "] is an RPM in the EC stream");
                    // For the name 01AB120_055_052 the level is 55 and the last disruptive level
                    // is 52. A name in the stream that is shorter than 15 characters or not
                    // numeric at these offsets throws and ends the scan.
                    int level = Integer.parseInt(nextName.substring(8, 11));
                    TraceUtil.trace(mtms, TRACE_MASKD, "level= " + level);
                    int lastDisruptive = Integer.parseInt(nextName.substring(12, 15));
                    TraceUtil.trace(mtms, TRACE_MASKD, "lastDisruptive= " + lastDisruptive);
                    // Example with appliedLevel 50: level 52 with last disruptive 40 and level 55
                    // with last disruptive 52 make 55 stagable but only 52 concurrently stagable,
                    // because reaching 55 passes disruptive level 52, which is above 50.
                    if (level > appliedLevel) {
                        somethingStagable = true;
                        if (level > stagable) {
                            stagable = level;
                            TraceUtil.trace(mtms, TRACE_MASKD, "New stagableLevel=" + level);
                        }
                        if (level > stagableConcurrent && lastDisruptive <= appliedLevel) {
                            stagableConcurrent = level;
                            TraceUtil.trace(mtms, TRACE_MASKD, "New stagableConcurrentLevel=" + level);
                        }
                    }
                    // The cover letter follows the highest level of the stream even when that
                    // level is already applied; its file name is the fixpack name with xml
                    // appended.
                    if (level > stagableCoverLetterLevel) {
                        stagableCoverLetter = nextName + "xml";
                        stagableCoverLetterLevel = level;
                        TraceUtil.trace(mtms, TRACE_MASKD, "stagableCoverLetterLevel=" +
                            stagableCoverLetterLevel + " stagableCoverLetter=" + stagableCoverLetter);
                    }
                    addUpdateCollectionLevel(level);
                }
                // Called for every repository name, including names outside this EC stream, so
                // that other releases and genera of the same package are found.
                newReleaseOrGenus(nextName);
            }
            // Only levels above appliedLevel set stagableConcurrent, and any value that still
            // equals appliedLevel is reported as -1, meaning no concurrent level.
            if (stagableConcurrent == appliedLevel) {
                stagableConcurrent = -1;
            }
            TraceUtil.trace(mtms, TRACE_MASKD, "Setting stagable level to " +
                stagable + " stagable concurrent to " + stagableConcurrent);
            setStagableInfo(stagable);
            setNonDisruptiveStagableInfo(stagableConcurrent);
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- setStagableLevel()");
    }

    /**
     * Inserts before the first smaller entry to keep the list descending, and skips duplicates.
     * With [55, 52], adding 53 inserts at index 1 to give [55, 53, 52]; adding 50 walks to the end
     * and appends; adding 52 stops at the match and changes nothing.
     */
    private void addUpdateCollectionLevel(int level) {
        TraceUtil.trace(mtms, TRACE_MASKT, "->addUpdateCollectionLevel()");
        Integer newLevel = new Integer(level);
        TraceUtil.trace(mtms, TRACE_MASKD, "newLevel = " + newLevel);
        int index = 0;
        int arraySize = updateCollections.size();
        while (index < arraySize) {
            Integer nextLevel = (Integer) updateCollections.get(index);
            TraceUtil.trace(mtms, TRACE_MASKD, "nextLevel = " + nextLevel);
            if (newLevel.equals(nextLevel)) {
                // It's already in there. Done with here.
                break;
            }
            if (newLevel.compareTo(nextLevel) > 0) {
                // It needs to go here
                updateCollections.add(index, newLevel);
                TraceUtil.trace(mtms, TRACE_MASKD, "newLevel = " + newLevel + " added at position " + index);
                break;
            }
            index++;
        }
        // index equals arraySize only when the loop ran to the end without a match or an insert,
        // which includes the empty list case.
        if (index == arraySize) {
            updateCollections.add(newLevel);
            TraceUtil.trace(mtms, TRACE_MASKD, "newLevel = " + newLevel + " added at the end.");
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-addUpdateCollectionLevel()");
    }

    /**
     * Classifies a fixpack name by package and genus. Names from another package are ignored,
     * another genus goes to newGenusLevels, and the same genus with a different GA goes to
     * newGALevels.
     */
    private void newReleaseOrGenus(String fixpack) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> newReleaseOrGenus()");
        TraceUtil.trace(mtms, TRACE_MASKF, "fixpack = " + fixpack + ".  This ecNumber = " + ecNumber);
        String pkg = ecNumber.substring(0, 2);
        if (pkg.equals(fixpack.substring(0, 2))) {
            String genus = ecNumber.substring(2, 4);
            String newGenus = fixpack.substring(2, 4);
            // With ecNumber 01AB120, the name 01AB130_010_010 shares package 01 and genus AB and
            // has GA 130, not 120, so UpdateLevel(01AB130, 10) joins newGALevels; 01CD100_005_001
            // has another genus and joins newGenusLevels.
            int lvl = Integer.parseInt(fixpack.substring(8, 11));
            UpdateLevel newLevel = new UpdateLevel(fixpack.substring(0, 7), lvl);
            if (genus.equals(newGenus)) {
                int ga = Integer.parseInt(ecNumber.substring(4));
                int newGA = Integer.parseInt(fixpack.substring(4, 7));
                if (newGA != ga) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Adding new release " + newLevel);
                    newGALevels.add(newLevel);
                }
            } else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Adding new genus " + newLevel);
                newGenusLevels.add(newLevel);
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- newReleaseOrGenus()");
    }

    // True if the EC number belongs to a Squadrons power firmware stream
    private boolean isSquadronsPower(String ecNum) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> isSquadronsPower(), ecNum = " + ecNum);
        boolean isPower = false;

        //pkgid 02
        //comp  BP
        if (ecNum.startsWith("02BP")) {
            isPower = true;
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- isSquadronsPower() returns " + isPower);
        return isPower;
    }

    /**
     * Flags old Squadrons power firmware. For example 02BP230 at any level is old; 02BP240 at
     * level 160 is old but at 161 is not; EC numbers of other streams always give false.
     */
    private boolean checkForOldPower(String ecNum, int level) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> checkForOldPower()");
        TraceUtil.trace(mtms, TRACE_MASKF, "ecNum = " + ecNum + ", level = " + level);
        boolean oldPower = false;

        if (isSquadronsPower(ecNum)) {
            // Releases before 240, and release 240 below level 161, are old power firmware
            int release = Integer.parseInt(ecNum.substring(4));
            if (release < 240 || (release == 240 && level < 161)) {
                oldPower = true;
            }
        } else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Returning - Not a Squadrons power firmware level.");
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<- checkForOldPower() returning " + oldPower);
        return oldPower;
    }

    public void setNewUpdateLevel(String ecNumber, int uLevel) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewUpdateLevel() " + ecNumber + ", " + uLevel);
        newUpdateLevel = new UpdateLevel(ecNumber, uLevel);
    }

    public void setNewUpdateLevel(UpdateLevel updLvl) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setNewUpdateLevel() " + updLvl);
        newUpdateLevel = updLvl;
    }

    public UpdateLevel getNewUpdateLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getNewUpdateLevel() " + newUpdateLevel);
        return newUpdateLevel;
    }

    public String getRole() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getRole() " + role);
        return role;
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
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getSavedLIDNumbers() size = " +
            savedLIDNumbers.size());
        return savedLIDNumbers;
    }

    public void setSavedLIDNames(Vector lidNames) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setSavedLIDNames() size = " +
            lidNames.size());
        savedLIDNames = lidNames;
    }

    public Vector getSavedLIDNames() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getSavedLIDNames() size = " +
            savedLIDNames.size());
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

    public void setStartedInNoPowerState(boolean flag) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setStartedInNoPowerState()");
        startedInNoPowerState = flag;
    }

    public boolean getStartedInNoPowerState() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getStartedInNoPowerState()");
        return startedInNoPowerState;
    }

    public void setTransitionToPhypStandbyAcceptable(boolean flag) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setTransitionToPhypStandbyAcceptable()");
        transitionToPhypStandbyAcceptable = flag;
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
     * Decides whether the current level must be committed before installing newUpdateLevel.
     * Squadrons power streams check whether the new level or the relevant existing level is old
     * power firmware. A full update, not install only, also commits for any EC change or any
     * same-EC level below the applied level.
     */
    public boolean mustCommitNewLevel(boolean installOnly, boolean autoAccept)
        throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> mustCommitNewLevel()");

        boolean mustCommit = false; // flag set to true if we must commit before installing the new level

        if (null != newUpdateLevel) {
            String newEC = newUpdateLevel.getUpdateableComponentECNumber();
            int newLevel = newUpdateLevel.getLevel();
            // if newLevel = -1 (NO_APPLICABLE_LEVELS), there is no update available, mustCommit = false.
            if (newLevel != -1) {
                if (! mustCommit) {
                    if (isSquadronsPower(ecNumber)) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Checking the new firmware level");
                        mustCommit = checkForOldPower(newEC, newLevel);

                        if (!mustCommit) {
                            // The side test is true when installOnly is false and exactly one of
                            // tSideActive and autoAccept is true. For example, active on T with
                            // autoAccept false checks the inactive side's level, while active on T
                            // with autoAccept true checks the active applied level.
                            if (!installOnly && (!tSideActive || !autoAccept) && (tSideActive || autoAccept)) {
                                TraceUtil.trace(mtms, TRACE_MASKF, "Checking the inactive level");
                                mustCommit = checkForOldPower(inactiveSideECNumber, inactiveSideLevel);
                            } else {
                                TraceUtil.trace(mtms, TRACE_MASKF, "Checking the currently-active level");
                                mustCommit = checkForOldPower(ecNumber, appliedLevel);
                            }
                        }
                        TraceUtil.trace(mtms, TRACE_MASKF, "Setting earlyCommit = " + mustCommit);
                        // earlyCommit keeps only the Squadrons result; the release and downlevel
                        // checks below can still return true while earlyCommit stays false.
                        earlyCommit = mustCommit;
                    } else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Not a Squadrons power component. Skipping level check.");
                    }
                }

                // During update, if the new EC is different from the current EC,
                // a 'commit' must be performed prior to installing the update.
                if(! mustCommit && !installOnly) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Checking for release upgrade/downgrade");
                    if (!mustCommit && !ecNumber.equals(newEC)) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Release upgrade/downgrade - must commit");
                        mustCommit = true;
                    }

                    // also if it is a downlevel (for squadrons service packs), then a 'commit' must be performed.
                    TraceUtil.trace(mtms, TRACE_MASKF, "Checking for same-release downlevel");
                    // Example: EC unchanged, appliedLevel 60 and new level 58 require a commit;
                    // new level 62 does not.
                    if (!mustCommit && (newLevel < appliedLevel) ) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Same-release downlevel - must commit");
                        mustCommit = true;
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

    // Comparisons

    public int hashCode() {
        // Uses mtms and packageIdentifier but not role, which stays consistent with equals because
        // equal objects always share both fields.
        return mtms.hashCode() ^ packageIdentifier.hashCode();
    }

    /**
     * Two components are equal when system MTMS, package identifier and role all match; any
     * exception, such as a null field, gives false.
     */
    public boolean equals(Object obj) {
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals", new Object[] { obj });
        boolean result = false;
        try {
            if (obj instanceof PIUpdateableComponent) {
                PIUpdateableComponent other = (PIUpdateableComponent) obj;
                TraceUtil.trace(mtms, TRACE_MASKD,
                    "other.mtms: " + other.mtms + "\n other.packageIdentifier: " + other.packageIdentifier +
                    "\n other.role: " + other.role);
                TraceUtil.trace(mtms, TRACE_MASKD,
                    "this.mtms: " + mtms + "\n this.packageIdentifier: " + packageIdentifier +
                    "\n this.role: " + role);
                result = (mtms.equals(other.mtms) && packageIdentifier.equals(other.packageIdentifier) &&
                    role.equals(other.role));
            }
        } catch (Exception e) {
            TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals caught exception" + e);
        }
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.equals returns " + result);
        return result;
    }

    /**
     * Orders by package identifier, then MTMS, then role; for any object that is not a
     * PIUpdateableComponent it returns -1 instead of throwing.
     */
    public int compareTo(Object obj) {
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.compareTo", new Object[] { obj });
        int result = -1;
        if (obj instanceof PIUpdateableComponent) {
            PIUpdateableComponent other = (PIUpdateableComponent) obj;
            result = packageIdentifier.compareTo(other.packageIdentifier);
            if (result == 0) {
                result = mtms.compareTo(other.mtms);
            }
            if (result == 0) {
                result = role.compareTo(other.role);
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKD, "PIUpdateableComponent.compareTo returns " + result);
        return result;
    }

    // Attachment for resource user data
    public void setAttachment(Object obj) {
        attachment = obj;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void addUpdaterListener(UpdaterListener listener) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.addUpdaterListener");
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
     * Each registered listener must be a PIUpdaterListener, or the cast fails. Iterating over a
     * clone lets a listener add or remove listeners during the callback without disturbing the
     * loop; the callbacks still run while listenerLock is held.
     */
    public void fireOperationProgressing(PIUpdaterEvent event) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.fireOperationProgressing");
        LocalizableText message = event.getMessage();
        // Only progress events can be suppressed; completion events always reach the listeners.
        if (suppressProgressUpdates) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Suppressing message [" + message + "]");
        } else {
            TraceUtil.trace(mtms, TRACE_MASKF, "firing message [" + message + "]");
            synchronized (listenerLock) {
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

    public void fireOperationCompleted(PIUpdaterEvent event) {
        TraceUtil.trace(mtms, TRACE_MASKD, "->PIUpdateableComponent.fireOperationCompleted");
        synchronized (listenerLock) {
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
     * Read and clear: a second call returns null until setLastMessage stores a new message. The
     * details message getter below works the same way.
     */
    public synchronized MessageText getLastMessage() {
        MessageText message = lastMessage;
        lastMessage = null;
        return message;
    }

    public synchronized void setLastMessage(MessageText message) {
        lastMessage = message;
    }

    public synchronized MessageText getLastDetailsMessage() {
        MessageText message = lastDetailsMessage;
        lastDetailsMessage = null;
        return message;
    }

    public synchronized void setLastDetailsMessage(MessageText message) {
        lastDetailsMessage = message;
    }

    /**
     * Sets the identity fields that depend on role: package identifier, display name, role string
     * and log name. It also registers this object with the FSP as its master or slave component.
     * Only a master FSP, never a BPA, becomes the platform IPL FSP.
     */
    private void setTypeAndRole(boolean isMaster) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setTypeAndRole()");
        platformIPLFSP = false;
        masterFSP = isMaster;

        // Create a log-friendly entity representation.
        buildLogName();

        if (fsp.isForBpa()) {
            packageIdentifier = "02";
            if (isMaster) {
                name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "POWER_SUBSYSTEM_A").toString();
            } else {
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
     * The FSP reference and mtms are set first because tracing and log names use mtms.
     * setTypeAndRole runs before the level read because the level read needs role,
     * packageIdentifier and platformIPLFSP.
     */
    public PIUpdateableComponent(AbstractUpdatesOwner owner, TargettedFsp fsp, boolean isMaster)
    throws HException {
        super(owner);
        this.fsp = fsp;
        mtms = fsp.getMTMS();
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent()");

        masterFSP = isMaster;
        buildLogName();
        platformIPLFSP = false;
        name = name;
        newGALevels = null;
        newGenusLevels = null;
        appliedLevel = 0;
        applyInProgressLevel = 0;
        // -1 marks levels that are not known yet; getters return these values until
        // setHMCandCECLevels and setStagableLevel fill them.
        committedLevel = -1;
        nonDisruptiveApplyLevel = -1;
        nonDisruptiveRejectLevel = -1;
        nonDisruptiveStagableLevel = -1;
        stagableLevel = -1;
        platformIPLLevel = -1;
        updatingDisabledReason = null;
        somethingStagable = false;
        hasDeferredFixes = false;
        peerUpdateableComponent = null;
        updateCollections = new ArrayList();
        setTypeAndRole(isMaster);
        levelDataValid = false;
        try {
            setHMCandCECLevels();
            levelDataValid = true;
        }
        catch (HException hexc) {
          if(!owner.isForInfo()){
            throw hexc;
          }
          TraceUtil.trace(mtms, TRACE_MASKF, "Ignoring exception ", hexc);
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent()");
    }

    /**
     * Reads the active and inactive side levels, the deferred and platform IPL levels and the last
     * disruptive levels. It then derives the applied, apply in progress and committed levels and
     * the level a concurrent remove may return to. It can be called again to refresh them.
     */
    public void setHMCandCECLevels() throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->setHMCandCECLevels()");

        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        tSideActive = owner.isTSideActive(fsp, role);
        boolean tSideNext = owner.isTSideNext(fsp, role);

        hasDeferredFixes = false;
        int currentLevel = 0;
        int inactiveLevel = 0;
        String inactiveEC = new String("");
        int platformIPL = -1;
        currentDeferredLevel = -1;
        CommonMarkerLID markerLID = null;
        // 999 defaults make every last disruptive check fail, so a remove stays disruptive unless
        // real values are read.
        int lastDisruptive = 999;
        int lastFspDisruptive = 999;
        int lastPhypDisruptive = 999;
        int lastPfwDisruptive = 999;
        // A per-system override file, when present, supplies the levels instead of the marker
        // LIDs. Its space-separated tokens are, in order: EC number, active level, inactive level,
        // last disruptive, last FSP, last PHYP and last PFW disruptive levels, deferred level, and
        // platform IPL level. Missing trailing tokens keep their defaults.
        File overrideFile = new File("/opt/ccfw/data/overrides/ECAndLevels-" + mtms);
        if (overrideFile.exists()) {
            activeMarkerLID = null;
            inactiveMarkerLID = null;
            String ecString = PIUpdatesOwner.readFileIntoString(overrideFile);
            StringTokenizer tokens = new StringTokenizer(ecString, " ");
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
            // The override gives only one EC number, so both sides are taken to be in the same
            // stream.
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
            if (tokens.hasMoreTokens()) {
                // The platform IPL token is consumed only on the platform IPL FSP; other
                // components ignore it and keep -1.
                if (platformIPLFSP) {
                    String levelAsString = tokens.nextToken();
                    platformIPL = Integer.parseInt(levelAsString);
                }
            }
        } else {
            // Marker LID reads are serialised on the shared owner, so components of the same owner
            // do not read at the same time.
            synchronized (super.getOwner()) {
                TraceUtil.trace(mtms, TRACE_MASKF, "Entering synchronized block.");
                // Read the common marker LID for the active FSP/BPA side. Mandatory.
                TraceUtil.trace(mtms, TRACE_MASKF, "Reading active side common marker LID.");
                markerLID = new CommonMarkerLID(fsp, role, tSideActive);
                activeMarkerLID = markerLID;
                currentDeferredLevel = markerLID.getLastDeferredActivation();
                TraceUtil.trace(mtms, TRACE_MASKF, "active side last level with deferred fixes=" + currentDeferredLevel);
                currentLevel = markerLID.getLevel();
                ecNumber = (packageIdentifier + markerLID.getPlatformID() + markerLID.getServicePackID());
                activeSideValid = markerLID.isSideValid();
                lastDisruptive = markerLID.getLastDisruptiveLevel();
                lastFspDisruptive = markerLID.getLastDisruptiveFSPLevel();

                // Read the common marker LID for the inactive FSP/BPA side.
                TraceUtil.trace(mtms, TRACE_MASKF, "Reading inactive side common marker LID.");
                CommonMarkerLID inactiveMarkerLID = new CommonMarkerLID(fsp, role, !tSideActive);
                this.inactiveMarkerLID = inactiveMarkerLID;
                inactiveLevel = inactiveMarkerLID.getLevel();
                inactiveEC = packageIdentifier +
                    inactiveMarkerLID.getPlatformID() + inactiveMarkerLID.getServicePackID();
                inactiveSideValid = inactiveMarkerLID.isSideValid();

                // Read the common marker LID for the P memory side. This is only for the platform IPL FSP
                // and is not mandatory.
                PIUpdatesOwner theOwner = (PIUpdatesOwner) super.getOwner();
                if (platformIPLFSP) {
                    lastPhypDisruptive = markerLID.getLastDisruptivePHYPLevel();
                    lastPfwDisruptive = markerLID.getLastDisruptivePFWLevel();
                    try {
                        int myState = fsp.getState().intValue();
                        TraceUtil.trace(mtms, TRACE_MASKF, "Current CEC state is: " + myState);
                        // The P1 memory marker is read only while the CEC is operating and the FSP
                        // supports it; a read failure is traced and leaves platformIPL at -1,
                        // which turns off the checks that depend on it.
                        if (CecState.isOperating(myState)  && fsp.isP1MarkerCapable()) {
                            TraceUtil.trace(mtms, TRACE_MASKF, "Reading P1 Memory common marker LID.");
                            CommonMarkerLID p1MarkerLID = new CommonMarkerLID(fsp, role, CommonMarkerLID.P1_MEMORY);
                            platformIPL = p1MarkerLID.getLevel();
                            TraceUtil.trace(mtms, TRACE_MASKF, "P1 Memory common marker LID level (platform IPL Level) = "
                                    + platformIPL);
                        }
                    } catch (Exception e) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Exception " + e +
                            " caught attempting to read P1 Memory common marker LID");
                    }
                }
                TraceUtil.trace(mtms, TRACE_MASKF, "Leaving synchronized block.");
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKF, "ecNumber is [" + ecNumber + "]");
        TraceUtil.trace(mtms, TRACE_MASKF, "currentLevel = " + currentLevel +
            " inactiveLevel = " + inactiveLevel);
        // Example: deferred level 60 with platform IPL level 55 sets hasDeferredFixes; 55 or below
        // does not. Without a known IPL level the flag stays false.
        if (platformIPL != -1) {
            if (currentDeferredLevel > platformIPL) {
                TraceUtil.trace(mtms, TRACE_MASKF,
                    "last level with deferred fixes [" + currentDeferredLevel +
                    "] > platformIPL [" + platformIPL + "] " + "setting hasDeferredFixes to true");
                hasDeferredFixes = true;
            }
        }
        Date timestamp = new Date();
        // When the next IPL side differs from the active side, the inactive side's level is the
        // one that will run next. For example, active 60 with inactive 55 booting next gives
        // applied 60 and apply in progress 55.
        if (tSideActive == tSideNext) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Active IPLed side matches next IPL side.");
            setApplyInProgressInfo(currentLevel, timestamp);
            setAppliedInfo(currentLevel, timestamp);
        } else {
            TraceUtil.trace(mtms, TRACE_MASKF, "Active IPLed side does NOT match next IPL side.");
            setApplyInProgressInfo(inactiveLevel, timestamp);
            setAppliedInfo(currentLevel, timestamp);
        }

        // If we are in a recovery scenario, we could have either the active or inactive level lower than the other.
        int committedLevel;
        // In recovery either side may hold the lower level; the lower one becomes committed, for
        // example 55 when the sides hold 60 and 55.
        if (inactiveLevel > currentLevel) {
            committedLevel = currentLevel;
        } else {
            committedLevel = inactiveLevel;
        }
        setCommittedInfo(committedLevel, timestamp);
        inactiveSideECNumber = inactiveEC;
        inactiveSideLevel = inactiveLevel;
        platformIPLLevel = platformIPL;

        nonDisruptiveRejectLevel = -1;
        boolean concurrentRemoveAllowed = true;
        // A concurrent remove needs something above the committed level; with applied equal to
        // committed, nonDisruptiveRejectLevel stays -1.
        if (appliedLevel <= this.committedLevel) {
            concurrentRemoveAllowed = false;
        }
        if (concurrentRemoveAllowed) {
            concurrentRemoveAllowed = isConcurrentUpdatingEnabled();
        }
        if (concurrentRemoveAllowed) {
            TraceUtil.trace(mtms, TRACE_MASKF,
                    "Last Disruptive=" + lastDisruptive +
                    "\n last PHYP Disruptive=" + lastPhypDisruptive +
                    "\n last PPW Disruptive=" + lastPfwDisruptive +
                    "\n last FSP Disruptive=" + lastFspDisruptive +
                    "\n committedLevel=" + committedLevel);
            // A BPA compares only the overall last disruptive level with the committed level.
            if (fsp.isForBpa()) {
                TraceUtil.trace(mtms, TRACE_MASKF, "BPC - check disruptive remove");
                if (lastDisruptive > committedLevel) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "failed last disruptive check - remove must be disruptive");
                    concurrentRemoveAllowed = false;
                }
            } else {
                // Only a powered-on platform IPL FSP gets the stricter checks; a secondary FSP or
                // a powered-off system keeps concurrent remove allowed.
                if (platformIPLFSP && owner.isCECPoweredOn() ) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "primary FSP and powered on - check disruptive remove");
                    // Example: committed 55 with platform IPL level 58 forces a disruptive remove,
                    // because the system was started from a level above the remove target.
                    if (platformIPLLevel != -1 && this.committedLevel < platformIPLLevel) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Remove to level before IPL level must be done disruptively");
                        concurrentRemoveAllowed = false;
                    } else {
                        TraceUtil.trace(mtms, TRACE_MASKF,
                            "Remove to a level at or above IPL level can be done concurrently");
                    }
                    // Any last disruptive level above the committed level blocks it. With
                    // committed 55 and last PHYP disruptive 57, a remove would cross a disruptive
                    // step, so it must be disruptive.
                    if (concurrentRemoveAllowed && ((lastPhypDisruptive > this.committedLevel) ||
                        (lastPfwDisruptive > this.committedLevel) || (lastFspDisruptive > this.committedLevel) ||
                        (lastDisruptive > this.committedLevel))) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "failed last disruptive check - remove must be disruptive");
                        concurrentRemoveAllowed = false;
                    }
                } else {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Secondary FSP or powered off... concurrent remove OK");
                }
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKF, "concurrent remove allowed = " + concurrentRemoveAllowed);
        if (concurrentRemoveAllowed) {
            nonDisruptiveRejectLevel = this.committedLevel;
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-setHMCandCECLevels()");
    }

    /**
     * Writes code update ownership for this role: 1 when enabling, 2 when disabling. A client
     * failure is rethrown as an update exception carrying this component's log name.
     */
    public void setUpdatingEnabled(boolean enabled)
    throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->setUpdatingEnabled()");
        try {
            // 1 = the HMC owns code updates, 2 = it does not
            short owner = 1;
            if (enabled == false) {
                owner = 2;
            }
            TraceUtil.trace(mtms, TRACE_MASKD, "Calling setCodeUpdateOwner for " + role + " owner=" + owner);
            fsp.setCodeUpdateOwner(role, owner);
            TraceUtil.trace(mtms, TRACE_MASKD, "setCodeUpdateOwner completed successfully");
        } catch (PIHscClientException e) {
            TraceUtil.trace(mtms, TRACE_MASKD, "setCodeUpdateOwner failed");
            HException hexc = new PIUpdateException((short) -1882, e, logName);
            throw hexc;
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<-setUpdatingEnabled()");
    }

    public String getInactiveSideECNumber() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInactiveSideECNumber()");
        return inactiveSideECNumber;
    }

    public int getInactiveSideLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getInactiveSideLevel()");
        return inactiveSideLevel;
    }

    public int getPlatformIPLLevel() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getPlatformIPLLevel()");
        return platformIPLLevel;
    }

    public boolean firmwareRedundantErrorDHCP() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> firmwareRedundantErrorDHCP()");
        TraceUtil.trace(mtms, TRACE_MASKF, "ecNumber = " + ecNumber + ", appliedLevel = " + appliedLevel);
        // True only for EC numbers starting with 01SF240 at applied levels below 258; for example
        // 257 gives true and 258 gives false.
        boolean dhcpError = (ecNumber.startsWith("01SF240") && appliedLevel < 258);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- firmwareRedundantErrorDHCP() returning " + dhcpError);
        return dhcpError;
    }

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

    public String toString() {
        return mtms + " " + name;
    }

    public List getPowerFruCodeLevels(String side)
    throws PIUpdateException {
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
     * Hands the master role to the peer after a failover. The two components swap attachments, the
     * peer becomes Master and this one Slave, and the peer takes over the pending new LID lists
     * and the start state flags. Level fields are not reread here. With no peer it throws.
     */
    public void failoverSwap()
    throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent.failoverSwap()");

        PIUpdateableComponent peer = peerUpdateableComponent;
        if (peer == null) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Peer updateable component is null");
            HException hexc = new PIUpdateException((short) -1688, "Updateable component is null", logName);
            throw hexc;
        }
        // Now exchange attachment pointers
        Object myAttachment = attachment;
        Object peerAttachment = peer.attachment;

        attachment = peerAttachment;
        peer.attachment = myAttachment;
        peer.setTypeAndRole(true);
        this.setTypeAndRole(false);
        // These assignments share the same Vector objects rather than copying them, so later
        // changes through either component are seen by both.
        peer.newLIDNames = newLIDNames;
        peer.newLIDNumbers = newLIDNumbers;
        peer.initialState = initialState;
        peer.startedInNoPowerState = startedInNoPowerState;
        peer.transitionToPhypStandbyAcceptable = transitionToPhypStandbyAcceptable;
        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent.failoverSwap()");
    }

    /**
     * setFlags ORs bits in, clearFlags removes them and initFlags replaces them all. From 0x5,
     * setFlags(0x2) gives 0x7, and then clearFlags(0x4) gives 0x3.
     */
    public void setFlags(int newFlags) {
        flags |= newFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.setFlags() " +
            Integer.toHexString(newFlags) + " flags = " + Integer.toHexString(flags));
    }

    public void clearFlags(int newFlags) {
        int notFlags = ~newFlags;
        flags &= notFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.clearFlags() " +
            Integer.toHexString(newFlags) + " flags = " + Integer.toHexString(flags));
    }

    public void initFlags(int newFlags) {
        flags = newFlags;
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.initFlags() flags = " + Integer.toHexString(flags));
    }

    public int getFlags() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getFlags() flags = " + Integer.toHexString(flags));
        return flags;
    }

    /**
     * True when any bit of the argument is set: with flags 0x3, isFlagSet(0x6) is true because bit
     * 0x2 is set.
     */
    public boolean isFlagSet(int flag) {
        boolean result = ((flags & flag) != 0);
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.isFlagSet() " +
            Integer.toHexString(flag) + " returns " + result);
        return result;
    }

    public int getCompType() {
        int compType = fsp.getCompType();
        TraceUtil.trace(mtms, TRACE_MASKT, "<>PIUpdateableComponent.getCompType() = " + compType);
        return compType;
    }

    /**
     * Decides whether a slave's sides should be renamed to match its master peer. Operations 1 and
     * 4 need the peer active on T and this component on P; all other operations need the reverse.
     * The matching levels must also agree, active for operations 1 and 2 and inactive for the
     * others.
     */
    public boolean checkSideRenameRepair(int operation) {
        TraceUtil.trace(mtms, TRACE_MASKT, "->PIUpdateableComponent.checkSideRenameRepair() " + operation);

        boolean doSideRename = false;
        boolean mustBeOnT = ((operation == 1) || (operation == 4));
        PIUpdateableComponent peer = peerUpdateableComponent;

        // Masters and components without a peer never rename.
        if (masterFSP || (peer == null)) {
            TraceUtil.trace(mtms, TRACE_MASKF, "Is a master FSP or has no peer component. Will not rename.");
        } else {
        	if ((peer.isTSideActive() == mustBeOnT) && (isTSideActive() == !mustBeOnT)) {
                // Operations 1 and 2 compare the active levels, all others the inactive levels;
                // the levels of both components have to match before renaming.
                if ((operation == 1) || (operation == 2)) {
                    if ((getAppliedLevel() == peer.getAppliedLevel()) && (getECNumber().equals(peer.getECNumber()))) {
                        doSideRename = true;
                    } else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Active levels do not match. Will not rename.");
                    }
                } else {
                    if ((getInactiveSideLevel() == peer.getInactiveSideLevel()) &&
                        (getInactiveSideECNumber().equals(peer.getInactiveSideECNumber()))) {
                        doSideRename = true;
                    } else {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Inactive levels do not match. Will not rename.");
                    }
                }
            } else {
                TraceUtil.trace(mtms, TRACE_MASKF,
                    "Primary not on correct side, or sides not mismatched. Will not rename.");
            }
        }

        TraceUtil.trace(mtms, TRACE_MASKT, "<-PIUpdateableComponent.checkSideRenameRepair() returns " + doSideRename);
        return doSideRename;
    }

    /**
     * Staged data is not kept: the staged date is the time of the call and the staged level is
     * always -1.
     */
    public Date getStagedDate() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getStagedDate() - NOT SUPPORTED!");
        Date retDate = new Date();
        return retDate;
    }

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
     * On a BPA, the shared frame lock is available only while neither this component nor its peer
     * is being updated. For example, peer A updating makes B report false. FSP components always
     * report true.
     */
    public boolean sharedFrameLock() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> sharedFrameLock()");
        boolean retval = true;
        if (fsp.isForBpa()) {
            // on frame -> true only if neither this component nor its peer is being updated
            retval = !isBeingUpdated() &&
                ((peerUpdateableComponent == null) || !peerUpdateableComponent.isBeingUpdated());
        }
        // else we are on server - always return true
        TraceUtil.trace(mtms, TRACE_MASKT, "<- sharedFrameLock() " + retval);
        return retval;
    }

    /**
     * Both frame lock methods delegate to the FSP's BPA lock handling, with true to take the lock
     * and false to release it, and return the FSP's result.
     */
    public boolean getFrameLock()
    throws PIUpdateException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> getFrameLock()");
        boolean retval = fsp.handleBPALock(true);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- getFrameLock() " + retval);
        return retval;
    }

    public boolean releaseFrameLock()
    throws PIUpdateException {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> releaseFrameLock()");
        boolean retval = fsp.handleBPALock(false);
        TraceUtil.trace(mtms, TRACE_MASKT, "<- releaseFrameLock() " + retval);
        return retval;
    }

    /**
     * Sets the flag on the peer too, so both sides of a pair report the same value;
     * isUpdateByOtherUpdater only reads this instance.
     */
    public void setUpdateByOtherUpdater(boolean byOther) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> setUpdateByOtherUpdater() " + byOther);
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

    public List getAssociatedCECs(boolean includeIOOwners)
    throws HException {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> getAssociatedCECs()");
        return fsp.getAssociatedCECs(includeIOOwners);
    }

    /**
     * Forces disruption only for a disruptive power candidate whose ACDL is not complete; the ACDL
     * state is taken from the FSP.
     */
    private boolean stateForcesDisruptive() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> stateForcesDisruptive()");
        boolean forceDisruptive = false;
        if (fsp.isDisruptivePowerCandidate()) {
            if (fsp.isACDLComplete() == false) {
                forceDisruptive = true;
            }
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- stateForcesDisruptive() " + forceDisruptive);
        return forceDisruptive;
    }

    /**
     * Reports disruptive power only for a component being updated that is a disruptive power
     * candidate. Track 5 always qualifies, track 2 qualifies on the new level checks, and track 3
     * on the emergency or remove checks; every other track gives false.
     */
    public boolean isDisruptivePower(int track) {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> isDisruptivePower()");
        boolean retval = false;
        if (beingUpdated) {
            if (fsp.isDisruptivePowerCandidate()) {
                if (track == 2) {
                    String newEC = newUpdateLevel.getUpdateableComponentECNumber();
                    int newLevel = newUpdateLevel.getLevel();
                    if (newEC.equals(ecNumber) == false) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new release being installed");
                        retval = true;
                    } else if (appliedLevel >= EMERGENCY_FIXPACK_NUMBER) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - emergency fixpack installed");
                        retval = true;
                    } else if (newLevel <= appliedLevel) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new level lower or equal to current");
                        retval = true;
                    } else if (newLevel > getNonDisruptiveStagableLevel()) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - new level higher than last concurrent");
                        retval = true;
                    }
                } else if (track == 5) {
                    TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - disruptive activate");
                    retval = true;
                } else if (track == 3) {
                    if (appliedLevel >= EMERGENCY_FIXPACK_NUMBER) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - emergency fixpack installed");
                        retval = true;
                    }
                    // Both track 3 checks run, so either one alone makes a remove disruptive; a -1
                    // reject level also follows from concurrent updating being disabled.
                    if (getNonDisruptiveRejectLevel() == -1) {
                        TraceUtil.trace(mtms, TRACE_MASKF, "Has disruptive power - no concurrent remove levels");
                        retval = true;
                    }
                } else { // any other track
                    TraceUtil.trace(mtms, TRACE_MASKF, "Track cannot have disruptive power");
                }
            } else {
                TraceUtil.trace(mtms, TRACE_MASKF, "Not a disruptive power candidate");
            }
        } else { // We are looking for disruption due to a resource level change - not relevant here
            TraceUtil.trace(mtms, TRACE_MASKF, "Component not being updated.");
        }
        TraceUtil.trace(mtms, TRACE_MASKT, "<- isDisruptivePower() " + retval);
        return retval;
    }

    public void powerCycleSubscribe() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> powerCycleSubscribe()");
        fsp.powerCycleSubscribe();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- powerCycleSubscribe()");
    }

    public void powerCycleUnsubscribe() {
        TraceUtil.trace(mtms, TRACE_MASKT, "-> powerCycleUnsubscribe()");
        fsp.powerCycleUnsubscribe();
        TraceUtil.trace(mtms, TRACE_MASKT, "<- powerCycleUnsubscribe()");
    }

    public void disableAutoFailover()
      throws HException {
      TraceUtil.trace(mtms, TRACE_MASKT, "-> disableAutoFailover()");
      fsp.disableAutoFailOver();
      TraceUtil.trace(mtms, TRACE_MASKT, "<- disableAutoFailover()");
    }

    public void enableAutoFailover()
      throws HException {
      TraceUtil.trace(mtms, TRACE_MASKT, "-> enableAutoFailover()");
      fsp.enableAutoFailOver();
      TraceUtil.trace(mtms, TRACE_MASKT, "<- enableAutoFailover()");
    }

    public boolean isPowerCycleOnly() {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> isPowerCycleOnly() " + powerCycleOnly);
        return powerCycleOnly;
    }

    public void setPowerCycleOnly(boolean pcOnly) {
        TraceUtil.trace(mtms, TRACE_MASKT, "<> setPowerCycleOnly() " + pcOnly);
        powerCycleOnly = pcOnly;
    }

    /**
     * Builds the log name from mtms plus a side tag: BPC-A or BPC-B for a BPA master or slave,
     * FSP-P or FSP-S for an FSP. Error logging and update exceptions use it.
     */
    private void buildLogName(){
      TraceUtil.trace(mtms, TRACE_MASKT, "-> buildLogName()");
      logName = mtms;
      if (fsp.isForBpa()){
        if (masterFSP){
          logName += " BPC-A";
        }
        else{
          logName += " BPC-B";
        }
      }
      else if (masterFSP){
        logName += " FSP-P";
      }
      else{
        logName += " FSP-S";
      }
      TraceUtil.trace(mtms, TRACE_MASKT, "<- buildLogName() " + logName);
    }

    public String getLogName() {
      TraceUtil.trace(mtms, TRACE_MASKT, "<> getLogName() " + logName);
      return logName;
    }

    public LocalizableText getDescription() {
      TraceUtil.trace(mtms, TRACE_MASKT, "<> getDescription() - NOT SUPPORTED!");
	  return null;
    }

    /**
     * Fires a completion event with status 0 and a no update needed message; it goes straight to
     * the listeners, since completion events are never suppressed.
     */
    public void noUpdateNeeded() {
      TraceUtil.trace(mtms, TRACE_MASKT, "-> PIUpdateableComponent.noUpdateNeeded()");
      PIUpdaterEvent pevent = new PIUpdaterEvent(this);
      pevent.setCompletionStatus(0); // no need to update
      pevent.setMessage(new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0101", null));
      fireOperationCompleted(pevent);
      TraceUtil.trace(mtms, TRACE_MASKT, "<- PIUpdateableComponent.noUpdateNeeded()");
    }

    /**
     * False when the constructor ignored a level read failure for an informational owner, meaning
     * the level getters hold only their defaults.
     */
    public boolean isLevelDataValid() {
      TraceUtil.trace(mtms, TRACE_MASKT, "<> isLevelDataValid() " + levelDataValid);
      return levelDataValid;
    }

}
