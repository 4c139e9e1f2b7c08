package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get node controller config" command: its response status and data.
 */
public interface GetNodeControllerConfigResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The parsed node controller records that came with the response status.
     */
    GetNodeControllerConfigResponseData getResponseData();
}
