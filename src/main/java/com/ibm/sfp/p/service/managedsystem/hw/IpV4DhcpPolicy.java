package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether an interface takes its IPv4 address from DHCP, in the service processor network records.
 */
public enum IpV4DhcpPolicy implements HardwareInterfaceTypeSafeEnumeration {

    DHCP_DISABLED((byte) 0x00),
    DHCP_ENABLED((byte) 0x01);

    private final byte value;

    IpV4DhcpPolicy(byte inValue) {
        value = inValue;
    }

    /**
     * Only 0x00 and 0x01 are accepted; any other byte throws IllegalArgumentException.
     */
    public static IpV4DhcpPolicy evaluate(byte inValue) {
        IpV4DhcpPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IpV4DhcpPolicy.class.getSimpleName() + " instance.");
    }

    /**
     * Round trip: evaluate(p.toByte()) returns p.
     */
    public byte toByte() {
        return value;
    }
}
