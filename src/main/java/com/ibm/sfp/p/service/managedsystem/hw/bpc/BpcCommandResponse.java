package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerPacketHeader;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerResponse;

import java.util.Map;

/**
 * A power controller's answer to a BPC command. The FSP response status comes from the packet
 * header; the payload starts with the BPC return code block (4 bytes: return code, reserved,
 * secondary return code, flags; flag bit 0x01 means the BPC itself set the FSP status), followed by
 * the command's return data, which the subclass parses.
 */
public abstract class BpcCommandResponse extends HardwareServerResponse {

    private static final long serialVersionUID = 1L;

    /** Length of the return code block at the start of the payload. */
    public static final int RETURN_CODE_BLOCK_LENGTH = 4;

    /**
     * Bit in byte 3 of the return code block, the flags byte.
     */
    private static final int FLAG_STATUS_SET_BY_BPC = 0x01;

    /**
     * parsePayload reads this, so it relies on parseHeader having run first.
     */
    private FspResponseStatus fspStatus = null;
    private BpcCommandReturnCode bpcCmdRc = null;
    private boolean statusSetByBpc = false;

    protected BpcCommandResponse(PETrace inPETrace, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inClientCorrelator);
    }

    protected void parseHeader(HardwareServerPacketHeader inHeader) throws HardwareServerMessageParseException {
        fspStatus = FspResponseStatus.valueOf(inHeader.getFspResponseStatus());
    }

    protected void parsePayload(byte[] inPayload) throws HardwareServerMessageParseException {
        // A short payload with NO_ERROR is malformed. With any other FSP status, including null,
        // it is accepted and bpcCmdRc stays null.
        if (inPayload.length < RETURN_CODE_BLOCK_LENGTH) {
            if (fspStatus == FspResponseStatus.NO_ERROR_0x0000) {
                throw new HardwareServerMessageParseException("The BPC answer holds " + inPayload.length
                    + " bytes, too few for its return code.");
            }
            // the service processor refused the command; no BPC return code came back
            return;
        }
        try {
            // Bytes 0 to 2 are the return code, the reserved byte and the secondary return code.
            // An unknown code becomes a parse exception.
            bpcCmdRc = BpcCommandReturnCode.evaluate(new byte[] { inPayload[0], inPayload[1], inPayload[2] });
        } catch (IllegalArgumentException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC return code: " + e.getMessage(), e);
        }
        // Byte 3 is the flags byte.
        statusSetByBpc = (inPayload[3] & FLAG_STATUS_SET_BY_BPC) != 0;
        // A 10-byte payload yields 6 bytes of return data. A 4-byte payload yields an empty array.
        byte[] returnData = new byte[inPayload.length - RETURN_CODE_BLOCK_LENGTH];
        System.arraycopy(inPayload, RETURN_CODE_BLOCK_LENGTH, returnData, 0, returnData.length);
        // Parsed on success even when empty, and on failure only if the BPC sent some data.
        // Subclasses must accept an empty array on success.
        if (bpcCmdRc == BpcCommandReturnCode.COMMAND_SUCCESSFUL || returnData.length > 0) {
            parseBpcCommandReturnData(returnData);
        }
    }

    /** Reads the command-specific return data that follows the return code block. */
    public abstract void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException;

    /** @return the FSP response status of the answer, or null before an answer was parsed */
    public FspResponseStatus getFspCommandResponseStatus() {
        return fspStatus;
    }

    /**
     * @return the BPC return code; HARDWARE_SERVER_ERROR when the hardware server or the service
     *         processor did not let the command reach the BPC
     */
    public BpcCommandReturnCode getBpcCommandReturnCode() {
        // bpcCmdRc is null when no return code block arrived.
        return bpcCmdRc != null ? bpcCmdRc : BpcCommandReturnCode.HARDWARE_SERVER_ERROR;
    }

    /** @return true when the BPC itself reported the FSP status, so it is a command result */
    public boolean fspCommandResponseStatusSetByBpc() {
        return statusSetByBpc;
    }

    public boolean equals(Object inObj) {
        if (!(inObj instanceof BpcCommandResponse)) {
            return false;
        }
        BpcCommandResponse other = (BpcCommandResponse) inObj;
        // Compares the effective return code, so a missing code equals an explicit
        // HARDWARE_SERVER_ERROR. Return data and statusSetByBpc are ignored.
        return getBadResponseReturnCode() == other.getBadResponseReturnCode() && fspStatus == other.fspStatus
            && getBpcCommandReturnCode() == other.getBpcCommandReturnCode();
    }

    public int hashCode() {
        // Uses only the return code. This stays consistent with equals, since equal answers share
        // it.
        return getBpcCommandReturnCode().hashCode();
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("fspStatus", fspStatus);
        attrs.put("bpcCmdRc", bpcCmdRc);
        attrs.put("statusSetByBpc", Boolean.valueOf(statusSetByBpc));
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + "{hwsRc=" + getBadResponseReturnCode() + ", fipSStatus=" + fspStatus
            + ", bpcCmdRc=" + bpcCmdRc + "}";
    }
}
