/*
 * Maps the add-availability byte of a GX+ slot record to a named constant with display text, and
 * back again. evaluate compares the byte against each constant in turn, so a byte outside 0x00 to
 * 0x06 throws rather than yielding null.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells why a GX+ adapter can or cannot be added, in the service processor configuration records.
 */
public enum GXPlusAddAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    PROCEED((byte) 0x00, "Proceed"),
    ADD_OTHER_FRUS_FIRST((byte) 0x01, "Add other FRUs first"),
    INVALID_FRU_STATE((byte) 0x02, "Invalid FRU state"),
    PENDING_SERVICE_ACTION((byte) 0x03, "Pending service action"),
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x04, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x05, "Previous system level activate failed"),
    VERIFY_NO_PCI_ADAPTER_INSTALLED((byte) 0x06, "Verify no pci adapter installed");

    private final byte value;
    private final String text;

    GXPlusAddAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /**
     * GXPlusConfigStructure.read calls this for every record, so an unknown byte stops the whole
     * record from being read.
     */
    public static GXPlusAddAvailabilityModifier evaluate(byte inValue) {
        GXPlusAddAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + GXPlusAddAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    /** The value of this constant as a short, for messages. */
    public short toShort() {
        // Masking with 0xFF treats the byte as unsigned, so it would print as 0 to 255 rather than
        // as a negative number.
        return (short) (value & 0xFF);
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
