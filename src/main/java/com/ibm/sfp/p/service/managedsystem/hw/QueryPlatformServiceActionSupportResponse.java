package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "query platform service action support" command: its response status and data.
 */
public interface QueryPlatformServiceActionSupportResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * Holds the command version flags and the per-device answers on concurrent add and repair.
     */
    QueryPlatformServiceActionSupportResponseData getResponseData();
}
