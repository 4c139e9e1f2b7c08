/*
 * Keeps one monitor per managed system in a static registry and answers questions about its
 * primary and secondary service-processor connections by reading the console client again on each
 * query. refresh is the one place where state changes: it reads the connection status and the
 * redundant configuration, puts each processor into the primary or secondary slot, swaps the
 * results in under the object lock, and then tells that role's listeners about any state change.
 * The current-value getters, and the wait methods through them, go through refresh, while the
 * last-known getters only return values kept from earlier reads.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeEvent;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Follows the console's connections to the primary and secondary service processors of one
 * managed system. The state is read from the system's console client (connection status and
 * redundant service-processor configuration) each time it is asked for; a change of state is
 * reported to the listeners of that role. One monitor per system (type-model*serial).
 */
public class PIFspConnectionMonitor implements FspConnectionMonitor {

    /** Pause between two reads of the connection status while waiting */
    private static final long POLL_INTERVAL = 1000L;

    /** The monitors by system ("type-model*serial") */
    private static final Map INSTANCES = new HashMap();

    /**
     * May be null, in which case the private trace helper writes nothing.
     */
    private final PETrace peTrace;
    /**
     * Source of every read; refresh queries it for connection status and redundant configuration
     * on each call.
     */
    private final PIHSCCECClient cecClient;
    /**
     * The registry key this monitor was stored under, also used in trace text.
     */
    private final String mtms;

    /** The last states read, by role */
    private ConnectionState primaryState = ConnectionState.NOT_CONNECTED;
    private ConnectionState secondaryState = ConnectionState.NOT_CONNECTED;
    /**
     * Current values from the latest refresh; each read overwrites them, with null when that read
     * found nothing or failed.
     */
    private String primaryIpAddress;
    private String secondaryIpAddress;
    private String primaryLocationCode;
    private String secondaryLocationCode;
    /**
     * Last-known values keep the latest non-null address or location through reads that find none,
     * and stay null until some read finds one.
     */
    private String lastKnownPrimaryIpAddress;
    private String lastKnownSecondaryIpAddress;
    private String lastKnownPrimaryLocationCode;
    private String lastKnownSecondaryLocationCode;

    /** Listeners by role */
    private final List primaryListeners = new ArrayList();
    /**
     * Each list is guarded by its own lock, not by the monitor lock, so registering a listener
     * does not wait on a state swap.
     */
    private final List secondaryListeners = new ArrayList();

    private PIFspConnectionMonitor(PETrace inPeTrace, PIHSCCECClient inCecClient, String inMtms) {
        peTrace = inPeTrace;
        cecClient = inCecClient;
        mtms = inMtms;
    }

    /**
     * The monitor of the system of <code>inCecClient</code> (made on first use).
     */
    public static PIFspConnectionMonitor createInstance(PETrace inPeTrace, PIHSCCECClient inCecClient)
        throws PIFspConnectionMonitorInstantiationException {
        // A null client has no key, so it is refused before the registry is touched.
        if (inCecClient == null) {
            throw new PIFspConnectionMonitorInstantiationException("No console client for the managed system");
        }
        // The key is whatever getIntName returns; getInstance and removeInstance look up by
        // type-model*serial text, so they find this monitor only when the two strings are equal.
        String key = inCecClient.getIntName();
        synchronized (INSTANCES) {
            PIFspConnectionMonitor monitor = (PIFspConnectionMonitor) INSTANCES.get(key);
            // For an existing key, the given trace and client are ignored and the first monitor is
            // returned.
            if (monitor == null) {
                monitor = new PIFspConnectionMonitor(inPeTrace, inCecClient, key);
                // The first read runs while the registry lock is held and before the monitor can
                // be found, so a change from the initial NOT_CONNECTED is traced but reaches no
                // listener.
                monitor.refresh();
                INSTANCES.put(key, monitor);
            }
            return monitor;
        }
    }

