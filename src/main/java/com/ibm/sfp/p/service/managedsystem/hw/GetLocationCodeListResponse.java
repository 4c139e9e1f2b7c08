package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get location code list" command: its response status and data.
 */
public interface GetLocationCodeListResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * The location code list, parsed from the data that came with the response status.
     */
    GetLocationCodeListResponseData getResponseData();
}
