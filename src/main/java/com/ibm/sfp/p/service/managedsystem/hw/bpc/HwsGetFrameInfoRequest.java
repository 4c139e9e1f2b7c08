package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "GET FRAME INFO" command as a hardware server packet.
 */
public class HwsGetFrameInfoRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsGetFrameInfoRequest(PETrace inPETrace, short inVport, GetFrameInfoInputData inInputData) {
        // Binds the GET FRAME INFO command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.GET_FRAME_INFO, inInputData);
    }
}
