/*
 * Maps numeric response status codes onto enum constants. Each constant holds its short code and a
 * message string that is resolved from a resource bundle when the enum class is initialized.
 * Callers turn a received short into a constant with valueOf(short). They then test it with
 * commandCompletedSuccessfully, show it with getStatusMessage or toHexNumberString, or dump it
 * with traceObjectAttributes. A code with no constant resolves to FSP_RESPONSE_STATUS_UNKNOWN, and
 * its stored code is overwritten with the received value, so that one constant is shared, mutable
 * state whose id reflects the most recent unmatched lookup.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every constant is a singleton found by its numeric code. The codes are unique across the whole
 * list, and valueOf relies on that because it stops at the first constant whose code matches.
 */
public enum FspResponseStatus implements HardwareInterfaceTypeSafeEnumeration {

    /**
     * Each entry pairs a short code with the text of key ResponseStatusValue plus the code's four
     * hex digits in BUNDLE_NAME. toString() is called right here, so the message is computed once
     * per constant during enum initialization, and getStatusMessage later returns that stored
     * string without resolving the key again. To add a status, give it a code that no other
     * constant uses and a matching key in the bundle.
     */
    NO_ERROR_0x0000(                    (short) 0x0000, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0000").toString()),
    INVALID_OPERATION_0x0001(           (short) 0x0001, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0001").toString()),
    INVALID_DESTINATION_0x0002(         (short) 0x0002, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0002").toString()),
    INVALID_DATA_0x0003(                (short) 0x0003, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0003").toString()),
    INVALID_COMMAND_SEQUENCE_0x0004(    (short) 0x0004, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0004").toString()),
    NO_BACKUP_SUPPORT_0x0005(           (short) 0x0005, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0005").toString()),
    COMMAND_FAILED_0x0006(              (short) 0x0006, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0006").toString()),
    COMMAND_TIMEOUT_0x0007(             (short) 0x0007, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0007").toString()),
    PLATFORM_LOCKED_0x0008(             (short) 0x0008, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0008").toString()),
    TERMINAL_BUFFER_FULL_0x0009(        (short) 0x0009, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0009").toString()),
    FUNCTION_DISABLED_0x000C(           (short) 0x000C, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x000C").toString()),
    FUNCTION_BUSY_0x000D(               (short) 0x000D, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x000D").toString()),
    FIPS_SESSION_NOT_INITIALIZED_0x000E((short) 0x000E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x000E").toString()),
    INVALID_FUNCTION_0x000F(            (short) 0x000F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x000F").toString()),
    INVALID_SESSION_NUMBER_0x0010(      (short) 0x0010, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0010").toString()),
    CONNECTION_OUT_OF_RANGE_0x0011(     (short) 0x0011, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0011").toString()),
    TOO_MANY_CONNECTIONS_0x0012(        (short) 0x0012, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0012").toString()),
    PHYP_CONNECTION_NOT_AVAILABLE_0x0013((short) 0x0013, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0013").toString()),
    PHYP_CONNECTION_CLOSURE_FAILURE_0x0014((short) 0x0014, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0014").toString()),
    INVALID_LPAR_ID_0x0015(             (short) 0x0015, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0015").toString()),
    PHYP_NOT_READY_0x0016(              (short) 0x0016, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0016").toString()),
    PHYP_SESSION_ALREADY_OPEN_0x0017(   (short) 0x0017, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0017").toString()),
    INVALID_CEC_ACTION_0x0018(          (short) 0x0018, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0018").toString()),
    ACTION_NOT_ALLOWED_0x0019(          (short) 0x0019, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0019").toString()),
    INVALID_PHYP_IPL_DEST_STATE_0x001A( (short) 0x001A, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001A").toString()),
    INVALID_DUMP_CONTENT_STATE_0x001B(  (short) 0x001B, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001B").toString()),
    COMMAND_BUSY_0x001C(                (short) 0x001C, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001C").toString()),
    NO_MORE_LOCKS_AVAILABLE_0x001D(     (short) 0x001D, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001D").toString()),
    NO_MULTI_HMC_SUPPORT_0x001E(        (short) 0x001E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001E").toString()),
    HMC_LOCK_FAILED_0x001F(             (short) 0x001F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x001F").toString()),
    TOO_MANY_CONCURRENT_FSP_CMDS_0x0020((short)0x0020, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0020").toString()),
    PHYP_INTERFACE_NOT_INITIALIZED_0x0021((short)0x0021, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0021").toString()),
    TOO_MANY_CONCURRENT_PHYP_CMDS_0x0022((short)0x0022, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0022").toString()),
    PHYP_NO_LONGER_AVAILABLE_0x0023(    (short) 0x0023, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0023").toString()),
    HMC_ALREADY_CONNECTED_0x0025(       (short) 0x0025, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0025").toString()),
    INCORRECT_PASSWORD_0x0026(          (short) 0x0026, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0026").toString()),
    GENESIS_PW_REQUIRE_UPDATE_0x0027(   (short) 0x0027, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0027").toString()),
    INVALID_NEW_PW_0x0028(              (short) 0x0028, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0028").toString()),
    INVALID_CLOSE_ACTION_0x0029(        (short) 0x0029, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0029").toString()),
    EXTENDED_BUSY_0x002E(               (short) 0x002E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x002E").toString()),
    DUMP_TRUNCATED_0x002F(              (short) 0x002F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x002F").toString()),
    NO_EVENTS_IN_QUEUE_0x0030(          (short) 0x0030, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0030").toString()),
    EVENT_NOT_AVAILABLE_0x0031(         (short) 0x0031, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0031").toString()),
    INCOMPATIBLE_CLIENT_0x0032(         (short) 0x0032, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0032").toString()),
    TOO_TYPE_PROHIBITS_0x0033(          (short) 0x0033, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0033").toString()),
    FSP_RESET_RELOADING_0x0034(         (short) 0x0034, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0034").toString()),
    RESOURCE_RESERVED(                  (short) 0x0035, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0035").toString()),
    TOOL_TYPE_NOT_SUPPORTED(            (short) 0x0036, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0036").toString()),
    CMD_NOT_ALLOWED_AT_PRESTANDBY(      (short) 0x0037, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0037").toString()),
    FAILOVER_REQUIRED(                  (short) 0x0038, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0038").toString()),
    INCORRECT_SIBLING_STATE(            (short) 0x0039, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0039").toString()),
    FLASH_FILE_BUSY_0x0040(             (short) 0x0040, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0040").toString()),
    MORE_SUBIDS_0x0041(                 (short) 0x0041, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0041").toString()),
    FILE_CHANGED_SINCE_LAST_READ_0x0042((short)0x0042, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0042").toString()),
    FILE_EXTENDED_0x0043(               (short) 0x0043, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0043").toString()),
    INTERNAL_FIPS_FILE_SYS_ERROR_0x004F((short) 0x004F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x004F").toString()),
    INVALID_FILE_ID_0x0050(             (short) 0x0050, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0050").toString()),
    FILE_SUBID_NOT_SUPPORTED_0x0051(    (short) 0x0051, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0051").toString()),
    FILE_SUBID_DOES_NOT_EXIST_0x0052(   (short) 0x0052, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0052").toString()),
    FILE_LOCKED_0x0053(                 (short) 0x0053, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0053").toString()),
    FILE_ALREADY_OPEN_FOR_READ_0x0054(  (short) 0x0054, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0054").toString()),
    FILE_IN_WRONG_STATE_0x0055(         (short) 0x0055, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0055").toString()),
    INVALID_FILE_DESTINATION_0x0056(    (short) 0x0056, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0056").toString()),
    FILE_NOT_OPEN_0x0057(               (short) 0x0057, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0057").toString()),
    INVALID_FILE_OFFSET_0x0058(         (short) 0x0058, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0058").toString()),
    FILE_NO_LONGER_OPEN_0x0059(         (short) 0x0059, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0059").toString()),
    FAILURE_ON_WRITE_HW_0x005A(         (short) 0x005A, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005A").toString()),
    FAILURE_ON_WRITE_TO_SP_MEMORY_0x005B((short)0x005B, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005B").toString()),
    INSUFFICIENT_FILE_PERMISSIONS_0x005C((short)0x005C, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005C").toString()),
    INVALID_DUMP_ID_0x005D(             (short) 0x005D, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005D").toString()),
    INVALID_ERROR_ID_0x005E(            (short) 0x005E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005E").toString()),
    INVALID_DUMP_TYPE_0x005F(           (short) 0x005F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x005F").toString()),
    INVALID_FILE_LENGTH_0x0060(         (short) 0x0060, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0060").toString()),
    FILE_ALREADY_OPEN_FOR_WRITE_0x0061( (short) 0x0061, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0061").toString()),
    FILE_ALREADY_CLOSED_FOR_READ_0x0062((short) 0x0062, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0062").toString()),
    FILE_ALREADY_CLOSED_FOR_WRITE_0x0063((short)0x0063, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0063").toString()),
    INVALID_BPC_DATA_0x0064(            (short) 0x0064, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0064").toString()),
    FILE_OPENED_WITHOUT_WRITE_AUTHORITY_0x0065((short)0x0065, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0065").toString()),
    NO_DUMP_IN_PROGRESS_0x0066(         (short) 0x0066, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0066").toString()),
    DUMP_INVALIDATED_0x0068(            (short) 0x0068, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0068").toString()),
    RESERVED_FOR_LCE_TO_EV_HANDLER_0x0069((short)0x0069, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0069").toString()),
    VPD_DATA_NOT_COLLECTED_YET_0x0070(  (short) 0x0070, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0070").toString()),
    RESERVED_FOR_LCE_TO_PROVIDER_0x00BF((short)0x00BF, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00BF").toString()),
    CODE_UPDATE_NOT_ALLOWED_BY_HMC_0x00C0((short)0x00C0, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C0").toString()),
    CODE_UPDATE_ALREADY_IN_PROGRESS_0x00C1((short)0x00C1, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C1").toString()),
    CODE_UPDATE_NOT_ALLOWED_TO_SIDE_0x00C2((short)0x00C2, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C2").toString()),
    CODE_UPDATE_NOT_IN_PROGRESS_0x00C3((short)0x00C3, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C3").toString()),
    REBOOT_REQUIRES_PLATFORM_IPL_0x00C4((short)0x00C4, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C4").toString()),
    INCORRECT_BLOCK_SEQUENCING_0x00C5(  (short) 0x00C5, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C5").toString()),
    INCORRECT_FILE_OFFSET_SEQUENCING_0x00C6((short)0x00C6, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C6").toString()),
    REGISTRY_ERROR_0x00C7(              (short) 0x00C7, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C7").toString()),
    LID_OFFSET_BEYOND_EOF_0x00C8(       (short) 0x00C8, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C8").toString()),
    LID_LENGTH_BEYOND_EOF_0x00C9(       (short) 0x00C9, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00C9").toString()),
    LID_LENGTH_EXCEEDS_NETC_MAX_0x00CA( (short) 0x00CA, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CA").toString()),
    CODE_UPDATE_TO_SAME_LID_IN_PROCESS_0x00CB((short)0x00CB, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CB").toString()),
    CODE_UPDATE_BY_OTHER_PROCESS_RUNNING_0x00CC((short)0x00CC, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CC").toString()),
    DELETE_LID_NOT_ALLOWED_DURING_WRITE_SEQ_0x00CD((short)0x00CD, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CD").toString()),
    INVALID_CODE_SIDE_0x00CE(            (short)0x00CE, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CE").toString()),
    RESERVED_LCE_TO_PROVIDER_0x00CF(     (short)0x00CF, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00CF").toString()),
    DUMP_ALREADY_EXISTS_0x00D1(          (short)0x00D1,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00D1").toString()),
    DUMP_NOT_ALLOWED_0x00D2(             (short)0x00D2,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00D2").toString()),
    RESERVED_EXT_ERROR_INFO_RETURNED_0x00EE((short)0x00EE,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00EE").toString()),
    PRIMARY_HMC_ALREADY_DEFINED_0x00F0(   (short)0x00F0,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00F0").toString()),
    INVALID_SP_ACTION_PARM_0x00F1 (      (short)0x00F1, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00F1").toString()),
    LID_CORRUPTED_0x00FA(                (short) 0x00FA,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00FA").toString()),
    INVALID_LIDS_IN_PRIMARY_LIST_0x00FB( (short)0x00FB,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00FB").toString()),
    PERM_ERROR_IN_FLASH_0x00FC(          (short)0x00FC,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00FC").toString()),
    ERROR_ACCESSING_FLASH_0x00FE(        (short)0x00FE,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00FE").toString()),
    RESERVED_FOR_COMMAND_BUSY_0x00FF(    (short)0x00FF,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x00FF").toString()),
    NO_CURRENT_SRC_0x0100(        (short) 0x0100, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0100").toString()),
    INDICATOR_INTERFACE_BUSY_0x0101( (short) 0x0101, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0101").toString()),
    INVALID_INDICATOR_STATE_0x0102(  (short) 0x0102, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0102").toString()),
    INVALID_SRC_TYPE_0x0103(         (short) 0x0103, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0103").toString()),
    EVENT_LOG_ID_DOES_NOT_EXIST_0x0104((short)0x0104, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0104").toString()),
    INDICATOR_CMD_FAILED_0x0105(  (short) 0x0105, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0105").toString()),
    INDICATOR_REQ_TYPE_NOT_SUPPORTED_0x0106((short)0x0106, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0106").toString()),
   HMC_IS_ALREADY_CONNECTED_0x0200( (short) 0x0200, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0200").toString()),
   FSP_RESPONSE_PASSWORD_INCORRECT_0x0201( (short) 0x0201, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0201").toString()),
   INVALID_NEW_PASSWORD_0x0202(     (short) 0x0202, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0202").toString()),
   PASSWORD_LOCKED_0x0203(          (short) 0x0203, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0203").toString()),
   COMMAND_ABORTED_0x0300(      (short) 0x0300, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0300").toString()),
   CEC_MUST_IPL_FIRST_0x0301(   (short) 0x0301, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0301").toString()),
   NO_MATCHING_LOCK_0x0302(     (short) 0x0302, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0302").toString()),
   GX_SLOT_ALREADY_RESERVED_0x0303(     (short) 0x0303, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0303").toString()),
   INCOMPATIBLE_GX_ADAPTER_0x0304(      (short) 0x0304, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0304").toString()),
   NOT_ENOUGH_TCE_MEMORY_0x0305(        (short) 0x0305, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0305").toString()),
   IPL_OR_POWEROFF_IN_PROGRESS_0x0306(  (short) 0x0306, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0306").toString()),
   CODE_UPDATE_IN_PROGRESS_0x0307   (   (short) 0x0307, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0307").toString()),
   SYSTEM_DUMP_IN_PROGRESS_0x0308   (  (short) 0x0308,   new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0308").toString()),
   PLATFORM_PROHIBITS_0x0309  ( (short)0x0309,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0309").toString()),
   FAILOVER_IN_PROGRESS_0x030A   (  (short) 0x030A, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030A").toString()),
   HARDWARE_FAILURE_0x030B     ( (short) 0x030B,   new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030B").toString()),
   NO_OUTSTANDING_LOCK_0x030C  ( (short) 0x030C,   new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030C").toString()),
   HARDWARE_NOT_FOUND_0x030D   ( (short) 0x030D   , new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030D").toString()),
   MISMATCHED_CODE_LEVELS_0x030E( (short)0x030E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030E").toString()),
   FAILOVER_ALREADY_COMPLETED_0x030F ( (short) 0x030F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x030F").toString()),
   NO_CM_RECOMMENDATION_0x0310  ( (short) 0x0310, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0310").toString()),
   INCORRECT_HARDWARE_INSTALLED_0x0311  ( (short) 0x0311, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0311").toString()),
   CM_CLEANUP_IN_PROGRESS_0x0312  ( (short) 0x0312, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0312").toString()),
   ERROR_ATTEMPT_RETRY_0x0313  ( (short) 0x0313, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0313").toString()),
   HALF_GENESIS_CONDITION_DETECTED_0x0314  ( (short) 0x0314, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0314").toString()),
   CM_DISABLED_DUE_TO_CRITICAL_ERROR_0x0315  ((short) 0x0315, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0315").toString()),
   DISCOVERY_IN_PROGRESS_0x0316  ((short) 0x0316, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0316").toString()),
   RELEASED_BACKUP_FSP_FROM_RESET_0x0317((short) 0x0317, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0317").toString()),
   CANNOT_CM_CHILD_FRU_0x0318   ( (short) 0x0318, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0318").toString()),
   SMP_FABRIC_CABLE_ERROR_0x0319   ( (short) 0x0319, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0319").toString()),
   ACTION_CANCELED_BY_USER_0x031A  ( (short) 0x031A, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031A").toString()),
   ERROR_REMOVE_STANDBY_NODE_POWER_0x031B  ( (short) 0x031B, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031B").toString()),
   POWER_LOCK_NOT_AVAILABLE_0x031C  ( (short) 0x031C, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031C").toString()),
   INSTALLED_NON_EQUIVALENT_PART_0x031D( (short) 0x031D, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031D").toString()),
   FSI_CORRELATION_ERROR_0x031E( (short) 0x031E, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031E").toString()),
   NETWORK_CONNECTION_FAULT_DETECTED_0x031F( (short)0x031F, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x031F").toString()),
   TEMPORARILY_DISABLED_0x0320(  (short) 0x0320, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0320").toString()),
   CRITICAL_CM_ERROR_0x0326(    (short) 0x0326, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0326").toString()),
   BAD_PERMISSIONS_0x0404(         (short) 0x0404,   new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0404").toString()),
   ERR_REDUNDANT_REQUEST_0x0405(   (short) 0x0405,   new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0405").toString()),
   ERR_ALREADY_PROCESSING_REQUEST_0x0406( (short) 0x0406, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0406").toString()),
   COMMUNICATION_FAILURE_0x0420(        (short) 0x0420, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0420").toString()),
   ERR_FAILED_WITH_DIAGNOSTIC_DATA_0x0421( (short)0x0421,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0421").toString()),
   FSP_RESPONSE_STATUS_0x0422(        (short) 0x0422,      new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0422").toString()),
   FSP_RESPONSE_STATUS_0x0423(         (short) 0x0423,      new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0423").toString()),
       //  Location code target not valid
   LOCATION_CODE_TARGET_NOT_VALID_0x0B00(  (short) 0x0B00,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0B00").toString()),
       // FSP response status unknown
   FSP_RESPONSE_STATUS_UNKNOWN( (short) 0x7FFF, "ResponseStatusValue.UNKNOWN_STATUS"),
   /**
    * Declaration order does not follow the numeric codes: 0x7FFF precedes 0x0FD0 here and 0x7FFE
    * comes last. So ordinal() and compareTo() cannot be used to order or compare codes; compare
    * toShort() values instead.
    */
   ERR_MP_STATE_PROHIBITS_0x0FD0(       (short) 0x0FD0,     new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD0").toString()),
   ERR_MP_HARDWARE_FAILURE_0xFD1( (short)0x0FD1, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD1").toString()),
   ERR_MP_BAD_SMA_HANDLE_0xFD2( (short)0x0FD2, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD2").toString()),
   ERR_MP_BAD_SMA_STATE_0xFD3( (short)0x0FD3,new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD3").toString()),
   ERR_MP_NOT_OWNER_0xFD4( (short)0x0FD4, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD4").toString()),
   ERR_MP_TOO_MANY_EXTENSIONS_0xFD5( (short)0x0FD5, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD5").toString()),
   ERR_MP_NO_UPDATE_TO_END_0xFD6( (short)0x0FD6, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD6").toString()),
   ERR_MP_DATA_COLLECTION_IN_PROGRESS_0xFD7( (short)0x0FD7, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD7").toString()),
   ERR_MP_ROUTING_ALGORITHM_FAILED_0xFD8( (short)0x0FD8, new LocalizableText(BUNDLE_NAME, "ResponseStatusValue.0x0FD8").toString()),
   /**
    * This constant and FSP_RESPONSE_STATUS_UNKNOWN pass the bundle key itself as the message.
    * getStatusMessage therefore returns the literal text
    * ResponseStatusValue.HARDWARE_SERVER_ERROR, or ResponseStatusValue.UNKNOWN_STATUS, rather than
    * text looked up in BUNDLE_NAME.
    */
   HARDWARE_SERVER_ERROR (              (short) 0x7FFE, "ResponseStatusValue.HARDWARE_SERVER_ERROR");



   /**
    * Widens the stored short to int, so the sign carries over. Every declared code is
    * non-negative, but FSP_RESPONSE_STATUS_UNKNOWN can hold whatever unmatched value valueOf last
    * received; for example, (short) 0x8001 comes back as -32767.
    */
   public int getFspResponseStatusId()
   {
      return fspResponseStatus;
   }

   /**
    * Numeric code of this constant. It is not final because valueOf overwrites it on
    * FSP_RESPONSE_STATUS_UNKNOWN; every other constant keeps the value given in its declaration.
    */
   private short fspResponseStatus;
   /**
    * Message string fixed at construction: resolved bundle text for most constants, and the raw
    * key for the two constants declared with a plain string. The null initializer is replaced by
    * the constructor argument.
    */
   private String ltStatusMsg = null;

   /**
    * Enum constructors are implicitly private, so instances exist only as the declared constants.
    * Both arguments are stored as given, without checks.
    */
   FspResponseStatus(short iFspResponseStatusId, String ltStatusMsg)
   {
      fspResponseStatus = iFspResponseStatusId;
      this.ltStatusMsg = ltStatusMsg;
   }

   /**
    *  Look up the status for the given id. An id with no matching constant
    * yields FSP_RESPONSE_STATUS_UNKNOWN, which is given that id.
    */
   public static final FspResponseStatus valueOf(short inFspResponseStatus)
   {
      // Overloads the compiler-generated valueOf(String), which still looks constants up by name
      // and throws on an unknown name. This variant looks up by numeric code and does not throw,
      // and it never returns null because the fallback below assigns a constant whenever the loop
      // finds none.
      FspResponseStatus theFspResponseStatus = null;
      // values() returns a fresh copy of the constant array on every call, so each lookup
      // allocates an array and scans it linearly in declaration order.
      FspResponseStatus[] allFspResponseStatus = values();
      // The loop compares primitive shorts, so the cast at the call site decides what is matched.
      // An int 0xFFFF cast to short becomes -1, matches no declared code and lands in the
      // fallback.
      for (FspResponseStatus anFspResponseStatus : allFspResponseStatus) {
         // Codes are unique among the constants, so the first match is the only match, and break
         // ends the scan there.
         if (anFspResponseStatus.fspResponseStatus == inFspResponseStatus) {
            theFspResponseStatus = anFspResponseStatus;
            break;
         }
      }
      // Reached only when no constant carries the id, including the id that
      // FSP_RESPONSE_STATUS_UNKNOWN holds at that moment.
      if (theFspResponseStatus == null) {
         // The fallback always yields this single constant, so two different unmatched ids cannot
         // be told apart by identity. Only getFspResponseStatusId or toShort, read before the next
         // unmatched lookup, shows which id was received.
         theFspResponseStatus = FspResponseStatus.FSP_RESPONSE_STATUS_UNKNOWN;
         // Overwrites the id of the shared constant, so every reference to
         // FSP_RESPONSE_STATUS_UNKNOWN sees the new value. Example: valueOf((short) 0x0024)
         // returns this constant with id 0x0024. A later valueOf((short) 0x0024) then matches it
         // directly in the loop, while valueOf((short) 0x7FFF) misses every constant and sets the
         // id back to 0x7FFF.
         theFspResponseStatus.fspResponseStatus = inFspResponseStatus;
      }
      return theFspResponseStatus;
   }

   /**
    * Delegates to valueOf(short), so it has the same side effect as that lookup: an id with no
    * constant is written into FSP_RESPONSE_STATUS_UNKNOWN.
    */
   public static final boolean isFspResponseStatus(short inFspResponseStatus)
   {
      return FspResponseStatus.valueOf(inFspResponseStatus) != null;
   }

   /**
    * Resolves through valueOf by the stored code. Because codes are unique, each constant maps
    * back to itself, FSP_RESPONSE_STATUS_UNKNOWN included, since its current id is matched in the
    * loop before the fallback runs.
    */
   public Object readResolve() throws ObjectStreamException
   {
      FspResponseStatus fspResponseStatus = FspResponseStatus.valueOf(this.fspResponseStatus);
      if (fspResponseStatus == null) {
         throw new InvalidObjectException("The FspResponseStatus object with FSP response status=" + this.fspResponseStatus + " does not exist.");
      }
      return fspResponseStatus;
   }

   /**
    *  The method used to retrieve the status message
    * string.
    *
    */
   public String getStatusMessage()
   {
      // Returns the string stored at construction. It does not depend on the current code, so
      // FSP_RESPONSE_STATUS_UNKNOWN gives the same text whatever id valueOf last stored in it.
      return ltStatusMsg;
   }

   /**
    *  Return the status message string given the command that caused this status.
    * Currently always returns null.
    *
    */
   public String getStatusMessage(String strCommand)
   {
      // The command argument is not read.
      return null;
   }

   /**
    * Compose a Map object of this FspResponseStatus object's attributes and their values.
    *
    * @return  Map object, whose keys are attribute names
    *  and value is the attribute value as Integer or String
    */
   public Map traceObjectAttributes()
   {
      // LinkedHashMap keeps insertion order, so traces list the code before the message. A new map
      // is built on each call, so a caller may change it without affecting this constant.
      Map lhmAttr = new LinkedHashMap();
      // The short is boxed as an Integer with the same signed value, so the code prints in
      // decimal: 0x0026, for example, appears as 38.
      lhmAttr.put("fspResponseStatus", new Integer(fspResponseStatus));
      lhmAttr.put("ltStatusMsg", ltStatusMsg);
      return lhmAttr;
   }


   public boolean commandCompletedSuccessfully()
   {
      // Identity comparison is enough because enum constants are singletons. Only code 0x0000
      // resolves to NO_ERROR_0x0000 through valueOf, so every other code counts as not successful,
      // including unmatched ones mapped to FSP_RESPONSE_STATUS_UNKNOWN.
      return this == NO_ERROR_0x0000;
   }

   /**
    *  Print this FspReponseStatus as a String in hex digits
    */
   public String toHexNumberString()
   {
      // Prepends "0x" to the hex text that ByteArray.extractHexString produces from the stored
      // code. For FSP_RESPONSE_STATUS_UNKNOWN the digits reflect whatever id valueOf last stored,
      // which is not necessarily 0x7FFF.
      StringBuffer hwsRcString = new StringBuffer("0x")
         .append(ByteArray.extractHexString(fspResponseStatus, 4));
      return hwsRcString.toString();
   }

   /**
    *  Print this FspReponseStatus as a short number
    */
   public short toShort()
   {
      // Returns the raw short without widening, unlike getFspResponseStatusId. Passing it back to
      // valueOf(short) yields this same constant, because codes are unique and
      // FSP_RESPONSE_STATUS_UNKNOWN's current id is matched directly.
      return fspResponseStatus;
   }
}
