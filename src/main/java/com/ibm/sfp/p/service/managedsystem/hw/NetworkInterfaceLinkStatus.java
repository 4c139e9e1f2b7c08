package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether the network link of an interface is up, in the service processor network records.
 */
public enum NetworkInterfaceLinkStatus implements HardwareInterfaceTypeSafeEnumeration {

    LINK_DOWN((byte) 0x00),
    LINK_UP((byte) 0x01);

    private final byte value;

    NetworkInterfaceLinkStatus(byte inValue) {
        value = inValue;
    }

    /**
     * Accepts 0x00 and 0x01 only; any other byte throws IllegalArgumentException instead of
     * mapping to a down link.
     */
    public static NetworkInterfaceLinkStatus evaluate(byte inValue) {
        NetworkInterfaceLinkStatus[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + NetworkInterfaceLinkStatus.class.getSimpleName() + " instance.");
    }

    /**
     * evaluate(s.toByte()) returns s.
     */
    public byte toByte() {
        return value;
    }
}
