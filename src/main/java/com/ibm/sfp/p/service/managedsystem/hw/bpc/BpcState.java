/*
 * Enumerates the power controller pair states, each tied to one byte value. evaluate maps a byte
 * back to its constant by a linear scan.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The state of a frame's two power controllers, as the BPC "GET BPC STATE" command reports it.
 */
public enum BpcState {

    BOTH_BPCS_AT_STANDBY((byte) 0x00),
    ONE_BPC_AT_STANDBY_ONE_BPC_BOOTING((byte) 0x01),
    ONE_BPC_AT_STANDBY_ONE_BPC_NA((byte) 0x02),
    BOTH_BPCS_BOOTING((byte) 0x03),
    ONE_BPC_BOOTING_ONE_BPC_NA((byte) 0x04);

    private final byte value;

    BpcState(byte inValue) {
        value = inValue;
    }

    public byte toByte() {
        return value;
    }

    /**
     * For example, 0x02 gives ONE_BPC_AT_STANDBY_ONE_BPC_NA. Any byte outside 0x00 to 0x04 throws
     * IllegalArgumentException, with no unknown fallback.
     */
    public static BpcState evaluate(byte inValue) {
        BpcState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + BpcState.class.getSimpleName() + " instance.");
    }
}
