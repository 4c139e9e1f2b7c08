package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.List;

/**
 * The data of the service processor's answer to the "get node controller config" command. Response data: a count, then one NodeControllerConfigStructure record per node controller.
 */
public interface GetNodeControllerConfigResponseData extends TraceAware, Serializable {

    /**
     * A list here, where the node and GX+ config answers give arrays; it holds one entry per node
     * controller.
     */
    List<NodeControllerConfigStructure> getNodeControllerConfigStructures();

}
