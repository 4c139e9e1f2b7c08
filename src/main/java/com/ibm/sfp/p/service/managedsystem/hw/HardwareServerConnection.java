package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

/**
 * One socket connection to the hardware server, bound to one virtual port.
 */
public interface HardwareServerConnection extends TraceAware {

    /** Sends the request's packet and parses the answer into the response. */
    void sendRequest(HardwareServerRequest hwsRequest, HardwareServerResponse hwsResponse) throws HardwareServerException;

    /** Sends a packet as it is and returns the answer packet (header and payload). */
    byte[] sendRequest(byte[] hwsRequestBytes) throws HardwareServerException;

    boolean isConnected();

    /**
     * Reopens the socket; the boolean tells whether the connection came back.
     */
    boolean reconnect() throws HardwareServerConnectionException;

    void terminate() throws HardwareServerConnectionException;

    /**
     * The virtual port that every packet sent on this connection is bound to.
     */
    HardwareServerConnectionPort getConnectionPort();
}
