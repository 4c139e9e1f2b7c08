package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether the IP address of an interface is its factory default, in the service processor network records.
 */
public enum FspIPAddressDefaultConfigurationFlag implements HardwareInterfaceTypeSafeEnumeration {

    NOT_DEFAULT((byte) 0x00),
    DEFAULT((byte) 0x01);

    private final byte value;

    FspIPAddressDefaultConfigurationFlag(byte inValue) {
        value = inValue;
    }

    public static FspIPAddressDefaultConfigurationFlag evaluate(byte inValue) {
        FspIPAddressDefaultConfigurationFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Only 0x00 and 0x01 are accepted; any other byte throws, so a bad flag byte is never read
        // as NOT_DEFAULT.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspIPAddressDefaultConfigurationFlag.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in the service processor interface. */
    public byte getFspIPAddressDefaultConfigurationFlagId() {
        return value;
    }

    /**
     * Returns the same byte as getFspIPAddressDefaultConfigurationFlagId.
     */
    public byte toByte() {
        return value;
    }
}
