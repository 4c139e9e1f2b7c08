/*
 * Runs one licensed-code update command: it parses the command-line options, resolves the targets,
 * checks readiness and surveys a repository, chooses the new levels, carries out the chosen
 * operation, and reports a return code and messages. mapParameters must run first; it resets and
 * sets the operation flags, the track saved in tgtUtils, mode, the targets and the parsed levels.
 * performCommand then runs readiness, checkOptions, doSurvey, checkSpecific, determineConcurrency
 * and buildComponentLists, followed by preTask, doTask and postTask inside a block synchronized on
 * tgtUtils. The listener callbacks count finished tasks on that same tgtUtils object and call
 * notifyAll at zero. Subclasses supply repository, target, type and problem-report handling, and
 * printResults turns cmdRC and cmdOutput into text.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hsc.command.PICmdOutputUtils;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;
import com.ibm.sfp.updates.core.MTMECLevelRestrictions;
import com.ibm.sfp.updates.core.NewStreamLevelInfo;
import com.ibm.sfp.updates.core.OperationCompletedInfo;
import com.ibm.sfp.updates.core.OptionProcessor;
import com.ibm.sfp.updates.core.PIMOChangeMgmtInfo;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdateableComponentList;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdaterEvent;
import com.ibm.sfp.updates.core.PIUpdaterListener;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.SpecificLevelsManager;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 
 * This is the main class for the UpdLic command handling
 * 
 *
 */
