/*
 * Maps the shared-volume byte of the configuration records to a constant and back: evaluate
 * decodes a byte that was read, toByte gives the byte to write, and toString gives readable text.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells which adapters share the I/O volume of a GX+ slot, in the service processor configuration records.
 */
public enum SharedVolumeFlag implements HardwareInterfaceTypeSafeEnumeration {

    UNKNOWN((byte) 0x00, "Unknown"),
    SUPPORTS_GXPLUS_ADAPTERS_ONLY((byte) 0x01, "Supports gxplus adapters only"),
    SUPPORTS_GXPLUS_AND_PCI_ADAPTERS((byte) 0x02, "Supports gxplus and pci adapters");

    private final byte value;
    private final String text;

    SharedVolumeFlag(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /**
     * Scans the constants in order for an equal byte, so evaluate((byte) 0x02) yields
     * SUPPORTS_GXPLUS_AND_PCI_ADAPTERS; a byte with no constant, such as 0x03, throws
     * IllegalArgumentException rather than falling back to UNKNOWN.
     */
    public static SharedVolumeFlag evaluate(byte inValue) {
        SharedVolumeFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + SharedVolumeFlag.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }
}
