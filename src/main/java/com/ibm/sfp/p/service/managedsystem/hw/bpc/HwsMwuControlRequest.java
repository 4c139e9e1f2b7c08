package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "MWU CONTROL" command as a hardware server packet.
 */
public class HwsMwuControlRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the MWU control input with BpcCommand.MWU_CONTROL; inVport is passed through
     * unchanged.
     */
    public HwsMwuControlRequest(PETrace inPETrace, short inVport, MwuControlInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.MWU_CONTROL, inInputData);
    }
}
