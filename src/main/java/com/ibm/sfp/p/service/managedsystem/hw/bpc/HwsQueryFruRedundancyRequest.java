package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "QUERY P/T FRU REDUNDANCY" command as a hardware server packet.
 */
public class HwsQueryFruRedundancyRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs the redundancy input with BpcCommand.QUERY_FRU_REDUNDANCY; inVport is passed through
     * unchanged.
     */
    public HwsQueryFruRedundancyRequest(PETrace inPETrace, short inVport, QueryFruRedundancyInputData inInputData) {
        super(inPETrace, inVport, BpcCommand.QUERY_FRU_REDUNDANCY, inInputData);
    }
}
