package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The answer of a service processor to GET CEC STATE.
 */
public interface GetCecStateResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The power state, run state and summary that the service processor reported.
     */
    GetCecStateResponseData getResponseData();
}
