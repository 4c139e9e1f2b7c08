package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;

/**
 * The BPC "HEALTH CHECK" command as a hardware server packet.
 */
public class HwsHealthCheckRequest extends BpcCommandRequest {

    private static final long serialVersionUID = 1L;

    public HwsHealthCheckRequest(PETrace inPETrace, short inVport, HealthCheckInputData inInputData) {
        // Binds the HEALTH CHECK command code to the caller's vport and input data.
        super(inPETrace, inVport, BpcCommand.HEALTH_CHECK, inInputData);
    }
}
