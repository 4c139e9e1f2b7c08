package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "BPC_ACDL" command as a hardware server packet.
 */
public class HwsAcdlRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsAcdlRequest(PETrace inPETrace, short inVport, AutoCodeDownloadInputData inInputData) {
        // Binds the ACDL command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.ACDL, inInputData);
    }
}
