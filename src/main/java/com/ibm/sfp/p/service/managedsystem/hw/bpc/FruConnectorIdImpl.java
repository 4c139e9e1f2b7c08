package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * A FRU connector number as given on the command line or by a procedure.
 */
public final class FruConnectorIdImpl implements FruConnectorId {

    private final byte value;

    private FruConnectorIdImpl(byte inValue) {
        value = inValue;
    }

    public static FruConnectorId create(byte inValue) {
        // Accepts any byte and creates a new object on each call, so compare with equals.
        return new FruConnectorIdImpl(inValue);
    }

    public byte toByte() {
        return value;
    }

    public boolean equals(Object inObj) {
        // Equal to any FruConnectorId with the same byte, whatever its class.
        return inObj instanceof FruConnectorId && ((FruConnectorId) inObj).toByte() == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Read unsigned, so byte 0xC8 prints as connector 200.
        return "connector " + (value & 0xFF);
    }
}
