package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "BPC_ADD_DRAWER" command as a hardware server packet.
 */
public class HwsAddDrawerRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsAddDrawerRequest(PETrace inPETrace, short inVport, AddDrawerInputData inInputData) {
        // Binds the ADD DRAWER command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.ADD_DRAWER, inInputData);
    }
}
