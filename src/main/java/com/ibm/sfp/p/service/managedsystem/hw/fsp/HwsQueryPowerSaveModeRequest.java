package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;

/**
 * The service processor "query power save mode" command as a hardware server packet.
 */
public class HwsQueryPowerSaveModeRequest extends HwsFspCommandRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The operation constant alone selects the command; this request carries no data bytes of its
     * own.
     */
    public HwsQueryPowerSaveModeRequest(PETrace inPETrace, int inVport, short inTimeout, ClientCorrelator inClientCorrelator) {
        super(inPETrace, inVport, inTimeout, inClientCorrelator, FipSOperation.FSP_QUERY_POWER_SAVE_MODE);
    }

}
