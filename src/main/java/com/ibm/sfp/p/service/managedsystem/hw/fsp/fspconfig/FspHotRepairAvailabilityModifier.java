/*
 * Maps the one-byte hot repair availability modifier of a service processor record to named
 * constants with display text. evaluate turns a wire byte into a constant, and toByte and toShort
 * turn a constant back into a number.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp.fspconfig;

import com.ibm.sfp.p.service.managedsystem.hw.HardwareInterfaceTypeSafeEnumeration;

/**
 * The byte that tells why a service processor can or cannot be repaired while the system runs, in the service processor configuration records.
 */
public enum FspHotRepairAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    PROCEED((byte) 0x00, "Proceed"),
    HOT_REPAIR_NOT_SUPPORTED((byte) 0x01, "Hot repair not supported"),
    ADD_OTHER_FRUS_FIRST((byte) 0x02, "Add other FRUs first"),
    FSP_FAILOVER_NOT_ENABLED((byte) 0x03, "Fsp failover not enabled"),
    PENDING_SERVICE_ACTION((byte) 0x04, "Pending service action"),
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x05, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x06, "Previous system level activate failed"),
    REPAIR_OTHER_FRU_FIRST((byte) 0x07, "Repair other FRU first");

    private final byte value;
    private final String text;

    FspHotRepairAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    public static FspHotRepairAvailabilityModifier evaluate(byte inValue) {
        // A linear scan over the eight constants returns the first whose byte is equal; the bytes
        // are distinct, so at most one can match.
        FspHotRepairAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Bytes that match no constant are rejected rather than given a default; the message shows
        // the signed byte, so a wire value of 0xFF appears as -1.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspHotRepairAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    /** The value of this constant as a short, for messages. */
    public short toShort() {
        // Masking with 0xFF keeps the value unsigned, so a byte of 0x80 would give 128 rather than
        // -128; the constants 0 to 7 come out unchanged.
        return (short) (value & 0xFF);
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
