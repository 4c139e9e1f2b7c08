package com.ibm.sfp.updates.core;

/**
 * Shared constants; classes get them by implementing this interface, as PIRVMethods does.
 */
public interface PIUpdateDefines {
        /**
         * General constants
         */
        
        
        // Extension for cover letters within the rpm
        public static final String COVER_LETTER_EXTENSION = "xml";

        /*
         * Resource bundle related
         */
         public static final String MESSAGE_TEXT_BUNDLE_NAME = "com.ibm.hsc.common.bundles.UpdatesBundleMessages";

        /**
         * RPM File
         */

        // Extension for the package file
        public static final String RPM_EXTENSION = "rpm";

        // Extension for the sdd file
        public static final String SDD_EXTENSION = "pd.sdd";

        // Extension for the general (not fix specific) readme
        public static final String README_EXTENSION = "readme.txt";

        /**
         * Disc Images
         */
        // temporarily saves off the nls enabled pd.xml file
        public static final String COVER_LETTER_DD_EXTENSION = "dd.xml";

        // temporarily save off the tranformed (fo) file
        public static final String COVER_LETTER_FO_EXTENSION = "fo.xml";

        /**
         * Data area file
         */

        // Firmware Image Data Area (download directory)
        public static final String DATA_AREA = "iqzmsupd.dat";

        /**
         * discovery of fixpacks
         */
        
        // location(subdir) of microcode on discovery CD
        public static final String[] DISCOVERY_CD_PATH = {"microcode/SqnP5/","microcode/EMp6/","microcode/ELp6/",
                                                                                                                "microcode/ESp6/","microcode/EHp6/","microcode/AMp7/",
                                                                                                                "microcode/ALp7/","microcode/ASp7/","microcode/AHp7/"};
        // Download data area file name
        public static final String DOWNLOAD_DATA_AREA="iqzmsupd.dat";

        // Emergency fixpack level
        public static final int EMERGENCY_FIXPACK_LEVEL = 900;

        // fixpack list on ftp (located in the same directory as the fixpacks)
        public static final String FTP_FIXPACK_LIST="ftp.fixpack.lst";

        // Length of the name used when referring to a fixpack
        public static final int LENGTH_OF_FIXPACK_NAME = 19;

        // Subdirectory in which we are looking for fix packs on a nfs mount for example
        public static final String MEDIA_REPOSITORY = "/fixpacks/";

        /*
         * Completion status for update related activities (e.g. install, commit, etc.)
         */

        public static final int PI_COMPLETION_SUCCESSFUL         = 0; // completed successfully
        /**
         * These values are used as indexes into completionMessage, so they must stay 0..4 in the
         * same order as that array.
         */
        public static final int PI_COMPLETION_DEFERRED_FIXES     = 1; // completed successfully but force or cumulative deferred fixes were loaded
        public static final int PI_COMPLETION_PARTIALLY_SUCCESSFUL   = 2; // partially successful.  Some fixes installed but one or more failed
        public static final int PI_COMPLETION_POWER_OFF_NOW      = 3; // power off the cec now - completed install/auto-activate
        public static final int PI_COMPLETION_UNSUCCESSFUL       = 4; // unsuccessful and failed to load any fixes

        // Corresponding messageid for the above completion values
        public static final String[] completionMessage = {"UPD0177",// success
                                                                                                "UPD0178",// success-deferred
                                                                                                "UPD0179",// partial success
                                                                                                "UPD0107",// power off now
                                                                                                "UPD0180" // Unsuccessful
                                                                                        };

        public static final String TEST_LID_DIRECTORY="testlid.tst";


        /*
         * For passing into IPFWUPDATE verifyReadinessForUpdate()
         */
       
        public static final int READINESS_CHECK_CONNECTIONS             = 0x00000001; // are ML and SP both connected?
        /**
         * The readiness flags are separate bits and are OR-ed together, so a new flag needs an
         * unused bit.
         */
        public static final int READINESS_CHECK_STATE                 = 0x00000002; // is server in a state where we can do updates? i.e., not IPL
        public static final int READINESS_CHECK_CODE_UPDATE_STATUS   = 0x00000004; // is another update in progress?

