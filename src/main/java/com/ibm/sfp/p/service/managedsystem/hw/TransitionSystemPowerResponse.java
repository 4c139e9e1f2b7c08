package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "transition system power" command: its response status and data.
 */
public interface TransitionSystemPowerResponse extends TraceAware, Serializable {

    /**
     * Check this before the response data. When false, getResponseStatus tells what the service
     * processor reported.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    TransitionSystemPowerResponseData getResponseData();
}
