package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get gxplus config" command: its response status and data.
 */
public interface GetGXPlusConfigResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The parsed GX+ slot records that came with the response status.
     */
    GetGXPlusConfigResponseData getResponseData();
}
