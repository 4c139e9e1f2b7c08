/*
 * Finds ports by sending a virtual port query to the hardware server over a one-off connection,
 * then filtering the returned list by type, virtual port number, or system and role. Every port
 * lookup sends a fresh query and nothing is cached, so results follow the server's current list.
 * Pools get the address and port read from the settings at creation time and two connections each;
 * the redundant pool wraps a primary pool and an optional secondary one. The trace fixed by the
 * constructor is passed to every query and pool.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RvProperty;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the hardware server (at the address and port of the settings HWS_IP_ADDRESS and
 * HWS_PORT_NUMBER) for its virtual ports and opens connection pools to them.
 */
public class HardwareServerObjectFactoryImpl implements HardwareServerObjectFactory {

    /** Connections opened per pool. */
    static final int CONNECTIONS_PER_POOL = 2;

    /**
     * Trace given to every query connection and every pool this factory creates.
     */
    private final PETrace peTrace;

    public HardwareServerObjectFactoryImpl() {
        // The system property takes precedence over the environment variable of the same name.
        String home = System.getProperty("CONSOLE_PATH");
        if (home == null) {
            home = System.getenv("CONSOLE_PATH");
        }
        // When CONSOLE_PATH is set in neither place, path stays null and PETrace is given no file.
        String path = null;
        if (home != null) {
            File dir = new File(home, "data" + File.separator + "service" + File.separator + "trace");
            // The result of mkdirs is not checked; the path is built whether the directory already
            // existed, was created, or could not be made.
            dir.mkdirs();
            path = new File(dir, "HardwareServerConnection.trc").getPath();
        }
        peTrace = new PETrace(this, path, HwsCmdLineRequestTraceObjectFactory.MAX_TRACE_FILE_SIZE,
            HwsCmdLineRequestTraceObjectFactory.MAX_TRACE_FILES, false);
    }

    public HardwareServerObjectFactoryImpl(PETrace inPETrace) {
        // Uses the given trace as it is, with no directory set-up.
        peTrace = inPETrace;
    }

    /** Sends the virtual port query over an unpooled connection to port zero. */
    private List<FspConnectionPort> queryPorts() throws HardwareServerException {
        // The query connection is not taken from a pool, so the finally block terminates it
        // whether the query succeeds or throws.
        HardwareServerConnection conn = AbstractHardwareServerConnectionPool.getHardwareServerQueryConnection(peTrace);
        try {
            // Request and response share one correlator, which the answer repeats so it can be
            // matched to its request.
            ClientCorrelator correlator = ClientCorrelatorImpl.newInstance();
            HwsQueryVirtualPortsResponse response = new HwsQueryVirtualPortsResponse(peTrace, correlator);
            conn.sendRequest(new HwsQueryVirtualPortsRequest(peTrace, correlator), response);
            // A refused query throws with the hardware server's return code rather than returning
            // an empty list.
            if (response.isBadResponse()) {
                throw new HardwareServerException("The hardware server did not list its virtual ports: " + response.getBadResponseReturnCode());
            }
            return response.getPorts();
        } finally {
            conn.terminate();
        }
    }

    public BpaFspConnectionPort createBpaFspConnectionPort(int inVport) throws HardwareServerException {
        // Returns the first power controller port with that number; since the list is queried
        // afresh, a port gone since an earlier call is reported as missing.
        for (Iterator it = queryPorts().iterator(); it.hasNext();) {
            Object port = it.next();
            if (port instanceof BpaFspConnectionPort && ((BpaFspConnectionPort) port).getVirtualPortNumber() == inVport) {
                return (BpaFspConnectionPort) port;
            }
        }
        throw new HardwareServerException("No power controller (BPA) is connected at virtual port " + inVport + ".");
    }

    public Set<BpaFspConnectionPort> createBpaFspConnectionPorts() throws HardwareServerException {
        // LinkedHashSet keeps the order in which the hardware server listed the ports and drops a
        // port equal to one already added.
        Set<BpaFspConnectionPort> result = new LinkedHashSet<BpaFspConnectionPort>();
        for (Iterator it = queryPorts().iterator(); it.hasNext();) {
            Object port = it.next();
            if (port instanceof BpaFspConnectionPort) {
                result.add((BpaFspConnectionPort) port);
            }
        }
        return result;
    }

