package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get FSP config" command: its response status and data.
 */
public interface GetFspConfigResponse extends TraceAware, Serializable {

    /**
     * Callers check this before relying on the response data.
     */
    boolean commandCompletedSuccessfully();

    GetFspConfigResponseStatus getResponseStatus();

    GetFspConfigResponseData getResponseData();
}
