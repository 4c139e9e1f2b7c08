package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * Told when the console's connection to a service processor changes state.
 */
public interface ConnectionStateChangeListener {

    /**
     * The event carries both the previous and the current state, so a listener need not track them
     * itself.
     */
    void connectionStateChanged(ConnectionStateChangeEvent event);
}