    public CecFspConnectionPort createCecFspConnectionPort(int inVport) throws HardwareServerException {
        for (Iterator it = queryPorts().iterator(); it.hasNext();) {
            Object port = it.next();
            if (port instanceof CecFspConnectionPort && ((CecFspConnectionPort) port).getVirtualPortNumber() == inVport) {
                return (CecFspConnectionPort) port;
            }
        }
        throw new HardwareServerException("No system service processor is connected at virtual port " + inVport + ".");
    }

    /**
     * Needs both the system's Mtms and the role to match; a role the system's ports do not report
     * gives null, not an exception.
     */
    public CecFspConnectionPort createCecFspConnectionPort(Mtms inMtms, FspRole inFspRole) throws HardwareServerException {
        for (Iterator it = queryPorts().iterator(); it.hasNext();) {
            Object port = it.next();
            if (port instanceof CecFspConnectionPort) {
                CecFspConnectionPort cecPort = (CecFspConnectionPort) port;
                if (cecPort.getMtms().equals(inMtms) && cecPort.getFspRole() == inFspRole) {
                    return cecPort;
                }
            }
        }
        return null;
    }

    public Set<CecFspConnectionPort> createCecFspConnectionPorts() throws HardwareServerException {
        Set<CecFspConnectionPort> result = new LinkedHashSet<CecFspConnectionPort>();
        for (Iterator it = queryPorts().iterator(); it.hasNext();) {
            Object port = it.next();
            if (port instanceof CecFspConnectionPort) {
                result.add((CecFspConnectionPort) port);
            }
        }
        return result;
    }

    public <T extends HardwareServerConnectionPort> HardwareServerConnectionPool<T> createHardwareServerConnectionPool(T inConnPort)
            throws HardwareServerException {
        // A null port fails here with a checked exception before any connection is opened.
        if (inConnPort == null) {
            throw new HardwareServerException("No connection port given for the hardware server connection pool.");
        }
        // Address and port are read from the settings on each call, so a changed setting applies
        // only to pools created afterwards.
        return new HardwareServerConnectionPoolImpl<T>(peTrace, getHwsAddress(), getHwsPort(), inConnPort, CONNECTIONS_PER_POOL);
    }

    /**
     * @return the pools to both service processors of a system; the secondary port may be null
     */
    public HardwareServerRedundantFspConnectionPool createHardwareServerConnectionPool(FspConnectionMonitor inFspConnMonitor,
            CecFspConnectionPort inPrimaryPort, CecFspConnectionPort inSecondaryPort) throws HardwareServerException {
        // Only the primary is required; a null secondary port leads to a null secondary pool.
        if (inPrimaryPort == null) {
            throw new HardwareServerException("No primary service processor port given for the connection pool.");
        }
        HardwareServerConnectionPool<CecFspConnectionPort> primaryPool = createHardwareServerConnectionPool(inPrimaryPort);
        HardwareServerConnectionPool<CecFspConnectionPort> secondaryPool = inSecondaryPort != null
            ? createHardwareServerConnectionPool(inSecondaryPort) : null;
        return new HardwareServerRedundantFspConnectionPool(peTrace, inFspConnMonitor, inPrimaryPort, inSecondaryPort, primaryPool,
            secondaryPool);
    }

    /**
     * Resolves the HWS_IP_ADDRESS setting, as a host name or a literal address, and wraps
     * UnknownHostException in a connection exception.
     */
    static InetAddress getHwsAddress() throws HardwareServerConnectionException {
        try {
            return InetAddress.getByName(RvProperty.HWS_IP_ADDRESS.getValue());
        } catch (UnknownHostException e) {
            throw new HardwareServerConnectionException("Unknown hardware server address " + RvProperty.HWS_IP_ADDRESS.getValue(), e);
        }
    }

    static int getHwsPort() throws HardwareServerConnectionException {
        try {
            // The setting is trimmed before parsing, so " 9920 " gives 9920; a value that is not a
            // number, such as "abc", throws a connection exception.
            return Integer.parseInt(RvProperty.HWS_PORT_NUMBER.getValue().trim());
        } catch (NumberFormatException e) {
            throw new HardwareServerConnectionException("Invalid hardware server port " + RvProperty.HWS_PORT_NUMBER.getValue(), e);
        }
    }
}
