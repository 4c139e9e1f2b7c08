package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells how a service processor network interface gets its IP address, in the service processor network records.
 */
public enum FspIPAddressConfigurationType implements HardwareInterfaceTypeSafeEnumeration {

    UNKNOWN((byte) 0x00),
    STATIC((byte) 0x01),
    DYNAMIC((byte) 0x02);

    private final byte value;

    FspIPAddressConfigurationType(byte inValue) {
        value = inValue;
    }

    public static FspIPAddressConfigurationType evaluate(byte inValue) {
        FspIPAddressConfigurationType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Bytes outside 0x00 to 0x02 throw rather than map to UNKNOWN, so UNKNOWN only ever comes
        // from a 0x00 byte.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspIPAddressConfigurationType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in the service processor interface. */
    public byte getFspIPAddressConfigurationTypeId() {
        return value;
    }

    /**
     * Returns the same byte as getFspIPAddressConfigurationTypeId.
     */
    public byte toByte() {
        return value;
    }
}
