package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

/**
 * A fixed set of connections to one virtual port of the hardware server, lent out one caller at a
 * time.
 *
 * @param <T> the kind of connection port the pool serves
 */
public interface HardwareServerConnectionPool<T> extends TraceAware {

    /** @return a free connection, or null when all are lent out */
    HardwareServerConnection getConnection() throws HardwareServerConnectionException;

    /** @return a free connection, waiting up to the given time; null on time-out */
    HardwareServerConnection waitForConnection(int maxWaitTimeInSeconds) throws HardwareServerConnectionException;

    /**
     * Hands a lent connection back; if connections are not freed, the fixed set runs out and
     * getConnection returns null.
     */
    void freeConnection(HardwareServerConnection inHwsConnection) throws HardwareServerException;

    /**
     * Whether the connection is one of this pool's fixed set.
     */
    boolean containsConnection(HardwareServerConnection inHwsConnection);

    /** @return the connection port (virtual port) this pool's connections are bound to */
    T getConnectionPort() throws HardwareServerException;
}