    /**
     * The monitor of the system named <code>inMtms</code> ("type-model*serial"), made with a new
     * console client if there is none yet.
     */
    public static PIFspConnectionMonitor getInstance(PETrace inPeTrace, String inMtms)
        throws PIFspConnectionMonitorInstantiationException {
        // Only the lookup is locked; if another thread registers this system before createInstance
        // runs, createInstance returns that monitor and the client made below goes unused.
        synchronized (INSTANCES) {
            PIFspConnectionMonitor monitor = (PIFspConnectionMonitor) INSTANCES.get(inMtms);
            if (monitor != null) {
                return monitor;
            }
        }
        try {
            PIHSCCECClient client = PIHSCClientObjectFactory.getInstance().createCECClient(inMtms, true);
            return createInstance(inPeTrace, client);
        } catch (PIHscClientException e) {
            throw new PIFspConnectionMonitorInstantiationException("No console client for " + inMtms, e);
        }
    }

    /** Forgets the monitor of the system <code>inMtms</code>; the next request makes a new one. */
    public static void removeInstance(Mtms inMtms) {
        // A null system is ignored; monitors already handed out keep working but are no longer
        // returned by the registry.
        if (inMtms == null) {
            return;
        }
        synchronized (INSTANCES) {
            INSTANCES.remove(inMtms.format());
        }
    }

    /**
     * The location code of the i-th service processor: the connection status names it by its role
     * (PRIMARY, SECONDARY), the configuration data by its location.
     */
    private static String location(PISysConnStatusBean status, PIFspConfigInfoBean config, int i) {
        // Uses the configuration's location for index i, and the connection status when the
        // configuration has no entry for that index.
        return (config != null && i < config.size()) ? config.getFspLocationCode(i) : status.getLocCode(i);
    }

    /**
     * Reads the connection status of the system's service processors and reports changes to the
     * listeners.
     */
    private void refresh() {
        // Starts as disconnected with null values, so a failed read caught below records both
        // processors as not connected, with no address or location.
        ConnectionState newPrimary = ConnectionState.NOT_CONNECTED;
        ConnectionState newSecondary = ConnectionState.NOT_CONNECTED;
        String newPrimaryLoc = null;
        String newSecondaryLoc = null;
        String newPrimaryIp = null;
        String newSecondaryIp = null;
        try {
            PISysConnStatusBean status = cecClient.getConnectionStatus();
            PIRedundantFspInfoBean redundantInfo = cecClient.getRedundantFspInfoExt();
            // Without redundant information there is no configuration, so roles follow index order
            // and both addresses stay null.
            PIFspConfigInfoBean config = redundantInfo != null ? redundantInfo.getFspConfigData() : null;
            for (int i = 0; i < status.size(); i++) {
                // The role of the i-th service processor; without configuration data the first is
                // the primary.
                int role = (config != null && i < config.size()) ? config.getFspRole(i) : (i == 0 ? 1 : 2);
                ConnectionState state = status.isWellConnected(i) ? ConnectionState.CONNECTED
                    : ConnectionState.NOT_CONNECTED;
                // The first role-1 processor fills the primary slot; any other processor fills the
                // secondary slot while it is empty, and later ones are dropped. With roles 2, 1,
                // 2, index 0 becomes the secondary, index 1 the primary, and index 2 is dropped.
                if (role == 1 && newPrimaryLoc == null) {
                    newPrimary = state;
                    newPrimaryLoc = location(status, config, i);
                    // An address is taken only for a connected processor: Ethernet0 for the
                    // primary, Ethernet1 for the secondary.
                    newPrimaryIp = state == ConnectionState.CONNECTED && redundantInfo != null
                        ? redundantInfo.getEthernet0IpAddr() : null;
                } else if (newSecondaryLoc == null) {
                    newSecondary = state;
                    newSecondaryLoc = location(status, config, i);
                    newSecondaryIp = state == ConnectionState.CONNECTED && redundantInfo != null
                        ? redundantInfo.getEthernet1IpAddr() : null;
                }
            }
        } catch (PIHscClientException e) {
            trace("refresh", "connection status not readable: " + e);
        }

        ConnectionState oldPrimary;
        ConnectionState oldSecondary;
        // All fields are swapped together under the object lock, so a getter never sees a state
        // from one read next to a location from another.
        synchronized (this) {
            oldPrimary = primaryState;
            oldSecondary = secondaryState;
            primaryState = newPrimary;
            secondaryState = newSecondary;
            primaryLocationCode = newPrimaryLoc;
            secondaryLocationCode = newSecondaryLoc;
            primaryIpAddress = newPrimaryIp;
            secondaryIpAddress = newSecondaryIp;
            if (newPrimaryLoc != null) {
                lastKnownPrimaryLocationCode = newPrimaryLoc;
            }
            if (newSecondaryLoc != null) {
                lastKnownSecondaryLocationCode = newSecondaryLoc;
            }
            if (newPrimaryIp != null) {
                lastKnownPrimaryIpAddress = newPrimaryIp;
            }
            if (newSecondaryIp != null) {
                lastKnownSecondaryIpAddress = newSecondaryIp;
            }
        }
        // States are compared by identity, and listeners run outside the object lock, so a
        // listener may call back into this monitor.
        if (oldPrimary != newPrimary) {
            notifyListeners(FspRole.PRIMARY, primaryListeners, oldPrimary, newPrimary);
        }
        if (oldSecondary != newSecondary) {
            notifyListeners(FspRole.SECONDARY, secondaryListeners, oldSecondary, newSecondary);
        }
    }

