package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;

/**
 * The service processor "query nodes with cm eligible dcas" command as a hardware server packet.
 */
public class HwsQueryNodesWithCmEligibleDcasRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The operation constant alone selects the command; this request carries no data bytes of its
     * own.
     */
    public HwsQueryNodesWithCmEligibleDcasRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS);
    }

}
