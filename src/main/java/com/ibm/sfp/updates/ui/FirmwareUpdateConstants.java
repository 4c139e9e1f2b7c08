package com.ibm.sfp.updates.ui;

/**
 * Definition of constant values used by the UI.
 *
 */
public interface FirmwareUpdateConstants
{

    /* Common Constant Values */

    String  AUIML_FILE_NAME                   = "com.ibm.sfp.updates.ui.res.FirmwareRes";                   // AUIML file name
    String  TEXT_BUNDLE_NAME                  = "UpdatesBundle";                       // property bundle name

    /*----------------------------------*/
    /* Primary Update and Fix Panels    */
    /*----------------------------------*/

    /*
     *  Panel names as defined in the AUIML
     */
    String  FIRMWARE_UPDATE_MAIN_PANEL_NAME     = "MainPanel";
    /**
     * Panel names must match the panel identifiers in the AUIML resource named by AUIML_FILE_NAME;
     * a mismatch is not caught at compile time and the panel fails to load.
     */
    String  SPECIFY_REPOS_PANEL_NAME            = "MainReposPanel";
    String  UPDATE_WIZ_INTRO_PANEL_NAME         = "Wizard1Panel";
    String  UPDATE_WIZ_CEC_POWER_PANEL_NAME     = "Wizard2Panel";
    String  UPDATE_WIZ_IO_PANEL_NAME            = "Wizard3Panel";
    String  UPDATE_WIZ_CONFIRM_PANEL_NAME       = "Wizard4Panel";
    String  SYSINFO_SINGLE_PANEL_NAME           = "SystemInfo1Panel";
    String  SYSINFO_TABBED_FRAME_NAME           = "SystemInfoTPanel";
    String  SYSINFO_TABBED_PANE_NAME            = "SystemInfoPanel";

    String  ADV_FEATURE_MAIN_PANEL_NAME         = "AdvFeaturesPanel";
    String  ADV_FEATURE_INSTALL_ACT_PANEL_NAME  = "ImpliedRetrievePanel";
    String  INSTALL_ACT_CHANGE_LEVEL_PANEL_NAME = "ChangeLevelsPanel";
    String  INSTALL_ACT_SELECT_LEVEL_PANEL_NAME = "SelectChangeLevelPanel";
    String  INSTALL_ACT_INSTALL_TYPE_PANEL_NAME = "InstallTypePanel";
    String  ADV_FEATURE_CONFIRM_PANEL_NAME      = "ConfirmPanel";
    /**
     * The spelling RETIREVE is part of the constant's name; callers refer to it as written, so
     * renaming it means changing every reference.
     */
    String  RETIREVE_PANEL_NAME                 = "RetrievePanel";

    String  CECPOW_CONCUR_PANEL_NAME            = "CecConcurrencyPanel";
    String  CECPOW_DETAILS_PANEL_NAME           = "CecDetailsPanel";
    String  FIXPACK_DETAILS_PANEL_NAME          = "FixDetailsPanel";
    String  CONFIRM_LEVEL_DETAILS_PANEL_NAME    = "LevelDetailsPanel";
    String  LICENSE_PANEL_NAME                  = "LicensePanel";

    String  FTP_PANEL_NAME                      = "FtpPanel";
    String  FTP_CHANGE_DIRECTORY_PANEL_NAME     = "ChangeFtpPanel";
    String  INBAND_MSG_PANEL_NAME               = "InbandMsgPanel";

    String  POWER_CONTROL_PANEL_NAME            = "PowerControlPanel";
    String  POWER_FRU_PANEL_NAME                = "PowerFruPanel";

    String  FLASH_SIDE_SELECTION_PANEL_NAME     = "FlashPanel";
    String  MES_UPGRADE_CONFIRMATION_PANEL_NAME = "MesUpgradePanel";
    String  MES_SELECT_LEVEL_PANEL_NAME         = "MesSelectLevelPanel";

    /*
     *  Group names as defined in the AUIML
     */