    private void notifyListeners(FspRole role, List listeners, ConnectionState oldState, ConnectionState newState) {
        trace("notifyListeners", mtms + " " + role + ": " + oldState + " -> " + newState);
        List copy;
        synchronized (listeners) {
            // Iterating over a copy lets listeners add or remove themselves during the callback; a
            // listener that throws stops the remaining ones, and the exception leaves refresh.
            copy = new ArrayList(listeners);
        }
        ConnectionStateChangeEvent event = new ConnectionStateChangeEvent(role, oldState, newState);
        for (Iterator it = copy.iterator(); it.hasNext();) {
            ((ConnectionStateChangeListener) it.next()).connectionStateChanged(event);
        }
    }

    private void trace(String method, String message) {
        if (peTrace != null) {
            peTrace.traceMessage(this, method, message);
        }
    }

    public boolean isPrimaryFspConnected() {
        return getPrimaryConnectionState() == ConnectionState.CONNECTED;
    }

    public boolean isSecondaryFspConnected() {
        return getSecondaryConnectionState() == ConnectionState.CONNECTED;
    }

    /**
     * Each current-value getter reads the client again before it answers, so every call costs a
     * console query and may notify listeners.
     */
    public ConnectionState getPrimaryConnectionState() {
        refresh();
        synchronized (this) {
            return primaryState;
        }
    }

    public ConnectionState getSecondaryConnectionState() {
        refresh();
        synchronized (this) {
            return secondaryState;
        }
    }

    public String getPrimaryFspIpAddress() {
        refresh();
        synchronized (this) {
            return primaryIpAddress;
        }
    }

    public String getSecondaryFspIpAddress() {
        refresh();
        synchronized (this) {
            return secondaryIpAddress;
        }
    }

    /**
     * No read is made; the answer comes only from earlier refreshes.
     */
    public synchronized String getLastKnownPrimaryFspIpAddress() {
        return lastKnownPrimaryIpAddress;
    }

    public synchronized String getLastKnownSecondaryFspIpAddress() {
        return lastKnownSecondaryIpAddress;
    }

    public String getPrimaryFspLocationCode() {
        refresh();
        synchronized (this) {
            return primaryLocationCode;
        }
    }

    public String getSecondaryFspLocationCode() {
        refresh();
        synchronized (this) {
            return secondaryLocationCode;
        }
    }

    public synchronized String getLastKnownPrimaryLocationCode() {
        return lastKnownPrimaryLocationCode;
    }

    public synchronized String getLastKnownSecondaryLocationCode() {
        return lastKnownSecondaryLocationCode;
    }

    public boolean waitForPrimaryFspToConnect(long lMillisecondsToWait) {
        return waitForPrimaryConnectionState(new ConnectionState[] { ConnectionState.CONNECTED },
            lMillisecondsToWait) == ConnectionState.CONNECTED;
    }

