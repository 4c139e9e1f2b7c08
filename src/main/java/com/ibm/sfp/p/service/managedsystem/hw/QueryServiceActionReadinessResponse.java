package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "query service action readiness" command: its response status and data.
 */
public interface QueryServiceActionReadinessResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * Holds the reason the platform is or is not ready for a service action.
     */
    QueryServiceActionReadinessResponseData getResponseData();
}
