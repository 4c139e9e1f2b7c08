package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * One change of the BPC "LED CONTROL" command for the LED of a connector on a FRU.
 */
public class FruConnectorLedStateChange extends FruLedStateChange {

    private final FruConnectorId connectorId;

    public FruConnectorLedStateChange(FruId inFruId, FruConnectorId inConnectorId, LedAction inLedAction) {
        // The superclass checks the FRU id and the action before the connector is checked.
        super(inFruId, inLedAction);
        if (inConnectorId == null) {
            throw new IllegalArgumentException("A FRU connector id is required.");
        }
        connectorId = inConnectorId;
    }

    public FruConnectorId getFruConnectorId() {
        return connectorId;
    }

    public byte getConnectorIdByte() {
        // Overrides the superclass's fixed 0 with the chosen connector.
        return connectorId.toByte();
    }

    public String toString() {
        return getFruId() + " " + connectorId + " " + getLedAction();
    }
}
