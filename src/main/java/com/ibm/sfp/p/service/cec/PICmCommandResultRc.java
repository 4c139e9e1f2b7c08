/*
 * Maps the integer return code of a concurrent maintenance command to shared instances, each
 * pairing the code with a message pattern. valueOf scans the KNOWN table, so codes -1 through 18
 * yield the matching constant and any other code yields a fresh instance with the generic text.
 * Equality and hashing use only the id. Compare results with equals, not ==, because unknown codes
 * give a new object on every call.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.text.MessageFormat;

/**
 * Return code of a concurrent maintenance command, as reported in the "RC" property of the
 * command's result bean. Each known code carries its message text; CLIENT_EXCEPTION stands for a
 * command that never reached the server.
 */
public final class PICmCommandResultRc {
    /**
     * Id -1 lies below every server code listed here, so valueOf(-1) returns this constant and no
     * server code can collide with it.
     */
    public static final PICmCommandResultRc CLIENT_EXCEPTION = new PICmCommandResultRc(-1, PICmText.CM_COMMAND_FAILED_WITH_ERR_MSG);
    public static final PICmCommandResultRc COMPLETED_SUCCESSFULLY = new PICmCommandResultRc(0, PICmText.CM_COMMAND_RC_COMPLETED_SUCCESSFULLY_MSG);
    public static final PICmCommandResultRc HMC_LOCK_FAILED = new PICmCommandResultRc(1, PICmText.CM_COMMAND_RC_HMC_LOCK_FAILED_ERR_MSG);
    public static final PICmCommandResultRc NO_MATCHING_LOCK = new PICmCommandResultRc(2, PICmText.CM_COMMAND_RC_NO_MATCHING_LOCK_ERR_MSG);
    public static final PICmCommandResultRc NO_OUTSTANDING_LOCK = new PICmCommandResultRc(3, PICmText.CM_COMMAND_RC_NO_OUTSTANDING_LOCK_ERR_MSG);
    public static final PICmCommandResultRc PHYP_NOT_READY = new PICmCommandResultRc(4, PICmText.CM_COMMAND_RC_PHYP_NOT_READY_ERR_MSG);
    public static final PICmCommandResultRc ABORTED = new PICmCommandResultRc(5, PICmText.CM_COMMAND_RC_ABORTED_ERR_MSG);
    public static final PICmCommandResultRc INVALID_COMMAND_SEQUENCE = new PICmCommandResultRc(6, PICmText.CM_COMMAND_RC_INVALID_COMMAND_SEQUENCE_ERR_MSG);
    public static final PICmCommandResultRc INVALID_DATA = new PICmCommandResultRc(7, PICmText.CM_COMMAND_RC_INVALID_DATA_ERR_MSG);
    public static final PICmCommandResultRc CEC_MUST_IPL_FIRST = new PICmCommandResultRc(8, PICmText.CM_COMMAND_RC_CEC_MUST_IPL_FIRST_ERR_MSG);
    public static final PICmCommandResultRc GX_SLOT_ALREADY_RESERVED = new PICmCommandResultRc(9, PICmText.CM_COMMAND_RC_GX_SLOT_ALREADY_RESERVED_ERR_MSG);
    public static final PICmCommandResultRc INCOMPATIBLE_GX_ADAPTER = new PICmCommandResultRc(10, PICmText.CM_COMMAND_RC_INCOMPATIBLE_GX_ADAPTER_ERR_MSG);
    public static final PICmCommandResultRc NOT_ENOUGH_TCE_MEMORY = new PICmCommandResultRc(11, PICmText.CM_COMMAND_RC_NOT_ENOUGH_TCE_MEMORY_ERR_MSG);
    public static final PICmCommandResultRc IPL_OR_POWEROFF_IN_PROGRESS = new PICmCommandResultRc(12, PICmText.CM_COMMAND_RC_IPL_OR_POWEROFF_IN_PROGRESS_ERR_MSG);
    public static final PICmCommandResultRc CODE_UPDATE_IN_PROGRESS = new PICmCommandResultRc(13, PICmText.CM_COMMAND_RC_CODE_UPDATE_IN_PROGRESS_ERR_MSG);
    public static final PICmCommandResultRc SYSTEM_DUMP_IN_PROGRESS = new PICmCommandResultRc(14, PICmText.CM_COMMAND_RC_SYSTEM_DUMP_IN_PROGRESS_ERR_MSG);
    public static final PICmCommandResultRc PLATFORM_PROHIBITS = new PICmCommandResultRc(15, PICmText.CM_COMMAND_RC_PLATFORM_PROHIBITS_ERR_MSG);
    public static final PICmCommandResultRc FAILOVER_IN_PROGRESS = new PICmCommandResultRc(16, PICmText.CM_COMMAND_RC_FAILOVER_IN_PROGRESS_ERR_MSG);
    public static final PICmCommandResultRc HARDWARE_FAILURE = new PICmCommandResultRc(17, PICmText.CM_COMMAND_RC_HARDWARE_FAILURE_ERR_MSG);
    public static final PICmCommandResultRc ACTION_NOT_ALLOWED_IN_THIS_STATE = new PICmCommandResultRc(18, PICmText.CM_COMMAND_RC_ACTION_NOT_ALLOWED_IN_THIS_STATE_ERR_MSG);

