/*
 * Wraps the power controller's reply to a deactivate-FRU command. Success rests on the return code
 * the base class parsed, and the command has no return data, so incoming bytes are only counted in
 * the trace.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerMessageParseException;


/**
 * The power controller's answer to the BPC "DEACTIVATE FRU" command.
 */
public class HwsDeactivateFruResponse extends BpcCommandResponse implements DeactivateFruReturn {

    private static final long serialVersionUID = 1L;

    private final DeactivateFruInputData inputData;

    public HwsDeactivateFruResponse(PETrace inPETrace, DeactivateFruInputData inInputData) {
        // The input data must be non-null, because its client correlator identifies this response
        // to the base class.
        super(inPETrace, inInputData.getClientCorrelator());
        inputData = inInputData;
    }

    public BpcCommandReturnCode getReturnCode() {
        return getBpcCommandReturnCode();
    }

    public boolean commandCompletedSuccessfully() {
        // A bad response fails this test even if its code equals COMMAND_SUCCESSFUL.
        return !isBadResponse() && getBpcCommandReturnCode() == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    public void parseBpcCommandReturnData(byte[] inBpcCmdReturnData) throws HardwareServerMessageParseException {
        // this command returns no data
        peTrace.traceMessage(this, "parseBpcCommandReturnData", inBpcCmdReturnData.length + " return data bytes ignored");
    }

    public String toString() {
        return super.toString() + "";
    }
}
