package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "set platform ipl parameters" command: its response status and data.
 */
public interface SetPlatformIplParametersResponse extends TraceAware, Serializable {

    /**
     * Check this before the response data. When it is false, getResponseStatus tells what the
     * service processor reported.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    SetPlatformIplParametersResponseData getResponseData();
}