    public boolean waitForSecondaryFspToConnect(long lMillisecondsToWait) {
        return waitForSecondaryConnectionState(new ConnectionState[] { ConnectionState.CONNECTED },
            lMillisecondsToWait) == ConnectionState.CONNECTED;
    }

    /**
     * One deadline covers both waits: with 10000 ms and a primary that connects after 4000 ms, the
     * secondary gets about 6000 ms, and if no time is left it still gets one read.
     */
    public boolean waitForRedundantFspsToConnect(long lMillisecondsToWait) {
        long end = System.currentTimeMillis() + lMillisecondsToWait;
        if (!waitForPrimaryFspToConnect(lMillisecondsToWait)) {
            return false;
        }
        return waitForSecondaryFspToConnect(Math.max(0L, end - System.currentTimeMillis()));
    }

    public ConnectionState waitForPrimaryConnectionState(ConnectionState[] connectionStates, long lMillisecondsToWait) {
        return waitForState(true, connectionStates, lMillisecondsToWait);
    }

    public ConnectionState waitForSecondaryConnectionState(ConnectionState[] connectionStates, long lMillisecondsToWait) {
        return waitForState(false, connectionStates, lMillisecondsToWait);
    }

    /** Reads the state until it is one of the wanted ones or the time is up; answers the last state read. */
    private ConnectionState waitForState(boolean primary, ConnectionState[] wanted, long lMillisecondsToWait) {
        // The state is read at least once even for a zero or negative wait; a null wanted array
        // never matches, so the whole time is spent polling.
        long end = System.currentTimeMillis() + lMillisecondsToWait;
        while (true) {
            ConnectionState state = primary ? getPrimaryConnectionState() : getSecondaryConnectionState();
            for (int i = 0; wanted != null && i < wanted.length; i++) {
                if (wanted[i] == state) {
                    return state;
                }
            }
            // Pauses are at most POLL_INTERVAL and never run past the deadline: a 2500 ms wait
            // reads at about 0, 1000, 2000 and 2500 ms.
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                trace("waitForState", mtms + (primary ? " primary" : " secondary") + " still " + state);
                return state;
            }
            try {
                Thread.sleep(Math.min(POLL_INTERVAL, left));
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the last state read is returned at once.
                Thread.currentThread().interrupt();
                return state;
            }
        }
    }

    /**
     * Reads the service processors' addresses again and waits (up to a minute) until the address of
     * the primary (or else the secondary) is known.
     */
    public boolean queryCSMAndWaitForIPAddress() {
        // Fixed one-minute deadline; a round can read the client twice, because the secondary is
        // asked only when the primary has no address.
        long end = System.currentTimeMillis() + 60000L;
        while (true) {
            if (getPrimaryFspIpAddress() != null || getSecondaryFspIpAddress() != null) {
                return true;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                Thread.sleep(Math.min(POLL_INTERVAL, left));
            } catch (InterruptedException e) {
                // An interrupt sets the flag again and reports that no address was found.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public void addListener(FspRole fspRole, ConnectionStateChangeListener connectionStateChangeListener) {
        // SECONDARY selects the secondary list; any other role, null included, selects the primary
        // list.
        List listeners = fspRole == FspRole.SECONDARY ? secondaryListeners : primaryListeners;
        synchronized (listeners) {
            // A listener already in the list, by equals, is not added twice, so it hears each
            // change once.
            if (!listeners.contains(connectionStateChangeListener)) {
                listeners.add(connectionStateChangeListener);
            }
        }
    }

    public void removeListener(FspRole fspRole, ConnectionStateChangeListener connectionStateChangeListener) {
        List listeners = fspRole == FspRole.SECONDARY ? secondaryListeners : primaryListeners;
        synchronized (listeners) {
            // Uses the same role mapping as addListener, so a listener must be removed under the
            // role it was added with.
            listeners.remove(connectionStateChangeListener);
        }
    }

    public String toString() {
        return "PIFspConnectionMonitor[" + mtms + "]";
    }
}
