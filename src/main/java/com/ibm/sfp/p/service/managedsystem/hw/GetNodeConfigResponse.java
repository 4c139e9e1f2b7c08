package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get node config" command: its response status and data.
 */
public interface GetNodeConfigResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The parsed node records that came with the response status.
     */
    GetNodeConfigResponseData getResponseData();
}
