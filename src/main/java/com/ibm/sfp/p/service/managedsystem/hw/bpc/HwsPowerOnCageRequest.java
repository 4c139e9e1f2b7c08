package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "POWER ON CAGE" command as a hardware server packet.
 */
public class HwsPowerOnCageRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the power-on input with BpcCommand.POWER_ON_CAGE; inVport is passed through unchanged.
     */
    public HwsPowerOnCageRequest(PETrace inPETrace, short inVport, PowerOnCageInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.POWER_ON_CAGE, inInputData);
    }
}
