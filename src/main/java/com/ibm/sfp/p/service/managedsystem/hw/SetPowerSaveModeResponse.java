package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "set power save mode" command: its response status and data.
 */
public interface SetPowerSaveModeResponse extends TraceAware, Serializable {

    /**
     * Check this before the response data. When false, getResponseStatus tells what the service
     * processor reported.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    SetPowerSaveModeResponseData getResponseData();
}
