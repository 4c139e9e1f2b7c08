package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;


/**
 * The power controller's answer to the BPC "LED CONTROL" command.
 */
public class HwsLedControlResponse extends BpcCommandResponse implements LedControlReturn {

    private static final long serialVersionUID = 1L;

    private final LedControlInputData inputData;

    public HwsLedControlResponse(PETrace inPETrace, LedControlInputData inInputData) {
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public boolean commandCompletedSuccessfully() {
        // A bad response counts as failure whatever return code was recorded.
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    /**
     * Any bytes sent are only counted in the trace, and success rests on the return code alone.
     * The length is read, so the array must not be null.
     */
    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // this command returns no data
        peTrace.traceMessage(this, "parseBpcCommandReturnData", inBpcCmdReturnData.length + " return data bytes ignored");
    }

    public String toString() {
        return super.toString() + "";
    }
}
