package com.ibm.sfp.updates.core;

/*
 * The following interface defines any general constants needed
 * for the PI Updates Client.
 */
public interface PIUpdateDefines
{
	// Cover letter file extensions
	public static final String COVER_LETTER_EXTENSION = "xml";
	public static final String MESSAGE_TEXT_BUNDLE_NAME = "com.ibm.hsc.common.bundles.UpdatesBundleMessages";
	public static final String RPM_EXTENSION = "rpm";
	public static final String SDD_EXTENSION = "pd.sdd";
	public static final String README_EXTENSION = "readme.txt";
	/**
	 * Both cover letter variants end in COVER_LETTER_EXTENSION ("xml").
	 */
	public static final String COVER_LETTER_DD_EXTENSION = "dd.xml";
	public static final String COVER_LETTER_FO_EXTENSION = "fo.xml";
	public static final String DATA_AREA = "iqzmsupd.dat";

	/**
	 * Each path ends in "/" so a file name can be appended to it directly.
	 */
	public static final String[] DISCOVERY_CD_PATH = new String[] {
			"microcode/SqnP5/",
			"microcode/EMp6/",
			"microcode/ELp6/",
			"microcode/ESp6/",
			"microcode/EHp6/",
			"microcode/AMp7/",
			"microcode/ALp7/",
			"microcode/ALp730/",
			"microcode/ALp740/",
			"microcode/AMp730/",
			"microcode/AMp740/",
			"microcode/ALpIOCP/",
			"microcode/AMpIOCP/",
			"microcode/ASp7/",
			"microcode/AHp7/"
	};
	
	/**
	 * Same file name as DATA_AREA.
	 */
	public static final String DOWNLOAD_DATA_AREA = "iqzmsupd.dat";
	
	public static final int EMERGENCY_FIXPACK_LEVEL = 900;
	
	// MRU Constants
	public static final String FTP_FIXPACK_LIST = "ftp.fixpack.lst";

	public static final int LENGTH_OF_FIXPACK_NAME = 19;
	/**
	 * An SDD name is three characters longer than a fixpack name: 19 + 3 = 22.
	 */
	public static final int LENGTH_OF_SDD_NAME = LENGTH_OF_FIXPACK_NAME + 3;
	public static final String MEDIA_REPOSITORY = "/fixpacks/";

	// PI Completion Messages
	public static final int PI_COMPLETION_SUCCESSFUL = 0;
	/**
	 * Each value is also a position in completionMessage, so they must stay contiguous from 0.
	 */
	public static final int PI_COMPLETION_DEFERRED_FIXES = 1;
	public static final int PI_COMPLETION_PARTIALLY_SUCCESSFUL = 2;
	public static final int PI_COMPLETION_POWER_OFF_NOW = 3;
	public static final int PI_COMPLETION_UNSUCCESSFUL = 4;
	
	/**
	 * Indexed by the PI_COMPLETION_ values 0 through 4, so order matters; for example
	 * PI_COMPLETION_POWER_OFF_NOW (3) maps to "UPD0107".
	 */
	public static final String[] completionMessage = new String[]
    {
        "UPD0177", 
        "UPD0178",
        "UPD0179",
        "UPD0107",
        "UPD0180",
    };
	
    // Test-Mode Environment constants
    public static final String TEST_LID_DIRECTORY = "testlid.tst";

    // Readiness Check Constants
    public static final int READINESS_CHECK_CONNECTIONS = 0x0001;
    /**
     * Readiness checks are bit flags and may be combined; for example connections plus code update
     * status is 0x0001 | 0x0004 = 0x0005.
     */
    public static final int READINESS_CHECK_STATE = 0x0002;
    public static final int READINESS_CHECK_CODE_UPDATE_STATUS = 0x0004;

