/*
 * Parses the reply to a get-BPC-state command, whose payload is a single byte that
 * BpcState.evaluate maps to a state held in GetBpcStateReturnDataImpl. The result is exposed
 * through getReturnData. Success is judged from the base class's return code and bad-response
 * flag, not from the payload.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The power controller's answer to the BPC "GET BPC STATE" command.
 */
public class HwsGetBpcStateResponse extends BpcCommandResponse implements GetBpcStateReturn {

    private static final long serialVersionUID = 1L;

    private final GetBpcStateInputData inputData;
    /**
     * Null until a non-empty payload has been parsed, so callers should check it before use.
     */
    private GetBpcStateReturnData returnData = null;

    public HwsGetBpcStateResponse(PETrace inPETrace, GetBpcStateInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public GetBpcStateReturnData getReturnData() {
        return returnData;
    }

    public boolean commandCompletedSuccessfully() {
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // An absent or empty payload leaves returnData untouched and raises no error.
        if (inBpcCmdReturnData == null || inBpcCmdReturnData.length == 0) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(inBpcCmdReturnData));
        try {
            // Only the first byte is read, and trailing bytes are ignored. Any exception thrown by
            // evaluate is wrapped below just like a read failure.
            BpcState bpcState = BpcState.evaluate(in.readByte());
            returnData = new GetBpcStateReturnDataImpl(bpcState);
        } catch (IOException e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"GET BPC STATE\" return data: " + e, e);
        } catch (Exception e) {
            throw new HardwareServerMessageParseException("Caught exception reading the BPC \"GET BPC STATE\" return data: " + e, e);
        }
    }

    public String toString() {
        return super.toString() + (returnData != null ? "\n" + returnData : "");
    }
}
