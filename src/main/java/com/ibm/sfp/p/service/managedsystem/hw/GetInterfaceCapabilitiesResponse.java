package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "get interface capabilities" command: its response status and data.
 */
public interface GetInterfaceCapabilitiesResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    /**
     * Unlike the other answers, the status here has its own type, a subtype of
     * FspCommandResponseStatus.
     */
    GetInterfaceCapabilitiesResponseStatus getResponseStatus();

    GetInterfaceCapabilitiesResponseData getResponseData();
}