    // Readiness Check Failure Disposition flags
    public static final int DISABLE_NONE = 0x0000;
    // concurrent update is disabled
    public static final int DISABLE_CONCURRENT = 0x0001;
    // If a copy-to-media of the HMC is required then
    // Removal of a Power On option is disabled, unless
    // all power on options are temporary
    public static final int DISABLE_REMOVE_NOT_ALL_ON_T = 0x0002;
    // The driver level synchronization is disabled
    public static final int DISABLE_SYNC = 0x0004;
    // PI commit is disabled
    public static final int DISABLE_ACCEPT = 0x0008;
    // PI reject is disabled
    public static final int DISABLE_REJECT = 0x0010;
    // The operation should default to Accept but flag the disruptive
    // nature of the action.  For machines at driver levels that are a mixture of
    // both P and T, warn the user the machine will be disruptively rejected if
    // they choose Reject
    public static final int DISABLE_ACCEPT_MIXED_MSG = 0x0020;
    // The operation should default to Reject but indicate a warning message
    // for machines at driver levels that are a mixture of both P and T.
    public static final int DISABLE_REJECT_MIXED_MSG = 0x0040;
    // The remove (reject p) selection should not be enabled
    public static final int DISABLE_REMOVE_P_INVALID = 0x0080;

    // ACDL Utility constants
	public static final String ACDL_MODE_A_FORMAT = "status_mode_a";
	public static final String ACDL_PROGRESS_A_FORMAT = "status_progress_a";
	public static final String ACDL_COMPLETED_A_FORMAT = "frus_completed_a";
	public static final String ACDL_TOLOAD_A_FORMAT = "frus_to_load_a";
	public static final String ACDL_NUMFRUS_A_FORMAT = "total_frus_a";

	public static final String ACDL_MODE_B_FORMAT = "status_mode_b";
	public static final String ACDL_PROGRESS_B_FORMAT = "status_progress_b";
	public static final String ACDL_COMPLETED_B_FORMAT = "frus_completed_b";
	public static final String ACDL_TOLOAD_B_FORMAT = "frus_to_load_b";
	public static final String ACDL_NUMFRUS_B_FORMAT = "total_frus_b";

	/**
	 * Both summary key lists keep the same field order, so index i names the same field for side A
	 * and side B.
	 */
	public static final String[] ACDL_SUMMARY_A_KEYS = new String[] {
		ACDL_MODE_A_FORMAT,
		ACDL_PROGRESS_A_FORMAT,
		ACDL_COMPLETED_A_FORMAT,
		ACDL_TOLOAD_A_FORMAT,
		ACDL_NUMFRUS_A_FORMAT,
	};
	
	public static final String[] ACDL_SUMMARY_B_KEYS = new String[] {
		ACDL_MODE_B_FORMAT,
		ACDL_PROGRESS_B_FORMAT,
		ACDL_COMPLETED_B_FORMAT,
		ACDL_TOLOAD_B_FORMAT,
		ACDL_NUMFRUS_B_FORMAT,
	};
	
	public static final String ACDL_MTMS_FORMAT = "mtms";
	public static final String ACDL_SIDE_FORMAT = "side";
	public static final String ACDL_FRULOCCODE_FORMAT = "loc_code";
	public static final String ACDL_FRUSTATUS_FORMAT = "status";
	public static final String ACDL_FRUACTUAL_FORMAT = "fru_level";
	public static final String ACDL_FRUEXPECTED_FORMAT = "fru_level_expected";
	public static final String ACDL_DSPACTUAL_FORMAT = "dsp_level";
	public static final String ACDL_DSPEXPECTED_FORMAT = "dsp_level_expected";

	/* PI Operation values (proposed) */
    public static final int SYNC_NONE = 0x0000;        // No operation
    /**
     * Each direction has its own bit, separate from SYNC_NONE (0).
     */
    public static final int SYNC_PRI_TO_SEC = 0x0001;
    public static final int SYNC_SEC_TO_PRI = 0x0002;

	public static final String[] ACDL_DETAIL_KEYS = new String[] {
		ACDL_MTMS_FORMAT,
		ACDL_SIDE_FORMAT,
		ACDL_FRULOCCODE_FORMAT,
		ACDL_FRUSTATUS_FORMAT,
		ACDL_FRUACTUAL_FORMAT,
		ACDL_FRUEXPECTED_FORMAT,
		ACDL_DSPACTUAL_FORMAT,
		ACDL_DSPEXPECTED_FORMAT,
	};
	
