package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get node config" command. Response data: a count, then one NodeConfigStructure record per node.
 */
public interface GetNodeConfigResponseData extends TraceAware, Serializable {

    /**
     * One record per node; the array length matches the count that leads the response data.
     */
    NodeConfigStructure[] getNodeConfigStructures();

}
