package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The power controller health check. Return data: overall byte (0x00 healthy), a count, then per FRU with a problem: cage id, FRU id, status (0x01 not functional, 0x02 not present).
 */
public interface HealthCheckReturnData extends TraceAware, Serializable {

    /**
     * True only when the overall byte is 0x00; any other value means unhealthy.
     */
    boolean isHealthy();

    HealthCheckFruStatus[] getFruStatus();

}
