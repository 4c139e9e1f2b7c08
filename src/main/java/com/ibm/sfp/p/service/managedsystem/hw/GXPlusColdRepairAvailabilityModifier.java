package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells why a GX+ adapter can or cannot be repaired with the system powered off, in the service processor configuration records.
 */
public enum GXPlusColdRepairAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    PROCEED((byte) 0x00, "Proceed"),
    /**
     * The numbering differs from the add and hot repair modifiers: here 0x01 is a previous FRU
     * level activate failure, so never compare bytes across these enums.
     */
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x01, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x02, "Previous system level activate failed"),
    ADD_OTHER_FRUS_FIRST((byte) 0x03, "Add other FRUs first"),
    REPAIR_OTHER_FRUS_FIRST((byte) 0x04, "Repair other FRUs first");

    private final byte value;
    private final String text;

    GXPlusColdRepairAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    public static GXPlusColdRepairAvailabilityModifier evaluate(byte inValue) {
        GXPlusColdRepairAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + GXPlusColdRepairAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    /** The value of this constant as a short, for messages. */
    public short toShort() {
        // Masked with 0xFF so the short is never negative.
        return (short) (value & 0xFF);
    }

    /** Whether a repair with the system powered off may go on: the firmware allows it, or only a previous activate failed. */
    public boolean canProceedWithColdRepair() {
        // A previous failed activate does not block a cold repair; only ADD_OTHER_FRUS_FIRST and
        // REPAIR_OTHER_FRUS_FIRST stop it.
        return this == PROCEED || this == PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED || this == PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED;
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
