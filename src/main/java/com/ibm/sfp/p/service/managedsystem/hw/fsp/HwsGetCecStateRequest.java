package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;

/**
 * The service processor "get cec state" command as a hardware server packet.
 */
public class HwsGetCecStateRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsGetCecStateRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator) {
        // Sends no data bytes. The base class default gives an empty payload and a zero header
        // length.
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_GET_CEC_STATE);
    }

}
