package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "service action cmevent async" command: its response status and data.
 */
public interface ServiceActionCMEventAsyncResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    ServiceActionCMEventAsyncResponseData getResponseData();
}