	/**
	 * Same as ACDL_DETAIL_KEYS without the two dsp_level keys. The first six positions match, so
	 * an index below 6 means the same field in both lists.
	 */
	public static final String[] ACDL_DETAIL_KEYS_V2 = new String[] {
		ACDL_MTMS_FORMAT,
		ACDL_SIDE_FORMAT,
		ACDL_FRULOCCODE_FORMAT,
		ACDL_FRUSTATUS_FORMAT,
		ACDL_FRUACTUAL_FORMAT,
		ACDL_FRUEXPECTED_FORMAT,
	};
	/* FSP Sides */
	public static final int FSP_SIDE_A = 1;
	/**
	 * Side B is 0 and side A is 1, so side values do not follow alphabetical order; -1 is used
	 * when the side is not known.
	 */
	public static final int FSP_SIDE_B = 0;
	public static final int FSP_SIDE_UNKNOWN = -1;

	/* FSP Roles */
	public static final int FSP_ROLE_PRIMARY = 1;
	public static final int FSP_ROLE_SECONDARY = 2;
	
	/* Activation Types */
	public static final int ACTIVATION_TYPE_CONCURRENT = 1;
	public static final int ACTIVATION_TYPE_DEFERRED = 2;
	public static final int ACTIVATION_TYPE_CEC_DISRUPTIVE = 3;
	public static final int ACTIVATION_TYPE_BPC_DISRUPTIVE = 4;
	
	// Level type constants
    public static final int LEVEL_TYPE_DEFAULT      = 0;
    public static final int LATEST_CONCURRENT       = 1;
    public static final int LATEST_EVEN_DISRUPTIVE  = 2;    
    public static final int SPECIFIED_LEVELS        = 3;

    // CL Constants
    public static final int CHANGE_LEVEL_TABLE_NO_UPDATE = -1;

    // Copy Operation Constants
    public static final int COPY_NO_OPERATION = 0;
    public static final int COPY_TO_HARD_DRIVE = 1;
    public static final int COPY_TO_MEDIA = 2;
    
   	// Update Options and Values
   	public static final int DO_NONE = 0x0000;
   	/**
   	 * Single-bit masks that can be ORed together; DO_NONE (0) selects nothing.
   	 */
   	public static final int DO_FSP = 0x8000;
   	public static final int DO_PHYP = 0x4000;
   	public static final int DO_PFW = 0x2000;
   	/**
   	 * Combines the three update bits: 0x8000 | 0x4000 | 0x2000 = 0xE000.
   	 */
   	public static final int DO_ALL = (DO_FSP | DO_PHYP | DO_PFW);
   	
	// Advanced CD Boot (Discovery CD) constants
	public static final int TYPE_UNKNOWN =		0;
	public static final int TYPE_P5_FSP =		1;
	public static final int TYPE_P5_BPC =		2;
	/**
	 * TYPE_LAST_ values mark the highest type of each generation, and the numbering rises by
	 * generation. A new type has to keep that order to stay grouped under its generation's
	 * TYPE_LAST_ value.
	 */
	public static final int TYPE_LAST_P5 =		TYPE_P5_BPC;  
	public static final int TYPE_P6_FSP =		3;
	public static final int TYPE_P6_BPC =		4;
	public static final int TYPE_LAST_P6 =		TYPE_P6_BPC;  
	public static final int TYPE_P7_FSP =		5;
	public static final int TYPE_P7_BPC =		6;
	public static final int TYPE_LAST_P7 =		TYPE_P7_BPC;  
   	
	/**
	 * TYPE_DESCR and the EST_TIME_ arrays below are indexed by the TYPE_ values 0 through 6, so
	 * each needs exactly seven entries in that order; for example TYPE_DESCR[TYPE_P6_FSP] is "P6
	 * FSP". A new type needs an entry added to every one of these arrays, or lookups for it go out
	 * of bounds.
	 */
	public static final String [] TYPE_DESCR =	{"Unknown", "P5 FSP", "P5 BPC", "P6 FSP", "P6 BPC", "P7 FSP", "P7 BPC"};
	public static final int [] EST_TIME_APPLY = {18, 18, 15, 4, 4, 4, 4};
	public static final int [] EST_TIME_COMMIT = {10, 10, 8, 3, 3, 3, 3};
	public static final int [] EST_TIME_READLID = {2, 2, 2, 3, 3, 3, 3};
	public static final int [] EST_TIME_REBOOT = {11, 7, 11, 5, 11, 5, 11};
	/**
	 * A zero here means that type has no CEC power step; the BPC types are all 0.
	 */
	public static final int [] EST_TIME_POWERCEC = {60, 60, 0, 15, 0, 15, 0};
	/**
	 * Only the FSP types carry a failover time; the BPC types and TYPE_P5_FSP are 0.
	 */
	public static final int [] EST_TIME_FAILOVER = {2, 0, 0, 2, 0, 2, 0};
	
