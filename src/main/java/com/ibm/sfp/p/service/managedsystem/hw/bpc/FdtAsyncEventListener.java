package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnection;

import java.util.Map;

/**
 * Follows an asynchronous fill and drain tool command on its own thread until the tool reports
 * the command done, and completes the command's {@link FdtAsyncEventResponse}.
 */
public interface FdtAsyncEventListener extends Runnable {

    /**
     * @param timeout the longest time to follow the command, in seconds
     */
    void initialize(FdtAsyncEventResponse eventResponse, HardwareServerConnection hwsConnection, String mtms,
            int timeout, Map userData);

    /** The response object for the power controller's answer to the command. */
    FdtAsyncEventResponse parseResponse(FdtControlReturn commandReturn);

    /**
     * Sets the response the listener reports to; initialize also receives one.
     */
    void setResponseObject(FdtAsyncEventResponse eventResponse);
}
