package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "ACTIVATE FRU" command as a hardware server packet.
 */
public class HwsActivateFruRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsActivateFruRequest(PETrace inPETrace, short inVport, ActivateFruInputData inInputData) {
        // Binds the ACTIVATE FRU command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.ACTIVATE_FRU, inInputData);
    }
}
