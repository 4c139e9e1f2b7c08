package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "POWER OFF CAGE" command as a hardware server packet.
 */
public class HwsPowerOffCageRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the power-off input with BpcCommand.POWER_OFF_CAGE; inVport is passed through
     * unchanged.
     */
    public HwsPowerOffCageRequest(PETrace inPETrace, short inVport, PowerOffCageInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.POWER_OFF_CAGE, inInputData);
    }
}
