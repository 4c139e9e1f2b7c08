package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The FIPS primary target field of a packet header (offset 16): which component of the managed
 * system a command is for.
 */
public enum FipSPrimaryTarget {

    /**
     * 16-bit values for the target field. evaluate maps a received value back and throws on any
     * other, for example 0x0004.
     */
    FSP((short) 0x0001),
    PHYP((short) 0x0002),
    BPC((short) 0x0003);

    private final short value;

    FipSPrimaryTarget(short inValue) {
        value = inValue;
    }

    public short toShort() {
        return value;
    }

    public static FipSPrimaryTarget evaluate(short inValue) {
        FipSPrimaryTarget[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FipSPrimaryTarget.class.getSimpleName() + " instance.");
    }
}
