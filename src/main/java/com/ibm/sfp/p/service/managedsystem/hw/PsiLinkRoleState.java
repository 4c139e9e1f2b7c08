/*
 * Turns the PSI link role byte from a node controller's configuration record into a constant and
 * back, with a display text for each.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells the role of the PSI link of a node controller, in the service processor configuration records.
 */
public enum PsiLinkRoleState implements HardwareInterfaceTypeSafeEnumeration {

    NO_PSI_LINK((byte) 0x00, "No PSI link"),
    PRIMARY_PSI_LINK((byte) 0x01, "Primary PSI link"),
    /**
     * This constant is named as a bitmask, yet evaluate compares whole bytes, so a byte with 0x02
     * set among other bits, such as 0x03, matches nothing and makes evaluate throw.
     */
    BACKUP_PSI_LINK_BITMASK((byte) 0x02, "Backup PSI link bitmask");

    private final byte value;
    private final String text;

    PsiLinkRoleState(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    public static PsiLinkRoleState evaluate(byte inValue) {
        PsiLinkRoleState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + PsiLinkRoleState.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
