/*
 * Concrete pool built by HardwareServerObjectFactoryImpl from the hardware server address and
 * port, a virtual port and a connection count; the superclass keeps the connections, and this
 * class keeps the typed port so getConnectionPort returns it as T.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

import java.net.InetAddress;
import java.util.Map;

/**
 * The pool of connections to one virtual port that HardwareServerObjectFactoryImpl hands out.
 */
class HardwareServerConnectionPoolImpl<T extends HardwareServerConnectionPort> extends AbstractHardwareServerConnectionPool<T> {

    private final T connPort;

    HardwareServerConnectionPoolImpl(PETrace inPETrace, InetAddress inHwsIpAddress, int inHwsPortNum, T inHwsConnPort,
            int inMaxNumConnections) throws HardwareServerConnectionException {
        super(inPETrace, inHwsIpAddress, inHwsPortNum, inHwsConnPort, inMaxNumConnections);
        connPort = inHwsConnPort;
    }

    public T getConnectionPort() {
        return connPort;
    }

    public Map traceObjectAttributes() {
        // Adds the port to the map built by the superclass, so the trace shows it alongside the
        // superclass attributes.
        Map attrs = super.traceObjectAttributes();
        attrs.put("connPort", connPort);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + connPort + "]";
    }
}