    /* "Action" buttons on main panel */
    String  START_WIZARD                        = "WizardItem";
    /**
     * VIEW_SYS_INFO and SYSTEM_INFO share the value "SysInfoItem", so a selection test against one
     * also matches the other.
     */
    String  VIEW_SYS_INFO                       = "SysInfoItem";
    String  SELECT_ADV_FEATURES                 = "AdvancedItem";

    /* Repository selection */
    String  USE_WEB_SITE                        = "IbmServiceItem";
    /**
     * USE_HARD_DRIVE has the same value as HARD_DRIVE_LOCATION, so code that tests "HardDriveItem"
     * cannot tell which of the two groups produced the selection.
     */
    String  USE_SUPPORT_SYSTEM                  = "IbmSupportItem";
    String  USE_MEDIA                           = "MediaItem";
    String  USE_FTP_SITE                        = "FtpItem";
    String  USE_HARD_DRIVE                      = "HardDriveItem";
    String  USE_NO_REPOS                        = "NoneItem";

    /* Activation types group defined on multiple panels */
    String  CONCURRENT_ACTIVATE                 = "InstallActivateItem";
    /**
     * These values are reused by other groups; "DisruptiveItem" also appears as
     * ACTIVATE_DISRUPTIVE, INSTALL_ACT_DISRUPTIVE, DISRUPTIVE_OPTION and DISRUPTIVE_INSTALL, and
     * the panel in use decides which meaning applies.
     */
    String  DEFERRED_ACTIVATE                   = "InstallOnlyItem";
    String  DISRUPTIVE_ACTIVATE                 = "DisruptiveItem";
    String  DISRUPTIVE_HMC_POWER_ACTIVATE       = "DisruptiveHMCPowerItem";
    String  DISRUPTIVE_USER_POWER_ACTIVATE      = "DisruptiveUserPowerItem";

    /* Action groups in Advanced Features panel */
    String  RETRIEVE                            = "RetrieveItem";
    String  INSTALL_AND_ACTIVATE                = "InstActItem";
    String  REMOVE_AND_ACTIVATE                 = "RemActItem";
    String  ACCEPT                              = "AcceptItem";
    String  ACCEPT_PT                           = "AcceptPTItem";
    String  ACTIVATE_DISRUPTIVE                 = "DisruptiveItem";
    String  SYSTEM_INFO                         = "SysInfoItem";
    String  SYNCH                               = "SynchItem";
    String  READY_CHECK                         = "ReadyCheckItem";
    String  FLASH_SIDE_SELECTION                = "FlashSideItem";

    /* Implied Option groups in install and activate panel */
    String  INSTALL_ACT_DEFERRED                = "ConcurrentItem";
    String  INSTALL_ACT_DISRUPTIVE              = "DisruptiveItem";

    /* Target Selection */
    String  STANDARD_TARGETS                    = "StandardItem";
    String  SYSTEM_TARGETS                      = "SystemItem";
    String  FRAME_TARGETS                       = "FrameItem";

    String  FRAMES_FROM_ORIGINAL_TARGETS        = "TargetItem";
    String  ALL_FRAMES                          = "AllItem";
    String  HARD_DRIVE_LOCATION                 = "HardDriveItem";

    String  MEDIA_DEST_LOCATION                 = "MediaDestItem";

    /* Install Types on change level panel */
    String  LATEST_CONC_UPDATE_TYPE             = "LatestConItem";
    /**
     * LATEST_UPDATE_TYPE and CONCURRENT_OPTION share the value "LatestItem", so choosing the
     * latest level and choosing the concurrent option produce the same selection string.
     */
    String  LATEST_UPDATE_TYPE                  = "LatestItem";
    String  CONCURRENT_OPTION                   = "LatestItem";
    String  DISRUPTIVE_OPTION                   = "DisruptiveItem";
    String  SPECIFIC_LEVELS                     = "SpecificItem";

    /* Readiness check levels of acceptance */
    String  AUTOMATICALLY_ACCEPT                = "AutoItem";
    String  NO_AUTOMATICALLY_ACCEPT             = "NotAutoItem";

    /* Install types on change levels confirmation panel */
    String  CONCURRENT_INSTALL_ONLY             = "ConcurrentItem";
    String  DISRUPTIVE_INSTALL                  = "DisruptiveItem";

