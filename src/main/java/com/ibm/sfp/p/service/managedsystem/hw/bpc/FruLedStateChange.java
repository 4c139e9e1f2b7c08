package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * One change of the BPC "LED CONTROL" command: the LED of a FRU (connector 0) and what to do.
 */
public class FruLedStateChange {

    private final FruId fruId;
    private final LedAction ledAction;

    public FruLedStateChange(FruId inFruId, LedAction inLedAction) {
        // Both parts are required, and neither can change later.
        if (inFruId == null || inLedAction == null) {
            throw new IllegalArgumentException("A FRU id and an LED action are required.");
        }
        fruId = inFruId;
        ledAction = inLedAction;
    }

    public FruId getFruId() {
        return fruId;
    }

    /** @return the connector whose LED changes; 0, the FRU itself, here */
    public byte getConnectorIdByte() {
        // Fixed at 0 here; FruConnectorLedStateChange overrides it with its connector.
        return 0;
    }

    public LedAction getLedAction() {
        return ledAction;
    }

    public String toString() {
        return fruId + " " + ledAction;
    }
}
