package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query fsp service lock" command.
 */
public interface QueryFspServiceLockResponseData extends TraceAware, Serializable {
}
