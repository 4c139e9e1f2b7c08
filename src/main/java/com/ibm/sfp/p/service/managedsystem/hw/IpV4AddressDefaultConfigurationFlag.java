package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether the IPv4 address of an interface is its factory default, in the service processor network records.
 */
public enum IpV4AddressDefaultConfigurationFlag implements HardwareInterfaceTypeSafeEnumeration {

    NOT_DEFAULT((byte) 0x00),
    DEFAULT((byte) 0x01);

    private final byte value;

    IpV4AddressDefaultConfigurationFlag(byte inValue) {
        value = inValue;
    }

    /**
     * Accepts only 0x00 and 0x01. Any other byte throws IllegalArgumentException, which callers
     * reading a record must handle.
     */
    public static IpV4AddressDefaultConfigurationFlag evaluate(byte inValue) {
        IpV4AddressDefaultConfigurationFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IpV4AddressDefaultConfigurationFlag.class.getSimpleName() + " instance.");
    }

    /**
     * Gives back the byte evaluate matched, so evaluate(f.toByte()) == f.
     */
    public byte toByte() {
        return value;
    }
}
