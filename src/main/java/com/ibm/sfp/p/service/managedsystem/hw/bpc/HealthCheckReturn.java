package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The result of the BPC "HEALTH CHECK" command.
 */
public interface HealthCheckReturn extends TraceAware, Serializable {

    BpcCommandReturnCode getReturnCode();

    /**
     * Null when the answer carried no return data bytes.
     */
    HealthCheckReturnData getReturnData();

    boolean commandCompletedSuccessfully();
}
