package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells which network interface of a service processor a record is for, in the service processor network records.
 */
public enum FspInterfaceNumber implements HardwareInterfaceTypeSafeEnumeration {

    ETH0((byte) 0x00),
    ETH1((byte) 0x01);

    private final byte value;

    FspInterfaceNumber(byte inValue) {
        value = inValue;
    }

    public static FspInterfaceNumber evaluate(byte inValue) {
        FspInterfaceNumber[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Only ETH0 (0x00) and ETH1 (0x01) exist; any other interface number byte throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspInterfaceNumber.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in the service processor interface. */
    public byte getFspInterfaceNumberId() {
        return value;
    }

    /**
     * Returns the same byte as getFspInterfaceNumberId.
     */
    public byte toByte() {
        return value;
    }
}
