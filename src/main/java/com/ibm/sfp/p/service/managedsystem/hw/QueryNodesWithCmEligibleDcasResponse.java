package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "query nodes with cm eligible dcas" command: its response status and data.
 */
public interface QueryNodesWithCmEligibleDcasResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * Holds the node location codes. The status tells how the command ended.
     */
    QueryNodesWithCmEligibleDcasResponseData getResponseData();
}
