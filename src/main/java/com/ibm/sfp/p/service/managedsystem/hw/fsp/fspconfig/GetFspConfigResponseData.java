package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get fsp config" command. Response data: a count, then one FspConfigStructure record per service processor.
 */
public interface GetFspConfigResponseData extends TraceAware, Serializable {

    /**
     * One record per service processor, in the order received.
     */
    FspConfigStructure[] getFspConfigStructures();

}
