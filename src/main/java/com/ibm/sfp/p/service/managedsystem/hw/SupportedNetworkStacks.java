/*
 * Maps the network-stack byte of the network records to a constant and back through evaluate and
 * toByte; toString gives the constant name.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells the network stacks an interface supports, in the service processor network records.
 */
public enum SupportedNetworkStacks implements HardwareInterfaceTypeSafeEnumeration {

    IPV4((byte) 0x00),
    IPV6((byte) 0x01),
    IPV4_AND_IPV6((byte) 0x02);

    private final byte value;

    SupportedNetworkStacks(byte inValue) {
        value = inValue;
    }

    /**
     * The values are plain codes, not bits: 0x02 alone means both stacks, and 0x03 throws
     * IllegalArgumentException instead of being read as IPV4 | IPV6.
     */
    public static SupportedNetworkStacks evaluate(byte inValue) {
        SupportedNetworkStacks[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + SupportedNetworkStacks.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }
}