public abstract class AbstractPIUpdLic  implements PIUpdateDefines, PIUpdateErrorIds, 
UpdaterListener, PIUpdaterListener {
    
    /**
     * Trace masks by depth: TRACE_MASKT is used for entry, exit and exception traces at trace
     * level 1 and above, TRACE_MASKF for flow details at level 2, and TRACE_MASKD for listener
     * set-up and apply-phase details at level 3.
     */
    protected static final String TRACE_MASKD = "JCUPLICD";
    protected static final String TRACE_MASKF = "JCUPLICF";
    protected static final String TRACE_MASKT = "JCUPLICT";
    
    /**
     * Target type keywords. This class never compares against them itself; they are protected so
     * that subclass code such as parseType can match the -t value.
     */
    protected static final String CPC_PARAM = "cpc";    //$NON-NLS-1$
    protected static final String SYS_PARAM = "sys";    //$NON-NLS-1$
    protected static final String POWER_PARAM = "power";    //$NON-NLS-1$
    protected static final String CPCPOWER_PARAM = "cpcpower";    //$NON-NLS-1$
    protected static final String SYSPOWER_PARAM = "syspower";    //$NON-NLS-1$
    protected static final String IO_PARAM = "io";    //$NON-NLS-1$
    protected static final String ALL_PARAM = "all";    //$NON-NLS-1$
    
    /**
     * Single-letter values for -o. mapParameters compares the trimmed value with these using
     * equals, so matching is case-sensitive and any other value is rejected as INVALID_PARM.
     */
    private static final String INSTACT_PARAM = "a";    //$NON-NLS-1$
    private static final String INSTALL_PARAM = "i";    //$NON-NLS-1$
    private static final String REMOVE_PARAM = "r";    //$NON-NLS-1$
    private static final String SOURCE_HMC_PARAM = "h";    //$NON-NLS-1$
    private static final String SOURCE_OS_PARAM = "o";    //$NON-NLS-1$
    private static final String DISR_ACT_PARAM = "d";    //$NON-NLS-1$
    private static final String REBOOT_SECONDARY_PARAM = "b"; //$NON-NLS-1$
    private static final String ACCEPT_PARAM = "c";    //$NON-NLS-1$
    private static final String REJECT_PARAM = "j";    //$NON-NLS-1$
    private static final String UPGRADE_PARAM = "u";    //$NON-NLS-1$
    private static final String CHECK_PARAM = "k";    //$NON-NLS-1$
    private static final String SYNC_PARAM = "s";    //$NON-NLS-1$
    private static final String REACTIVATE_PARAM = "v"; //$NON-NLS-1$
    
    /**
     * Keywords for -l. Both are matched exactly, so "latestconcurrent" is never taken for
     * "latest"; any other -l value is treated as a list of specific levels.
     */
    private static final String CONCURRENT_PARAM = "latestconcurrent";    //$NON-NLS-1$
    private static final String LATEST_PARAM = "latest";    //$NON-NLS-1$
    
    /**
     * Repository names for -r. In this class reposName is only passed on to the abstract
     * parseRepos, which interprets it together with the FTP and directory option groups below.
     */
    protected static final String RETAIN_PARAM = "ibmretain"; //$NON-NLS-1$
    protected static final String WEBSITE_PARAM = "ibmwebsite"; //$NON-NLS-1$
    protected static final String FTP_PARAM = "ftp";    //$NON-NLS-1$
    protected static final String DVD_PARAM = "dvd";    //$NON-NLS-1$
    protected static final String DISK_PARAM = "disk";    //$NON-NLS-1$
    protected static final String MOUNTPOINT_PARAM = "mountpoint";    //$NON-NLS-1$
    protected static final String USB_PARAM = "usb";    //$NON-NLS-1$
    /**
     * Option groups for remote and directory repositories, protected so that subclasses can check
     * them as groups.
     */
    protected static final String[] FTP_PARAMS = {"-h", "-u", "--passwd"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    protected static final String[] DIR_PARAMS = {"-d"};    //$NON-NLS-1$
    
    /**
     * Each single-option array is passed to PIHMCCommandUtils.checkInvalidCombination in
     * mapParameters to reject that option when it does not fit the chosen operation or target.
     */
    private static final String[] TYPE_PARAMS = {"-t"};        //$NON-NLS-1$
    private static final String[] QUERY_PARAMS = {"-q"};    //$NON-NLS-1$
    private static final String[] LEVEL_PARAMS = {"-l"};    //$NON-NLS-1$
    private static final String[] REPOS_PARAMS = {"-r"};    //$NON-NLS-1$
    private static final String[] SWITCH_PARAMS = {"-w"};    //$NON-NLS-1$
    private static final String[] FRAME_PARAMS = {"-e"};    //$NON-NLS-1$
    private static final String[] ALLOWPOWEROFF_PARAMS = {"--allowpoweroff"};    //$NON-NLS-1$
    private static final String[] ALLSYSTEMS_PARAMS = {"--allsystems"};    //$NON-NLS-1$
    
    // Switches/Parameters
    protected String password;            // Password for remote repo access
    /**
     * Filled straight from commandParameters in mapParameters, so each is null when its option is
     * absent.
     */
    protected String hostname;            // Hostname for remote repo access
    protected String username;            // Username for remote repo access
    protected String directory;            // Directory for disk/media repo access
    /**
     * mapParameters resets this to -1; this class never assigns it any other value.
     */
    protected int reposType;            // Repos type code
    /**
     * mapParameters clears all of these operation flags and then sets exactly one of them from -o.
     * doTask tests them in a fixed order, so only the first one set decides the operation.
     */
    protected boolean opInstAct;        // Install and Activate option flag
    protected boolean opInstall;        // Install option flag
    protected boolean opRemove;            // Remove option flag
    protected boolean opSource;            // Source option flag
    protected boolean opDisrAct;        // Disruptive Activate option flag
    protected boolean opRebootSecondary; // Reboot Secondary option flag
    protected boolean opReactivate;        // Reactivate platform flag
    protected boolean opAccept;            // Accept option flag
    protected boolean opReject;            // Reject option flag
    protected boolean opUpgrade;        // Upgrade option flag
    protected boolean opCheck;            // Check option flag
    protected boolean opSync;           // Synchronize option flag
    /**
     * True only for -o h; doTask passes it to updateControlSource to choose between the two source
     * kinds.
     */
    private boolean sourceIsHMC;        // Source type (HMC or OS)
    /**
     * Set by a bare -q. determineConcurrency then stores its concurrency code in cmdRC, and
     * performCommand returns before any update starts.
     */
    private boolean doQuery;            // Query LIC instead of update
    /**
     * Target-kind flags set in mapParameters. getTargets tests them in the order switch, managed
     * system, then frame or all systems, and the first match wins.
     */
    private boolean targetCEC;        // Did caller specify a Managed System ?
    protected boolean targetFrame;        // Did caller specify a Managed System Frame?
    protected boolean targetSwitch;        // Did caller specify a Switch?
    protected boolean targetAllSys;     // Did user specify to operate on all systems in a frame?
    
    /**
     * This class only clears these flags, in mapParameters. They are expected to be set by the
     * abstract parseType, and both the level parsing and the survey depend on them.
     */
    protected boolean doCEC;            // Update CEC(s) ?
    protected boolean doPower;            // Update Power(s) ?
    protected boolean doIO;                // Update IO(s) ?
    /**
     * Turned on by -v with any value; verbosity prints nothing while it is false.
     */
    private boolean doVerbose;            // Provide verbose outputs?
    /**
     * At most one of these three is true after mapParameters, because the -l handling is an
     * if/else-if chain. buildComponentLists branches on them.
     */
    private boolean getLatest;            // Get all latest GA(s) ?
    private boolean getConcurrent;        // Get latest concurrent GA(s) ?
    private boolean getSpecific;        // Get specific GA(s) ?
    /**
     * -1 means no level was given. They are set only for the old numeric -l format, and
     * convertOldLevelFormat later turns them into EC_level strings.
     */
    private int specificCEC;          // The specific CEC level requested in the old level format
    private int specificPower;            // The specific Power level requested in the old level format
    /**
     * determineConcurrency sets this true first and false only when both the firmware and I/O
     * statuses reduce to 1. performCommand then stops with cmdRC 10.
     */
    private boolean updatesAvailable;   // Are updates available?
    private String managedSystem;        // Target managed system
    private String managedFrame;        // Target managed frame
    
    // Command output-related vars
    public Vector cmdOutput;        // String to hold return information
    /**
     * Return code handed back through getCmdRC and printResults: 8 or 9 for readiness failures, 10
     * for no updates, 12 to 14 from postTask, and the concurrency code in query mode.
     */
    public int cmdRC;                // Numerical return code
    
    // Local state vars
    private Hashtable requestedLevels = new Hashtable();
    /**
     * Holds the shared per-command state: targets, owners, updaters, components, locks, levels and
     * the task count. It is also the monitor for every synchronized block and for notifyAll here.
     */
    protected TargetUtilities tgtUtils = new TargetUtilities();

    
    /**
     * Activation type chosen by determineConcurrency and raised to BPC disruptive by preTask when
     * power must be cycled. It feeds the disruptive-power check, reiplSystem, removeAndActivate,
     * powerCycleTargets and applyStaged.
     */
    private int currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
    
    // Is filter specified?
    protected String filterRecursiveDirectory = "";
    
    /**
     * Becomes true through --allowpoweroff, or when --allsystems is used with a frame. preTask
     * refuses a disruptive power update while it is false and power-cycle targets are listed.
     */
    private boolean allowPowerOff = false;
    /**
     * Never reassigned in this class, so postTask maps combined statuses 2 and 1 to cmdRC 0 rather
     * than 13 or 14.
     */
    private boolean rc0ForDeferredAndPartial = true;
    protected int removeableMediaType = 0;
    /**
     * Passed to combineConcurrencyInfo. mapParameters sets it per operation: 1 for install, 2 for
     * remove, 10 for disruptive activate, 9 for accept or reject, 12 for upgrade, 11 for sync, and
     * 8 for specific levels outside upgrade. Operations h, o, b, v and k leave the previous value
     * in place.
     */
    private int mode = 1;
    /**
     * Length of the EC-number prefix used as the releaseTable key: 7 by default and 4 after -o u.
     * For example, ECs ABCD123 and ABCD456 get separate keys at length 7 but share the key ABCD at
     * length 4. EC numbers must be at least this long, or substring throws.
     */
    private int ecKeyLen = 7;
    /**
     * Maps each EC key to a TreeSet of NewStreamLevelInfo built by doSurvey during upgrades;
     * buildComponentLists takes the set's last (highest-ordered) entry for latest upgrades.
     */
    private Hashtable releaseTable = new Hashtable();
    
    // Needed for compat API
    protected boolean readPassword = false;

    // Compatibility vars
    private boolean oldLevelFormat = false;
    /**
     * Created by createSpecificLevelsManager, either while parsing (new format) or in
     * convertOldLevelFormat after the survey (old format); checkSpecific requires it to exist.
     */
    SpecificLevelsManager specificManager = null;
    /**
     * Snapshot of tgtUtils.getAllComponents taken at the end of doSurvey. checkSpecific and
     * convertOldLevelFormat read it, and preTask passes it to getUpdateLocks.
     */
    private List allStoredComponents;
    /**
     * Tag put on every trace record. It stays empty until performCommand derives it from the first
     * initial target, so traces from mapParameters carry the empty tag.
     */
    protected String traceMTMS = "";
    
    /*
     *  Simple parmmap used by this command.
     */    
    private static final int NUM_VALID_PARMS = 17;
    /**
     * Empty in this class; exposed through getValidParms and protected so that subclasses can fill
     * it.
     */
    protected HashMap m_validParms = new HashMap(35, .50f);
    
    /**
     * When true, printResults writes the return code as one raw character before any text.
     */
    private boolean m_writeStatus;
    /**
     * Set by performCommand. verbosity writes nothing while it is null, so listener messages
     * before a command runs are dropped.
     */
    private PrintStream cmdOutStream = null;
    
    /**
     * The status flag only controls the raw return-code character in printResults; all other state
     * is set by mapParameters and performCommand.
     */
    public AbstractPIUpdLic(boolean status) {
    
        m_writeStatus = status;
       
    }
    
    /***********************************************************************************
     * Validate Option sets
     * 
     */
    private void checkOptions() throws PIHscClientException {
        
        // Rejects the requested operation when the disabled-option bits from tgtUtils forbid it.
        // Each forbidden case throws a PIHscClientException with code "8000" and its own bundle
        // key, and the first matching check is the one reported.
        if (Trace.LEVEL >= 1)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> checkOptions()");
            
        // Read once, so every check below tests the same snapshot of disabled options.
        int savedDisabledOptions = tgtUtils.getOptionsToDisable();
        
        // Concurrent update check
        if ((getConcurrent) && 
                (OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions))) {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "CONCURRENT_UPDATE_DISABLED", null, null);      //$NON-NLS-1$
        }
        
        // FSP ReDundancy  check            
        if (opSync && OptionProcessor.isSyncOptionDisabled(savedDisabledOptions)) {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "UPDLIC_NO_REDUNDANT_COMPONENTS", null, null);      //$NON-NLS-1$
        }
             
        /* 
         * Accept check, entire engine must be at P Generation level 
         */
        if (opAccept && OptionProcessor.isAcceptOptionDisabled(savedDisabledOptions)) {
                throw new PIHscClientException("8000",
                        "PIHscCmdLineBundle",
                        "UPDLIC_ACCEPT_ALL_ON_P", null, null);          //$NON-NLS-1$
        }
        
        /* 
         * Reject check, entire engine must be at T Generation level  
         */            
        if (opReject && OptionProcessor.isRejectOptionDisabled(savedDisabledOptions)) {
                throw new PIHscClientException("8000",
                        "PIHscCmdLineBundle",
                        "UPDLIC_REJECT_ALL_ON_T", null, null);          //$NON-NLS-1$
        }
            
        // Remove has two separate refusals with different messages; when both bits are set,
        // UPDLIC_NOT_ON_T_SIDE is the one reported.
        if (opRemove && OptionProcessor.isRemoveOptionDisabledNotAllOnT(savedDisabledOptions)) {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "UPDLIC_NOT_ON_T_SIDE", null, null);                //$NON-NLS-1$
        }
        if (opRemove && OptionProcessor.isRemoveOptionDisabledPInvalid(savedDisabledOptions)) {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "UPDLIC_P_SIDE_NOT_VALID", null, null);            //$NON-NLS-1$
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- checkOptions()"); //$NON-NLS-1$
    }
    
    /*****************************************************************************
     * check the specific updates options
     */
    private void checkSpecific() throws PIHscClientException {
        
        // Matches the requested specific levels against the surveyed components and fails when a
        // requested level matches nothing or is left unused. It must run after doSurvey, because
        // it reads allStoredComponents.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> checkSpecific()"); //$NON-NLS-1$
        
        // The old numeric format needs the components' EC numbers to build level strings, so the
        // conversion can only happen here, after the survey.
        if (oldLevelFormat) 
            convertOldLevelFormat();
        List checkList = new ArrayList();
        PIUpdateableComponentList ucList = new PIUpdateableComponentList(allStoredComponents);
        if (doCEC) 
            checkList.addAll(ucList.getAllCECComponents());
        if (doPower) 
            checkList.addAll(ucList.getAllFrameComponents());
        // Only components of the requested kinds take part, so a level given for a kind not
        // selected with -t stays unused and is reported below.
        specificManager.assignLevels(checkList);
        String unavailableLevels = specificManager.getUnavailableLevels();
        // A null result means every requested level was found. Otherwise the text lists the
        // missing ones for LIC_TARGET_NOT_AVAILABLE.
        if (unavailableLevels != null) {
            String[] msgsubs = new String[1];
            msgsubs[0] = unavailableLevels; 
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "LIC_TARGET_NOT_AVAILABLE", msgsubs, null); //$NON-NLS-1$
        }
        // Levels that assignLevels could not place on any checked component are rejected with
        // UPDLIC_UNUSED_LEVEL, naming -l.
        String unusedLevels = specificManager.getUnusedLevels();
        if (unusedLevels != null) {
            String[] msgsubs = new String[2];
            msgsubs[0] = "-l"; //$NON-NLS-1$
            msgsubs[1] = unusedLevels;
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_UNUSED_LEVEL", msgsubs, null); //$NON-NLS-1$
        }
            
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- checkSpecific()");

    }
    
    /******************************************************************************
     * buildComponentLists 
     * 
     * @throws Exception
     */
    private void buildComponentLists() throws Exception {
        
        // For each target that has an updater, decides per component, according to the saved
        // track, whether it is updated and to which level. It collects the new levels per updater
        // and combined, and detects whether power must be cycled.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> buildComponentLists()"); //$NON-NLS-1$        
        
        // Cleared first, so the disruptive-power flag reflects only this pass; the per-component
        // check below can set it again.
        tgtUtils.setUpdateDisruptivePower(false);
        List checkList = new ArrayList();
        // A TreeSet removes duplicate levels and keeps them ordered, so a level chosen on two
        // targets is imported once.
        TreeSet allLevelsTree = new TreeSet();
        // All per-target arrays are indexed by the position of the initial target; updaters and
        // updateableComps must line up with it.
        int numTargets = tgtUtils.getInitialTargets().length;
        ArrayList[] updaterLevels = new ArrayList[numTargets];
        PIUpdater[] updaters = tgtUtils.getUpdaters();
        List[] updateableComps = tgtUtils.getUpdateableComponents();
        for (int i=0; i < numTargets; i++) {
            TreeSet updaterLevelsTree = new TreeSet();
            // A target without an updater is skipped, but updaterLevels[i] is still filled with an
            // empty list below.
            if (updaters[i] != null) {
                PIUpdateableComponentList ucList = new PIUpdateableComponentList(updateableComps[i]);
                checkList = new ArrayList();
                if (doCEC) 
                    checkList.addAll(ucList.getAllCECComponents());
                if (doPower) 
                    checkList.addAll(ucList.getAllFrameComponents());
                Iterator iterator = checkList.iterator();
                while (iterator.hasNext()) {
                    PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();   
                    String ecNumber = piUC.getECNumber();
                    // Key used to look up the release stream of this EC number in releaseTable.
                    String ecKey = ecNumber.substring(0, ecKeyLen);
                    // doSurvey cleared every flag, so a flag already set here was set earlier in
                    // this pass, for example when a master FSP marked this component as its peer;
                    // it is left as it is so the master's choice stands.
                    if (piUC.isBeingUpdated()) {
                        if (2 <= Trace.LEVEL)
                            TraceUtil.trace(traceMTMS, TRACE_MASKF, "Already set by master"); //$NON-NLS-1$
                    }
                    else {
                        // The track was stored by mapParameters from -o; each case decides only
                        // whether this component is marked and, for install, its new level.
                        switch (tgtUtils.getSavedTrack()) {
                          case INSTALL_TRACK:
                          {   
                              int availableLevel = -1;
                              UpdateLevel newLevel = null;
                              UpdateLevel updLevel = null;
                              // Upgrade compares against the current level, built from the EC
                              // number and the applied level.
                              if (opUpgrade) {
                                  UpdateLevel currentLevel = new UpdateLevel(ecNumber, 
                                          piUC.getAppliedLevel()); 
                                  // Latest upgrade takes the highest entry of the stream's release
                                  // set and uses it only when it is above the current level. For
                                  // example, current 30 and highest 45 means upgrade to 45; if the
                                  // highest is 30 or lower, there is no upgrade.
                                  if (getLatest) {
                                      if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "Release upgrade LATEST"); //$NON-NLS-1$
                                      TreeSet availTree;
                                      NewStreamLevelInfo nsli;
                                      if (releaseTable.containsKey(ecKey)) {
                                          availTree = (TreeSet)releaseTable.get(ecKey);
                                          nsli = (NewStreamLevelInfo) availTree.last();
                                          updLevel = nsli.getUpdateLevel();
                                          if (updLevel.compareTo(currentLevel) > 0)
                                              newLevel = updLevel;
                                          else
                                              if (2 <= Trace.LEVEL)
                                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "New GA level <= current - no upgrade for " + piUC); //$NON-NLS-1$
                                      }
                                      else if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "No new GA level for EC stream " + ecKey); //$NON-NLS-1$
                                  }
                                  else if (getSpecific) {
                                      if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "Release upgrade SPECIFIC LEVELS"); //$NON-NLS-1$
                                      // Specific upgrade accepts any requested level that differs
                                      // from the current one, so a level below the current level
                                      // is also taken; only an equal level is skipped.
                                      NewStreamLevelInfo nsli = (NewStreamLevelInfo)tgtUtils.getSpecificLevels().get(piUC);
                                      updLevel = nsli.getUpdateLevel();   
                                      if (updLevel != null) {
                                          if (updLevel.compareTo(currentLevel) != 0)
                                              newLevel = updLevel;
                                          else 
                                              if (2 <= Trace.LEVEL)
                                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "New GA level is same as current - no upgrade for " + piUC); //$NON-NLS-1$
                                      }
                                      else if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "No new GA level for " + piUC); //$NON-NLS-1$
                                  }
                              }
                              else if (getConcurrent || getLatest) {
                                  // Latest concurrent uses the highest level that can be staged
                                  // without disruption, and latest uses the highest level that can
                                  // be staged at all. -1 means none is available.
                                  if (getConcurrent) {
                                      if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "INSTALL LATEST CONCURRENT"); //$NON-NLS-1$                                    
                                      availableLevel = piUC.getNonDisruptiveStagableLevel();
                                  }
                                  else if (getLatest) {
                                      if (2 <= Trace.LEVEL)
                                          TraceUtil.trace(traceMTMS, TRACE_MASKF, "INSTALL LATEST even if DISRUPTIVE"); //$NON-NLS-1$
                                      availableLevel = piUC.getStagableLevel();
                                  }
                                  // The level must be above the applied level. For example,
                                  // applied 20 and stagable 25 gives a new level of 25, while
                                  // stagable 20 gives nothing.
                                  if ((availableLevel != -1) && (availableLevel > piUC.getAppliedLevel())) 
                                      newLevel = new UpdateLevel(piUC.getECNumber(), availableLevel);         
                              }
                              else if (getSpecific) {
                                  if (2 <= Trace.LEVEL)
                                      TraceUtil.trace(traceMTMS, TRACE_MASKF, "INSTALL SPECIFIC LEVELS"); //$NON-NLS-1$
                                  // Specific install takes the assigned level as it is, with no
                                  // comparison; a null level just leaves the component untouched
                                  // below.
                                  NewStreamLevelInfo nsli = (NewStreamLevelInfo)tgtUtils.getSpecificLevels().get(piUC);
                                  newLevel = nsli.getUpdateLevel();
                              }
                                               
                              // A chosen level is recorded on the component, marks it, and adds it
                              // to this updater's import set. A master FSP passes the same level
                              // and mark to its peer, so the peer is skipped when the loop reaches
                              // it.
                              if (newLevel != null) {
                                  piUC.setNewUpdateLevel(newLevel);
                                  piUC.setBeingUpdated(true);
                                  updaterLevelsTree.add(newLevel);
                                  if (piUC.isMasterFSP()) {
                                      PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
                                      if (peer != null) {
                                          if (2 <= Trace.LEVEL)
                                              TraceUtil.trace(traceMTMS, TRACE_MASKF, "Adding peer to be updated"); //$NON-NLS-1$
                                          peer.setNewUpdateLevel(newLevel);                        
                                          peer.setBeingUpdated(true);
                                      }
                                  }
                                  // A plain install (-o i) aborts the whole command with
                                  // UPDLIC_NO_INSTALL_ONLY for a component whose level must be
                                  // committed. The exception reaches performCommand's catch, which
                                  // releases the locks.
                                  if ((opInstall) && (piUC.mustCommitNewLevel(true, true)))  { 
                                      throw new PIHscClientException("8000", "PIHscCmdLineBundle", //$NON-NLS-1$
                                              "UPDLIC_NO_INSTALL_ONLY", null, null);
                                  } 
                              }
                              break;
                          }
                          // Remove marks only components whose committed and applied levels
                          // differ. For example, applied 30 and committed 28 is marked, while 28
                          // and 28 is left alone.
                          case REMOVE_TRACK:
                          {   
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is REMOVE"); //$NON-NLS-1$
                          
                              int appliedLevel = piUC.getAppliedLevel();
                              int committedLevel = piUC.getCommittedLevel();
                              if (committedLevel != appliedLevel) {
                                  piUC.setBeingUpdated(true);    
                              }
                              break;
                          }
                          // Accept and reject mark every component in the list.
                          case ACCEPT_TRACK:
                          case ACCEPT_PT_TRACK:
                          {   // same logic is used for reject and accept
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is ACCEPT/REJECT"); //$NON-NLS-1$
        
                              piUC.setBeingUpdated(true);
                              break;
                          }
                          // Synchronize marks only components that have a peer to synchronize
                          // with.
                          case SYNCH_TRACK:
                          {
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is Synchronize");
        
                              if( null != piUC.getPeerUpdateableComponent() ) {
                                  piUC.setBeingUpdated( true );
                              }
                              
                              break;
                          }
                          // Activate, source change, reboot secondary and reactivate all mark
                          // every component, whatever its levels.
                          case ACTIVATE_TRACK:
                          {   
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is ACTIVATE"); //$NON-NLS-1$
        
                              piUC.setBeingUpdated(true);
                              break;
                          }
                          
                          case SOURCE_TRACK:
                          {   
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is change source"); //$NON-NLS-1$
        
                              piUC.setBeingUpdated(true);
                              break;
                          }
                          
                          case REBOOT_TRACK:
                          {   
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is reboot secondary"); //$NON-NLS-1$
        
                              piUC.setBeingUpdated(true);
                              break;
                          }
                          
                          case REACTIVATE_TRACK:
                          {   
                              if (2 <= Trace.LEVEL)
                                  TraceUtil.trace(traceMTMS, TRACE_MASKF, "Operation is reactivate platform"); //$NON-NLS-1$
        
                              piUC.setBeingUpdated(true);
                              break;
                          }
                          
                          
                        } // eo: switch Operation type
                    } // eo: else piUC is not set by master
                    
                    
                    // Runs after each component, including components skipped as already set.
                    // While the activation type is disruptive and no component has yet reported a
                    // power update, this component is asked; once the flag is true it stays true
                    // for the rest of the pass.
                    if (tgtUtils.isInstallTypeDisruptive(currentCecPowerActType)) {
                        if (!tgtUtils.isUpdateDisruptivePower()) {
                            if (2 <= Trace.LEVEL)
                                Trace.trace(TRACE_MASKF, "Checking for disruptive power update"); //$NON-NLS-1$
                            tgtUtils.setUpdateDisruptivePower(piUC.isDisruptivePower(tgtUtils.getSavedTrack()));
                        }
                    }
                }
            } // eo: updater not null
            // Per-target levels are copied out in sorted order and merged into the combined set.
            allLevelsTree.addAll(updaterLevelsTree);
            updaterLevels[i] = new ArrayList(updaterLevelsTree);
        } // eo: loop through all targets
        
        /*
         * Set the levels per updater and the combined import levels. 
         */
        tgtUtils.setUpdaterLevels(updaterLevels);
        // The combined, duplicate-free sorted list of every chosen level is what gets imported
        // from the repository.
        tgtUtils.setImportLevels( new ArrayList( allLevelsTree ) );
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- buildComponentLists()"); //$NON-NLS-1$        
    }
    
    /*************************************************************************
     * Do an update Survey task.
     * 
     * @throws HException
     */
    private void doSurvey() throws HException {
        
        // Prepares the repository from the abstract initRepos, resets the survey, then surveys
        // each target owner and stores the components and repository in tgtUtils. The repository
        // is released before returning; if a survey step throws, performCommand's catch releases
        // it instead.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> doSurvey()"); //$NON-NLS-1$        
        
        RepositoryItem repos = null;
        
        // 1. Initialize repository
        repos = initRepos();
        
        // 2. Prepare repository
        repos.prepare();
        
        // 3. Reset survey
        repos.resetSurvey();
        
        // 4. Create updateable component lists for targets
        PIUpdatesOwner[] owners = tgtUtils.getUpdatesOwners();
        // owners is indexed like the initial targets; a null owner leaves its slot in
        // updateableComps null.
        int numTargets = owners.length;
        List[] updateableComps = new List[numTargets];

        for (int i=0; i<numTargets; i++) {
            if (owners[i] != null) {
                
                PIUpdatesOwner owner = owners[i]; 
                // Errors are logged as information during the survey; createProgressListeners
                // switches this off again for owners that have an updater.
                owner.setLogErrorsAsInfo(true);

                // Ensure the power interlock is free
                owner.setPowerInterlock(false);
                
                // I/O components are surveyed only when doIO is set.
                updateableComps[i] = repos.doSurvey(owner, doIO, tgtUtils.getLogErrorsAsInfo());
                Iterator iterator = updateableComps[i].iterator();
                while (iterator.hasNext()) {
                    PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();                            
                    // Clears any level and mark left from an earlier run, so buildComponentLists
                    // starts from unmarked components.
                    piUC.setNewUpdateLevel((UpdateLevel)null);                      
                    piUC.setBeingUpdated(false);
                    // For an upgrade, each component's new GA levels are merged into one set per
                    // EC key. Components whose EC numbers share the key prefix therefore share a
                    // single set of candidate levels.
                    if (opUpgrade) {
                        TreeSet newList = piUC.getNewGALevels(); 
                        if (newList != null && newList.size() > 0) {
                            String ecNumber = piUC.getECNumber();
                            String ecKey = ecNumber.substring(0, ecKeyLen);
                            TreeSet availTree;
                            if (releaseTable.containsKey(ecKey)) {
                                if (2 <= Trace.LEVEL)
                                    TraceUtil.trace(traceMTMS, TRACE_MASKF, "EC Stream " + ecKey + " already in release table"); //$NON-NLS-1$
                                availTree = (TreeSet)releaseTable.get(ecKey);
                            }
                            else {
                                if (2 <= Trace.LEVEL)
                                    TraceUtil.trace(traceMTMS, TRACE_MASKF, "EC Stream " + ecKey + " not found in release table"); //$NON-NLS-1$
                                availTree = new TreeSet();
                            }
                            availTree.addAll(newList);
                            releaseTable.put(ecKey, availTree);
                        }
                    }
                }
                
            }
        }
        
        // 5. Release repository
        repos.release();
        
        // 6. Update task params
        tgtUtils.setRepositoryItem(repos);
        // Stored per target in the same order as owners; buildComponentLists and
        // createProgressListeners read this array back.
        tgtUtils.setUpdateableComponents(updateableComps);
        // Snapshot of every surveyed component, used later for specific levels and for the lock
        // request.
        allStoredComponents = tgtUtils.getAllComponents();
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- doSurvey()"); //$NON-NLS-1$
        
    } 
    
    /************************************************************************
     * Determine the targets of the passed in command.
     * 
     * @throws PIHscClientException
     * @throws HException
     */
    private void getTargets() throws PIHscClientException, HException {
        
        // Resolves the initial targets from the target flags: the subclass's switch target, one
        // managed system found by name, one frame, or every CEC in a frame. When no flag is set,
        // null is stored.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> getTargets()"); //$NON-NLS-1$
        ManagedObject[] initialTargets = null;

        // Is the target a specific Switch?
        if (targetSwitch) { 
            initialTargets = getSwitchTarget();

        } else if (targetCEC) {
            // Is the target a specific Managed System ?
            CvComputerSystem cecObj = tgtUtils.getMObjectForCEC(managedSystem);

            // An unknown managed-system name fails with MANAGED_SYSTEM_NOT_FOUND before any target
            // is stored.
            if (cecObj == null) {
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MANAGED_SYSTEM_NOT_FOUND"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            initialTargets = new ManagedObject[] { cecObj };

        } else if (targetFrame || targetAllSys) {
            CvFrame frameObj = tgtUtils.getMObjectForFrame(managedFrame);

            // An unknown frame fails with message 8001 from HSCExceptionBundle.
            if (frameObj == null) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "8001", null, null); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // With -e alone the frame itself is the target; with --allsystems every CEC in that
            // frame becomes a separate target.
            if (targetFrame) initialTargets = new ManagedObject[] { frameObj }; 
            else initialTargets = tgtUtils.getAllCECsInFrame(frameObj);
        } 
        tgtUtils.setInitialTargets(initialTargets);
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- getTargets()"); //$NON-NLS-1$
    }
    
    /***********************************************************************************
     * main routine of update
     * 
     * @param out
     * @throws Exception
     */
    public void performCommand(PrintStream out) throws Exception {
        
        // Requires mapParameters to have run, so that initial targets exist. Several outcomes
        // return normally with cmdRC set instead of throwing: a readiness failure (8 or 9), check
        // only (0), a query (the concurrency code), no updates (10), or preTask declining.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> performCommand()"); //$NON-NLS-1$       

        
        try {
        String errMsg = null;   // Error message (if any)
        
        // Initialize the status info
        cmdRC = 0;
        cmdOutput = new Vector();
        cmdOutStream = out;
        // The trace tag comes from the first initial target, so at least one target must exist.
        traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
        // Tracing started here is stopped in the finally block below on every exit path, including
        // the early returns.
        TraceUtil.start(TraceUtil.generateMTMSList(tgtUtils.getInitialTargets()),
                "CupdUpdLic", 2 | 1);
        // Create the required MOMs and UpdtProc objects
        tgtUtils.forceUpdatesOwnerCreation(tgtUtils.getInitialTargets());
        
        tgtUtils.rebuildPIUpdater();
        
        // Build the complete component list
        tgtUtils.forceComponentListCreation();
        
        // Reboot secondary needs only a connection check
        boolean connOnly = false;
        // Reboot secondary asks the readiness check for connectivity only.
        if (opRebootSecondary) {
            connOnly = true;
        }
        
        // If check option was not specified then initialize defaults
        // for readiness overrides if not already done
        if (! opCheck) 
            tgtUtils.initReadinessCheckOverrides();
        
        // Perform pre-operation checks
        ReadinessResultsBean rrb = tgtUtils.performReadinessCheck(connOnly, opCheck, tgtUtils.getUpdatesOwners());
        
        // Report readiness check failures.
        if ((rrb.getErrorMsgs().length() > 0) && 
                (opCheck || ! tgtUtils.isReadinessErrorIgnored())) {
            // With -o k the errors are always reported. Otherwise they are reported unless
            // tgtUtils says readiness errors are ignored, in which case the command goes on
            // despite them.
            failedReadinessCheck(rrb);
            return;
        }
        
        // If the readinesscheck option were specified then leave
        if (opCheck) return;
        
        // Validate the options
        checkOptions();
        
        // Perform the survey
        try {
            // From the survey through postTask everything sits inside this try, so any failure
            // passes through lock and repository release before being rethrown.
            doSurvey();
        
            // Clears specific levels left from an earlier run before checkSpecific can assign new
            // ones.
            tgtUtils.setSpecificLevels(null);
            if (getSpecific) checkSpecific();
            
            // Must run before buildComponentLists, which uses the activation type chosen here to
            // decide whether power must be cycled.
            determineConcurrency();
            
            // If we're only querying concurrency then return
            if (doQuery) return;
                
            // No pending updates gives cmdRC 10, which printResults reports as LIC_NONE_AVAILABLE.
            if (! updatesAvailable) {
                cmdRC = 10;
                if (2 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKF, "No updates available - returning"); //$NON-NLS-1$
                return;
            }
            
            // Create the component lists
            buildComponentLists();
            
            // Synchronous execution, we must wait for all threads to complete
            synchronized (tgtUtils) {
                
                // operationCompleted synchronizes on this same tgtUtils object for its task count
                // and notifyAll.
                boolean flag = preTask();
                
                // false means the readiness check on the power-cycle targets failed; cmdRC is
                // already set and no locks were taken.
                if (!flag) return;
                
                // for UPD0226, show partition information if install or activate
                if( opInstall || opInstAct || opUpgrade ) {
                    
                    // show partition backup information if copy was successful
                    ArrayList<String> backupFileNames = TargetUtilities.copyPartitionBackupFile( tgtUtils, traceMTMS );
                    
                    // Backup file names are joined with CRLF into the single parameter of message
                    // UPD0226, which is printed only in verbose mode; an empty list gives an empty
                    // parameter.
                    StringBuffer outputStr = new StringBuffer();
                    for (String lineData : backupFileNames) {
                        outputStr.append(lineData);
                        outputStr.append("\r\n");
                    }
                    
                    LocalizableText[] parms = new LocalizableText[1];
                    parms[0] = new LocalizableText(outputStr.toString());
                    LocalizableText msg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0226", parms);
                    verbosity( msg.toString() );
                    if (2 <= Trace.LEVEL)
                        TraceUtil.trace(traceMTMS, TRACE_MASKF, msg.toString());
                }
                
                // doTask starts the operation; postTask then power-cycles as needed, waits for the
                // tasks to finish, releases the locks and sets cmdRC.
                doTask();
                postTask();
                
            } // eo: synchronized block
            
        } catch (Exception origXcptn) {
            
            if (1 <= Trace.LEVEL)
                TraceUtil.trace(traceMTMS, TRACE_MASKT, "Exception performing command: ", origXcptn); //$NON-NLS-1$
            
            // The original exception is rethrown unless releasing the locks also fails.
            Exception throwMe = origXcptn;
            
            // Ensure update locks are released before throwing exception
            try {
                // Releases the locks even when the failure came before preTask took them.
                tgtUtils.releaseUpdateLocks();
            }
            catch (PIUpdateException lockXcptn) {
                if (1 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKT, "Exception releasing the update locks during cleanup: ", lockXcptn); //$NON-NLS-1$
                
                // We're going to throw an exception for the failed operation anyway.
                // Condense any potential lock failure messages into the exception to throw.
                if (origXcptn instanceof PIUpdateException) {
                    // Both messages are merged. For example, lock text "Lock failed" and original
                    // "Import failed" give "Lock failed.\r\nImport failed"; a PIUpdateException
                    // keeps its reason code.
                    String newMsg = lockXcptn.getMessage();
                    newMsg += ".\r\n"; //$NON-NLS-1$
                    newMsg += ((PIUpdateException)origXcptn).getMessageString();
                    
                    throwMe = new PIUpdateException((short)((PIUpdateException)origXcptn).getReasonCode(), newMsg);
                }
                else {
                    String newMsg = lockXcptn.getMessage();
                    newMsg += ".\r\n"; //$NON-NLS-1$
                    newMsg += origXcptn.getMessage();
                    
                    // Other exception kinds are rebuilt from the merged text only: a
                    // PIHscClientException stays that type, and anything else becomes a plain
                    // Exception.
                    if (origXcptn instanceof PIHscClientException)
                        throwMe = new PIHscClientException(newMsg);
                    else 
                        throwMe = new Exception(newMsg);
                }
            }
            
            // Releases the repository stored by an earlier survey before the exception propagates.
            if (tgtUtils.getRepositoryItem() != null) tgtUtils.getRepositoryItem().release();
            throw throwMe;
            
        }
        
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- performCommand()"); //$NON-NLS-1$        
        }
        finally {
            // Runs on every exit path, pairing with TraceUtil.start above.
            TraceUtil.stop(traceMTMS);
        }
    }
    
    /***********************************************************************
     * Pre task: checks the power cycle targets, gets the locks 
     * and registers the progress listeners.
     * 
     * @return true to continue with the task
     * @throws HException
     */
    private boolean preTask() throws HException {
        
        // When power must be cycled, requires --allowpoweroff and a passing readiness check on the
        // power-cycle owners, and switches the activation type. It then handles common frames,
        // takes the locks and registers the completion listeners.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> preTask()"); //$NON-NLS-1$        
        
        boolean continueTask = true;
        
        // Power targets off if necessary.
        if (tgtUtils.isUpdateDisruptivePower()) {
            // Has the caller specified that it is ok to power off target systems?
            String disruptivePowerTargets = tgtUtils.getDisruptivePowerTargets();
            
            // A null or empty list of power targets needs no permission, so the update continues
            // even without --allowpoweroff.
            if (disruptivePowerTargets != null && disruptivePowerTargets.length() > 0 && !allowPowerOff) {
                
                LocalizableText[] parms = new LocalizableText[1];
                parms[0] = new LocalizableText(disruptivePowerTargets);
                HException hexc = new PIUpdateException(ERROR_NO_ALLOWPOWEROFF, "allowpoweroff not specified", parms, tgtUtils.getLogErrorsAsInfo()); //$NON-NLS-1$

                throw hexc;
            }
            
            // Readiness check of the power cycle targets
            ReadinessResultsBean rrb = tgtUtils.performReadinessCheck(false, 
                    tgtUtils.getPowerCycleUpdatesOwners());
        
            // Ignored readiness errors let the task go on; otherwise cmdRC is set by
            // failedReadinessCheck and the task is declined.
            if (rrb.getErrorMsgs().length() != 0 && ! tgtUtils.isReadinessErrorIgnored()) {
                failedReadinessCheck(rrb);
                continueTask = false;
            }
            // Set even when the readiness check failed; postTask is not reached in that case.
            currentCecPowerActType = ACTIVATION_TYPE_BPC_DISRUPTIVE;
        } // eo: disruptive type
        
        if (continueTask) {
            // Owners with common frames
            tgtUtils.handleCommonFrames();
    
            // Get the lock
            tgtUtils.getUpdateLocks(allStoredComponents);
            
            // Locks are taken on every surveyed component before the listeners are registered, so
            // completion events only arrive while locks are held.
            tgtUtils.handleUserPowerControl();
        
            // Add the completion listener for the main operation
            createProgressListeners(tgtUtils.getInitialTargets(), 
                    tgtUtils.getUpdatesOwners(), 
                    tgtUtils.getUpdaters(), 
                    tgtUtils.getUpdateableComponents(), 
                    true);
    
            // Add the progress listeners for power off/on if necessary.
            if (tgtUtils.isUpdateDisruptivePower()) {
                // Power-cycle listeners pass false for checkTrackForFinal, so their completions
                // are always final and never start an apply phase.
                createProgressListeners(tgtUtils.getPowerCycleManagedObjects(), /* power OFF/ON managed objects */
                                        tgtUtils.getPowerCycleUpdatesOwners(),  /* new updates owners */
                                        tgtUtils.getPowerCycleUpdaters(),       /* new updaters */
                                        tgtUtils.getPowerCycleUpdaterComponents(), /* updater components for power operation */
                                        false); 
            }
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- preTask() " + continueTask); //$NON-NLS-1$        
        
        return continueTask;
    }
    
    /**************************************************************************
     * Post task: waits for the task threads, releases the locks and sets
     * the command return code.
     */
    private void postTask() {
        
        // Power-cycles targets for the chosen activation type, waits for every task, releases the
        // locks, and folds lock and task messages into cmdOutput before mapping the combined
        // status to cmdRC.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> postTask()"); //$NON-NLS-1$        
           
        
        // power cycle updateable components as needed before releasing locks
        tgtUtils.powerCycleTargets(currentCecPowerActType);
        
        // Wait until all threads have completed
        tgtUtils.waitForTasksToComplete();
        
        // Collects the lock-release error first and then the task message; it is added to
        // cmdOutput only when something was collected.
        String cmdOutputMsg = "";
        
        /* Try to release the update locks */
        try {
            tgtUtils.releaseUpdateLocks();
        } 
        catch (PIUpdateException xcptn) {
            // A problem has occurred releasing the lock. Pass this back to UI.
            cmdOutputMsg += xcptn.getMessage();
            cmdOutputMsg += ".\r\n";    //$NON-NLS-1$
        }

        
        // Only a non-zero combined status adds the combined task message.
        int rc = tgtUtils.getCombinedTaskStatus();
        if (rc != 0) {
            String msg = tgtUtils.getCombinedTaskMessage();
            if (msg.length() > 0) 
                cmdOutputMsg += msg; 
        }
        
        if (!cmdOutputMsg.equals("")) {
            cmdOutput.addElement(cmdOutputMsg);
        }
        
        // Combined status 4 gives cmdRC 12; 2 and 1 give 13 and 14 only when
        // rc0ForDeferredAndPartial is false; every other status, for example 3, gives 0.
        // printResults prints no fixed message for 12 to 14.
        cmdRC = 0;
        if (rc == 4) {
            cmdRC = 12;
        }
        else if ((rc == 2) &&
                 (! rc0ForDeferredAndPartial)) {
            cmdRC = 13;
        }
        else if ((rc == 1) &&
                (! rc0ForDeferredAndPartial)) {
            cmdRC = 14;
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- postTask()"); //$NON-NLS-1$        
    }
    
    /**************************************************************************
     * Calls the requested operation on the targets. 
     * 
     * @throws HException
     */
    private void doTask() throws HException {
        
        // The first operation flag set wins, in the order source, disruptive activate, reboot
        // secondary, reactivate, sync, accept, reject, remove. Anything else imports updates for
        // install, install and activate, or upgrade.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> doTask()"); //$NON-NLS-1$        
        
        tgtUtils.getRepositoryItem();
        
        short opcode = 0; // will be used only in progress msg
        TargetOperations tgtOp = new TargetOperations(opcode, true); 
        
        // Set the flag for update LIC in PIUpdater
        tgtUtils.setAutoAccept(true);
        
        // And execute operation
        if (opSource) tgtOp.updateControlSource(tgtUtils, sourceIsHMC);
            
        else if (opDisrAct) tgtOp.reiplSystem(tgtUtils, currentCecPowerActType);
        
        else if (opRebootSecondary) tgtOp.rebootSecondary(tgtUtils);
 
        else if (opReactivate) tgtOp.reactivatePlatform(tgtUtils);
                                   
        else if (opSync) {
            // Synchronize is the only branch that switches auto-accept back off.
            tgtUtils.setAutoAccept(false);
            tgtOp.synchronizeComponents(tgtUtils, ACTIVATION_TYPE_CONCURRENT);
        }
        
        else if (opAccept) {
            tgtOp.accept(tgtUtils);
        }
        
        else if (opReject) {
            tgtOp.reject(tgtUtils);
        }
        
        else if (opRemove) {
            tgtOp.removeAndActivate(tgtUtils, currentCecPowerActType);
        }
        else {
            /*
             * For Install, Install and Activate, or Upgrade
             */
            
            // Perform the validate() on ALL targets before running the task on any target.
            MTMECLevelRestrictions.validate(tgtUtils);
            
            // Owner flags are set only when doIO: the value is 2, or 2 + 8 = 10 when neither CEC
            // nor power updates were requested. For example, -t io alone gives 10, while io with
            // CEC gives 2.
            PIUpdater[] updaters = tgtUtils.getUpdaters();
            int count = tgtUtils.getInitialTargets().length;
            for( int x=0; x<count; x++ ) {
               if( null != updaters[x] ) {
                   
                   // Same updater as updaters[x], fetched again from tgtUtils.
                   PIUpdater updater = tgtUtils.getUpdaters()[x];
                   PIUpdatesOwner owner = (PIUpdatesOwner) updater.getOwner();
                   
                   if (doIO) {
                       // Set the owner flags for I/O updates
                       int newflags = 2;
                       if((!doCEC) && (!doPower)) {
                           // only I/O updates requested
                           newflags = newflags + 8;
                       }   
                       owner.setFlags(true, newflags);
                   }
               }
            }
            
            // Runs once for all targets after every updater's owner flags are set.
            tgtOp.importUpdates(tgtUtils);    
        }
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- doTask()"); //$NON-NLS-1$        
    }
    
    /**************************************************************************
     * Parse and print out failed readiness check status.
     * 
     * @param rrb  Readiness check results
     */
    private void failedReadinessCheck(ReadinessResultsBean rrb) {
        
        // Lays out cmdOutput as printResults expects: the error text at index 0, and the problems
        // Vector at index 1 with cmdRC 8 when findProblems returns one; otherwise cmdRC 9.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> failedReadinessCheck()"); //$NON-NLS-1$        
        
        cmdOutput.addElement(rrb.getErrorMsgs().toString());
        Vector probVector = findProblems(rrb);
        if (probVector != null) {
            cmdRC = 8;
            cmdOutput.addElement(probVector);
        }
        else cmdRC = 9;
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- failedReadinessCheck()"); //$NON-NLS-1$        
    }
    
    /*******************************************************************
     * Determines the concurrency of the available updates and the
     * activation type to use.
     *
     */
    private void determineConcurrency() throws PIHscClientException {
        
        // Reduces the combined firmware and I/O statuses to a concurrency code, picks the
        // activation type and detects whether any update is pending. In query mode the code
        // becomes cmdRC; otherwise I/O updates together with disruptive firmware are refused.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> determineConcurrency()"); //$NON-NLS-1$        
        
        
        PIMOChangeMgmtInfo[] concurrencyInfo = null; // concurrency status array
        
        // Source, reboot secondary and reactivate keep these defaults of 1, so they report code 1
        // and never fail the I/O check below.
        int fwStatus = 1;
        int ioStatus = 1;
        
        int retVal = 0;
        
        updatesAvailable = true;
        
        // Default act type
        currentCecPowerActType = ACTIVATION_TYPE_CONCURRENT;
        
        // Source, reboot secondary and reactivate are concurrent
        if ((opSource) || (opRebootSecondary) || (opReactivate)) {
            retVal=1;
        }
        else {
            // The combined status covers the selected targets only, and CEC and power parts only
            // when doCEC and doPower are set.
            tgtUtils.getComponentsOfSelectedTargets();
            tgtUtils.combineConcurrencyInfo( mode, doCEC, doPower, true);
            
            // Get the status for the above combine
            fwStatus = tgtUtils.getCombinedConcurrencyInfo().getCecPowerConcurrencyStatus();
            ioStatus = tgtUtils.getCombinedConcurrencyInfo().getIoStatus();
            
            // Latest concurrent folds firmware 3 into 1 and 4 into 2; otherwise 4 is folded into
            // 3. I/O 2 always becomes 1. For example, firmware 4 gives 2 under latestconcurrent
            // and 3 under latest.
            if (getConcurrent) {
                if (fwStatus == 3) {
                    fwStatus = 1;
                }
                else if (fwStatus == 4) {
                    fwStatus = 2;
                }
            }
            else {
                if (fwStatus == 4) {
                    fwStatus = 3;
                }
            }
            
            
            if (ioStatus == 2) {
                ioStatus = 1;
            }
            
            // nothing to update
            if ((fwStatus == 1) &&
                (ioStatus == 1)) {
                // Both statuses at 1 means nothing to update; performCommand then stops with cmdRC
                // 10.
                retVal = 0;
                updatesAvailable = false;
            }
            
            else {
                // we perform install action only when the install option is explicitly specified
                if (opInstall) {
                    // A plain install always gives code 1 with deferred activation, whatever the
                    // statuses.
                    currentCecPowerActType=ACTIVATION_TYPE_DEFERRED;
                    retVal = 1;
                }
                else if (((fwStatus == 2) ||
                        (fwStatus == 1)) &&
                            ((ioStatus == 3) || 
                                    (ioStatus == 1))) {
                    // Tested in order. For example, firmware 1 with I/O 3 hits this first branch
                    // and gives 1; firmware 3 with I/O 4 gives 4 and a CEC-disruptive type;
                    // firmware 2 with I/O 4 gives 2 and stays concurrent; firmware 3 with I/O 3
                    // falls through to 3 and disruptive.
                    retVal = 1;
                }
                else if (((fwStatus == 3) ||
                        (fwStatus == 1)) &&
                            ((ioStatus == 4) ||
                                    (ioStatus == 1))) {
                    retVal = 4;
                    currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
                }
                else if ((fwStatus == 2) &&
                        (ioStatus == 4)) {
                    retVal = 2;
                }
                else { 
                    retVal = 3;
                    currentCecPowerActType = ACTIVATION_TYPE_CEC_DISRUPTIVE;
                }
            }
        }
        // A query stores the code as cmdRC, and with I/O status 4 the subclass builds its I/O
        // table for printResults.
        if (doQuery) {
            this.cmdRC = retVal;
            if (ioStatus == 4) {
                buildIOTable();
            }
        }
        else {
            // I/O updates are not allowed with disruptive firmware
            if ((ioStatus != 1) && 
                    (tgtUtils.isInstallTypeDisruptive(currentCecPowerActType))) {
                // For example, firmware 3 with I/O 3 picks the CEC-disruptive type while I/O is
                // still pending, so the command fails here when tgtUtils counts that type as
                // disruptive.
                if (2 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKF, "I/O updates requested with disruptive firmware.");
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_IO_WITH_DISRUPTIVE", null, null);
            }
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- determineConcurrency() " + retVal); //$NON-NLS-1$        
    }
    
    /********************************************************************
     * method to create progress listener for the System Master thread.
     * 
     * @param mObjects
     * @param owners
     * @param updaters
     * @param compList
     * @param checkTrackForFinal
     */
    private void createProgressListeners(ManagedObject[] mObjects, 
                                        PIUpdatesOwner[] owners,
                                        PIUpdater[] updaters, 
                                        List[] compList,
                                        boolean checkTrackForFinal) {
        
        // For each index with an updater, registers this object on the updater and on each of its
        // components and attaches an OperationCompletedInfo. compList and owners must line up with
        // mObjects and have a non-null entry wherever the updater is set.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> createProgressListeners()"); //$NON-NLS-1$        
        
        for (int i=0; i<mObjects.length; i++) {
        				
        	if (updaters[i] != null) { // Create progress listeners only if the updater is valid.
                /* add listener for the updater, create OperationCompletedInfo and set to attachment.
                 */
                ObjectId updaterId = mObjects[i].getObjectId();
                String updaterIdStr = updaterId.toString();
                if (3 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKD, "adding updater listener"); //$NON-NLS-1$
                // Completions from this updater reach operationCompleted(UpdaterEvent), which
                // reads the attachment set below.
                updaters[i].addUpdaterListener(this);

                OperationCompletedInfo oci = new OperationCompletedInfo(updaterId);
                if (3 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKD, "creating OperationCompletedInfo"); //$NON-NLS-1$
                
                // Power-cycle listeners are always final. Main listeners are final unless the
                // saved track is 2; a non-final success makes operationCompleted start the apply
                // phase.
                if (! checkTrackForFinal) {
                    oci.setFinalOperationFlag(true);
                }
                else if (tgtUtils.getSavedTrack() != 2) {
                    /*
                     * Only install operations are followed by an apply phase.
                     */
                    oci.setFinalOperationFlag(true);
                }
                updaters[i].setAttachment(oci);
                    
                // register for completion
                int compCounter = 0;
                // compCounter starts at 1. For example, the second component of the third target
                // gets IndexNumber "2" and ComponentNumber "2" added to a copy of the updater's
                // id.
                ListIterator compIter = compList[i].listIterator();
                while (compIter.hasNext()) {
                    compCounter++;
                    PIUpdateableComponent piUC = (PIUpdateableComponent)compIter.next();                            
                        
                    // add listener for the PIUpdatableComponents and set it to the attachment
                    piUC.addUpdaterListener(this);
                        
                    // A fresh ObjectId per component keeps the key properties from leaking between
                    // components; the owner's error logging is switched back to normal after the
                    // loop.
                    ObjectId myObjId = new ObjectId(updaterIdStr);
                    
                    myObjId.setKeyProperty("IndexNumber",         /* index number of corresponding updater */ //$NON-NLS-1$
                                           Integer.toString(i));
                    myObjId.setKeyProperty("ComponentNumber",     /* component number of corresponding updater */ //$NON-NLS-1$
                                           Integer.toString(compCounter));
                    OperationCompletedInfo poci = new OperationCompletedInfo(myObjId);
                    piUC.setAttachment(poci);
                }
                // suppress internally logged errors which would otherwise be
                // passed upward - since we pass them upward anyway.
                owners[i].setLogErrorsAsInfo(false);
                }
            
            }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- createProgressListeners()"); //$NON-NLS-1$        
    }
    
    /*******************************************************
     * this method is fired when all update operations has completed.
     * 
     * @param event
     */
    public void operationCompleted(UpdaterEvent event) {
        
        // A successful non-final completion starts the apply phase and leaves the task count
        // alone, because applying produces another completion. Every other completion decrements
        // the count and calls notifyAll at zero.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> updlic.operationCompleted()", new Object[] { event }); //$NON-NLS-1$        
        
        boolean decrementCount = true;
        
        PIUpdater aUpdater = (PIUpdater)event.getSource();
        OperationCompletedInfo oci = (OperationCompletedInfo)aUpdater.getAttachment();
        int status = event.getCompletionStatus();
        
        if ((status == 0) &&
            (! oci.isFinalOperation())) {
            if (3 <= Trace.LEVEL)
                TraceUtil.trace(traceMTMS, TRACE_MASKD, "[updlic.operationCompleted()] prepare to start apply thread."); //$NON-NLS-1$        
            // Skipping the decrement keeps the waiting thread blocked until the apply phase
            // finishes.
            decrementCount = false;
            // Repository access ends before applying what has been staged.
            if (tgtUtils.getRepositoryItem() != null) tgtUtils.getRepositoryItem().release();

            PIUpdater[] updaters = tgtUtils.getUpdaters();
            int count = updaters.length;
            synchronized (tgtUtils) {
                try {
                    // Every updater's attachment is marked final, so only the first successful
                    // staging completion takes this branch; later completions from other updaters
                    // count as final and decrement.
                    for (int i=0; i<count; i++) {
                        if (updaters[i] == null) continue;
                        oci = (OperationCompletedInfo)updaters[i].getAttachment();
                        oci.setFinalOperationFlag(true);
                        updaters[i].setAttachment(oci);
                        if (3 <= Trace.LEVEL)
                            TraceUtil.trace(traceMTMS, TRACE_MASKD, "[updlic.operationCompleted()] starting updater [" + (i+1) + " of " + count); //$NON-NLS-1$        
                    }
                    short opcode = 0; // will be used only in progress msg
                    TargetOperations tgtOp = new TargetOperations(opcode, true); 
                    // Applies on all updaters with the activation type chosen by
                    // determineConcurrency or preTask.
                    tgtOp.applyStaged(tgtUtils, currentCecPowerActType, false);
                }
                catch(Exception xcptn) {
                    // The progress event thread cannot handle an exception.
                    TraceUtil.trace(traceMTMS, TRACE_MASKT, "exception "+xcptn+" caught attempting to start apply"); //$NON-NLS-1$ //$NON-NLS-2$
                    // No apply completion will follow, so every updater is failed; each failure
                    // completion reports it and ends that updater's task.
                    tgtUtils.failAllUpdates(updaters, (xcptn instanceof HException) ? (HException)xcptn
                        : new PIUpdateException((short)0, xcptn, tgtUtils.getLogErrorsAsInfo()));
                }
                
                
            } // eo: synch
        } // eo: update apply 

        // The count is changed under the tgtUtils monitor so that the zero check and notifyAll see
        // a consistent value.
        synchronized(tgtUtils) {
            if (decrementCount) {
                tgtUtils.taskFinished();
                // refresh int val
                int newCount = tgtUtils.getTaskCount();
                if (2 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKF, "intStartCount = " + newCount); //$NON-NLS-1$
                if (newCount == 0) {
                    tgtUtils.notifyAll();
                }
            }
        } // eo: synch
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- updlic.operationCompleted()"); //$NON-NLS-1$        
    }
    
    /**********************************************
     * fired when updater progresses.
     * 
     * @param event
     */
    public void operationProgressing(UpdaterEvent event) {
        
        // Events lacking a source or a message are ignored; others are printed in verbose mode
        // with the owner's MTMS as prefix, or with no prefix when there is no owner.
        if (event != null 
           && event.getSource() != null
           && event.getMessage() != null) {
            PIUpdater updater = (PIUpdater)event.getSource();
            PIUpdatesOwner owner = (PIUpdatesOwner)updater.getOwner();
            String displayID = owner != null ? owner.getMTMS() + ": " : "";
            verbosity( displayID + event.getMessage().toString() );
        }
        
    }
    
    /*************************************************************
     *  fires when piupdateable component operation completes.
     * 
     * @param event
     */
    @Override
    public void operationCompleted(PIUpdaterEvent event) {
        
        // Reports one component's completion in verbose mode only; it never touches the task
        // count. Components without an attachment are ignored.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> AbstractManageLICPanel.operationCompleted()", new Object[] { event }); //$NON-NLS-1$
        
        PIUpdateableComponent piUC = (PIUpdateableComponent)event.getSource();
        
        // fetch the attachment that was set
        OperationCompletedInfo oci = (OperationCompletedInfo) piUC.getAttachment();
        
        if (oci != null) {
            
            ObjectId objId = oci.getObjectId();
            int status = event.getCompletionStatus(); 
            LocalizableText msg = event.getMessage();
            LocalizableText msgDetail = event.getDetailsMessage();
            
            if (2 <= Trace.LEVEL)
                TraceUtil.trace(traceMTMS, TRACE_MASKF,
                        "   AbstractManageLICPanel.operationCompleted()"
                        + "   PIUpdateableComponent: ["
                        + piUC 
                        + "]," 
                        + "   objectId: ["
                        + objId
                        + "],"
                        + "   status: ["
                        + status
                        + "],"
                        + "   msg: ["
                        + msg
                        + "],"
                        + "   msgDetail: ["
                        + msgDetail 
                        + "]" //$NON-NLS-1$
                        ); 
            
            // Find the error message code to display to the user
            if (2 == status) {
                // Partial success (2) and status 4 prefer the detail message when one exists.
                if (3 <= Trace.LEVEL)
                    TraceUtil.trace(traceMTMS, TRACE_MASKD,
                            " [operationCompleted()] This is a partially successful completion.");
                
                if (null != msgDetail) {
                    msg = msgDetail;
                }
            }
            else if (4 == status) {
                
                if (null != msgDetail) {
                    msg = msgDetail;
                }
                
            }
            else {
                
                // Every other status replaces the event's message with the fixed UPD0094 text.
                msg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0094");
            
            }
            verbosity( piUC.getMTMS() + ": " + msg.toString() );
        }
        else { // OCI is null
            if (2 <= Trace.LEVEL)
                TraceUtil.trace(traceMTMS, TRACE_MASKF, "OCI is null - no action");
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- AbstractManageLICPanel.operationCompleted()");    
    }
    
    /**************************************************************
     * fired when portable updatable component operation progress.
     * 
     * @param event
     */
    @Override
    public void operationProgressing(PIUpdaterEvent event) {
        // Prefixes each progress message with the component's MTMS and name, or with nothing when
        // the source is null.
        if (event != null && event.getMessage() != null) {
            PIUpdateableComponent piUC = (PIUpdateableComponent)event.getSource();
            
            String displayID = piUC != null ? piUC.getMTMS() + " " + piUC.getName() + ": " : "";
            verbosity( displayID + event.getMessage().toString() );
        }
    }
    
    /**************************************************************
     * parse parameters from the command line and assign to corresponding 
     * data members.
     * 
     * @param commandParameters
     * @throws PIHscClientException
     * @throws HException
     */
    public void mapParameters(HashMap commandParameters) throws PIHscClientException, HException {
        
        // Resets all option state, then reads and validates the options in an order that matters.
        // parseType runs before the -l checks that test doCEC and doPower, and getTargets stores
        // the targets before a SpecificLevelsManager is built over tgtUtils.
        String errMsg = null;
        String type = null, mgsys = null, level = null, reposName = null, operation = null,
               query = null, switches = null, allowPwrOff = null, allSystems = null,
               frame = null, verbose = null;
        
        // Reset state
        opInstAct = false;
        opInstall = false;
        opRemove = false;
        opSource = false;
        opDisrAct = false;
        opRebootSecondary = false;
        opAccept = false;
        opReject = false;
        opUpgrade = false;
        opCheck = false;
        opSync = false;
        opReactivate = false;
        
        sourceIsHMC = false;
        doQuery = false;
        
        doCEC=false;            
        doPower=false;
        doIO=false;                
        doVerbose=false;    
        
        targetCEC = false;
        targetFrame = false;
        targetSwitch = false;
        targetAllSys = false;
        
        getLatest = false;        
        getConcurrent = false;        
        getSpecific = false;  
        
        reposType = -1;
        managedSystem = null;
        managedFrame = null;
        specificPower = -1; 
        specificCEC = -1;   
        
        // **** Get all relevant parameters ****
        type = (String)(commandParameters.get("-t"));        //$NON-NLS-1$
        // Absent options read as null. Flag-style options such as -q, -w, --allsystems and
        // --allowpoweroff must arrive as empty strings, since any value is rejected later.
        mgsys = (String)(commandParameters.get("-m"));        //$NON-NLS-1$
        frame = (String)(commandParameters.get("-e"));        //$NON-NLS-1$
        switches = (String)(commandParameters.get("-w"));   //$NON-NLS-1$
        operation = (String)(commandParameters.get("-o"));   //$NON-NLS-1$
        reposName = (String)(commandParameters.get("-r"));   //$NON-NLS-1$
        level = (String)(commandParameters.get("-l"));    //$NON-NLS-1$
        query = (String)(commandParameters.get("-q"));        //$NON-NLS-1$
        hostname = (String)(commandParameters.get("-h"));   //$NON-NLS-1$
        username = (String)(commandParameters.get("-u"));   //$NON-NLS-1$
        directory = (String)(commandParameters.get("-d"));  //$NON-NLS-1$
        password = (String)(commandParameters.get("--passwd"));   //$NON-NLS-1$
        allowPwrOff = (String)(commandParameters.get("--allowpoweroff"));   //$NON-NLS-1$
        allSystems = (String)(commandParameters.get("--allsystems"));
        verbose = (String)(commandParameters.get("-v"));
        filterRecursiveDirectory = (String)(commandParameters.get("--filter")); //$NON-NLS-1$
        // -v turns on verbose output whatever value it carries.
        if (verbose != null) doVerbose = true;
        
        // Check mandatory -o parm
        if (operation == null) {
            String[] msgsubs = new String[1];
            msgsubs[0] =  "-o"; //$NON-NLS-1$
            // -o is the only option required by every operation.
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgsubs, null);            //$NON-NLS-1$ //$NON-NLS-2$
        }
        operation = operation.trim();

        // Stays 0 for -o k, and that 0 is saved as the track.
        int trackAction = 0;
        
        // operation
        if (operation.equals(INSTALL_PARAM)) {
            opInstall = true;
            trackAction = INSTALL_TRACK;
            // Each operation also fixes the track and, for most, the mode given to
            // combineConcurrencyInfo.
            mode = 1;
        }
        else if (operation.equals(INSTACT_PARAM)) {
            opInstAct = true;
            trackAction = INSTALL_TRACK;
            mode = 1;
        }
        else if (operation.equals(REMOVE_PARAM)) {
            opRemove = true;
            trackAction = REMOVE_TRACK;
            mode = 2;
        }
        else if (operation.equals(SOURCE_HMC_PARAM)) {
            opSource = true;
            trackAction = SOURCE_TRACK;
            sourceIsHMC = true;
        }
        else if (operation.equals(SOURCE_OS_PARAM)) {
            opSource = true;
            trackAction = SOURCE_TRACK;
            sourceIsHMC = false;
        }
        else if (operation.equals(DISR_ACT_PARAM)) {
            opDisrAct = true;
            trackAction = ACTIVATE_TRACK;
            mode = 10;
        }
        else if (operation.equals(REBOOT_SECONDARY_PARAM)) {
            opRebootSecondary = true;
            trackAction = REBOOT_TRACK;
        }
        else if (operation.equals(REACTIVATE_PARAM)) {
            opReactivate = true;
            trackAction = REACTIVATE_TRACK;
        }
        else if (operation.equals(ACCEPT_PARAM)) {
            opAccept = true;
            trackAction = ACCEPT_TRACK;
            mode = 9;
        }
        else if (operation.equals(REJECT_PARAM)) {
            opReject = true;
            trackAction = ACCEPT_PT_TRACK;
            mode = 9;
        }
        else if (operation.equals(UPGRADE_PARAM)) {
            opUpgrade = true;
            trackAction = INSTALL_TRACK;
            mode = 12;
            // Upgrade groups release streams by a 4-character EC prefix instead of 7.
            ecKeyLen = 4;
        }
        else if (operation.equals(CHECK_PARAM)) {
            opCheck = true;
        }
        else if (operation.equals(SYNC_PARAM)) {
            opSync = true;
            trackAction = SYNCH_TRACK;
            mode = 11;
        }
        else {
            // An unknown operation letter is reported together with its value, for example "-o x".
            String[] msgsubs = { new String("-o "+operation) }; //$NON-NLS-1$
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // The saved track drives buildComponentLists and the final-operation choice in
        // createProgressListeners.
        tgtUtils.setSavedTrack(trackAction);
        
        // Check target spec.  Must have -w, -m, or set of flags with or
        // without --allsystems
        parseTarget(mgsys, switches, frame);
        // A managed system may not be combined with --allsystems.
        if (mgsys != null) { 
            // mtms
            targetCEC = true;
            managedSystem = mgsys.trim();
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLSYSTEMS_PARAMS);
        }
        // With a bare --allsystems the target is every system in the frame, and power-off is
        // allowed implicitly; without it the frame alone is the target.
        if (frame != null) { 
            managedFrame = frame.trim();
            // all systems
            if (allSystems != null) {  
                if (!allSystems.equals("")) { // reject "--allsystems XXXX"
                    // invalid parm
                    String[] msgsubs = { new String("--allsystems "+allSystems) }; //$NON-NLS-1$
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                targetAllSys = true;
                
                allowPowerOff = true;
                
            } else {
                // one frame, without --allsystems
                targetFrame = true;
                
            }
        }
        // switch, check invalid combination
        if (switches != null) {
            // -w is a bare flag; any value, for example "-w s1", is rejected.
            if (!switches.equals("")) { // reject "-w XXXX"
                // invalid parm
                String[] msgsubs = { new String("-w "+switches) }; //$NON-NLS-1$
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            targetSwitch = true;
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLSYSTEMS_PARAMS);
            
        }
            
        // Target specific validation
        if (opSource) {
            // Changing the source takes none of frame, switch, type, query, level, repository or
            // power-off options.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FRAME_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, SWITCH_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, TYPE_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, QUERY_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            // Do not allow power off with source operation.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
            
       // Operation specific validation
        if ((opAccept) || (opReject)) {
            // No query, specific level, repository or power off for Reject or Accept
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, QUERY_PARAMS);
            // Accept and reject take no query, level, repository or power-off option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
            
   
        if (opCheck) {
            // Check only takes no type, query, level, repository or power-off option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, TYPE_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, QUERY_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
        
        if (opDisrAct) {
            // No SPECIFIC or REPOSITORY can be specified for activate
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            // Disruptive activate takes no level or repository option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
        }
        if (opRebootSecondary) {
            // Cannot be used for repository or frames, switches, etc
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FRAME_PARAMS);
            // Reboot secondary takes no frame, switch, type, level, repository or power-off
            // option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, SWITCH_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, TYPE_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
        if (opReactivate) {
            // Cannot be used for repository or frames, switches, etc
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FRAME_PARAMS);
            // Reactivate has the same restrictions as reboot secondary.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, SWITCH_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, TYPE_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
        
        if (opSync) {
            // No SPECIFIC or REPOSITORY can be specified for synchronize
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            // Synchronize takes no level, repository or power-off option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
        }
            
        if (opRemove) {
            // No SPECIFIC or REPOSITORY can be specified for Remove
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, LEVEL_PARAMS);
            // Remove takes no level or repository option.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);

        }
        
        // Install, install and activate, and upgrade need -l and -r; upgrade defaults -l to
        // latest, and plain install also refuses --allowpoweroff.
        if (opInstall || opInstAct || opUpgrade) {
            // Maintenance level must be specified for install requests
            if (opUpgrade) {
                // Default for upgrade is latest
                if (level == null) 
                    level = "latest";
            }
            else if (level == null) {
                String[] msgsubs = new String[1];
                msgsubs[0] =  "-l"; //$NON-NLS-1$
                // A missing -l is reported before a missing -r.
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // Repository must be specified for install requests
            if (reposName == null) {
                String[] msgsubs = new String[1];
                msgsubs[0] =  "-r"; //$NON-NLS-1$
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (opInstall) {
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLOWPOWEROFF_PARAMS);
            }
        }
        
        // The subclass sets doCEC, doPower and doIO here; the -l handling below depends on them.
        parseType(type);
        
        // -q must be bare; any value is rejected.
        if (query != null) { 
            if (!query.equals("")) { // reject "-q XXXX"
                // invalid parm
                String[] msgsubs = { new String("-q "+query) }; //$NON-NLS-1$
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            doQuery = true;
        }
        
        // Validate the target
        getTargets();
        
        if (level != null) {
            
            level = level.trim();
            
            // Initialize indexes for concurrent or latest or specific
            if (level.equals(CONCURRENT_PARAM)) {
                // latestconcurrent is refused for upgrade.
                if (opUpgrade) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-l "+level; //$NON-NLS-1$
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$
                }
                getConcurrent = true;
            }
            else if (level.equals(LATEST_PARAM)) {
                getLatest = true;
            }
            else { // not concurrent or latest
                // Specific levels need CEC or power components selected with -t.
                if (!doCEC && !doPower) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-l "+level; //$NON-NLS-1$
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$
                }
                
                getSpecific = true;
                // Upgrade keeps mode 12 even with specific levels.
                if (!opUpgrade) mode = 8;
                
                String rlevel = "";
                // Only the first comma-separated token decides the format: at most three
                // characters means the old numeric form, for example "35"; longer tokens go to
                // SpecificLevelsManager.
                java.util.StringTokenizer st = new java.util.StringTokenizer(level, ",");
                if (st.hasMoreTokens())
                    rlevel = st.nextToken().trim().toUpperCase();
                 
                if (rlevel.length() <= 3) {
                    // Old format
                    if (opUpgrade) {
                        // The old numeric form is refused for upgrade.
                        String[] msgsubs = new String[1];
                        msgsubs[0] = "-l "+level; //$NON-NLS-1$
                        throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$
                    }
                    try {
                        // With both kinds the value must be "cec,power". For example "35,12" gives
                        // CEC 35 and power 12; ",12" reports a missing managed-system level; "35"
                        // or "35," reports a missing power level; "35,12,7" fails to parse.
                        if (doCEC && doPower) {
                            int comma = level.indexOf(',');  
                            if ((comma == -1) || (comma == 0) || (comma == level.length()-1)) {
                                // If comma is -1 then the user specified a single entry.  If 
                                // comma is 0 then the user omitted the cpc entry.  If comma is
                                // the last entry in the list then the user omitted the syspower entry
                                String[] msgsubs = new String[2];
                                msgsubs[0] = "-l"; //$NON-NLS-1$
                                if (comma == 0) {
                                    msgsubs[1] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","MANAGED_SYSTEM").toString();
                                }
                                else {
                                    msgsubs[1] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","POWER_SUBSYSTEM").toString();
                                }
                                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_MISSING_LEVEL", msgsubs, null); //$NON-NLS-1$
                            }
                            specificCEC = Integer.parseInt(level.substring(0, comma));
                            specificPower = Integer.parseInt(level.substring(comma + 1));
                        }
                        else if (doCEC) {
                            // With a single kind the whole value is parsed, so "35,12" fails with
                            // INVALID_PARM.
                            specificCEC = Integer.parseInt(level);
                        }
                        else if (doPower) {
                            specificPower = Integer.parseInt(level);
                        }
                    } catch (NumberFormatException nfe) {
                        // This is only true if the Integer parse failed
                        String[] msgsubs = new String[1];
                        msgsubs[0] = "-l "+level; //$NON-NLS-1$
                        throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$
                    }
                    // The numbers are turned into EC_level strings only after the survey, in
                    // checkSpecific.
                    oldLevelFormat = true;
                    if (2 <= Trace.LEVEL)
                        TraceUtil.trace(traceMTMS, TRACE_MASKF, "specificCEC = " + specificCEC + " specificPower = " + specificPower);
                } // eo old format
                else {
                    // New format
                    List levels = new ArrayList();
                    // In the new format every token is trimmed and uppercased, and the manager is
                    // built now, before any survey.
                    st = new java.util.StringTokenizer(level, ",");
                    while (st.hasMoreTokens()) 
                        levels.add(st.nextToken().trim().toUpperCase());
                    createSpecificLevelsManager(levels);
                }
            }
        }
        
        // The repository is parsed after the levels, with the full option map for host, user and
        // directory.
        parseRepos(reposName, commandParameters);
        
        // --allowpoweroff must be bare; any value is rejected.
        if (allowPwrOff != null) { 
            if (!allowPwrOff.equals("")) { // reject "--allowpoweroff XXXX"
                // invalid parm
                String[] msgsubs = { new String("--allowpoweroff "+allowPwrOff) }; //$NON-NLS-1$
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$ //$NON-NLS-2$
            }
            allowPowerOff = true;
        }
        
    }
    
    /**************************************************************************
     * prints out error messages for given return code.
     * 
     * @param rc
     * @param out
     * @throws PIHscClientException
     */
    public void printResults(int rc, java.io.PrintStream out) throws PIHscClientException {
        
        // Optionally writes the raw return-code character, prints the fixed message for that code,
        // then dumps any remaining output. Unknown codes throw COMMAND_LINE_ERROR.
        String msg;
        
        // Spool back message and set return code appropriately
        // First, print out a char representation of the return code
        if( m_writeStatus ) {
            // The code is written as one character, for example rc 10 writes the character with
            // code 10.
            out.print( (char)rc );
        }
            
        // Code 0 prints a message only in query mode.
        if (rc == 0) { // No updates available 
            if (doQuery) {
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_NONE_AVAILABLE");
                out.println(msg);
            }            
        }
        else if (rc == 1) { // All concurrent
               msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_ALL_CONCURRENT");
               out.println(msg);
        }
        else if (rc == 2) { // MS & Power concurrent, but IO disruptive
            String defaultMsg = "Managed System and Power updates are concurrent; I/O updates are disruptive.";
            msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_IO_DISRUPTIVE", defaultMsg, null);
                out.println(msg);
        }
        else if (rc == 3) { // MS & Power disruptive
            String defaultMsg = "Managed System and Power updates are disruptive; I/O updates are concurent.";
            msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_SYS_DISRUPTIVE", defaultMsg, null);
               out.println(msg);
        }
        else if (rc == 4) { // All Disruptive
               msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_ALL_DISRUPTIVE");
               out.println(msg);
        }
        else if ((rc == 8) || (rc == 9)) { // Readiness check failed
            // cmdOutput.elementAt(0) holds the readiness error messages
            String[] msgSubs = new String[] { (String) cmdOutput.elementAt(0) };
            String defaultMsg;
            // Check-only and real operations use different message keys for the same error text.
            if (opCheck) {
                defaultMsg = "Licensed Internal Code Readiness Check detected the following errors: \n" +  //$NON-NLS-1$
                             "{0} \nThese errors must be corrected before updating Licensed Internal Code.\n"; //$NON-NLS-1$ 
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "UPDLIC_CHECK_FAILED", defaultMsg, msgSubs);
            }
            else {
                defaultMsg = "The requested Licensed Internal Code operation cannot be started due \n" +  //$NON-NLS-1$
                             "to the following errors \n" +  //$NON-NLS-1$
                             "{0} \n" +    //$NON-NLS-1$
                             "Correct the errors and retry the operation.  If the error persists, \n" + //$NON-NLS-1$
                             "contact your next level of support.\n"; //$NON-NLS-1$
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "UPDLIC_NOT_READY", defaultMsg, msgSubs);
            }
            
            out.println(msg);
            
            if (rc == 8) {
                // Print out the list of SEs, if any
                defaultMsg = "Related Serviceable Events: \n"; //$NON-NLS-1$
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "UPDLIC_SE_LIST", defaultMsg, null);
                out.println(msg);
                // this index has SES findings from the readiness check
                Vector probs = (Vector)(cmdOutput.elementAt(1));
                printProblems(probs, out);
            }
            // Cleared so that the final dump below does not print the readiness text again.
            cmdOutput.clear();
        }
        else if (rc == 10) { // Repository has no LIC to apply
            msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "LIC_NONE_AVAILABLE");
            out.println(msg);
        }
        else if( rc != 12 && rc != 13 && rc != 14 ) {
            // Codes 12 to 14 pass silently; any other code, for example 5, ends up here.
            throw new PIHscClientException("8016",        //$NON-NLS-1$
                    "PIHscCmdLineBundle",
                    "COMMAND_LINE_ERROR", null, null);    //$NON-NLS-1$
        }
        
        // Are there other errors to dump?
        if (! cmdOutput.isEmpty()) {
            // In query mode any output goes through the subclass's I/O table; otherwise only the
            // first element is printed, as a String.
            if (doQuery) {
                printIOTable(out);
            } else {
                out.println((String)(cmdOutput.firstElement()));
            }
        }
    }
    
    /*********************************************************************
     * print out help information.
     *
     */
    public static void printHelp(java.io.PrintStream out, boolean status) {
    
        // Writes a status character of 0 before the help text when asked.
        if (status) out.print( (char) 0 );
        
        out.println(HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle","UPDLIC_HELP"));
    }
    
    /*
     * Compatibility routines
     */
    public boolean mustReadPassword() {
        // Compatibility accessors for callers that read the password themselves or inspect the
        // option map.
        return readPassword;
    }
    
    public void setPassword(String pw) {
        password = pw;
    }
    
    public HashMap getValidParms()
    {
      return m_validParms;
    }
    
    public String getUsername() {
        return username;
    }
    
    /*
     * HMC Plugin stuff
     */
    public int getCmdRC() {
        // Valid only after performCommand, or after printResults has cleared output for readiness
        // codes.
        return cmdRC;
    }
    
    private void createSpecificLevelsManager(List levels) throws PIHscClientException {
        
        // Builds the manager over tgtUtils with the upgrade flag and rejects the level list, in
        // this order, for invalid levels, duplicates, a missing level for a requested kind, and a
        // level for a kind not requested.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> createSpecificLevelsManager()"); //$NON-NLS-1$        
        
        specificManager = new SpecificLevelsManager(tgtUtils, opUpgrade);
        specificManager.initializeLevels(levels);
       
        String invalidLevels = specificManager.getInvalidLevels();
        if (invalidLevels != null) {
            String[] msgsubs = new String[1];
            msgsubs[0] = "-l "+invalidLevels; //$NON-NLS-1$
            // Invalid levels are reported as "-l" followed by the offending text.
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null); //$NON-NLS-1$
        }

        String duplicateLevels = specificManager.getDuplicateLevels();
        if (duplicateLevels != null) {
            String[] msgsubs = new String[2];
            msgsubs[0] = "-l"; //$NON-NLS-1$
            msgsubs[1] = duplicateLevels;
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_EXTRA_LEVEL", msgsubs, null); //$NON-NLS-1$
        }

        
        String cecLevels = specificManager.getCecLevels();
        String bpcLevels = specificManager.getBpcLevels();
        
        
        // When both kinds lack a level, the managed-system kind is the one reported.
        if ((doCEC && (cecLevels == null)) || (doPower && (bpcLevels == null))) {
            String[] msgsubs = new String[2];
            msgsubs[0] = "-l"; //$NON-NLS-1$
            if (doCEC && (cecLevels == null)) 
                msgsubs[1] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","MANAGED_SYSTEM").toString(); 
            else
                msgsubs[1] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","POWER_SUBSYSTEM").toString(); 
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_MISSING_LEVEL", msgsubs, null); //$NON-NLS-1$
        }
        
        // When both kinds have unwanted levels, the CEC levels are the ones reported.
        if ((!doCEC && (cecLevels != null)) || (!doPower && (bpcLevels != null))) {
            String[] msgsubs = new String[2];
            msgsubs[0] = "-l"; //$NON-NLS-1$
            if (!doCEC && (cecLevels != null)) msgsubs[1] = cecLevels;
            else msgsubs[1] = bpcLevels;
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_UNUSED_LEVEL", msgsubs, null); //$NON-NLS-1$
        }
        
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- createSpecificLevelsManager()"); //$NON-NLS-1$        

    }
    
    private void convertOldLevelFormat() throws PIHscClientException {
        
        // Turns the old numeric levels into EC_level strings. This needs a single EC number per
        // kind across all checked components; the strings then go to createSpecificLevelsManager.
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> convertOldLevelFormat()"); //$NON-NLS-1$        

        String specificBPCEC = null, specificFSPEC = null;
        List levels = new ArrayList();

        List checkList = new ArrayList();
        PIUpdateableComponentList ucList = new PIUpdateableComponentList(allStoredComponents);
        if (doCEC) 
            checkList.addAll(ucList.getAllCECComponents());
        if (doPower) 
            checkList.addAll(ucList.getAllFrameComponents());
        
        for (int j=0; j < checkList.size(); j++) {
            PIUpdateableComponent piUC = (PIUpdateableComponent)checkList.get(j);
            String ecNumber = piUC.getECNumber();
            int targetLevel = -1;
            // Components whose FSP is for a BPA take the power level; all others take the CEC
            // level.
            if (piUC.getFsp().isForBpa()) {
                if (specificBPCEC == null) 
                    specificBPCEC = ecNumber;
                else if (!specificBPCEC.equals(ecNumber)) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","POWER_SUBSYSTEM").toString();
                    // A second EC number within one kind cannot be expressed by a single number,
                    // so the user is told to use the new level format.
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_NEW_LEVELS_FORMAT", msgsubs, null); //$NON-NLS-1$
                }
                targetLevel = specificPower;
            } 
            else {
                if (specificFSPEC == null) 
                    specificFSPEC = ecNumber;
                else if (!specificFSPEC.equals(ecNumber)) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle","MANAGED_SYSTEM").toString();
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "UPDLIC_NEW_LEVELS_FORMAT", msgsubs, null); //$NON-NLS-1$
                }
                targetLevel = specificCEC;
            }
            // -1 means no level was given for that kind, so no string is produced.
            if (targetLevel != -1) {
                // Pads to three digits. For example, EC X with level 5 gives "0005", whose last
                // three characters make "X_005"; level 45 gives "X_045".
                String tempString = "000" + targetLevel; //$NON-NLS-1$
                String levelString = ecNumber + "_" + tempString.substring(tempString.length()-3); //$NON-NLS-1$
                // Components sharing an EC number yield the same string, which is added only once.
                if (!levels.contains(levelString)) 
                    levels.add(levelString);
            }
        }
       
        createSpecificLevelsManager(levels);
        if (1 <= Trace.LEVEL)
            TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- convertOldLevelFormat()"); //$NON-NLS-1$        
    }
    
    /**************************************************
     * Issues verbose message to stdout during execution.
     * 
     * @param msg - Message to print.
     */
     private void verbosity( String msg )
     {
        // Silent unless -v was given and performCommand has set the stream.
        if( ! doVerbose || cmdOutStream == null ) {
            return;
        }

        try {
            // Write failures are traced and swallowed, so console trouble cannot fail the update
            // or a listener callback.
            PICmdOutputUtils.writeMessage(cmdOutStream, msg, true);
        }
        catch (Exception ignore) {
            if (1 <= Trace.LEVEL)
                TraceUtil.trace(traceMTMS, TRACE_MASKT, "verbosity croaked: ", ignore);
        }
    }
       
     //
     // Operations supplied by subclasses
     //
     protected abstract RepositoryItem initRepos() throws HException;

     /**
      * Called from mapParameters before the target flags are set; it may reject bad target
      * combinations.
      */
     protected abstract void parseTarget(String mgsys, String switches, String frame) throws PIHscClientException;
     
     /**
      * Called after level parsing; it is expected to set up the repository details that initRepos
      * uses for the survey.
      */
     protected abstract void parseRepos(String reposName, HashMap commandParameters) throws PIHscClientException;

     /**
      * Must set doCEC, doPower and doIO from -t, because level parsing and the survey read them
      * right afterwards.
      */
     protected abstract void parseType(String type) throws PIHscClientException;
     
     /**
      * A non-null result gives code 8 and is printed later by printProblems; null gives code 9.
      */
     protected abstract Vector findProblems(ReadinessResultsBean rrb);
     
     /**
      * Receives the Vector stored at index 1 of cmdOutput for code 8.
      */
     protected abstract void printProblems(Vector probs, java.io.PrintStream out);
     
     /**
      * Called only in query mode when the I/O status is 4.
      */
     protected abstract void buildIOTable();
     
     /**
      * Called by printResults in query mode when cmdOutput is not empty.
      */
     protected abstract void printIOTable(java.io.PrintStream out);
     
     /**
      * Provides the initial targets when -w was given.
      */
     protected abstract ManagedObject[] getSwitchTarget() throws PIHscClientException;
     
 
}
