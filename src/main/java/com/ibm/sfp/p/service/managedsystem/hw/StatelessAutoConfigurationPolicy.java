/*
 * Maps the IPv6 stateless autoconfiguration byte of the network records to DISABLED or ENABLED and
 * back through evaluate and toByte.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether an interface configures IPv6 addresses itself, in the service processor network records.
 */
public enum StatelessAutoConfigurationPolicy implements HardwareInterfaceTypeSafeEnumeration {

    DISABLED((byte) 0x00),
    ENABLED((byte) 0x01);

    private final byte value;

    StatelessAutoConfigurationPolicy(byte inValue) {
        value = inValue;
    }

    /**
     * Only 0x00 and 0x01 decode; any other byte, such as 0x02, throws IllegalArgumentException.
     * With no toString override, a constant prints as its name.
     */
    public static StatelessAutoConfigurationPolicy evaluate(byte inValue) {
        StatelessAutoConfigurationPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + StatelessAutoConfigurationPolicy.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }
}
