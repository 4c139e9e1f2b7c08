package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "DEACTIVATE FRU" command as a hardware server packet.
 */
public class HwsDeactivateFruRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsDeactivateFruRequest(PETrace inPETrace, short inVport, DeactivateFruInputData inInputData) {
        // Binds the DEACTIVATE FRU command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.DEACTIVATE_FRU, inInputData);
    }
}