    /**
     * This is the search table of valueOf. A constant left out of it would never be returned;
     * valueOf would instead build a new instance with the generic "failed with rc" text.
     */
    private static final PICmCommandResultRc[] KNOWN = {
        CLIENT_EXCEPTION, COMPLETED_SUCCESSFULLY, HMC_LOCK_FAILED, NO_MATCHING_LOCK, NO_OUTSTANDING_LOCK,
        PHYP_NOT_READY, ABORTED, INVALID_COMMAND_SEQUENCE, INVALID_DATA, CEC_MUST_IPL_FIRST,
        GX_SLOT_ALREADY_RESERVED, INCOMPATIBLE_GX_ADAPTER, NOT_ENOUGH_TCE_MEMORY, IPL_OR_POWEROFF_IN_PROGRESS,
        CODE_UPDATE_IN_PROGRESS, SYSTEM_DUMP_IN_PROGRESS, PLATFORM_PROHIBITS, FAILOVER_IN_PROGRESS,
        HARDWARE_FAILURE, ACTION_NOT_ALLOWED_IN_THIS_STATE };

    /**
     * This id is the sole basis of equals, hashCode and toString.
     */
    private final int iRcId;
    /**
     * The MessageFormat pattern used by getMessageText, with {0} for the command and {1} for the
     * detail.
     */
    private final LocalizableText ltMsg;

    /**
     * The constructor is private, so callers get instances only through the constants or valueOf.
     */
    private PICmCommandResultRc(int iRcId, LocalizableText ltMsg) {
        this.iRcId = iRcId;
        this.ltMsg = ltMsg;
    }

    /** The known return code with this id, or a new one with the generic "failed with rc" text. */
    public static PICmCommandResultRc valueOf(int iRcId) {
        // The scan is linear over 20 entries. The ids are distinct, so the first match is the only
        // match.
        for (int i = 0; i < KNOWN.length; i++) {
            if (KNOWN[i].iRcId == iRcId) {
                return KNOWN[i];
            }
        }
        // For example, valueOf(42) builds a new object with id 42 on every call. Two such results
        // are equal by equals but not by ==.
        return new PICmCommandResultRc(iRcId, PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG);
    }

    public int getPICmCommandResultRcId() {
        return iRcId;
    }

    /** The message for the command; {0} is the command, {1} the rc or the client error text. */
    public String getMessageText(String strCommand, String strDetail) {
        // With a null detail and INVALID_DATA, {1} becomes "7". Apostrophes in the message text
        // act as MessageFormat quote characters.
        return MessageFormat.format(ltMsg.toString(), new Object[] { strCommand,
            strDetail != null ? strDetail : String.valueOf(iRcId) });
    }

    public boolean equals(Object o) {
        // Instances with the same id are equal even if they carry different text. A null argument
        // fails the instanceof test and gives false.
        return (o instanceof PICmCommandResultRc) && ((PICmCommandResultRc) o).iRcId == iRcId;
    }

    public int hashCode() {
        // Hashing on the id alone keeps hashCode consistent with equals.
        return iRcId;
    }

    public String toString() {
        // ABORTED prints as
        // com.ibm.sfp.p.service.cec.PICmCommandResultRc:PICmCommandResultRcId="5".
        return getClass().getName() + ":PICmCommandResultRcId=\"" + iRcId + "\"";
    }
}