	// table entries
	public static final int RETRIEVE_TRACK = 1;
	public static final int INSTALL_TRACK = 2;
	public static final int REMOVE_TRACK = 3;
	public static final int ACCEPT_TRACK = 4;
	public static final int ACTIVATE_TRACK = 5;
	public static final int SYNCH_TRACK = 6;
	public static final int ACCEPT_PT_TRACK = 7;
	public static final int POWER_CYCLE_TRACK = 8;
	public static final int SOURCE_TRACK = 9;
	public static final int REBOOT_TRACK = 10;
	public static final int REACTIVATE_TRACK = 11;
	
	// Commit flags
	public static final short NORMAL_COMMIT = 1;  // commit 'p' on 'p' side
	/**
	 * Commit flags are short, unlike the int constants around them.
	 */
	public static final short REJECT_FIX = 2;  // reject 'p' on 't' side
	public static final short SWAP_P_AND_T = 3;  // commit 'p' on 't' side
	public static final short REMOVE_AND_ACT = 4;  // commit 't' on 't' side

	public static final int ACTIVE_NONE =	0;
	/**
	 * ACTIVE_NONE (0) means neither the T nor the P side is active.
	 */
	public static final int ACTIVE_T =	    1;
	public static final int ACTIVE_P =		2;

	// FSP Activation coordination file names
	
	public static final String CF_READY_FOR_POWER_ACTIVATION =	"Ready_For_Power_Activation";
	public static final String CF_POWER_ACTIVATION_DONE	=		"Power_Activation_Done";
	public static final String CF_READY_FOR_CEC_POWER_OFF =		"Ready_For_CEC_Power_Off";
	public static final String CF_CEC_POWER_OFF_DONE =			"CEC_Power_Off_Done";

	// SFP task mapping object ID's to IPL/boot sides
	public static final String [] BEAN_CURR_IPL_PRI =
	{
		"curr_power_on_side" 								};
	/**
	 * The secondary key paths are the primary path with "KEY_SECONDARY_FSP" added in front, giving
	 * two elements instead of one.
	 */
	public static final String [] BEAN_CURR_IPL_SEC =		{
		"KEY_SECONDARY_FSP",
		"curr_power_on_side"								};
	public static final String [] BEAN_NEXT_IPL_PRI = 
	{
		"pend_power_on_side" 								};
	/**
	 * Pending counterpart of BEAN_CURR_IPL_SEC, with the same two-element layout.
	 */
	public static final String [] BEAN_NEXT_IPL_SEC =		{
		"KEY_SECONDARY_FSP",
		"pend_power_on_side"								};
	public static final String [] BEAN_CURR_IPL_A = 
	{
	"curr_power_on_side_a" 								};
	public static final String [] BEAN_CURR_IPL_B =
	{
	"curr_power_on_side_b" 								};
	public static final String [] BEAN_NEXT_IPL_A = 
	{
	"pend_power_on_side_a" 								};
	public static final String [] BEAN_NEXT_IPL_B =
	{
	"pend_power_on_side_b" 								};
	/**
	 * Groups the current side, pending side, state and pending power-on option into a single key
	 * list.
	 */
	public static final String [] BEAN_CEC_DATA = 
	{
		"curr_power_on_side",
		"pend_power_on_side",
		"state",
		"pend_power_on_option",
															};
	public static final String [] BEAN_CEC_STATE =
	{
		"state"												};
	public static final String [] BEAN_CEC_CAPABILITY =
	{
		"capability"										};
	public static final String [] BEAN_CEC_FAILOVER =		new String []
	{
		"sp_failover_capable", "sp_failover_enabled", "sp_failover_state"										};
	/**
	 * This key is capitalized, unlike the "capability" key in BEAN_CEC_CAPABILITY.
	 */
	public static final String [] BEAN_FRAME_CAPABILITY = new String []
	{
		"Capability"																	};
	public static final String [] BEAN_FRAME_STATE = new String []	{
		"state"																			};
}
