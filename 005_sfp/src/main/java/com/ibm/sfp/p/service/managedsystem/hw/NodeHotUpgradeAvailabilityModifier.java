package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells why a node can or cannot be upgraded while the system runs, in the service processor configuration records.
 */
public enum NodeHotUpgradeAvailabilityModifier implements HardwareInterfaceTypeSafeEnumeration {

    PROCEED((byte) 0x00, "Proceed"),
    PANEL_PRESENT_PROCEED((byte) 0x01, "Panel present proceed"),
    HOT_UPGRADE_NOT_SUPPORTED((byte) 0x02, "Hot upgrade not supported"),
    HARDWARE_LIMITATION((byte) 0x03, "Hardware limitation"),
    INVALID_FRU_STATE((byte) 0x04, "Invalid FRU state"),
    PENDING_SERVICE_ACTION((byte) 0x05, "Pending service action"),
    PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED((byte) 0x06, "Previous FRU level activate failed"),
    PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED((byte) 0x07, "Previous system level activate failed");

    private final byte value;
    private final String text;

    NodeHotUpgradeAvailabilityModifier(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    public static NodeHotUpgradeAvailabilityModifier evaluate(byte inValue) {
        NodeHotUpgradeAvailabilityModifier[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + NodeHotUpgradeAvailabilityModifier.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
