package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The answer of a service processor to GET PLATFORM IPL PARAMETERS.
 */
public interface GetPlatformIplParametersResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The IPL settings that came with the response status.
     */
    GetPlatformIplParametersResponseData getResponseData();
}