        /*
         * For passing into IPFWUPDATE applyStagedTo() newFixesToDisable
         * any other values must be added up for multiple selection
         */
       
        /**
         * Nothing to be disabled
         */
        public static final int DISABLE_NONE            = 0x00000000;

        /**
         * Skip concurrent fixes
         */
        public static final int DISABLE_CONCURRENT      = 0x00000001;

        /**
         * when going disruptive the 'unused' side must have no fixes on it
         */
        public static final int DISABLE_REMOVE_NOT_ALL_ON_T = 0x00000002;

        /**
         * Skip code levels synchronization
         */
        public static final int DISABLE_SYNC            = 0x00000004;

        /**
         * Skip commit action
         */
        public static final int DISABLE_ACCEPT              = 0x00000008;
        /**
         * Skip reject action
         */
        public static final int DISABLE_REJECT              = 0x00000010;

        /**
         * Skip messages about P and T out of sync
         */
        public static final int DISABLE_ACCEPT_MIXED_MSG    = 0x00000020;
        /**
         * Skip messages about P and T out of sync
         */
        public static final int DISABLE_REJECT_MIXED_MSG    = 0x00000040;

        /**
         * abandon if P valid (i.e. no damaged fixes to remove)
         */
        public static final int DISABLE_REMOVE_P_INVALID    = 0x00000080;


        /*
         * ACDL - Activation Readlid column names
         * Mode A
         */
        public final static String ACDL_MODE_A_FORMAT       = "status_mode_a";
        /**
         * The A and B column names must stay in the same order, since the SUMMARY key arrays pair
         * them up by position.
         */
        public final static String ACDL_PROGRESS_A_FORMAT   = "status_progress_a";
        public final static String ACDL_COMPLETED_A_FORMAT  = "frus_completed_a";
        public final static String ACDL_TOLOAD_A_FORMAT     = "frus_to_load_a";
        public final static String ACDL_NUMFRUS_A_FORMAT    = "total_frus_a";
        /*
         * Mode B
         */
        public final static String ACDL_MODE_B_FORMAT       = "status_mode_b";
        public final static String ACDL_PROGRESS_B_FORMAT   = "status_progress_b";
        public final static String ACDL_COMPLETED_B_FORMAT  = "frus_completed_b";
        public final static String ACDL_TOLOAD_B_FORMAT     = "frus_to_load_b";
        public final static String ACDL_NUMFRUS_B_FORMAT    = "total_frus_b";

        /**
         * Both summary key arrays list the same five fields in the same order, only for side A and
         * side B.
         */
        public final static String[] ACDL_SUMMARY_A_KEYS = {ACDL_MODE_A_FORMAT, ACDL_PROGRESS_A_FORMAT, ACDL_COMPLETED_A_FORMAT, ACDL_TOLOAD_A_FORMAT, ACDL_NUMFRUS_A_FORMAT};
        public final static String[] ACDL_SUMMARY_B_KEYS = {ACDL_MODE_B_FORMAT, ACDL_PROGRESS_B_FORMAT, ACDL_COMPLETED_B_FORMAT, ACDL_TOLOAD_B_FORMAT, ACDL_NUMFRUS_B_FORMAT};

        public final static String ACDL_MTMS_FORMAT         = "mtms";
        public final static String ACDL_SIDE_FORMAT         = "side";
        public final static String ACDL_FRULOCCODE_FORMAT   = "loc_code";
        public final static String ACDL_FRUSTATUS_FORMAT    = "status";
        public final static String ACDL_FRUACTUAL_FORMAT    = "fru_level";
        public final static String ACDL_FRUEXPECTED_FORMAT  = "fru_level_expected";
        public final static String ACDL_DSPACTUAL_FORMAT    = "dsp_level";
        public final static String ACDL_DSPEXPECTED_FORMAT  = "dsp_level_expected";

