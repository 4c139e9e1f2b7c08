package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "config network interface" command: its response status and data.
 */
public interface ConfigNetworkInterfaceResponse extends TraceAware, Serializable {

    /**
     * The success flag for the command; getResponseStatus holds the status it was derived from.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    ConfigNetworkInterfaceResponseData getResponseData();
}
