/*
 * Maps the status bytes of a BPC command reply onto named constants. Each constant is defined by a
 * primary return-code byte and, for some, a secondary byte. evaluate reads the first reply byte as
 * the primary code, skips the second, and takes the third as the secondary if one is present. It
 * then scans the constants in declaration order and returns the first whose primary matches and
 * which either needs no secondary or whose secondary also matches. A reply that is too short or
 * matches nothing raises IllegalArgumentException listing the bytes in hex, while the getters and
 * traceObjectAttributes expose the stored codes.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.TraceAware;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public enum BpcCommandReturnCode implements TraceAware {

    /**
     * A constant built with one argument matches on the primary byte alone, so any third byte is
     * ignored: a reply of 0x00, any byte, 0x05 still evaluates to COMMAND_SUCCESSFUL.
     */
    COMMAND_SUCCESSFUL((byte) 0x00),
    CAGE_NOT_PRESENT_CONFIGURED((byte) 0x21),
    FRU_NOT_PRESENT_CONFIGURED((byte) 0x22),
    INVALID_DESTINATION((byte) 0x25),
    INVALID_SOURCE((byte) 0x26),
    /**
     * The 0x27 group has no single-byte constant, so a reply with primary 0x27 and a secondary
     * outside 0x01 to 0x05, or with no third byte at all, matches nothing and evaluate throws.
     */
    INVALID_LOCATION_CODE_LENGTH((byte) 0x27, (byte) 0x01),
    INVALID_LOCATION_CODE_FIRST_CHAR((byte) 0x27, (byte) 0x02),
    INVALID_FRAME_COMPONENT((byte) 0x27, (byte) 0x03),
    INVALID_BPA_LOCATION_CODE((byte) 0x27, (byte) 0x04),
    INVALID_CAGE_LOCATION_CODE((byte) 0x27, (byte) 0x05),
    INVALID_FRU_OPERATION((byte) 0x43),
    NO_DOWNLOADABLE_CODE_FOR_FRU((byte) 0x46),
    FRU_HAS_NO_SEEPROM((byte) 0x47),
    NO_CAGE_TRANSLATION_DATA_AVAILABLE((byte) 0x48),
    INVALID_COMMAND((byte) 0x4A, (byte) 0x01),
    INVALID_COMMAND_LENGTH((byte) 0x4A,(byte) 0x02),
    INVALID_COMMAND_VERSION((byte) 0x4A, (byte) 0x03),
    COMMAND_PARMS_OUT_OF_RANGE((byte) 0x4A, (byte) 0x04),
    /**
     * It is declared after the four 0x4A constants that have secondaries, so it catches every
     * other 0x4A reply. Both 0x4A, x, 0x09 and the two-byte 0x4A, x land here. Because evaluate
     * stops at the first match, moving this constant above the others would shadow all four.
     */
    INVALID_COMMAND_NO_SECONDARY((byte) 0x4A),
    INVALID_CEC_CAGE_STATE((byte) 0x4B, (byte) 0x01),
    CAGE_NOT_POWERED_ON((byte) 0x4B, (byte) 0x03),
    CAGE_POWERED_ON((byte) 0x4B, (byte) 0x04),
    CAGE_IS_POWERED_ON((byte) 0x4B, (byte) 0x06),
    ONLY_ONE_BPA_AVAILABLE((byte) 0x4B, (byte) 0x07),
    ACDL_RUNNING((byte) 0x4B, (byte) 0x08),
    PCI_DATA_INVALID((byte) 0x4C),
    PCI_NOT_INITIALIZED((byte) 0x4D),
    NO_MASTER_DCA((byte) 0x4E),
    JTAG_ERROR_WRONG_CAGE_TYPE((byte) 0x4F, (byte) 0x01),
    JTAG_ERROR_CLEAR_BUFFER((byte) 0x4F, (byte) 0x02),
    JTAG_ERROR_WRITE_BUFFER((byte) 0x4F, (byte) 0x03),
    JTAG_ERROR_SET_FUNCTION_BIT((byte) 0x4F, (byte) 0x04),
    JTAG_ERROR_NO_RESPONSE((byte) 0x4F, (byte) 0x05),
    JTAG_ERROR_READ_BUFFER((byte) 0x4F,(byte) 0x06),
    JTAG_ERROR_DATA_ERROR((byte) 0x4F,(byte) 0x07),
    SYSTEM_BUSY((byte) 0x52),
    SYSTEM_STANDBY_IN_PROGRESS_PIPE_NOT_INITIALIZED((byte) 0x55, (byte) 0x00),
    SYSTEM_STANDBY_IN_PROGRESS_PIPE_NOT_WRITABLE((byte) 0x55, (byte) 0x01),
    SYSTEM_STANDBY_IN_PROGRESS_SEMAPHORE_NOT_CREATED((byte) 0x55, (byte) 0x02),
    SYSTEM_STANDBY_IN_PROGRESS_WRITE_FIFO_OPEN_ERROR((byte) 0x55, (byte) 0x05),
    SYSTEM_TIMED_OUT_UNKNOWN_VALUE((byte) 0x5a, (byte) 0x00),
    SYSTEM_TIMED_OUT_EMPTY_READ_PIPE((byte) 0x5a, (byte) 0x01),
    SYSTEM_TIMED_OUT_SEMAPHORE((byte) 0x5a, (byte) 0x02),
    SYSTEM_TIMED_OUT_WRONG_MESSAGE((byte) 0x5a, (byte) 0x03),
    SYSTEM_TIMED_OUT_NO_READ_FIFO_DATA((byte) 0x5a, (byte) 0x04),
    SYSTEM_TIMED_OUT_WRITE_FIFO_OPEN_ERROR((byte) 0x5a, (byte) 0x05),
    SYSTEM_TIMED_OUT_READ_PIPE_TIMEOUT((byte) 0x5a, (byte) 0x10),
    SYSTEM_TIMED_OUT_READ_PIPE_TIMESTAMP_MISMATCH((byte) 0x5a, (byte) 0x11),
    INVALID_OPERATION_ID((byte) 0x5c),
    PT_CODE_LEVEL_NOT_OFFERED((byte) 0x70),
    REQUESTED_LOG_NOT_AVAILABLE((byte) 0x73),
    DATA_REQUEST_OUT_OF_VPD_RANGE((byte) 0x81),
    REGISTRY_COMM_ERROR((byte) 0x82),
    SEEPROM_READ_ERROR((byte) 0x83),
    SEEPROM_WRITE_ERROR((byte) 0x84),
    ERROR_PROCESSING_VPD_DATA((byte) 0x85),
    VPD_ALL_ZEROS((byte) 0x87, (byte) 0x01),
    VPD_ERROR_FRUS_UNREADABLE((byte) 0x87, (byte) 0x02),
    VPD_ERROR_INVALID_DATA((byte) 0x87, (byte) 0x03),
    VPD_ERROR_MATCHING_DATA_SETS((byte) 0x87, (byte) 0x04),
    VPD_ERROR_RESOLUTION_INCOMPLETE((byte) 0x87, (byte) 0x05),
    /**
     * Secondary 0x00 is a real value here, which is why a separate flag, not a zero secondary,
     * records whether a constant has a secondary code.
     */
    EXT_COMM_ERROR_NO_ERROR((byte) 0x94, (byte) 0x00),
    EXT_COMM_ERROR_BYTE_COUNT_BAD((byte) 0x94, (byte) 0x01),
    EXT_COMM_ERROR_SEQ_NUM_ERR((byte) 0x94, (byte) 0x02),
    EXT_COMM_TIMEOUT((byte) 0x94, (byte) 0x03),
    EXT_COMM_ERROR_CHECKSUM((byte) 0x94, (byte) 0x04),
    EXT_COMM_ERROR_WRITE_FAILED((byte) 0x94, (byte) 0x05),
    EXT_COMM_ERROR_INVALID_MUX((byte) 0x94, (byte) 0x06),
    EXT_COMM_ERROR_INVALID_ROUTE_BYTE((byte) 0x94, (byte) 0x07),
    EXT_COMM_ERROR_INVALID_COMM((byte) 0x94, (byte) 0x08),
    EXT_COMM_INVALID_COMMAND((byte) 0x94, (byte) 0x09),
    EXT_COMM_ERROR_READ_FAILED((byte) 0x94, (byte) 0x0A),
    EXT_COMM_ERROR_READ_TIMEOUT((byte) 0x94, (byte) 0x0B),
    EXT_COMM_ERROR_READ_ERROR((byte) 0x94, (byte) 0x0C),
    EXT_COMM_ERROR_INVALID_ESC_DATA((byte) 0x94, (byte) 0x0D),
    EXT_COMM_ERROR_UART_OPEN_FAILED((byte) 0x94, (byte) 0x0E),
    EXT_COMM_ERROR_SET_UART_ATTRS_FAILED((byte) 0x94, (byte) 0x0F),
    EXT_COMM_UART0_NOT_OPEN((byte) 0x94, (byte) 0x10),
    EXT_COMM_UART1_NOT_OPEN((byte) 0x94, (byte) 0x11),
    EXT_COMM_UART2_NOT_OPEN((byte) 0x94, (byte) 0x12),
    EXT_COMM_UART3_NOT_OPEN((byte) 0x94, (byte) 0x13),
    EXT_COMM_UART_CLOSE_FAILED((byte) 0x94, (byte) 0x14),
    EXT_COMM_GPIO_OPEN_FAILED((byte) 0x94, (byte) 0x15),
    EXT_COMM_SET_GPIO_ATTRS_FAILED((byte) 0x94, (byte) 0x16),
    EXT_COMM_GPIO0_NOT_OPEN((byte) 0x94, (byte) 0x17),
    EXT_COMM_GPIO1_NOT_OPEN((byte) 0x94, (byte) 0x18),
    EXT_COMM_GPIO_CLOSE_FAILED((byte) 0x94, (byte) 0x19),
    EXT_COMM_GPIO_WRITE_FAILED((byte) 0x94, (byte) 0x1A),
    EXT_COMM_GPIO_READ_FAILED((byte) 0x94, (byte) 0x1B),
    EXT_COMM_MALFORMED_FRU_COMMAND((byte) 0x94, (byte) 0x20),
    EXT_COMM_FRU_PROCESS_TIMEOUT((byte) 0x94, (byte) 0x21),
    EXT_COMM_SIMICS_OPEN_FAILED((byte) 0x94, (byte) 0x3C),
    EXT_COMM_SIMICS_WRITE_FAILED((byte) 0x94, (byte) 0x3D),
    EXT_COMM_SIMICS_READ_FAILED((byte) 0x94, (byte) 0x3E),
    EXT_COMM_SIMICS_READ_NOTHING((byte) 0x94, (byte) 0x3F),
    EXT_COMM_NULL_PUP_POINTER((byte) 0x94, (byte) 0x64),
    EXT_COMM_NULL_DATA_POINTER((byte) 0x94, (byte) 0x65),
    EXT_COMM_NO_DATA((byte) 0x94, (byte) 0x66),
    BPC_LIC_DETECTED_ERROR_ZERO((byte) 0x95,(byte) 0x00),
    BPC_LIC_DETECTED_ERROR_ACDL((byte) 0x95,(byte) 0x01),
    BPC_LIC_DETECTED_ERROR_ALL_ERRORS((byte) 0x95,(byte) 0x02),
    BPC_LIC_DETECTED_ERROR_AMBIENT((byte) 0x95,(byte) 0x03),
    BPC_LIC_DETECTED_ERROR_AMD_FRU((byte) 0x95,(byte) 0x04),
    BPC_LIC_DETECTED_ERROR_APPL_NOT_RUNNING((byte) 0x95,(byte) 0x05),
    BPC_LIC_DETECTED_ERROR_ATTACHED((byte) 0x95,(byte) 0x06),
    BPC_LIC_DETECTED_ERROR_BLOCKED_SEMPH((byte) 0x95,(byte) 0x07),
    BPC_LIC_DETECTED_ERROR_BC_DRAWER((byte) 0x95,(byte) 0x08),
    BPC_LIC_DETECTED_ERROR_BC_IB((byte) 0x95,(byte) 0x09),
    BPC_LIC_DETECTED_ERROR_BPA((byte) 0x95,(byte) 0x0a),
    BPC_LIC_DETECTED_ERROR_BPC_DFLT_LED((byte) 0x95,(byte) 0x0b),
    BPC_LIC_DETECTED_ERROR_BPC_FRU((byte) 0x95,(byte) 0x0c),
    BPC_LIC_DETECTED_ERROR_BPC_GOOD_LED((byte) 0x95,(byte) 0x0d),
    BPC_LIC_DETECTED_ERROR_BPD_FRU((byte) 0x95,(byte) 0x0e),
    BPC_LIC_DETECTED_ERROR_BPR_FRU((byte) 0x95,(byte) 0x10),
    BPC_LIC_DETECTED_ERROR_BROKEN((byte) 0x95,(byte) 0x11),
    BPC_LIC_DETECTED_ERROR_BROKEN_HDW_CHK((byte) 0x95,(byte) 0x12),
    BPC_LIC_DETECTED_ERROR_BTY_PRESENT_ERR((byte) 0x95,(byte) 0x13),
    BPC_LIC_DETECTED_ERROR_CEC_BOOK((byte) 0x95,(byte) 0x14),
    BPC_LIC_DETECTED_ERROR_CEC_CAGE((byte) 0x95,(byte) 0x15),
    BPC_LIC_DETECTED_ERROR_CEC_NODE((byte) 0x95,(byte) 0x16),
    BPC_LIC_DETECTED_ERROR_CHASSIS_VPD((byte) 0x95,(byte) 0x17),
    BPC_LIC_DETECTED_ERROR_CLEAR((byte) 0x95,(byte) 0x18),
    BPC_LIC_DETECTED_ERROR_COMM_PROB((byte) 0x95,(byte) 0x19),
    BPC_LIC_DETECTED_ERROR_CRITICAL((byte) 0x95,(byte) 0x1a),
    BPC_LIC_DETECTED_ERROR_CRCW_FRU((byte) 0x95,(byte) 0x1b),
    BPC_LIC_DETECTED_ERROR_CRCW_NODE((byte) 0x95,(byte) 0x1c),
    BPC_LIC_DETECTED_ERROR_DASD_BACKPLANE((byte) 0x95,(byte) 0x1d),
    BPC_LIC_DETECTED_ERROR_DCA_FRU((byte) 0x95,(byte) 0x1e),
    BPC_LIC_DETECTED_ERROR_DCVP((byte) 0x95,(byte) 0x1f),
    BPC_LIC_DETECTED_ERROR_DSP_FRU((byte) 0x95,(byte) 0x20),
    BPC_LIC_DETECTED_ERROR_ENTER_BUSY_WAIT((byte) 0x95,(byte) 0x21),
    BPC_LIC_DETECTED_ERROR_ENTER_NO_BUSY_WAIT((byte) 0x95,(byte) 0x22),
    BPC_LIC_DETECTED_ERROR_EPO_FRU((byte) 0x95,(byte) 0x23),
    BPC_LIC_DETECTED_ERROR_EXIT_PARAM((byte) 0x95,(byte) 0x24),
    BPC_LIC_DETECTED_ERROR_FAIL((byte) 0x95,(byte) 0x25),
    BPC_LIC_DETECTED_ERROR_FAN1_OFF((byte) 0x95,(byte) 0x26),
    BPC_LIC_DETECTED_ERROR_FAN2_OFF((byte) 0x95,(byte) 0x27),
    BPC_LIC_DETECTED_ERROR_FED_SW_DRAWER((byte) 0x95,(byte) 0x28),
    BPC_LIC_DETECTED_ERROR_FRAME_SRV_LED((byte) 0x95,(byte) 0x29),
    BPC_LIC_DETECTED_ERROR_FRAME_VPD((byte) 0x95,(byte) 0x2a),
    BPC_LIC_DETECTED_ERROR_FREEZE_DATA((byte) 0x95,(byte) 0x2b),
    BPC_LIC_DETECTED_ERROR_FSP_FRU((byte) 0x95,(byte) 0x2c),
    BPC_LIC_DETECTED_ERROR_HDW_LEVEL((byte) 0x95,(byte) 0x2d),
    BPC_LIC_DETECTED_ERROR_HIGH((byte) 0x95,(byte) 0x2e),
    BPC_LIC_DETECTED_ERROR_IBAL_IN_PROGRESS((byte) 0x95,(byte) 0x2f),
    BPC_LIC_DETECTED_ERROR_IBF_FRU((byte) 0x95,(byte) 0x30),
    BPC_LIC_DETECTED_ERROR_INCREMENT_TO_LINEAR((byte) 0x95,(byte) 0x31),
    BPC_LIC_DETECTED_ERROR_INVALID((byte) 0x95,(byte) 0x32),
    BPC_LIC_DETECTED_ERROR_IO_PLANAR((byte) 0x95,(byte) 0x33),
    BPC_LIC_DETECTED_ERROR_IO_BNDY((byte) 0x95,(byte) 0x34),
    BPC_LIC_DETECTED_ERROR_LESS_THAN_MIN_CONFIG((byte) 0x95,(byte) 0x35),
    BPC_LIC_DETECTED_ERROR_LOCAL((byte) 0x95,(byte) 0x36),
    BPC_LIC_DETECTED_ERROR_LOW((byte) 0x95,(byte) 0x37),
    BPC_LIC_DETECTED_ERROR_MAC_BNDY((byte) 0x95,(byte) 0x38),
    BPC_LIC_DETECTED_ERROR_MAILBOX_BROKEN((byte) 0x95,(byte) 0x39),
    BPC_LIC_DETECTED_ERROR_MCM((byte) 0x95,(byte) 0x3a),
    BPC_LIC_DETECTED_ERROR_MDA_FRU((byte) 0x95,(byte) 0x3b),
    BPC_LIC_DETECTED_ERROR_MSA_FRU((byte) 0x95,(byte) 0x3c),
    BPC_LIC_DETECTED_ERROR_N_MODE((byte) 0x95,(byte) 0x3d),
    BPC_LIC_DETECTED_ERROR_NO_DAC_INIT((byte) 0x95,(byte) 0x3e),
    BPC_LIC_DETECTED_ERROR_NO_DCVP((byte) 0x95,(byte) 0x3f),
    BPC_LIC_DETECTED_ERROR_NON_CM_CMD((byte) 0x95,(byte) 0x40),
    BPC_LIC_DETECTED_ERROR_NON_FRU((byte) 0x95,(byte) 0x41),
    BPC_LIC_DETECTED_ERROR_NORMAL_BNDY((byte) 0x95,(byte) 0x42),
    BPC_LIC_DETECTED_ERROR_NOT_ATTACHED((byte) 0x95,(byte) 0x43),
    BPC_LIC_DETECTED_ERROR_NOT_INSTALLED((byte) 0x95,(byte) 0x44),
    BPC_LIC_DETECTED_ERROR_OFF((byte) 0x95,(byte) 0x45),
    BPC_LIC_DETECTED_ERROR_ON((byte) 0x95,(byte) 0x46),
    BPC_LIC_DETECTED_ERROR_OV((byte) 0x95,(byte) 0x47),
    BPC_LIC_DETECTED_ERROR_PARTIAL((byte) 0x95,(byte) 0x48),
    BPC_LIC_DETECTED_ERROR_PASS((byte) 0x95,(byte) 0x49),
    BPC_LIC_DETECTED_ERROR_PCI_SLOT((byte) 0x95,(byte) 0x4a),
    BPC_LIC_DETECTED_ERROR_PEARL_DRAWER((byte) 0x95,(byte) 0x4b),
    BPC_LIC_DETECTED_ERROR_PLANAR((byte) 0x95,(byte) 0x4c),
    BPC_LIC_DETECTED_ERROR_POWER_OFF((byte) 0x95,(byte) 0x4d),
    BPC_LIC_DETECTED_ERROR_POWER_ON((byte) 0x95,(byte) 0x4e),
    BPC_LIC_DETECTED_ERROR_QUERY((byte) 0x95,(byte) 0x4f),
    BPC_LIC_DETECTED_ERROR_RECOVERY((byte) 0x95,(byte) 0x50),
    BPC_LIC_DETECTED_ERROR_REPLACE_THIS((byte) 0x95,(byte) 0x51),
    BPC_LIC_DETECTED_ERROR_RISER((byte) 0x95,(byte) 0x52),
    BPC_LIC_DETECTED_ERROR_SCB((byte) 0x95,(byte) 0x53),
    BPC_LIC_DETECTED_ERROR_SET((byte) 0x95,(byte) 0x54),
    BPC_LIC_DETECTED_ERROR_STANDBY_POWER((byte) 0x95,(byte) 0x55),
    BPC_LIC_DETECTED_ERROR_START_CURRENT_BAL((byte) 0x95,(byte) 0x56),
    BPC_LIC_DETECTED_ERROR_STBY_POFF_350_FLOW((byte) 0x95,(byte) 0x57),
    BPC_LIC_DETECTED_ERROR_STBY_PWR_LED((byte) 0x95,(byte) 0x58),
    BPC_LIC_DETECTED_ERROR_SWITCH_RISER((byte) 0x95,(byte) 0x59),
    BPC_LIC_DETECTED_ERROR_SYS_PWR_LED((byte) 0x95,(byte) 0x5a),
    BPC_LIC_DETECTED_ERROR_USER_DEFINED((byte) 0x95,(byte) 0x5b),
    BPC_LIC_DETECTED_ERROR_UV((byte) 0x95,(byte) 0x5c),
    BPC_LIC_DETECTED_ERROR_VOLTAGE_ELEMENT((byte) 0x95,(byte) 0x5d),
    BPC_LIC_DETECTED_ERROR_VOLTAGE_GROUP((byte) 0x95,(byte) 0x5e),
    BPC_LIC_DETECTED_ERROR_WARNING((byte) 0x95,(byte) 0x5f),
    BPC_LIC_DETECTED_ERROR_BPH_FRU((byte) 0x95,(byte) 0x60),
    BPC_LIC_DETECTED_ERROR_PEARL_FRU((byte) 0x95,(byte) 0x61),
    SENDMAIL_ERROR_NETC_ADDR_INIT_FAILED((byte) 0x96,(byte) 0x01),
    SENDMAIL_ERROR_NETC_CONNECT_FAILED((byte) 0x96,(byte) 0x02),
    SENDMAIL_ERROR_NETC_SEND_FAILED((byte) 0x96,(byte) 0x03),
    SENDMAIL_ERROR_NETC_RECEIVE_FAILED((byte) 0x96,(byte) 0x04),
    SENDMAIL_ERROR_RECEIVE_SUCCESS_NETC_STATUS_ERROR((byte) 0x96,(byte) 0x05),
    SENDMAIL_ERROR_NETC_SEQNO_MISMATCH((byte) 0x96,(byte) 0x06),
    SENDMAIL_ERROR_NETC_ID_AUTH_FAILURE((byte) 0x96,(byte) 0x07),
    SENDMAIL_ERROR_NETC_PW_AUTH_FAILURE((byte) 0x96,(byte) 0x11),
    SENDMAIL_ERROR_NETC_ID_STBY_POWER_ON_ERLO((byte) 0x96,(byte) 0x21),
    SENDMAIL_ERROR_NETC_ID_STBY_POWER_ON_INCOMPLETE((byte) 0x96,(byte) 0x55),
    SENDMAIL_ERROR_NETC_CMD_TIMEOUT((byte) 0x96,(byte) 0x5a),
    INIT_IN_PROGRESS_LGA_SHORT_TESTS((byte) 0x9c,(byte) 0x01),
    INIT_IN_PROGRESS_THERMAL_CALIBRATION((byte) 0x9c,(byte) 0x02),
    CURRENT_BALANCE_IN_PROGRESS((byte) 0x9d),
    HARDWARE_SERVER_ERROR((byte) 0x7f),
    BPA_FSP_ERROR((byte) 0x7e),
    UNKNOWN_ERROR((byte) 0x7d);

    /**
     * Compared by evaluate against the first byte of the reply.
     */
    private byte bpcCmdRc = 0;
    /**
     * This flag is true only for constants built with the two-argument constructor, and evaluate
     * uses it to decide whether the third reply byte must match as well.
     */
    private boolean hasSecondaryRc = false;
    /**
     * Keeps its default of 0 for single-byte constants, so it is meaningful only when
     * hasSecondaryRc is true.
     */
    private byte bpcCmdRc2 = 0;

    private BpcCommandReturnCode(byte inBpcCmdRc) {
        this.bpcCmdRc = inBpcCmdRc;
        this.hasSecondaryRc = false;
    }

    private BpcCommandReturnCode(byte inBpcCmdRc, byte inBpcCmdRc2) {
        this.bpcCmdRc = inBpcCmdRc;
        this.bpcCmdRc2 = inBpcCmdRc2;
        this.hasSecondaryRc = true;
    }

    /**
     * Returns a non-null constant or throws IllegalArgumentException, both when fewer than two
     * bytes are given, including an empty array, and when no constant matches. Example: 0x4A,
     * 0x00, 0x03 reads primary 0x4A, skips 0x00, reads secondary 0x03, and the scan reaches
     * INVALID_COMMAND_VERSION.
     */
    public static final BpcCommandReturnCode evaluate(byte[] inBpcCmdReturnBytes) {
        BpcCommandReturnCode outBpcCommandReturnCode = null;
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(inBpcCmdReturnBytes);
        DataInputStream dataInStream = new DataInputStream(byteInStream);
        try {
            // throwEvaluateException never returns normally, so the reads below run only when at
            // least two bytes are available.
            if (dataInStream.available() < 2) {
                throwEvaluateException(inBpcCmdReturnBytes);
            }
            byte inBpcCmdRc = dataInStream.readByte();
            // second byte is always ignored
            dataInStream.skipBytes(1);
            // Without a third byte the secondary becomes Byte.MIN_VALUE, -128. No constant here
            // uses that value as a secondary, so a two-byte reply can only match constants without
            // one. Any bytes after the third are never read.
            byte inBpcCmdRc2 = (dataInStream.available() > 0) ? dataInStream.readByte() : Byte.MIN_VALUE;
            // A linear scan in declaration order where the first match wins. Among constants that
            // share a primary, their relative order therefore decides the result.
            for (BpcCommandReturnCode anInstance : BpcCommandReturnCode.values()) {
                if (anInstance.bpcCmdRc == inBpcCmdRc) {
                    if (!anInstance.hasSecondaryRc) {
                        outBpcCommandReturnCode = anInstance;
                        break;
                    } else if (inBpcCmdRc2 == anInstance.getSecondaryReturnCodeValue()) {
                        outBpcCommandReturnCode = anInstance;
                        break;
                    }
                }
            }
        } catch(IOException e) {
            // Reading from an in-memory array is not expected to fail, and any IOException is
            // surfaced as the same exception type the other failure paths throw.
            throw new IllegalArgumentException(e);
        }
        // Reached when the primary byte is unknown, or when its group has neither a matching
        // secondary nor a single-byte fallback.
        if (outBpcCommandReturnCode == null) {
            throwEvaluateException(inBpcCmdReturnBytes);
        }
        return outBpcCommandReturnCode;
    }

    /**
     * Lists every input byte as "0x" followed by ByteArray.extractHexString's rendering, separated
     * by ", ", then always throws. Both call sites in evaluate depend on it never returning.
     */
    private static void throwEvaluateException(byte[] inBpcCmdReturnBytes) {
        StringBuffer errorMsg = new StringBuffer("The input value inBpcCmdReturnBytes=[ ");
        for (int i = 0; i < inBpcCmdReturnBytes.length; i++) {
            errorMsg.append("0x").append(ByteArray.extractHexString(inBpcCmdReturnBytes[i]));
            if (i < inBpcCmdReturnBytes.length - 1) {
                errorMsg.append(", ");
            }
        }
        errorMsg.append(" ]").append(" does not evaluate to a ");
        errorMsg.append(BpcCommandReturnCode.class.getSimpleName()).append(" instance.");
        throw new IllegalArgumentException(errorMsg.toString());
    }

    /**
     * The cast sign-extends, so primaries at or above 0x80 come back negative: 0x94 gives -108 and
     * 0x9c gives -100.
     */
    public int getReturnCodeValue() {
        return (int)this.bpcCmdRc;
    }

    /**
     * Returns 0 for constants without a secondary, which cannot be told apart from a real 0x00
     * secondary, so check hasSecondaryReturnCode first.
     */
    public int getSecondaryReturnCodeValue() {
        return (int)this.bpcCmdRc2;
    }

    public boolean hasSecondaryReturnCode() {
        return this.hasSecondaryRc;
    }

    /**
     * Counts only the return-code bytes the constant defines, 1 or 2. It leaves out the skipped
     * second reply byte, so a reply carrying a secondary code is three bytes long.
     */
    public int length() {
        return (this.hasSecondaryRc) ? 2 : 1;
    }

    /**
     * The LinkedHashMap keeps bpcCmdRc ahead of bpcCmdRc2 in trace output, and the byte values are
     * autoboxed to Byte. hasSecondaryRc is not included, so a traced bpcCmdRc2 of 0 may mean
     * either no secondary or a 0x00 secondary.
     */
    @Override
    public Map traceObjectAttributes() {
        LinkedHashMap<String,Object> objAttrMap = new LinkedHashMap<String,Object>();
        objAttrMap.put("bpcCmdRc", this.bpcCmdRc);
        objAttrMap.put("bpcCmdRc2", this.bpcCmdRc2);
        return objAttrMap;
    }
}