        public final static String[] ACDL_DETAIL_KEYS = { ACDL_MTMS_FORMAT,                     // mtms
                                                                                          ACDL_SIDE_FORMAT,                     // side
                                                                                          ACDL_FRULOCCODE_FORMAT,       // loc_code
                                                                                          ACDL_FRUSTATUS_FORMAT,        // status
                                                                                          ACDL_FRUACTUAL_FORMAT,        // fru_level
                                                                                          ACDL_FRUEXPECTED_FORMAT,      // fru_level_expected
                                                                                          ACDL_DSPACTUAL_FORMAT,        // dsp_level
                                                                                          ACDL_DSPEXPECTED_FORMAT       // dsp_level_expected
                                                                                        };
        /**
         * ACDL detail keys without the DSP levels
         */
        public final static String[] ACDL_DETAIL_KEYS_V2 = { ACDL_MTMS_FORMAT,                  // mtms
                                                                                                ACDL_SIDE_FORMAT,                       // side
                                                                                                ACDL_FRULOCCODE_FORMAT,         // loc_code
                                                                                                ACDL_FRUSTATUS_FORMAT,          // status
                                                                                                ACDL_FRUACTUAL_FORMAT,          // fru_level
                                                                                                ACDL_FRUEXPECTED_FORMAT         // fru_level_expected
                                                                                                };


        /*
         * Synchronization operations
         */
        public static final int SYNC_NONE = 0;
        /**
         * synchronizeFSPSides chooses one of these two values from the source side name.
         */
        public static final int SYNC_PRI_TO_SEC = 1;
        public static final int SYNC_SEC_TO_PRI = 2;

        /*
         * For FSP info
         */
        // Side
        public static final int FSP_SIDE_A          = 1;
        /**
         * Side A is 1 and side B is 0, so the side value is not a zero-based A/B index.
         */
        public static final int FSP_SIDE_B          = 0;
        public static final int FSP_SIDE_UNKNOWN    = -1;
        // Side Role
        public static final int FSP_ROLE_PRIMARY   = 1;
        public static final int FSP_ROLE_SECONDARY = 2;

        /*
         * Firmware activation types
         */
        public static final int ACTIVATION_TYPE_CONCURRENT = 1;
        public static final int ACTIVATION_TYPE_DEFERRED = 2;
        public static final int ACTIVATION_TYPE_CEC_DISRUPTIVE = 3;
        public static final int ACTIVATION_TYPE_BPC_DISRUPTIVE = 4;

        /*
         * Level types
         */
        public static final int LEVEL_TYPE_DEFAULT             = 0;
        public static final int LATEST_CONCURRENT              = 1;
        public static final int LATEST_EVEN_DISRUPTIVE         = 2;
        public static final int SPECIFIED_LEVELS               = 3;
        public static final int CHANGE_LEVEL_TABLE_NO_UPDATE   = -1;

        /*
         * Constants for fsp copy method
         */
        public static final int COPY_NO_OPERATION   = 0;
        public static final int COPY_TO_HARD_DRIVE  = 1;
        public static final int COPY_TO_MEDIA       = 2;

        /*
         * Operations
         */
        public static final int DO_NONE = 0;
        /**
         * These are single high bits, so DO_ALL is 0x8000 | 0x4000 | 0x2000 = 0xE000.
         */
        public static final int DO_FSP  = 0x8000;
        public static final int DO_PHYP = 0x4000;
        public static final int DO_PFW  = 0x2000;
        public static final int DO_ALL  = (DO_FSP | DO_PHYP | DO_PFW);

        /*
         * possible types of threads
         */
        public static final int TYPE_UNKNOWN = 0;
        /**
         * The type values index TYPE_DESCR and the EST_TIME arrays, so they must stay contiguous
         * from 0 and match the array order.
         */
        public static final int TYPE_P5_FSP = 1;
        public static final int TYPE_P5_BPC = 2;
        /**
         * Each TYPE_LAST_ value is the highest type of its generation, so type <= TYPE_LAST_P5 is
         * true for unknown, P5 FSP and P5 BPC.
         */
        public static final int TYPE_LAST_P5 = TYPE_P5_BPC;
        public static final int TYPE_P6_FSP = 3;
        public static final int TYPE_P6_BPC = 4;
        public static final int TYPE_LAST_P6 = TYPE_P6_BPC;
        public static final int TYPE_P7_FSP = 5;
        public static final int TYPE_P7_BPC = 6;
        public static final int TYPE_LAST_P7 = TYPE_P7_BPC;

