package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get hmc lock status" command: its response status and data.
 */
public interface GetHmcLockStatusResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The response data, which adds no getters of its own beyond tracing.
     */
    GetHmcLockStatusResponseData getResponseData();
}
