package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;

/**
 * Follows the console's connections to the primary and secondary service processors of a
 * managed system: their state, addresses and location codes. Waits take a limit in milliseconds
 * and answer whether the wanted state was reached in time.
 */
public interface FspConnectionMonitor {

    boolean isPrimaryFspConnected();

    boolean isSecondaryFspConnected();

    ConnectionState getPrimaryConnectionState();

    ConnectionState getSecondaryConnectionState();

    String getPrimaryFspIpAddress();

    String getSecondaryFspIpAddress();

    String getLastKnownPrimaryFspIpAddress();

    String getLastKnownSecondaryFspIpAddress();

    String getPrimaryFspLocationCode();

    String getSecondaryFspLocationCode();

    String getLastKnownPrimaryLocationCode();

    String getLastKnownSecondaryLocationCode();

    /**
     * The limit is in milliseconds. A timeout is reported by the return value, not by an
     * exception.
     */
    boolean waitForPrimaryFspToConnect(long lMillisecondsToWait);

    boolean waitForSecondaryFspToConnect(long lMillisecondsToWait);

    /**
     * One limit covers both service processors.
     */
    boolean waitForRedundantFspsToConnect(long lMillisecondsToWait);

    /** Waits until the primary connection is in one of the given states; answers the state it is in. */
    ConnectionState waitForPrimaryConnectionState(ConnectionState[] connectionStates, long lMillisecondsToWait);

    /** Waits until the secondary connection is in one of the given states; answers the state it is in. */
    ConnectionState waitForSecondaryConnectionState(ConnectionState[] connectionStates, long lMillisecondsToWait);

    /** Asks for the service processors' addresses again and waits until one is known. */
    boolean queryCSMAndWaitForIPAddress() throws ServiceableElementMaintenanceException;

    /**
     * Listeners are kept per role. To watch both service processors, add the listener once for
     * each FspRole.
     */
    void addListener(FspRole fspRole, ConnectionStateChangeListener connectionStateChangeListener);

    /**
     * Give the same role the listener was added with.
     */
    void removeListener(FspRole fspRole, ConnectionStateChangeListener connectionStateChangeListener);
}