    /* Flash side selection */
    String  T_SIDE                              = "TsideItem";
    String  P_SIDE                              = "PsideItem";

    /* Force power off methods */
    String  HMC_POWER_CONTROL                   = "HMCControlItem";
    String  USER_POWER_CONTROL                  = "UserControlItem";

    /*
     *  Component names as defined in the AUIML
     */
    String  WIZARD_DISABLED_NOTE                = "Msg2Label";

    /* Update/Fix title messages */
    String  FT_FIRST_MSG                        = "Msg1Label";
    /**
     * Component names are local to each panel, so "Msg1Label" and "Msg2Label" stand for different
     * labels depending on the panel; full identifiers come from adding the bean's mount prefix.
     */
    String  FT_SECOND_MSG                       = "Msg2Label";

    /* Target table and columns */
    String  FIRMWARE_TABLE                      = "FirmwareTable";

    /* Concurrency rating and install selection test strings */
    String  CONCURRENCY_FIELD                   = "StatusOutput";
    String  INSTALL_TYPE_FIELD                  = "TypeOutput";
    String  IO_SELECT_IMPACT_FIELD              = "ImpactOutput";

    /* IO Group boxes */
    String  FED_SWITCH_TABLE_GROUP              = "FedSwitchGB";
    /**
     * "Group3" is shared by IMPACT_DETAILS_GROUP, IMPACT_GROUP, ADDTL_LEVELS_GROUP and
     * MES_QUIESCE_SECTION; each refers to whichever group has that name on its own panel.
     */
    String  IMPACT_DETAILS_GROUP                = "Group3" ;            // impact group box on IO panel
    String  QUIESCE_TABLE_GROUP                 = "DisruptiveGB";
    String  OFFLINE_TABLE_GROUP                 = "IoGB";

    /* IO Messages */
    String  MIXED_CONCURRENCY_NOTE              = "Msg2Label";
    String  OPTIONS_DISABLED_NOTE               = "Msg1Label";

    /* Change Levels panel */
    String  CHANGE_LEVELS_TABLE                 = "ChangeLevelTable";

    /* Text Labels */
    String  TT_FIRST_MSG                        = "Msg1Label";          // first message on Confirm Target table panel
    String  TT_SECOND_MSG                       = "Msg2Label";          // second message on Confirm Target table panel

    /* Confirm table name */
    String  TARGET_TABLE                        = "TargetTable";

    /* Components */
    String  IMPACT_GROUP                        = "Group3";             // impact group box on details panel
    String  VTERM_MSG                           = "MsgOutput2";         // Vterm message
    String  HANDSOFF_MSG                        = "MsgOutput3";         // Reboot vterm status
    String  IO_DETAILS_SECTION                  = "IoGB";               // group box with list of ios updated on details panel
    String  FW_DETAILS_SECTION                  = "FWDetails";
    String  ADDTL_LEVELS_GROUP                  = "Group3";             // identity of group
    String  SYSINFO_TABBED_MOUNT_POINT          = "MountPointTPane";

    String  DISABLED_FIELD                      = "ReasonOutput";

    String  TABLE_NAME                          = "EcTable";
    String  RETRIEVABLE_COLUMN                  = "Column3";
    String  RETRIEVABLE_CONC_COLUMN             = "Column4";

    /* Additional messages */
    String  MSG2_LABEL                          = "Msg2Label";

    /* Target list toggles */
    String  TARGET_OUTPUT                       = "TargetOutput";
    String  BPC_TOGGLE                          = "BpcToggle";
    String  CEC_TOGGLE                          = "CecToggle";
    String  PARTITION_TOGGLE                    = "PartitionToggle";
    String  PHYP_TOGGLE                         = "PhypToggle";

    /* ftp panel components */
    String  DIRECTORY_OUTPUT                    = "DirectoryOutput";
    String  DIRECTORY_EDIT                      = "DirectoryEdit";

    /* Upgrade panel components */
    String  MES_QUIESCE_SECTION             = "Group3";                 // identity of group

    /*
     *  Buttons as defined in the AUIML
     */

