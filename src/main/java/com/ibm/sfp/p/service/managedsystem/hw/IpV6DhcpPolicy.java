package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether an interface takes its IPv6 address from DHCPv6, in the service processor network records.
 */
public enum IpV6DhcpPolicy implements HardwareInterfaceTypeSafeEnumeration {

    DHCP_DISABLED((byte) 0x00),
    DHCP_ENABLED((byte) 0x01);

    private final byte value;

    IpV6DhcpPolicy(byte inValue) {
        value = inValue;
    }

    /**
     * Only 0x00 and 0x01 map to a constant; other bytes throw IllegalArgumentException rather than
     * getting a default.
     */
    public static IpV6DhcpPolicy evaluate(byte inValue) {
        IpV6DhcpPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IpV6DhcpPolicy.class.getSimpleName() + " instance.");
    }

    /**
     * Round trip: evaluate(p.toByte()) returns p.
     */
    public byte toByte() {
        return value;
    }
}
