package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connections to both service processors of a system: a pool to the primary's virtual port
 * and, when there is a secondary, one to the secondary's. Commands go to the primary; the monitor
 * tells whether it is connected.
 */
public class HardwareServerRedundantFspConnectionPool implements HardwareServerConnectionPool<CecFspConnectionPort> {

    private final PETrace peTrace;
    private final FspConnectionMonitor fspConnMonitor;
    private final CecFspConnectionPort primaryPort;
    private final CecFspConnectionPort secondaryPort;
    private final HardwareServerConnectionPool<CecFspConnectionPort> primaryPool;
    private final HardwareServerConnectionPool<CecFspConnectionPort> secondaryPool;

    /**
     * The secondary port and pool may be null. Every use of secondaryPool here is guarded, while
     * primaryPool is used unguarded.
     */
    HardwareServerRedundantFspConnectionPool(PETrace inPETrace, FspConnectionMonitor inFspConnMonitor, CecFspConnectionPort inPrimaryPort,
            CecFspConnectionPort inSecondaryPort, HardwareServerConnectionPool<CecFspConnectionPort> inPrimaryPool,
            HardwareServerConnectionPool<CecFspConnectionPort> inSecondaryPool) {
        peTrace = inPETrace;
        fspConnMonitor = inFspConnMonitor;
        primaryPort = inPrimaryPort;
        secondaryPort = inSecondaryPort;
        primaryPool = inPrimaryPool;
        secondaryPool = inSecondaryPool;
    }

    public CecFspConnectionPort getPrimaryFspConnectionPort() throws HardwareServerException {
        if (primaryPort == null) {
            throw new HardwareServerException("The system has no primary service processor port.");
        }
        return primaryPort;
    }

    /** @return the secondary's port, or null when the system has a single service processor */
    public CecFspConnectionPort getSecondaryFspConnectionPort() {
        return secondaryPort;
    }

    public FspConnectionMonitor getFspConnectionMonitor() {
        return fspConnMonitor;
    }

    /**
     * @return a connection to the primary service processor, waiting up to the given time; null on
     *         time-out
     * @throws HardwareServerConnectionException when the monitor reports the primary disconnected
     */
    public HardwareServerConnection waitForPrimaryFspConnection(int inMaxWaitTimeInSeconds) throws HardwareServerConnectionException {
        // Without a monitor this check is skipped and only the pool wait applies. If the primary
        // is already connected, no wait happens. Otherwise the monitor gets the full wait and the
        // pool wait after it gets the full wait again, so a call can take up to twice the given
        // time. Seconds become milliseconds as a long so that a large wait cannot overflow int.
        if (fspConnMonitor != null && !fspConnMonitor.isPrimaryFspConnected()
                && !fspConnMonitor.waitForPrimaryFspToConnect(inMaxWaitTimeInSeconds * 1000L)) {
            throw new HardwareServerConnectionException("The primary service processor of " + primaryPort + " is not connected.");
        }
        return primaryPool.waitForConnection(inMaxWaitTimeInSeconds);
    }

    public HardwareServerConnection getConnection() throws HardwareServerConnectionException {
        // This goes straight to the primary pool without asking the monitor.
        return primaryPool.getConnection();
    }

    public HardwareServerConnection waitForConnection(int inMaxWaitTimeInSeconds) throws HardwareServerConnectionException {
        // Every wait goes through the monitor check for the primary.
        return waitForPrimaryFspConnection(inMaxWaitTimeInSeconds);
    }

    public void freeConnection(HardwareServerConnection inHwsConnection) throws HardwareServerException {
        // The secondary pool is asked first. A connection it does not hold, including one held by
        // neither pool, goes to the primary pool.
        if (secondaryPool != null && secondaryPool.containsConnection(inHwsConnection)) {
            secondaryPool.freeConnection(inHwsConnection);
        } else {
            primaryPool.freeConnection(inHwsConnection);
        }
    }

    public boolean containsConnection(HardwareServerConnection inHwsConnection) {
        return primaryPool.containsConnection(inHwsConnection)
            || (secondaryPool != null && secondaryPool.containsConnection(inHwsConnection));
    }

    public CecFspConnectionPort getConnectionPort() throws HardwareServerException {
        // This throws, rather than returning null, when there is no primary port.
        return getPrimaryFspConnectionPort();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("primaryPort", primaryPort);
        attrs.put("secondaryPort", secondaryPort);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