    String  CLOSE_BUTTON                        = "CloseButton";
    String  OK_BUTTON                           = "OKButton";
    String  CANCEL_BUTTON                       = "CancelButton";
    /**
     * CANCEL is an upper-case action command, not a button name; the beans test the command with
     * endsWith for both CANCEL_BUTTON and CANCEL.
     */
    String  CANCEL                              = "CANCEL";

    /* Additional Buttons above the button row */
    String  CEC_POWER_DETAILS_BUTTON            = "CecPowerDetailsButton";
    String  IO_DETAILS_BUTTON                   = "IoDetailsButton";
    String  VIEW_LEVELS_BUTTON                  = "ViewLevelsButton";

    /* Buttons at the bottom of the panel */
    String  BACK_BUTTON                         = "BackButton";
    String  NEXT_BUTTON                         = "NextButton";
    String  FINISH_BUTTON                       = "FinishButton";

    /* Additional buttons */
    String  SYSTEM_INFO_BUTTON                  = "SysInfoButton";
    String  VIEW_IO_BUTTON                      = "ViewIoButton";
    String  VIEW_POWER_FRU_BUTTON               = "ViewPowerFruButton";

    String  CHANGE_DIRECTORY_BUTTON             = "ChangeButton";
    String  DEFAULT_LOCATION_BUTTON             = "DefaultButton";

    /* Additional buttons on power and io panels */
    String  VIEW_INFORMATION_BUTTON             = "ViewInfoButton";
    String  VIEW_DETAILS_BUTTON                 = "ViewDetailsButton";
    String  CHANGE_LEVEL_BUTTON                 = "ChangeLevelButton";
    String  VIEW_BUTTON                         = "ViewButton";

    /*
     *  Keys used for data stored in the PropertyTable object
     */

    String  INITIAL_TARGETS_KEY                 = "targets";
    String  REPOSITORY_LOCATION_KEY             = "repository";
    String  FTP_SITE_KEY                        = "ftpSite";
    String  FTP_USERID_KEY                      = "userid";
    String  FTP_PASSWORD_KEY                    = "password";
    String  FTP_DIRECTORY_KEY                   = "directory";
    String  REDIR_DATA_KEY                      = "redir";
    String  MES_REDIR_DATA_KEY                  = "mesredir";   // if redirected to a mes panel

    /*
     * Count of columns in some of the tables
     */
    // panel 4 tables
    int     NUM_COLS_WIZ4_FIRMWARE_TABLE        = 3;
    int     NUM_COLS_WIZ4_FED_SWITCH_TABLE      = 1;
    int     NUM_COLS_WIZ4_DISRUPTIVE_TABLE      = 1;
    int     NUM_COLS_WIZ4_IO_TABLE              = 4;

    // panel 2 tables
    int     NUM_COLS_CEC_CONCURRENCY_TABLE      = 3;
    int     NUM_COLS_CEC_DETAILS_TABLE          = 6;

    // details and confirmation tables
    int     NUM_COLS_CONFIRM_TARGET_TABLE       = 1;
    int     NUM_COLS_CONFIRM_SYSTEM_TABLE       = 1;
    int     NUM_COLS_DETAILS_LEVEL_TABLE        = 4;
    int     NUM_COLS_DETAILS_IO_LEVEL_TABLE     = 4;

    // change levels panel tables
    int     NUM_COLS_CHANGE_LEVELS_TABLE        = 4;
    int     NUM_COLS_SELECT_LEVELS_TABLE        = 1;

    // mes upgrade panel tables
    int     NUM_COLS_MES_UPGRADE_EC_TABLE       = 7;
    int     NUM_COLS_MES_UPGRADE_QUIESCE_TABLE  = 1;

    // mes change levels panel tables
    int     NUM_COLS_MES_SELECT_LEVEL_TABLE     = 2;
    int     NUM_COLS_MES_SELECT_COMP_TABLE      = 1;

    /*--------------------------------*/
    /* Secondary Update and Fix Panel */
    /*--------------------------------*/

