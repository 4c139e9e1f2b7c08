/*
 * Turns the add-availability byte of a node record into one of ten constants with display text,
 * and turns a constant back into a byte or an unsigned short. NodeConfigStructure.read calls
 * evaluate on the byte that follows the two status bytes, so an unknown code stops the parse of
 * that record with an exception.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells why a node can or cannot be added, in the service processor configuration records.
 */
public enum NodeAddAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    /**
     * Codes run without gaps from 0x00 to 0x09, and evaluate matches on them, so each code must
     * belong to only one constant.
     */
    PROCEED((byte) 0x00, "Proceed"),
    ADD_NOT_SUPPORTED((byte) 0x01, "Add not supported"),
    ADD_OTHER_FRUS_FIRST((byte) 0x02, "Add other FRUs first"),
    HARDWARE_LIMITATION((byte) 0x03, "Hardware limitation"),
    INVALID_FRU_STATE((byte) 0x04, "Invalid FRU state"),
    PENDING_SERVICE_ACTION((byte) 0x05, "Pending service action"),
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x06, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x07, "Previous system level activate failed"),
    REPAIR_OTHER_FRU_FIRST((byte) 0x08, "Repair other FRU first"),
    REPLACE_CABLES((byte) 0x09, "Replace cables");

    private final byte value;
    private final String text;

    NodeAddAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /**
     * Searches the constants in declaration order and returns the first whose byte equals inValue.
     */
    public static NodeAddAvailabilityModifier evaluate(byte inValue) {
        NodeAddAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any byte from 0x0A up, or a negative byte, ends here; the message prints the signed
        // byte, so 0xFF shows as -1.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + NodeAddAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    /** The value of this constant as a short, for messages. */
    public short toShort() {
        // The 0xFF mask keeps the code unsigned when it widens to short: a byte of 0x80 would give
        // -128 without the mask and gives 128 with it, while the codes 0x00 to 0x09 are the same
        // either way.
        return (short) (value & 0xFF);
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
