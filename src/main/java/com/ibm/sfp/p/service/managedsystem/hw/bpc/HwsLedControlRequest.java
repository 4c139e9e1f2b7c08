package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "LED CONTROL" command as a hardware server packet.
 */
public class HwsLedControlRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsLedControlRequest(PETrace inPETrace, short inVport, LedControlInputData inInputData) {
        // Binds the LED CONTROL command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.LED_CONTROL, inInputData);
    }
}
