package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "query service action fru dependencies" command: its response status and data.
 */
public interface QueryServiceActionFruDependenciesResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * Holds the parts to service first, before the part the query names.
     */
    QueryServiceActionFruDependenciesResponseData getResponseData();
}
