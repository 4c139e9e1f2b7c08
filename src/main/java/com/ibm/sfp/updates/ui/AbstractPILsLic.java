/*
 * Builds the output of a licensed-code level listing command. mapParameters turns the parsed
 * option map into target flags (managed system, frame, every system in a frame, or switch) and
 * display flags, calls the subclass hooks parseTarget and parseRepos, and picks the valid and
 * printed output keys. performCommand resolves the targets, creates one PIUpdatesOwner per target,
 * and optionally prepares one repository shared by all targets. For each target it loads the
 * updateable components into compList and hands them to checkLIC, powerFRU or the owner's
 * dumpPowerFruCodeLevels; checkLIC and powerFRU append PIHMCStringDataBean rows to cmdOutput.
 * printResults then writes those rows, so the required call order is mapParameters, then
 * performCommand, then printResults, all sharing the instance fields.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.command.PICmdOutputUtils;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdateableComponentList;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TargettedFsp;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * An abstract class that provides basic framework for the lslic command. The parsing of
 * parameters is left to the extending classes.
 *
 */
public abstract class AbstractPILsLic
    implements PIUpdateDefines, PIUpdateErrorIds
{
    // tracing constants
    protected static final String TRACE_MASKD = "JCLSLICD";
    /**
     * Trace mask for the per-component field traces written by printData; TRACE_MASKT below marks
     * entry and exit of getTargets.
     */
    protected static final String TRACE_MASKF = "JCLSLICF";
    protected static final String TRACE_MASKT = "JCLSLICT";
                                     
    // possible value for '-t' option                                                          
    private static final String CPC_PARAM      = "cpc";
    /**
     * Values accepted for -t. mapParameters maps cpcpower and syspower to both CEC and power
     * listings, cpc and sys to CEC only, power to frame components only, powerfru to per-FRU
     * detail rows and dlslic to the owner's dump call.
     */
    private static final String SYS_PARAM      = "sys";
    private static final String POWER_PARAM    = "power";
    private static final String CPCPOWER_PARAM = "cpcpower";
    private static final String SYSPOWER_PARAM = "syspower";
    private static final String FRU_PARAM      = "powerfru";
    private static final String DLSLIC_PARAM   = "dlslic";
    
    //possible values for -r option
    protected static final String RETAIN_PARAM =  "ibmretain";
    /**
     * Values for -r. The methods here never compare against them; they are protected, so subclass
     * implementations of parseRepos can use them.
     */
    protected static final String WEBSITE_PARAM = "ibmwebsite";
    protected static final String FTP_PARAM =     "ftp";
    protected static final String DVD_PARAM =     "dvd";
    protected static final String DISK_PARAM =    "disk";
    protected static final String MOUNTPOINT_PARAM = "mountpoint";
    protected static final String USB_PARAM =     "usb";
    
  	// Strings for creating formatted output.
    private static final String LIC_TYPE_FORMAT                       = "lic_type";
    private static final String MGMT_STATUS_FORMAT                    = "management_status";
    private static final String REASON_FORMAT                         = "disabled_reason";
    private static final String ACT_LEVEL_FORMAT                      = "activated_level";
    private static final String ACT_SPNAME_FORMAT                     = "activated_spname";
    private static final String INST_LEVEL_FORMAT                     = "installed_level";
    private static final String INST_SPNAME_FORMAT                    = "installed_spname";
    private static final String ACCEPTED_LEVEL_FORMAT                 = "accepted_level";
    private static final String ACCEPTED_SPNAME_FORMAT                = "accepted_spname";
    private static final String ECNUMBER_FORMAT                       = "ecnumber";
    private static final String CONC_RETR_LEVEL_FORMAT                = "concurrent_retrievable_level";
    private static final String CONC_RETR_SPNAME_FORMAT               = "concurrent_retrievable_spname";
    private static final String DISR_RETR_LEVEL_FORMAT                = "disruptive_retrievable_level";
    private static final String DISR_RETR_SPNAME_FORMAT               = "disruptive_retrievable_spname";
    private static final String MTMS_FORMAT                           = "mtms";
    private static final String RELEASE_RETR_FORMAT                   = "retrievable_release";
    private static final String DEFERRED_LEVEL_FORMAT                 = "deferred_level";
    private static final String DEFERRED_SPNAME_FORMAT                = "deferred_spname";
    private static final String LAST_IPL_LEVEL_FORMAT                 = "platform_ipl_level";
    private static final String LAST_IPL_SPNAME_FORMAT                = "platform_ipl_spname";
    /**
     * Suffixes pick the bean slot: _primary and _secondary hold data for the master and non-master
     * CEC component, _a and _b for the master and non-master BPA component, as chosen in
     * printData.
     */
    private static final String CURR_LEVEL_PRI_FORMAT                 = "curr_level_primary";
    private static final String CURR_SPNAME_PRI_FORMAT                = "curr_spname_primary";
    private static final String CURR_EC_PRI_FORMAT                    = "curr_ecnumber_primary";
    private static final String CURR_POWER_PRI_FORMAT                 = "curr_power_on_side_primary";
    private static final String PEND_POWER_PRI_FORMAT                 = "pend_power_on_side_primary";
    private static final String TEMP_LEVEL_PRI_FORMAT                 = "temp_level_primary";
    private static final String TEMP_SPNAME_PRI_FORMAT                = "temp_spname_primary";
    private static final String TEMP_EC_PRI_FORMAT                    = "temp_ecnumber_primary";
    private static final String PERM_LEVEL_PRI_FORMAT                 = "perm_level_primary";
    private static final String PERM_SPNAME_PRI_FORMAT                = "perm_spname_primary";
    private static final String PERM_EC_PRI_FORMAT                    = "perm_ecnumber_primary";
    private static final String UPD_CONTROL_PRI_FORMAT                = "update_control_primary";
    private static final String CURR_LEVEL_SEC_FORMAT                 = "curr_level_secondary";
    private static final String CURR_SPNAME_SEC_FORMAT                = "curr_spname_secondary";
    private static final String CURR_EC_SEC_FORMAT                    = "curr_ecnumber_secondary";
    private static final String CURR_POWER_SEC_FORMAT                 = "curr_power_on_side_secondary";
    private static final String PEND_POWER_SEC_FORMAT                 = "pend_power_on_side_secondary";
    private static final String TEMP_LEVEL_SEC_FORMAT                 = "temp_level_secondary";
    private static final String TEMP_SPNAME_SEC_FORMAT                = "temp_spname_secondary";
    private static final String TEMP_EC_SEC_FORMAT                    = "temp_ecnumber_secondary";
    private static final String PERM_LEVEL_SEC_FORMAT                 = "perm_level_secondary";
    private static final String PERM_SPNAME_SEC_FORMAT                = "perm_spname_secondary";
    private static final String PERM_EC_SEC_FORMAT                    = "perm_ecnumber_secondary";
    private static final String UPD_CONTROL_SEC_FORMAT                = "update_control_secondary";
    private static final String CURR_LEVEL_A_FORMAT                   = "curr_level_a";
    private static final String CURR_SPNAME_A_FORMAT                  = "curr_spname_a";
    private static final String CURR_EC_A_FORMAT                      = "curr_ecnumber_a";
    private static final String CURR_POWER_A_FORMAT                   = "curr_power_on_side_a";
    private static final String PEND_POWER_A_FORMAT                   = "pend_power_on_side_a";
    private static final String TEMP_LEVEL_A_FORMAT                   = "temp_level_a";
    private static final String TEMP_SPNAME_A_FORMAT                  = "temp_spname_a";
    private static final String TEMP_EC_A_FORMAT                      = "temp_ecnumber_a";
    private static final String PERM_LEVEL_A_FORMAT                   = "perm_level_a";
    private static final String PERM_SPNAME_A_FORMAT                  = "perm_spname_a";
    private static final String PERM_EC_A_FORMAT                      = "perm_ecnumber_a";
    private static final String UPD_CONTROL_A_FORMAT                  = "update_control_a";
    private static final String CURR_LEVEL_B_FORMAT                   = "curr_level_b";
    private static final String CURR_SPNAME_B_FORMAT                  = "curr_spname_b";
    private static final String CURR_EC_B_FORMAT                      = "curr_ecnumber_b";
    private static final String CURR_POWER_B_FORMAT                   = "curr_power_on_side_b";
    private static final String PEND_POWER_B_FORMAT                   = "pend_power_on_side_b";
    private static final String TEMP_LEVEL_B_FORMAT                   = "temp_level_b";
    private static final String TEMP_SPNAME_B_FORMAT                  = "temp_spname_b";
    private static final String TEMP_EC_B_FORMAT                      = "temp_ecnumber_b";
    private static final String PERM_LEVEL_B_FORMAT                   = "perm_level_b";
    private static final String PERM_SPNAME_B_FORMAT                  = "perm_spname_b";
    private static final String PERM_EC_B_FORMAT                      = "perm_ecnumber_b";
    private static final String UPD_CONTROL_B_FORMAT                  = "update_control_b";

    // all_levels valid names
    private static final String[] baseKeysNoRepos = { LIC_TYPE_FORMAT, MGMT_STATUS_FORMAT, REASON_FORMAT, 
    	   ACT_LEVEL_FORMAT, ACT_SPNAME_FORMAT, INST_LEVEL_FORMAT, INST_SPNAME_FORMAT,
    	   ACCEPTED_LEVEL_FORMAT, ACCEPTED_SPNAME_FORMAT, ECNUMBER_FORMAT, MTMS_FORMAT };
    
    /**
     * Adds the five repository-derived keys (concurrent and disruptive retrievable level and name,
     * plus retrievable release) to the 11 keys of baseKeysNoRepos, giving 16; checkLIC picks
     * between the two lists by checkRepos.
     */
    private static final String[] baseKeysRepos = { LIC_TYPE_FORMAT, MGMT_STATUS_FORMAT, REASON_FORMAT, 
        ACT_LEVEL_FORMAT, ACT_SPNAME_FORMAT, INST_LEVEL_FORMAT, INST_SPNAME_FORMAT,
        ACCEPTED_LEVEL_FORMAT, ACCEPTED_SPNAME_FORMAT, ECNUMBER_FORMAT, CONC_RETR_LEVEL_FORMAT,
        CONC_RETR_SPNAME_FORMAT, DISR_RETR_LEVEL_FORMAT, DISR_RETR_SPNAME_FORMAT, MTMS_FORMAT, RELEASE_RETR_FORMAT  };
    
    /**
     * Default key block for a master CEC component: deferred level and name, last platform IPL
     * level and name, then the 12 per-side keys, 16 in all; printData fills the deferred and IPL
     * keys only for this case.
     */
    private static final String[] primaryKeys = { DEFERRED_LEVEL_FORMAT, DEFERRED_SPNAME_FORMAT, 
        LAST_IPL_LEVEL_FORMAT, LAST_IPL_SPNAME_FORMAT, CURR_LEVEL_PRI_FORMAT, CURR_SPNAME_PRI_FORMAT,
        CURR_EC_PRI_FORMAT, CURR_POWER_PRI_FORMAT, PEND_POWER_PRI_FORMAT, TEMP_LEVEL_PRI_FORMAT,
        TEMP_SPNAME_PRI_FORMAT, TEMP_EC_PRI_FORMAT, PERM_LEVEL_PRI_FORMAT, PERM_SPNAME_PRI_FORMAT, PERM_EC_PRI_FORMAT,
        UPD_CONTROL_PRI_FORMAT };
    /**
     * Default key block for the non-master CEC component; it has the same 12 per-side keys as
     * primaryKeys but no deferred or IPL keys.
     */
    private static final String[] secondaryKeys = { CURR_LEVEL_SEC_FORMAT, CURR_SPNAME_SEC_FORMAT, CURR_EC_SEC_FORMAT, 
        CURR_POWER_SEC_FORMAT, PEND_POWER_SEC_FORMAT, TEMP_LEVEL_SEC_FORMAT,
     	TEMP_SPNAME_SEC_FORMAT, TEMP_EC_SEC_FORMAT, PERM_LEVEL_SEC_FORMAT,
     	PERM_SPNAME_SEC_FORMAT, PERM_EC_SEC_FORMAT, UPD_CONTROL_SEC_FORMAT };
    /**
     * The last five literal keys are never set by name in printData. They stay "unavailable"
     * unless the ACDL summary copy in printData writes a value for them.
     */
    private static final String[] BPCAKeys = { CURR_LEVEL_A_FORMAT, CURR_SPNAME_A_FORMAT, CURR_EC_A_FORMAT, 
        CURR_POWER_A_FORMAT, PEND_POWER_A_FORMAT, TEMP_LEVEL_A_FORMAT,
     	TEMP_SPNAME_A_FORMAT, TEMP_EC_A_FORMAT, PERM_LEVEL_A_FORMAT,
     	PERM_SPNAME_A_FORMAT, PERM_EC_A_FORMAT, UPD_CONTROL_A_FORMAT,
        "status_mode_a", "status_progress_a", "frus_completed_a",
        "frus_to_load_a", "total_frus_a"
     };
    /**
     * B-side mirror of BPCAKeys, used for a non-master BPA component or the peer of a master one.
     */
    private static final String[] BPCBKeys = { CURR_LEVEL_B_FORMAT, CURR_SPNAME_B_FORMAT, CURR_EC_B_FORMAT, 
        CURR_POWER_B_FORMAT, PEND_POWER_B_FORMAT, TEMP_LEVEL_B_FORMAT,
     	TEMP_SPNAME_B_FORMAT, TEMP_EC_B_FORMAT, PERM_LEVEL_B_FORMAT,
     	PERM_SPNAME_B_FORMAT, PERM_EC_B_FORMAT, UPD_CONTROL_B_FORMAT,
        "status_mode_b", "status_progress_b", "frus_completed_b",
        "frus_to_load_b", "total_frus_b"
     };
    
    /**
     * Full key set without repository data: 11 base, 16 primary, 12 secondary and 17 each for A
     * and B, 73 keys. Used as validKeys, so every bean accepts these keys and -F may name any of
     * them.
     */
    private static final String[] noReposKeys = { LIC_TYPE_FORMAT, MGMT_STATUS_FORMAT, REASON_FORMAT, 
    	ACT_LEVEL_FORMAT, ACT_SPNAME_FORMAT, INST_LEVEL_FORMAT, INST_SPNAME_FORMAT,
    	ACCEPTED_LEVEL_FORMAT, ACCEPTED_SPNAME_FORMAT, ECNUMBER_FORMAT, MTMS_FORMAT,
        DEFERRED_LEVEL_FORMAT, DEFERRED_SPNAME_FORMAT, LAST_IPL_LEVEL_FORMAT, LAST_IPL_SPNAME_FORMAT,
        CURR_LEVEL_PRI_FORMAT, CURR_SPNAME_PRI_FORMAT, CURR_EC_PRI_FORMAT, CURR_POWER_PRI_FORMAT, 
        PEND_POWER_PRI_FORMAT, TEMP_LEVEL_PRI_FORMAT, TEMP_SPNAME_PRI_FORMAT, TEMP_EC_PRI_FORMAT, PERM_LEVEL_PRI_FORMAT,
        PERM_SPNAME_PRI_FORMAT, PERM_EC_PRI_FORMAT, UPD_CONTROL_PRI_FORMAT,
        CURR_LEVEL_SEC_FORMAT, CURR_SPNAME_SEC_FORMAT, CURR_EC_SEC_FORMAT, CURR_POWER_SEC_FORMAT, 
        PEND_POWER_SEC_FORMAT, TEMP_LEVEL_SEC_FORMAT, TEMP_SPNAME_SEC_FORMAT, TEMP_EC_SEC_FORMAT, PERM_LEVEL_SEC_FORMAT,
        PERM_SPNAME_SEC_FORMAT, PERM_EC_SEC_FORMAT, UPD_CONTROL_SEC_FORMAT,
        CURR_LEVEL_A_FORMAT, CURR_SPNAME_A_FORMAT, CURR_EC_A_FORMAT, CURR_POWER_A_FORMAT, 
        PEND_POWER_A_FORMAT, TEMP_LEVEL_A_FORMAT, TEMP_SPNAME_A_FORMAT, TEMP_EC_A_FORMAT, PERM_LEVEL_A_FORMAT,
        PERM_SPNAME_A_FORMAT, PERM_EC_A_FORMAT, UPD_CONTROL_A_FORMAT, 
        "status_mode_a", "status_progress_a",
        "frus_completed_a", "frus_to_load_a", "total_frus_a",
        CURR_LEVEL_B_FORMAT, CURR_SPNAME_B_FORMAT, CURR_EC_B_FORMAT, CURR_POWER_B_FORMAT, 
        PEND_POWER_B_FORMAT, TEMP_LEVEL_B_FORMAT, TEMP_SPNAME_B_FORMAT, TEMP_EC_B_FORMAT, PERM_LEVEL_B_FORMAT,
        PERM_SPNAME_B_FORMAT, PERM_EC_B_FORMAT, UPD_CONTROL_B_FORMAT,
        "status_mode_b", "status_progress_b",
        "frus_completed_b", "frus_to_load_b", "total_frus_b"
    };

    /**
     * Full key set with repository data, the 73 of noReposKeys plus the five retrievable keys, 78
     * in all; chosen when checkRepos is true and -t is not powerfru.
     */
    private static final String[] reposKeys = { LIC_TYPE_FORMAT, MGMT_STATUS_FORMAT, REASON_FORMAT, 
        ACT_LEVEL_FORMAT, ACT_SPNAME_FORMAT, INST_LEVEL_FORMAT, INST_SPNAME_FORMAT,
        ACCEPTED_LEVEL_FORMAT, ACCEPTED_SPNAME_FORMAT, ECNUMBER_FORMAT, CONC_RETR_LEVEL_FORMAT,
        CONC_RETR_SPNAME_FORMAT, DISR_RETR_LEVEL_FORMAT, DISR_RETR_SPNAME_FORMAT, MTMS_FORMAT, RELEASE_RETR_FORMAT, 
        DEFERRED_LEVEL_FORMAT, DEFERRED_SPNAME_FORMAT, LAST_IPL_LEVEL_FORMAT, LAST_IPL_SPNAME_FORMAT,
        CURR_LEVEL_PRI_FORMAT, CURR_SPNAME_PRI_FORMAT, CURR_EC_PRI_FORMAT, CURR_POWER_PRI_FORMAT, 
        PEND_POWER_PRI_FORMAT, TEMP_LEVEL_PRI_FORMAT, TEMP_SPNAME_PRI_FORMAT, TEMP_EC_PRI_FORMAT, PERM_LEVEL_PRI_FORMAT,
        PERM_SPNAME_PRI_FORMAT, PERM_EC_PRI_FORMAT, UPD_CONTROL_PRI_FORMAT,
        CURR_LEVEL_SEC_FORMAT, CURR_SPNAME_SEC_FORMAT, CURR_EC_SEC_FORMAT, CURR_POWER_SEC_FORMAT, 
        PEND_POWER_SEC_FORMAT, TEMP_LEVEL_SEC_FORMAT, TEMP_SPNAME_SEC_FORMAT, TEMP_EC_SEC_FORMAT, PERM_LEVEL_SEC_FORMAT,
        PERM_SPNAME_SEC_FORMAT, PERM_EC_SEC_FORMAT, UPD_CONTROL_SEC_FORMAT,
        CURR_LEVEL_A_FORMAT, CURR_SPNAME_A_FORMAT, CURR_EC_A_FORMAT, CURR_POWER_A_FORMAT, 
        PEND_POWER_A_FORMAT, TEMP_LEVEL_A_FORMAT, TEMP_SPNAME_A_FORMAT, TEMP_EC_A_FORMAT, PERM_LEVEL_A_FORMAT,
        PERM_SPNAME_A_FORMAT, PERM_EC_A_FORMAT, UPD_CONTROL_A_FORMAT,
        "status_mode_a", "status_progress_a",
        "frus_completed_a", "frus_to_load_a", "total_frus_a",
        CURR_LEVEL_B_FORMAT, CURR_SPNAME_B_FORMAT, CURR_EC_B_FORMAT, CURR_POWER_B_FORMAT, 
        PEND_POWER_B_FORMAT, TEMP_LEVEL_B_FORMAT, TEMP_SPNAME_B_FORMAT, TEMP_EC_B_FORMAT, PERM_LEVEL_B_FORMAT,
        PERM_SPNAME_B_FORMAT, PERM_EC_B_FORMAT, UPD_CONTROL_B_FORMAT,
        "status_mode_b", "status_progress_b",
        "frus_completed_b", "frus_to_load_b", "total_frus_b"
    };

    // these are HMC generated values
    private static final String noneStr        = "None";
    /**
     * Text values written into beans. None replaces a level of -1 or a null name or EC number;
     * temp and perm give the power-on side; unavailable is the preset for every displayed key and
     * the inactive EC when the inactive level is 0.
     */
    private static final String tempStr        = "temp";
    private static final String permStr        = "perm";
    private static final String unavailableStr = "unavailable";
    /**
     * Values for lic_type: one for CEC components and one for BPA (power) components, decided by
     * getFsp().isForBpa().
     */
    private static final String sysNameStr     = "Managed System";
    private static final String powerNameStr   = "Power Subsystem";
    /**
     * Values for the update_control keys: the first when updComp.isUpdatingEnabled() is true,
     * otherwise the second.
     */
    private static final String hmcControlStr    = "HMC";
    private static final String osControlStr     = "Operating System";
    
    // parameters for -r option
    protected static final String[] FTP_PARAMS = {"-h", "-u", "--passwd"};
    /**
     * Option groups passed to checkInvalidCombination, so that -t powerfru and -t dlslic reject
     * -h, -u, --passwd and -d.
     */
    protected static final String[] DIR_PARAMS = {"-d"};
    /**
     * Rejects -r for powerfru and dlslic; ALLSYSTEMS_PARAMS below rejects --allsystems together
     * with -m or -w.
     */
    private static final String[] REPOS_PARAMS  = {"-r"};
    
    // parameters for --allsystems option
    private static final String[] ALLSYSTEMS_PARAMS = {"--allsystems"};

    /**
     * Keys every bean is built with: ACDL_DETAIL_KEYS for powerfru, otherwise reposKeys or
     * noReposKeys by checkRepos; set at the end of mapParameters.
     */
    private String[] validKeys;
    /**
     * Keys actually printed: the subset that checkKeys validates from a non-empty -F string,
     * otherwise validKeys itself.
     */
    private String[] actualKeys;
    /**
     * Remote-source credentials and location, read from -h, -u, -d and --passwd; setPassword can
     * replace the password afterwards.
     */
    protected String password;
    protected String hostname;
    
    protected String username;
    protected String directory;
    /**
     * mapParameters sets it to -1 before parseRepos; printData checks it against 0, 4 and 5 to
     * decide whether remote support system availability is required.
     */
    protected int    reposType;
    
    /**
     * Target flags. getTargets tests them in the order switch, CEC, then frame or all systems, so
     * if more than one is set the first in that order wins.
     */
    private boolean targetCEC;
    private boolean targetFrame;
    private boolean targetSwitch;
    private boolean targetAllSys;
    
    /**
     * Listing flags from -t: CEC and power may both be true (cpcpower, syspower); FRU and DLSLIC
     * are each set alone, and performCommand tests FRU before DLSLIC before checkLIC.
     */
    private boolean showCEC;
    private boolean showPower;
    private boolean showFRU;
    private boolean showDLSLIC;
    
    /**
     * Not assigned by the methods here. When true, performCommand prepares a repository, printData
     * fills the retrievable keys, and the repository key lists are chosen.
     */
    protected boolean checkRepos;
    
    /**
     * Trimmed -m value, looked up by getTargets when targetCEC is set.
     */
    private String managedSystem;
    /**
     * Trimmed -e value, looked up for both the frame target and the all-systems target.
     */
    private String managedFrame;
    
    /**
     * Components of the current target only. performCommand replaces it each loop pass before
     * calling checkLIC or powerFRU, which read it through PIUpdateableComponentList.
     */
    private List     compList;
    /**
     * Rows for all targets together; performCommand recreates it at the start, and printResults
     * writes it.
     */
    private Vector   cmdOutput;
    
    /**
     * Resolves names to managed objects in getTargets and receives the repository item (possibly
     * null) in performCommand.
     */
    protected TargetUtilities tgtUtils = new TargetUtilities();
    protected int removeableMediaType = 0;
    /**
     * Returned by mustReadPassword; nothing here sets it after this default.
     */
    protected boolean readPassword = false;
    /**
     * Overwritten by the --filter lookup in mapParameters, which leaves null when the option is
     * absent.
     */
    protected String filterRecursiveDirectory = "";
    
    /**
     * Targets chosen by getTargets: one CEC, one frame, one switch, or every CEC in a frame.
     */
    private ManagedObject[] initialTargets;
    /**
     * Recomputed from initialTargets.length in getTargets; it sizes piUpdOwner and bounds both
     * loops in performCommand.
     */
    private int numTargets = 1;
    
    /**
     * One owner per entry of initialTargets, at the same index.
     */
    private PIUpdatesOwner[] piUpdOwner; 
    
    /**
     * Sizes m_validParms: initial capacity 13 * 2 + 1 = 27 with load factor 0.5.
     */
    private static final int NUM_VALID_PARMS = 13;
    
    /**
     * Returned by getValidParms; the methods here do not add to it.
     */
    protected HashMap m_validParms = new HashMap(NUM_VALID_PARMS * 2 + 1, (float) 0.5);
    
    /**
     * Set only when --header is given with -F and has no value; passed to
     * PICmdOutputUtils.printResults.
     */
    private boolean m_header = false;
    /**
     * Separator for -F output. It starts as a comma, and mapParameters replaces it with the
     * delimiter found in the -F string, falling back to a comma when none is found.
     */
    private String m_delimiter = ",";
    /**
     * Raw -F value; null means default output, in which checkLIC builds a key list per component
     * and printResults gets true as its last argument.
     */
    private String m_format = null;
    /**
     * Decides whether printResults and printHelp write a leading status character before the
     * output.
     */
    private boolean m_writeStatus;
    
    // incoming parameter is used for remote or DVD processing to determine if we should write
    // status before output.
    public AbstractPILsLic(boolean status)
    {
        // Read only by printResults; printHelp takes its own status argument instead.
        m_writeStatus = status;
    }
    
    /**
     * Turns the target flags into initialTargets and sets numTargets from its length. A CEC or
     * frame that cannot be found raises an 8000 client exception, and --allsystems expands the
     * frame into all its CECs, so the frame itself is not a target then.
     */
    private void getTargets()
        throws PIHscClientException, HException
    {
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT,"-> getTargets()");
        }
        
        if (targetSwitch)
        {
            initialTargets = getSwitchTarget();

        }
        else if (targetCEC)
        {
            // find the managed system
            CvComputerSystem cecObj = tgtUtils.getMObjectForCEC(managedSystem);
            
            if (cecObj == null)
            {
                // The -m name matched no managed system; the message key comes from the
                // command-line bundle.
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "MANAGED_SYSTEM_NOT_FOUND");
            }
            
            initialTargets = new ManagedObject[] {cecObj};
        }
        else if (targetFrame || targetAllSys)
        {
         // find the managed frame
            CvFrame frameObj = tgtUtils.getMObjectForFrame(managedFrame);
            
            if (frameObj == null)
            {
                // The -e name matched no frame; this error uses a different bundle and message id
                // from the CEC case.
                throw new PIHscClientException("8000", "HSCExceptionBundle", "8001", null, null);
            }
            
            if (targetFrame)
            {
                initialTargets = new ManagedObject[] {frameObj};
            }
            else
            {
                // For --allsystems each CEC in the frame becomes a separate target with its own
                // PIUpdatesOwner and rows.
                initialTargets = tgtUtils.getAllCECsInFrame(frameObj);
            }
        }
        
        // Drives the sizes of the owner array and loops in performCommand.
        numTargets = initialTargets.length;
            
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT,"<- getTargets()");
        }

    }
    
    /**
     * Writes one component's level data into theDB, a bean already preset to "unavailable" by
     * checkLIC. It picks side-specific keys from isForBpa and isMasterFSP, plus T-side state from
     * the owner, and only the master writes the shared base keys. checkLIC calls it for the peer
     * first and then the component, so keys both calls write (mtms, lic_type) end with the second
     * call's values.
     */
    private void printData(PIUpdateableComponent updComp, PIUpdatesOwner updatesOwner, 
            PIHMCStringDataBean theDB)
        throws PIHscClientException, HException
    {
        // Locals for service pack names; all are reassigned from updComp inside the level-data
        // branch before being written.
        String                actSPName = noneStr, instSPName = noneStr, accSPName = noneStr,
                              concSPName = noneStr, disrSPName = noneStr, defrSPName = noneStr, inactiveSideSPName = noneStr,
                              platformIPLSPName = noneStr;
                        
        // isMaster picks A or primary keys over B or secondary keys and gates all shared base keys
        // below.
        boolean                   isMaster = updComp.isMasterFSP(),
                                  isTSideActive = true, isTSideNext = true;
        List            acdlBeans = null;
        String[] acdlKeys = null;
        String acdlSide = null;
        
        // print out common data
        String name  = updComp.getName();
        String mtms = updComp.getMTMS();
    
        // A null MTMS is printed as None rather than left unset.
        if(mtms == null)
        {
            mtms = noneStr;
        }
        
        theDB.setKeyValue(MTMS_FORMAT, mtms);
            
        // figure out the ACDL summary
        if( updComp.getFsp().isForBpa() )
        {
            // BPC A or B
            theDB.setKeyValue(LIC_TYPE_FORMAT, powerNameStr);
            
            // The master BPA component reads the side A ACDL summary, the non-master one side B.
            if (isMaster)
            {
                acdlKeys = ACDL_SUMMARY_A_KEYS;
                acdlSide = "SIDE_A";
            }
            else
            {
                acdlKeys = ACDL_SUMMARY_B_KEYS;
                acdlSide = "SIDE_B";
            }
        }
        else
        {
            theDB.setKeyValue(LIC_TYPE_FORMAT, sysNameStr);
        }
        
        if ( acdlKeys != null )
        {
            // Element 0 of the returned list is the summary bean; later elements are per-FRU
            // detail rows, used only by powerFRU.
            acdlBeans = updComp.getPowerFruCodeLevels(acdlSide);
			PIHMCStringDataBean summaryBean = null;
            
            //  the first is the summary level
			if (acdlBeans.size() > 0)
			{
			    summaryBean = (PIHMCStringDataBean) acdlBeans.get(0);
			}

			// An empty list leaves summaryBean null, so only a trace is written and the summary
			// keys stay "unavailable".
			if (summaryBean == null)
			{
			    if (Trace.LEVEL >= 2)
	            {
			        Trace.trace(TRACE_MASKF, "ACDL Summary bean is null");
	            }			     
			}
			else
			{
			    // Every key in the summary key list is copied whether or not it is among the keys
			    // the row displays.
			    for (int j = 0; j < acdlKeys.length; j++)
                {
				    // copy the summary value for this key into the outer bean
					theDB.setKeyValue(acdlKeys[j], summaryBean.getKeyValue(acdlKeys[j]));
                }
			}
                        
        }
        
        if (Trace.LEVEL >= 2)
        {
            Trace.trace(TRACE_MASKF, "Component name            <"+ name + ">");
            
            Trace.trace(TRACE_MASKF, "MTMS                      <"+ mtms + ">");
            }
        
        // Without valid level data only mtms, lic_type and any ACDL summary keys are written;
        // everything else keeps the "unavailable" preset.
        if(updComp.isLevelDataValid())
        {
            String        ecnumber, inactiveSideECNumber;
            int           actlvl, instlvl, acclvl, inactiveSideLevel, platformIPLLevel, 
                          conclvl, disrlvl, defrlvl;
            String        upgStr, curr_level_key, curr_spname_key, curr_ec_key, 
                          act_level_key, act_spname_key, act_ec_key,
                          inact_ec_key, inact_level_key, inact_spname_key, updateControl, value,
                          curr_power_key, pend_power_key, control_key;

            // Both T-side queries take the FSP and role of this component, so each side of a pair
            // reports its own power-on state.
            isTSideActive = updatesOwner.isTSideActive(updComp.getFsp(), updComp.getRole());
            isTSideNext   = updatesOwner.isTSideNext(updComp.getFsp(), updComp.getRole());
            
            ecnumber      = updComp.getECNumber();
            actlvl        = updComp.getAppliedLevel();
            actSPName     = updComp.getAppliedServicePackName();
            instlvl       = updComp.getApplyInProgressLevel();
            instSPName    = updComp.getApplyInProgressServicePackName();
            acclvl        = updComp.getCommittedLevel();
            accSPName     = updComp.getCommittedServicePackName();
            inactiveSideECNumber = updComp.getInactiveSideECNumber();
            inactiveSideLevel = updComp.getInactiveSideLevel();
            inactiveSideSPName    = updComp.getInactiveServicePackName();
            platformIPLLevel = updComp.getPlatformIPLLevel();
            platformIPLSPName = updComp.getPlatformIPLServicePackName();
            concSPName    = updComp.getNonDisruptiveStagableServicePackName();
            disrSPName    = updComp.getStagableServicePackName();
            
        // When nothing is stageable both retrievable levels become -1, which prints as None below
        // regardless of the stageable names.
        if (updComp.isSomethingStagable())
        	{
        		conclvl = updComp.getNonDisruptiveStagableLevel();
        		disrlvl = updComp.getStagableLevel();
        	}
        	else
        	{
        		conclvl = -1;
        		disrlvl = -1;
        	}
            
            defrlvl       = updComp.getCurrentDeferredLevel();
            defrSPName    = updComp.getCurrentDeferredServicePackName();
            UpdateLevel newStream =  updComp.getNewGAEcStream();

            // Fixes the update-control text written to this side's control key at the end.
            if(updComp.isUpdatingEnabled())
            {
                updateControl = hmcControlStr;
            }
            else
            {
                updateControl = osControlStr;
            }
                
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,"ECNumber                  <"+ ecnumber + ">");
                
                Trace.trace(TRACE_MASKF, "Activated level           " + actSPName + " (" +
                        actlvl + ")");
                Trace.trace(TRACE_MASKF, "Installed level           " + instSPName + " (" +
                        instlvl + ")");
                Trace.trace(TRACE_MASKF, "Accepted level            " + accSPName + " (" +
                        acclvl + ")");
                Trace.trace(TRACE_MASKF, "Deferred level            " + defrSPName + " ("  +
                        defrlvl + ")");
                Trace.trace(TRACE_MASKF, "Platform IPL Level        " + platformIPLSPName + " ("  +
                        platformIPLLevel + ")");
                Trace.trace(TRACE_MASKF, "InactiveSideECNumber      <"+ inactiveSideECNumber + ">");
                Trace.trace(TRACE_MASKF, "InactiveSideLevel         " + inactiveSideSPName + " ("
                        + inactiveSideLevel + ")");
                Trace.trace(TRACE_MASKF, "Update control            " + updateControl);
                    
                if (checkRepos)
                {
                    Trace.trace(TRACE_MASKF, "Concurrent stagable level " + concSPName + " ("  +
                            conclvl + ")");
                    Trace.trace(TRACE_MASKF, "Disruptive stagable level " + disrSPName + " ("  +
                            disrlvl + ")");
                    Trace.trace(TRACE_MASKF, "New stream                " + newStream);
                }
            }
            
            // If the query of the repositories was requested but we do not have access to the 
            // HMC remote repository, we will throw an exception.
            if (isMaster && checkRepos && (reposType == 5 || reposType == 0 || reposType == 4) &&
                    !updComp.isRemoteSupportSystemAvailable())
            {
                // Reached only for the master with repository checking and reposType 0, 4 or 5.
                // The exception leaves performCommand through its catch, which releases the
                // repository before rethrowing.
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "REMOTE_REPOSITORY_UNAVAILABLE", null, null);
            }
            
            // figure out which key name to use
            if (updComp.getFsp().isForBpa())
            {
                // BPC
                if (isMaster)
                {   
                    // Master BPA: the fixed A keys get current and control data, while
                    // isTSideActive decides which of TEMP or PERM holds the active values. For
                    // example, with the T side active, temp_level_a gets actlvl and perm_level_a
                    // gets inactiveSideLevel.
                    curr_level_key = CURR_LEVEL_A_FORMAT;
                    curr_spname_key = CURR_SPNAME_A_FORMAT;
                    curr_ec_key = CURR_EC_A_FORMAT;
                    curr_power_key = CURR_POWER_A_FORMAT;
                    pend_power_key = PEND_POWER_A_FORMAT;
                    control_key = UPD_CONTROL_A_FORMAT;
                    if (isTSideActive)
                    {
                        act_level_key = TEMP_LEVEL_A_FORMAT;
                        act_spname_key = TEMP_SPNAME_A_FORMAT;
                        act_ec_key = TEMP_EC_A_FORMAT;
                        inact_level_key = PERM_LEVEL_A_FORMAT;
                        inact_spname_key = PERM_SPNAME_A_FORMAT;
                        inact_ec_key = PERM_EC_A_FORMAT;
                    }
                    else
                    {
                        act_level_key = PERM_LEVEL_A_FORMAT;
                        act_spname_key = PERM_SPNAME_A_FORMAT;
                        act_ec_key = PERM_EC_A_FORMAT;
                        inact_level_key = TEMP_LEVEL_A_FORMAT;
                        inact_spname_key = TEMP_SPNAME_A_FORMAT;
                        inact_ec_key = TEMP_EC_A_FORMAT;
                    }
                }
                else
                {
                    // Non-master BPA: same selection using the B keys.
                    curr_level_key = CURR_LEVEL_B_FORMAT;
                    curr_spname_key = CURR_SPNAME_B_FORMAT;
                    curr_ec_key = CURR_EC_B_FORMAT;
                    curr_power_key = CURR_POWER_B_FORMAT;
                    pend_power_key = PEND_POWER_B_FORMAT;
                    control_key = UPD_CONTROL_B_FORMAT;
                    if (isTSideActive)
                    {
                        act_level_key = TEMP_LEVEL_B_FORMAT;
                        act_spname_key = TEMP_SPNAME_B_FORMAT;
                        act_ec_key = TEMP_EC_B_FORMAT;
                        inact_level_key = PERM_LEVEL_B_FORMAT;
                        inact_spname_key = PERM_SPNAME_B_FORMAT;
                        inact_ec_key = PERM_EC_B_FORMAT;
                    }
                    else
                    {
                        act_level_key = PERM_LEVEL_B_FORMAT;
                        act_spname_key = PERM_SPNAME_B_FORMAT;
                        act_ec_key = PERM_EC_B_FORMAT;
                        inact_level_key = TEMP_LEVEL_B_FORMAT;
                        inact_spname_key = TEMP_SPNAME_B_FORMAT;
                        inact_ec_key = TEMP_EC_B_FORMAT;
                    }
                }
            }
            else
            {
                // we're in CEC
                if (isMaster)
                {   
                    // Master CEC: primary keys, with the same TEMP or PERM swap by isTSideActive;
                    // deferred and IPL data are written only in this branch.
                    curr_level_key = CURR_LEVEL_PRI_FORMAT;
                    curr_spname_key = CURR_SPNAME_PRI_FORMAT;
                    curr_ec_key = CURR_EC_PRI_FORMAT;
                    curr_power_key = CURR_POWER_PRI_FORMAT;
                    pend_power_key = PEND_POWER_PRI_FORMAT;
                    control_key = UPD_CONTROL_PRI_FORMAT;
                    if (isTSideActive)
                    {
                        act_level_key = TEMP_LEVEL_PRI_FORMAT;
                        act_spname_key = TEMP_SPNAME_PRI_FORMAT;
                        act_ec_key = TEMP_EC_PRI_FORMAT;
                        inact_level_key = PERM_LEVEL_PRI_FORMAT;
                        inact_spname_key = PERM_SPNAME_PRI_FORMAT;
                        inact_ec_key = PERM_EC_PRI_FORMAT;
                    }
                    else
                    {
                        act_level_key = PERM_LEVEL_PRI_FORMAT;
                        act_spname_key = PERM_SPNAME_PRI_FORMAT;
                        act_ec_key = PERM_EC_PRI_FORMAT;
                        inact_level_key = TEMP_LEVEL_PRI_FORMAT;
                        inact_spname_key = TEMP_SPNAME_PRI_FORMAT;
                        inact_ec_key = TEMP_EC_PRI_FORMAT;
                    }
                    // The deferred level number appears only when hasDeferredFixes is true;
                    // otherwise None, whatever defrlvl holds. The deferred name is written either
                    // way.
                    if(updComp.hasDeferredFixes())
                    {
                        theDB.setKeyValue(DEFERRED_LEVEL_FORMAT, String.valueOf(defrlvl));
                    }
                    else
                    {
                        theDB.setKeyValue(DEFERRED_LEVEL_FORMAT, noneStr); 
                    }
                    theDB.setKeyValue(DEFERRED_SPNAME_FORMAT, defrSPName);
                    
                    // A platform IPL level of -1 prints as None; any other value is printed as its
                    // decimal string.
                    if (platformIPLLevel == -1)
                    {
                        value = noneStr;
                    }
                    else
                    {
                        value = String.valueOf(platformIPLLevel);
                    }
                    theDB.setKeyValue(LAST_IPL_LEVEL_FORMAT, value);
                    theDB.setKeyValue(LAST_IPL_SPNAME_FORMAT, platformIPLSPName);
                }
                else
                {
                    // secondary
                    curr_level_key = CURR_LEVEL_SEC_FORMAT;
                    // Non-master CEC: secondary keys only, with no deferred or IPL data.
                    curr_spname_key = CURR_SPNAME_SEC_FORMAT;
                    curr_ec_key = CURR_EC_SEC_FORMAT;
                    curr_power_key = CURR_POWER_SEC_FORMAT;
                    pend_power_key = PEND_POWER_SEC_FORMAT;
                    control_key = UPD_CONTROL_SEC_FORMAT;
                    if (isTSideActive)
                    {
                        act_level_key = TEMP_LEVEL_SEC_FORMAT;
                        act_spname_key = TEMP_SPNAME_SEC_FORMAT;
                        act_ec_key = TEMP_EC_SEC_FORMAT;
                        inact_level_key = PERM_LEVEL_SEC_FORMAT;
                        inact_spname_key = PERM_SPNAME_SEC_FORMAT;
                        inact_ec_key = PERM_EC_SEC_FORMAT;
                    }
                    else
                    {
                        act_level_key = PERM_LEVEL_SEC_FORMAT;
                        act_spname_key = PERM_SPNAME_SEC_FORMAT;
                        act_ec_key = PERM_EC_SEC_FORMAT;
                        inact_level_key = TEMP_LEVEL_SEC_FORMAT;
                        inact_spname_key = TEMP_SPNAME_SEC_FORMAT;
                        inact_ec_key = TEMP_EC_SEC_FORMAT;
                    }
                }
            }
            
            // Management status, installed, accepted and retrievable keys come only from the
            // master, so in a pair they describe the master side.
            if (isMaster)
            {
                // print out only on master
                if(!updComp.isUpdatingEnabled())
                {
                    // When updating is disabled the reason object's string form is printed
                    // alongside Disabled.
                    theDB.setKeyValue(MGMT_STATUS_FORMAT, "Disabled");
                    theDB.setKeyValue(REASON_FORMAT, updComp.getUpdatingDisabledReason().toString());

                }
                else
                {
                    theDB.setKeyValue(MGMT_STATUS_FORMAT, "Enabled"); 
                    // The reason is written as an empty string rather than None when updating is
                    // enabled.
                    theDB.setKeyValue(REASON_FORMAT, "");
                }
                
                // Levels use -1 as "no level": -1 prints None, and 42 prints "42".
                if (instlvl == -1)
                {
                    value = noneStr;
                }
                else
                {
                    value = String.valueOf(instlvl);
                }
                
                theDB.setKeyValue(INST_LEVEL_FORMAT, value);
                theDB.setKeyValue(INST_SPNAME_FORMAT, instSPName);
                
                if (acclvl == -1)
                {
                    value = noneStr;
                }
                else
                {
                    value = String.valueOf(acclvl);
                }
                
                theDB.setKeyValue(ACCEPTED_LEVEL_FORMAT, value);
                theDB.setKeyValue(ACCEPTED_SPNAME_FORMAT, accSPName);
                
                // Retrievable keys are written only with checkRepos, matching their presence only
                // in the repository key lists.
                if (checkRepos)
                {
                    if (conclvl == -1)
                    {
                        value = noneStr;
                    }
                    else
                    {
                        value = String.valueOf(conclvl);
                    }

                    theDB.setKeyValue(CONC_RETR_LEVEL_FORMAT, value);
                    theDB.setKeyValue(CONC_RETR_SPNAME_FORMAT, concSPName);
                    
                    if (disrlvl == -1)
                    {
                        value = noneStr;
                    }
                    else
                    {
                        value = String.valueOf(disrlvl);
                    }
                    
                    theDB.setKeyValue(DISR_RETR_LEVEL_FORMAT, value);
                
                    theDB.setKeyValue(DISR_RETR_SPNAME_FORMAT, disrSPName);

                    // With no new stream the retrievable release is None; otherwise it is the
                    // stream's EC number.
                    if (newStream == null)
                    {
                        upgStr = noneStr;
                    }
                    else
                    {
                        upgStr = newStream.getUpdateableComponentECNumber(); 
                    }

                    theDB.setKeyValue(RELEASE_RETR_FORMAT, upgStr);
                }
            }
  
            // One formatted activated level is reused for the generic, active-side and current
            // keys.
            if (actlvl == -1)
            {
                value = noneStr;
            }
            else
            {
                value = String.valueOf(actlvl);
            }

            //print out Activated stuff on both sides
            if (isMaster)
            {
                // Only the master writes the generic activated keys; both sides write their
                // active-side and current keys below.
                theDB.setKeyValue(ACT_LEVEL_FORMAT, value);
                theDB.setKeyValue(ACT_SPNAME_FORMAT, actSPName);

            }
            // The active-side key (temp or perm by isTSideActive) and the current key always
            // receive the same level and name.
            theDB.setKeyValue(act_level_key, value);
            theDB.setKeyValue(act_spname_key, actSPName);
            //These are "Current activated" level and SP name
            theDB.setKeyValue(curr_level_key, value);
            theDB.setKeyValue(curr_spname_key, actSPName);
            
            // A null EC number is printed as None on the generic, active-side and current EC keys.
            if (ecnumber == null)
            {
                ecnumber = noneStr;
            }
            
            if (isMaster)
            {
                theDB.setKeyValue(ECNUMBER_FORMAT, ecnumber);
            }
            
            theDB.setKeyValue(act_ec_key, ecnumber);
            theDB.setKeyValue(curr_ec_key, ecnumber);
            
            // print out inactive side
            if (inactiveSideLevel == -1)
            {
                value = noneStr;
            }
            else
            {
                value = String.valueOf(inactiveSideLevel);
            }
            // Inactive-side level and name go to the keys not chosen as active, such as perm when
            // the T side is active.
            theDB.setKeyValue(inact_level_key, value);
            theDB.setKeyValue(inact_spname_key, inactiveSideSPName);
            
            // An inactive level of 0 forces the inactive EC to "unavailable" even when an EC
            // number exists; otherwise only a null EC becomes None.
            if(inactiveSideLevel == 0)
            {
                inactiveSideECNumber = unavailableStr;     
            }
            else
            
                if (inactiveSideECNumber == null)
                {
                    inactiveSideECNumber = noneStr; 
                }
            
            theDB.setKeyValue(inact_ec_key, inactiveSideECNumber);
            
            // Current power-on side: temp when the T side is active, otherwise perm.
            if (isTSideActive)
            {
                value = tempStr;
            }
            else
            {
                value = permStr;
            }
            
            theDB.setKeyValue(curr_power_key, value);
            
            // Pending power-on side uses isTSideNext in the same way, so the two keys differ when
            // a side switch is pending.
            if (isTSideNext)
            {
                value = tempStr;
            }
            else
            {
                value = permStr;
            }
            
            theDB.setKeyValue(pend_power_key, value);
            
            theDB.setKeyValue(control_key, updateControl);
                      
        }
        else
        {
            if (Trace.LEVEL >= 2)
            {
                // Traced only; the row still shows the presets and common keys.
                Trace.trace(TRACE_MASKF,"Level data is not available for this component");    
            }
        }
    }

    /**
     * Makes one output row per selected component of the current compList: single CEC components
     * when showCEC is set, single frame components when showPower is set, or both. Each row merges
     * the component with its peer via two printData calls and is appended to cmdOutput.
     */
    private void checkLIC(PIUpdatesOwner updatesOwner)
        throws PIHscClientException, HException
    {
        // retrieve the specified LIC
        PIUpdateableComponentList ucList = new PIUpdateableComponentList(compList);
        List checkList = new ArrayList();

        if (showCEC)
        {
            checkList.addAll( ucList.getSingleCECComponents() );            
        }
        
        if (showPower)
        {
            checkList.addAll( ucList.getSingleFrameComponents() );
        }
        
        for (int j = 0; j < checkList.size(); j++)
        {
            PIUpdateableComponent updComp = (PIUpdateableComponent)checkList.get(j);
            PIUpdateableComponent peerComp = updComp.getPeerUpdateableComponent();
            // The bean is built with all validKeys so printData can set any valid key, even ones
            // this row does not display.
            PIHMCStringDataBean theDB = new PIHMCStringDataBean(validKeys);
            String[] keysArray = new String[0];
            
            // if the -F format is set use those fields in the bean
            if ( m_format == null )
            {               
                // Default keys follow the component's role. A master CEC with a peer and no
                // repository gets 11 + 16 + 12 = 39 keys, or 27 without a peer; a master BPA with
                // a peer gets 11 + 17 + 17 = 45.
                List keysList = new ArrayList();
                if (checkRepos)
                {                  
                    keysList.addAll(Arrays.asList(baseKeysRepos));
                }
                else
                {
                    keysList.addAll(Arrays.asList(baseKeysNoRepos));
                }
                
                TargettedFsp fsp = updComp.getFsp();
                
                // Master BPA: A keys, plus B keys when a peer exists to fill them.
                if (updComp.isMasterFSP() && fsp.isForBpa())
                {
                    // default display is A-side and B-side
                    keysList.addAll(Arrays.asList(BPCAKeys));
                    if (peerComp != null)
                    {
                        keysList.addAll(Arrays.asList(BPCBKeys));
                    }
                }
                else if (!updComp.isMasterFSP() && fsp.isForBpa())
                {
                    // BPCB
                    keysList.addAll(Arrays.asList(BPCBKeys));
                }
                else if (updComp.isMasterFSP() && !fsp.isForBpa())
                {
                    // primary, plus secondary when there is a peer
                    keysList.addAll(Arrays.asList(primaryKeys));
                    if (peerComp != null)
                    {
                        keysList.addAll(Arrays.asList(secondaryKeys));
                    }
                }
                else
                {
                    // just secondary data
                    keysList.addAll(Arrays.asList(secondaryKeys));
                }
            
                // toArray with the zero-length typed array returns a new String[] of the list's
                // size.
                keysArray = (String[])keysList.toArray(keysArray);
            }
            else
            {
                // With -F, every row uses the same validated key list, whatever the component's
                // role; an empty -F string also lands here, with actualKeys equal to validKeys.
                keysArray = actualKeys;
            }
            // The display key array is given to the bean and then pre-filled, so the same keys are
            // both shown and preset.
            theDB.overrideToStringKeys(keysArray);
            
            // set everything to unavailable
            for (int i = 0; i < keysArray.length; i++)
            {
                // Presetting means keys printData never writes for this row, for example secondary
                // keys when the peer's level data is invalid, still print "unavailable".
                theDB.setKeyValue(keysArray[i], unavailableStr);
            }
            
            // The peer is written first so the component's own mtms and lic_type, written second,
            // are the ones kept.
            if (peerComp != null)
            {
                printData(peerComp, updatesOwner, theDB);
            }
            
            printData(updComp, updatesOwner, theDB);
            
            // Rows accumulate across targets because cmdOutput is only reset at the start of
            // performCommand.
            cmdOutput.addElement(theDB);
        }
    }
    
    /**
     * Adds one row per power FRU for every frame component of the current target, using side A
     * data for masters and side B for others. Element 0 of each list is the summary used by
     * printData and is skipped, so lists with 0 or 1 elements add nothing.
     */
    private void powerFRU()
        throws PIHscClientException, HException
    {
        // retrieve the specified LIC
        PIUpdateableComponentList ucList = new PIUpdateableComponentList(compList);
        List            checkList = new ArrayList(ucList.getAllFrameComponents());

        for (int j = 0; j < checkList.size(); j++)
        {
            PIUpdateableComponent updComp = (PIUpdateableComponent)checkList.get(j);
            List            acdlBeans = null;
            String          acdlSide = null;
            
            if (updComp.isMasterFSP())
            {
                acdlSide = "SIDE_A";
            }
            else
            {
                acdlSide = "SIDE_B";

            }
                                    
            acdlBeans = updComp.getPowerFruCodeLevels(acdlSide);
            
            // For example, a list of size 4 adds the beans at indexes 1, 2 and 3.
            if (acdlBeans.size() > 1)
            {
                String[] keys = null;
                
                // there is a summary bean, skip it
                for (int i = 1; i < acdlBeans.size(); i++)
                {
                    PIHMCStringDataBean theDB = (PIHMCStringDataBean)acdlBeans.get(i);
                    
                    if ( m_format == null )
                    {
                        // Without -F each FRU bean shows all its own keys, so rows may differ in
                        // fields.
                        keys = theDB.getAllKeys();
                    }
                    else
                    {
                        keys = actualKeys;
                    }
                    
                    // The beans returned by getPowerFruCodeLevels are themselves adjusted and
                    // appended, not copies of them.
                    theDB.overrideToStringKeys(keys);
                    cmdOutput.add(theDB);
                }
            }
        }
    }
    
    /**
     * Runs the listing after mapParameters. It resolves targets, builds and checks all owners
     * before any repository work, prepares at most one repository for all targets, then dispatches
     * per target. Any exception releases a prepared repository and is rethrown unchanged.
     */
    public void performCommand()
        throws Exception
    {
        cmdOutput = new Vector();
        compList   = null;
        RepositoryItem repos = null;
        
        getTargets();

        piUpdOwner = new PIUpdatesOwner[numTargets];

        for (int j = 0; j < numTargets; j++)
        {
            // Each owner is set to log errors as info; a frame-information error on any target
            // aborts before the repository is opened.
            piUpdOwner[j] = new PIUpdatesOwner(initialTargets[j], true);
            piUpdOwner[j].setLogErrorsAsInfo(true);
            if (piUpdOwner[j].isFrameInfoError())
            {
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "FRAME_INFO_ERROR");
            }
        }
        
        try
        {
            if (checkRepos)
            {
                // initRepos, prepare and resetSurvey must run in this order before components are
                // read with the repository.
                repos = initRepos();
                repos.prepare();
                repos.resetSurvey();
            }
            
            // Called even when repos is null, so the utilities never keep a repository from an
            // earlier run when checking is off.
            tgtUtils.setRepositoryItem(repos);
            
            for (int j = 0; j < numTargets; j++)
            {
                if (checkRepos)
                {
                    // With checkRepos the components are read against the prepared repository,
                    // which supplies the stageable levels used by printData.
                    compList = piUpdOwner[j].getUpdateableComponents(repos, false);
                }
                else
                {
                    compList = piUpdOwner[j].getUpdateableComponents();
                }
                
                // powerFRU and checkLIC add rows to cmdOutput; the dlslic dump adds none, and
                // printResults then prints only the status.
                if (showFRU)
                {
                    powerFRU();
                }
                else if (showDLSLIC)
                {
                    piUpdOwner[j].dumpPowerFruCodeLevels();
                }
                else
                {
                    checkLIC(piUpdOwner[j]);
                }
            }
            
            if (checkRepos)
            {
                // Successful runs release the repository once here; a failing run releases it in
                // the catch instead.
                repos.release();
            }
        }
        catch (Exception ex)
        {            
            if (repos != null)
            {
                repos.release();
            }
            
            // The caught exception itself is rethrown, so callers see the original type and
            // message.
            throw ex; // release the repository and rethrow
        }
    }

    /**
     * Reads the parsed command-line map, in which null means an option is absent and "" means it
     * was given without a value. It then checks option combinations, derives the listing type,
     * calls parseTarget and parseRepos, and fixes validKeys, actualKeys, the delimiter and the
     * header flag. Invalid input raises PIHscClientException with message id 8000.
     */
    public void mapParameters( HashMap commandParameters )
        throws PIHscClientException
    {
        String type = null;
        String mgsys = null;
        String level = null;
        String reposName = null;
        String switches = null;
        String header = null;
        String frame = null;
        String allSystems = null;
        
        targetCEC = false;
        targetFrame = false;
        targetSwitch = false;
        
        showCEC = false;
        showPower = false;
        showFRU = false;
        showDLSLIC = false;
        
        // parseRepos runs later, so any reposType it sets replaces this -1.
        reposType = -1;
        
        managedSystem = null;
        managedFrame = null;
        
        
        // Every option is fetched up front; the raw values are kept in locals and fields before
        // any validation.
        type = (String)commandParameters.get("-t");
        mgsys = (String)commandParameters.get("-m");
        switches = (String)commandParameters.get("-w");
        frame = (String)commandParameters.get("-e");
        reposName = (String)commandParameters.get("-r");
        hostname = (String)commandParameters.get("-h");
        username = (String)commandParameters.get("-u");
        directory = (String)commandParameters.get("-d");
        password =  (String)commandParameters.get("--passwd");
        
        m_format = (String)commandParameters.get("-F");
        header = (String)commandParameters.get("--header");
        allSystems = (String)commandParameters.get("--allsystems");
        // The --filter value replaces the field's "" default, or sets it to null when the option
        // is absent.
        filterRecursiveDirectory = (String)commandParameters.get("--filter");
        
        // the rest are just checking numerous parameter combinations
        parseTarget(mgsys, switches, frame);
    
        // parseTarget has already seen -m, -w and -e; -m then selects a single CEC and forbids
        // --allsystems.
        if (mgsys != null)
        {
            targetCEC = true;
            
            // check managed system
            managedSystem = mgsys.trim();
            
            // make sure --allsystems is not used here
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLSYSTEMS_PARAMS);
        }
        
        // -e selects the frame itself, or with a value-less --allsystems every CEC in it;
        // --allsystems with a value is an invalid parameter.
        if (frame != null)
        {
            managedFrame = frame.trim();
            
            if (allSystems != null)
            {
                // all systems flag
                if (!allSystems.equals(""))
                {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "--allsystems " + allSystems;
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
                }
                
                targetAllSys = true;
            }
            else
            {
                targetFrame = true;
            }
        }
        
        // -w must be given without a value; anything else is reported as "-w value".
        if (switches != null)
        {
            if (!switches.equals(""))
            {
                String[] msgsubs = new String[1];
                msgsubs[0] = "-w " + switches;
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
            }
            
            targetSwitch = true;
            
            // make sure --allsystems is not used here
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, ALLSYSTEMS_PARAMS);
        }
        
        // type parameter checks
        
        if (type == null)
        {
            // make guesses based on incoming parameters
            if (targetAllSys)
            {
                // Default -t: syspower for --allsystems, power for a switch or frame, otherwise
                // syspower, so -e F alone lists only frame components and -m M lists both kinds.
                type = SYSPOWER_PARAM;
            }
            else
            if (targetSwitch || targetFrame)
            {
                type = POWER_PARAM;
            }
            else
            {
                type = SYSPOWER_PARAM;
            }
        }
        
        // Trimmed before matching, so " cpc " is accepted as cpc.
        type = type.trim();
        
        // cpcpower and syspower set both listing flags, so checkLIC gathers CEC and frame
        // components into one list.
        if (type.equals(CPCPOWER_PARAM) || type.equals(SYSPOWER_PARAM))
        {
            showCEC = true;
            showPower = true;
        }
        else if (type.equals(CPC_PARAM) || type.equals(SYS_PARAM))
        {
            showCEC = true;
        }
        else if (type.equals(POWER_PARAM))
        {
            showPower = true;
        }
        else if (type.equals(FRU_PARAM))
        {
            // powerfru rows come from the owner's FRU data, so -r, the remote options and -d are
            // rejected.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);
            
            showFRU = true;
        }
        else if (type.equals(DLSLIC_PARAM))
        {
            // dlslic rejects the same options as powerfru.
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, REPOS_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);
            
            showDLSLIC = true;
        }
        else
        {
            // Unknown types are reported back as "-t value" after trimming.
            String msgsubs[] = new String[1];
            msgsubs[0] = "-t " + type;
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM", msgsubs, null);
        }
        
        // A frame or switch target cannot list CEC data. For example, -e F -t sys fails here,
        // while -e F --allsystems -t sys passes because targetAllSys is not part of this test.
        if ((targetFrame || targetSwitch) && showCEC)
        {
            String msgsubs[] = new String[1];
            msgsubs[0] = "-t " + type;
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM_COMBINATION", msgsubs, null);
        }
        
        // repository check, call out to abstract method
        parseRepos(reposName, commandParameters);
        
        // The key set is chosen after parseRepos, so checkRepos as it stands after that call
        // decides between the repository and plain key lists.
        if (showFRU)
        {
            validKeys = ACDL_DETAIL_KEYS;
        }
        else if (checkRepos)
        {
            validKeys = reposKeys;
        }
        else
        {
            validKeys = noReposKeys;
        }
    
        // A non-empty -F string gives the delimiter, or a comma when none is found, and checkKeys
        // checks the named fields against validKeys; an empty -F keeps actualKeys equal to
        // validKeys.
        if ((m_format != null) && (m_format.length() > 0))
        {
            m_delimiter = PICmdOutputUtils.getFormatDelimiter(m_format, validKeys, validKeys.length);
            if (m_delimiter.length() == 0)
            {
                m_delimiter = ",";
            }
            actualKeys = PICmdOutputUtils.checkKeys(validKeys, m_format, m_delimiter);
        }
        else
        {
            actualKeys = validKeys;
        }
        
        //The --header flag is only valid when the format flag is also specified.  
        if ( header != null && m_format == null )
        {
            // --header needs -F.
            throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_HEADER_PARM", null, null);
        }
        else if ( header != null && m_format != null )
        {
            //Give an error if it is anything other than no value.
            if ( header.trim().length() != 0 )
            {
                // --header must carry no value; any non-blank value is rejected.
                String[] msgSubs = {"--header"};
                throw new PIHscClientException("8000", "PIHscCmdLineBundle", "INVALID_PARM_VALUE", msgSubs, null);
            }
            
            m_header = true;
        }
    }
    
    /**
     * For dlslic only the status character is written, and only when m_writeStatus is set: rc is
     * cast to a char, so rc 0 writes '\0'. Otherwise all rows go to the shared printer with the
     * printed keys, and true is passed as the last argument when no -F was given.
     */
    public void printResults(int rc, PrintStream out)
    {
        if (showDLSLIC)
        {
            if (m_writeStatus)
            {
                out.print((char)rc);
            }
            // just output the rc, everything else was done
            return;
        }

        PICmdOutputUtils.printResults(out, m_writeStatus, cmdOutput, actualKeys, m_delimiter, m_header, m_format == null);
    }

    /**
     * With status true a '\0' status character precedes the help text, matching the status byte
     * printResults writes.
     */
    public static void printHelp(PrintStream out, boolean status)
    {
        if (status)
        {
            out.print('\0');
        }
        
        out.println(HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle","LSLIC_HELP"));
    }
    
    /**
     * Returns readPassword, which the methods here leave false.
     */
    public boolean mustReadPassword()
    {
        return readPassword;
    }
    
    /**
     * Replaces any --passwd value taken by mapParameters.
     */
    public void setPassword( String pw )
    {
        password = pw;
    }
    
    /**
     * Returns the map as is; the methods here never add to it.
     */
    public HashMap getValidParms()
    {
        return m_validParms;
    } 

    /**
     * Returns the -u value read by mapParameters, or null when -u was absent.
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * Method to parse the repository/remote HMC parameters. If there is an error, an exception will be thrown.
     * The data, if available for the caller, will be left in proper member variables for the implementation. For
     * example, if the -r was used, the repository string will be parsed and associated variables will be set.
     * 
     * @param reposName - is the value of the -r parameter.
     * @param commandParameters 
     * 
     * @throws PIHscClientException if there is a problem parsing the repository
     */
    protected abstract void parseRepos(String reposName, HashMap commandParameters)
        throws PIHscClientException;

    /**
     * Method to parse the target(s) parameters set to the command. This method will throw exceptions
     * if type of the selected targets are not what is required. If there is a problem with one of the
     * parameters a PIHscClientException will be thrown.
     * 
     * @param mgsys
     * @param switches
     * @param frame
     */
    protected abstract void parseTarget(String mgsys, String switches, String frame)
        throws PIHscClientException;

    /**
     * Method will attempt to init the RepositoryItem. If an
     * error, we will throw the HException.
     * 
     * @return the RepositoryItem Object.
     * 
     * @throws HException if the repository cannot be opened.
     */
    protected abstract RepositoryItem initRepos()
        throws HException;

    /**
     * When the command is targeted to a switch, this method will return the ManagedObject for
     * the switch. It will throw PIHscClientException if the target is not a switch. The implementation
     * will verify this.
     * 
     * @return ManagedObject for a switch.
     * 
     * @throws PIHscClientException if the switch is not passed on command line.
     */
    protected abstract ManagedObject[] getSwitchTarget()
        throws PIHscClientException;

}
