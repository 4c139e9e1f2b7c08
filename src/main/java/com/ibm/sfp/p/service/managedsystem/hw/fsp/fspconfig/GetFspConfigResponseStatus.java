package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.managedsystem.hw.FspCommandResponseStatus;

/**
 * The status the service processor's answer to the "get FSP config" command ended with.
 */
public interface GetFspConfigResponseStatus extends FspCommandResponseStatus {
}
