package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "FDT CONTROL" command as a hardware server packet.
 */
public class HwsFdtControlRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsFdtControlRequest(PETrace inPETrace, short inVport, FdtControlInputData inInputData) {
        // Binds the FDT CONTROL command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.FDT_CONTROL, inInputData);
    }
}
