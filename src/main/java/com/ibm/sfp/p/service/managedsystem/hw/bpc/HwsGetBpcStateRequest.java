package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "GET BPC STATE" command as a hardware server packet.
 */
public class HwsGetBpcStateRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsGetBpcStateRequest(PETrace inPETrace, short inVport, GetBpcStateInputData inInputData) {
        // Binds the GET BPC STATE command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.GET_BPC_STATE, inInputData);
    }
}
