/*
 * Turns the hot-upgrade availability byte of a node record into one of seventeen constants with
 * display text, and turns a constant back into a byte or an unsigned short.
 * NodeConfigStructure.read calls evaluate on the last modifier byte, just before the location code
 * type, so an unknown code stops the parse of that record.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells why a node can or cannot be upgraded while the system runs, in the service processor configuration records.
 */
public enum NodeHotUpgradeAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    /**
     * Codes run without gaps from 0x00 to 0x10, in an order unlike the hot-repair codes:
     * ADD_OTHER_FRUS_FIRST is 0x08 here and 0x03 in NodeHotRepairAvailabilityModifier, so
     * constants with the same name do not share a byte.
     */
    PROCEED((byte) 0x00, "Proceed"),
    PANEL_PRESENT_PROCEED((byte) 0x01, "Panel present proceed"),
    HOT_UPGRADE_NOT_SUPPORTED((byte) 0x02, "Hot upgrade not supported"),
    HARDWARE_LIMITATION((byte) 0x03, "Hardware limitation"),
    INVALID_FRU_STATE((byte) 0x04, "Invalid FRU state"),
    PENDING_SERVICE_ACTION((byte) 0x05, "Pending service action"),
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x06, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x07, "Previous system level activate failed"),
    ADD_OTHER_FRUS_FIRST((byte) 0x08, "Add other FRUs first"),
    NODE_CONTAINS_PRIMARY_FSP((byte) 0x09, "Node contains primary FSP"),
    NODE_DRIVING_CLOCK_CARD((byte) 0x0A, "Node driving clock card"),
    POWER_SAVER_AUTO_DISABLE_FAILURE((byte) 0x0B, "Power saver auto disable failure"),
    POWER_SAVER_MANUAL_DISABLE_REQUIRED((byte) 0x0C, "Power saver manual disable required"),
    REDUNDANCY_FAILOVER_NOT_ENABLED((byte) 0x0D, "Redundancy failover not enabled"),
    REPAIR_OTHER_FRUS_FIRST((byte) 0x0E, "Repair other FRUs first"),
    SINGLE_NODE_SYSTEM((byte) 0x0F, "Single node system"),
    SYSTEM_TOD_TOPOLOGY_CONFLICT((byte) 0x10, "System time-of-day topology conflict");

    private final byte value;
    private final String text;

    NodeHotUpgradeAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /**
     * Searches the constants in declaration order and returns the first whose byte equals inValue.
     */
    public static NodeHotUpgradeAvailabilityModifier evaluate(byte inValue) {
        NodeHotUpgradeAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any byte above 0x10, or a negative byte, ends here and throws IllegalArgumentException
        // with the signed value in the message.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + NodeHotUpgradeAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    /** The value of this constant as a short, for messages. */
    public short toShort() {
        // The 0xFF mask stops sign extension when the byte widens to short, so 0x80 would give
        // 128; the codes 0x00 to 0x10 do not change.
        return (short) (value & 0xFF);
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
