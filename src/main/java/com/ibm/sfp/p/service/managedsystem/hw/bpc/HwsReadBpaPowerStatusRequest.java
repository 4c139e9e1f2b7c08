package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "READ BPA POWER STATUS" command as a hardware server packet.
 */
public class HwsReadBpaPowerStatusRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the status input with BpcCommand.READ_BPA_POWER_STATUS; inVport is passed through
     * unchanged.
     */
    public HwsReadBpaPowerStatusRequest(PETrace inPETrace, short inVport, ReadBpaPowerStatusInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.READ_BPA_POWER_STATUS, inInputData);
    }
}
