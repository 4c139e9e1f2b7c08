package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "system level verify" command: its response status and data.
 */
public interface SystemLevelVerifyResponse extends TraceAware, Serializable {

    /**
     * Check this before the response data. When false, getResponseStatus says what the service
     * processor reported.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    SystemLevelVerifyResponseData getResponseData();
}