    /*
     *  Tasklet class names
     */
    String  MAIN_TASKLET_CLASS              = "com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet";
    String  WIZARD_CLASS                    = "com.ibm.sfp.updates.ui.UpdateWizardTasklet";
    String  SYS_INFO_CLASS                  = "com.ibm.sfp.updates.ui.SysInfoTasklet";
    String  ADVANCED_FEATURES_CLASS         = "com.ibm.sfp.updates.ui.AdvFeaturesTasklet";
    String  FTP_INFO_CLASS                  = "com.ibm.sfp.updates.ui.FtpInfoTasklet";
    String  IO_DETAILS_CLASS                = "com.ibm.sfp.updates.ui.IOSurveyResultsTasklet";
    String  FIXPACK_DETAILS_CLASS           = "com.ibm.sfp.updates.ui.FixPackDetailsTasklet";
    String  SYS_INFO_TABBED_PANE_CLASS      = "com.ibm.sfp.updates.ui.SysInfoEcTasklet";
    String  MES_UPGRADE_CLASS               = "com.ibm.sfp.updates.ui.MesUpgradeTasklet";
    String  FLASH_SIDE_CLASS                = "com.ibm.sfp.updates.ui.FlashTasklet";

    /*
     *  Request Data Keys
     */
    String  BUTTON_COMMAND                  = "command";
    String  EVENT                           = "event";
    String  TOGGLE                          = "toggle";
    String  SELECTED                        = "row";
    String  ACTION_TO_PERFORM               = "action";
    String  REPOS_LOCATION                  = "location";
    String  BUTTON_SELECTION                = "button";
    String  ADDITIONAL_BUTTON_SELECTION     = "addtlButton";
    String  INSTALL_TYPE                    = "instType";
    String  TABLE_SELECTION                 = "tableSelection";
    String  TARGET_SELECTION                = "target";
    String  FIELD_INPUT                     = "field";
    String  FTP_SITE_INPUT                  = "site";
    String  ID_INPUT                        = "id";
    /**
     * PASSWORD_INPUT has the same value as FTP_PASSWORD_KEY, and DIRECTORY_FIELD the same value as
     * FTP_DIRECTORY_KEY, but they belong to different maps.
     */
    String  PASSWORD_INPUT                  = "password";
    String  DIRECTORY_FIELD                 = "directory";

    String  IS_CECFSP                       = "isCECFSP";
    String  IS_PARTITION                    = "isPartition";
    String  IS_PHYP                         = "isPHYP";
    /**
     * The value's spelling "isBpcTpggle" is exactly what is matched, so it must be kept as
     * written.
     */
    String  IS_BPCTOGGLE                    = "isBpcTpggle";

    /* sys info beans */
    String  SYS_INFO_REPOS_ITEM             = "sysInfoRepos";
    String  SYS_INFO_BEAN                   = "sysInfoBean";
    String  SYS_INFO_TARGET_OBJECT_ID       = "sysInfoObjId";
    String  SYS_INFO_OWNER                  = "sysInfoOwner";

    /*
     *  Return Data
     */
    String  DATA_FTP_RETURN                 = "ftp";
    String  DATA_INBAND_RETURN              = "inband";
    String  DATA_LAUNCH_SUBTASK             = "subtask";
    String  DATA_REDISPLAY_ADVANCED         = "adv";
    String  DATA_REDISPLAY_MAIN             = "main";
    String  DATA_REFRESH                    = "refresh";
    String  DATA_REPOS_RETURN               = "repos";
    String  DATA_SELECT_LEVEL_RETURN        = "level";
    String  DATA_TERMINATE                  = "terminate";

    /*
     * Class attributes used for IO in survey mode
     */
    String  IO_REPOS                        = "repos";              // used to identify repository
    String  IO_TARGETS                      = "targets";            // used to identify targets
    String  IO_SURVEY                       = "survey";             // used to identify indicate survey prior to upgrade/impl
    String  IO_READONLY                     = "readonly";           // used to indicate do not select anything in the table
    /**
     * IO_TRUE and IO_FALSE are the string forms used to store flags as class attributes.
     */
    String  IO_TRUE                         = "true";
    String  IO_FALSE                        = "false";
}
