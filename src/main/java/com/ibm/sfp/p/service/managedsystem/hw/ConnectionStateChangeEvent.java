package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * A change of the state of the console's connection to a service processor. The event source is
 * the role ({@link FspRole}) of the service processor whose connection changed.
 */
public class ConnectionStateChangeEvent {

    /**
     * Typed as Object; the constructor accepts any source, including null, and callers expecting
     * an FspRole must cast.
     */
    private final Object eventSource;
    private final ConnectionState previousConnectionState;
    private final ConnectionState currentConnectionState;

    /**
     * Nothing is checked here: either state may be null, and toString then prints "null" for it.
     */
    public ConnectionStateChangeEvent(Object inEventSource, ConnectionState inPrevious, ConnectionState inCurrent) {
        eventSource = inEventSource;
        previousConnectionState = inPrevious;
        currentConnectionState = inCurrent;
    }

    public Object getEventSource() {
        return eventSource;
    }

    public ConnectionState getPreviousConnectionState() {
        return previousConnectionState;
    }

    public ConnectionState getCurrentConnectionState() {
        return currentConnectionState;
    }

    public String toString() {
        return "ConnectionStateChangeEvent[" + eventSource + ": " + previousConnectionState + " -> "
            + currentConnectionState + "]";
    }
}