        /*
         * Matching text descriptions for P5/P6/P7
         */
        public static final String [] TYPE_DESCR =  {"Unknown",   /* TYPE_UNKNOWN */
                                                     "P5 FSP",
                                                     "P5 BPC",
                                                     "P6 FSP",
                                                     "P6 BPC",
                                                     "P7 FSP",
                                                     "P7 BPC"
        };

        /**
         * Times for various operations
         * -- Order is -- Unknown, P5 FSP,  P5 BPC, P6 FSP, P6 BPC, P7 FSP, P7 BPC
         */
        public static final int[] EST_TIME_APPLY     = {18,          18,         15,        4,         4,          4,         4};
        public static final int[] EST_TIME_COMMIT    = {10,          10,         8,         3,         3,          3,         3};
        public static final int[] EST_TIME_READLID   = {2,         2,         2,     3,     3,      3,     3};
        public static final int[] EST_TIME_REBOOT    = {11,        7,         11,       5, 11,         5,        11};

        /**
         * A BPC type has 0 here, so no CEC power time is counted for it.
         */
        public static final int[] EST_TIME_POWERCEC  = {60,        60,         0,         15,        0,          15,        0};
        public static final int[] EST_TIME_FAILOVER  = {2,         0,          0,         2,         0,      2,     0};

        // track numbers
        public static final int RETRIEVE_TRACK         = 1;
        public static final int INSTALL_TRACK          = 2;
        public static final int REMOVE_TRACK           = 3;
        public static final int ACCEPT_TRACK           = 4;
        public static final int ACTIVATE_TRACK         = 5;
        public static final int SYNCH_TRACK            = 6;
        public static final int ACCEPT_PT_TRACK        = 7;
        public static final int POWER_CYCLE_TRACK      = 8;
        public static final int SOURCE_TRACK           = 9;
        public static final int REBOOT_TRACK           = 10;
        public static final int REACTIVATE_TRACK       = 11;

        /**
         * Things we can do in accept_update
         */
        public static final short NORMAL_COMMIT  = 1;
        public static final short REJECT_FIX     = 2;
        public static final short SWAP_P_AND_T   = 3;
        public static final short REMOVE_AND_ACT = 4;

        /* active side for automatically activated fixes */
        public static final int ACTIVE_NONE = 0;
        public static final int ACTIVE_T    = 1;
        public static final int ACTIVE_P    = 2;

        /*
         * Power activation flags
         */
        public static final String CF_READY_FOR_POWER_ACTIVATION = "Ready_For_Power_Activation";
        public static final String CF_POWER_ACTIVATION_DONE      = "Power_Activation_Done";
        public static final String CF_READY_FOR_CEC_POWER_OFF    = "Ready_For_CEC_Power_Off";
        public static final String CF_CEC_POWER_OFF_DONE         = "CEC_Power_Off_Done";

        /*
         * Bean property keys
         */
        public static final String[] BEAN_CURR_IPL_PRI = {"curr_power_on_side"};
        public static final String[] BEAN_CURR_IPL_SEC = {"KEY_SECONDARY_FSP", "curr_power_on_side"};
        public static final String[] BEAN_NEXT_IPL_PRI = {"pend_power_on_side"};
        public static final String[] BEAN_NEXT_IPL_SEC = {"KEY_SECONDARY_FSP", "pend_power_on_side"};
        public static final String[] BEAN_CURR_IPL_A   = {"curr_power_on_side_a"};
        public static final String[] BEAN_CURR_IPL_B   = {"curr_power_on_side_b"};
        public static final String[] BEAN_NEXT_IPL_A   = {"pend_power_on_side_a"};
        public static final String[] BEAN_NEXT_IPL_B   = {"pend_power_on_side_b"};
        public static final String[] BEAN_CEC_DATA     = {"curr_power_on_side", "pend_power_on_side", "state", "pend_power_on_option"};
        public static final String[] BEAN_CEC_STATE    = {"state"};
        public static final String[] BEAN_CEC_CAPABILITY = {"capability"};
        public static final String[] BEAN_CEC_FAILOVER = {"sp_failover_capable", "sp_failover_enabled", "sp_failover_state"};
        public static final String[] BEAN_FRAME_CAPABILITY = {"Capability"};
        public static final String[] BEAN_FRAME_STATE  = {"state"};
}
