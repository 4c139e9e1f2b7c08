/*
 * Parses the power controller's reply to an FDT control command into three status blocks: general,
 * application and fault. The blocks are read back to back at lengths fixed by their status
 * classes. The result is kept in returnData for getReturnData, and success is judged separately
 * from the base class's return code.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "FDT CONTROL" command.
 */
public class HwsFdtControlResponse extends BpcCommandResponse implements FdtControlReturn {

    private static final long serialVersionUID = 1L;

    private final FdtControlInputData inputData;
    /**
     * Stays null until parseBpcCommandReturnData reads a non-empty payload without error.
     */
    private FdtControlReturnData returnData = null;

    public HwsFdtControlResponse(PETrace inPETrace, FdtControlInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    /** The command this answers. */
    public FdtControlInputData getInputData() {
        return inputData;
    }

    public FdtControlReturnData getReturnData() {
        return returnData;
    }

    public boolean commandCompletedSuccessfully() {
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // A null or empty payload is not an error, and returnData is simply left as it was.
        if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBpcCmdReturnData));
        try {
            // The general block comes first, then application, then fault. readFully throws
            // EOFException if the payload is shorter than the three lengths combined, and any
            // bytes past them are ignored.
            byte[] general = new byte[FdtGeneralStatus.GENERAL_STATUS_BITS_LENGTH];
            in.readFully(general);
            byte[] app = new byte[FdtApplicationStatus.APPLICATION_STATUS_BITS_LENGTH];
            in.readFully(app);
            byte[] fault = new byte[FdtFaultStatus.FAULT_STATUS_BITS_LENGTH];
            in.readFully(fault);
            // Assigned only after all three blocks decode, so a failed parse leaves returnData
            // unchanged rather than half built.
            returnData = new FdtControlReturnDataImpl(FdtGeneralStatus.evaluate(general), FdtApplicationStatus.evaluate(app),
                FdtFaultStatus.evaluate(fault));
        } catch (IOException e) {
            // Short reads and any decoding failure both become a
            // HardwareServerMessageParseException carrying the cause.
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"FDT CONTROL\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"FDT CONTROL\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
