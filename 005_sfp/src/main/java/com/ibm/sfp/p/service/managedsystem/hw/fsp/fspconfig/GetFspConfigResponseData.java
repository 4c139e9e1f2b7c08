package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get FSP config" command.
 */
public interface GetFspConfigResponseData extends TraceAware, Serializable {
}
