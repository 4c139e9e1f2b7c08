package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The byte that tells whether a node location code names hardware that is there (REAL) or another name for it (ALIAS), in the service processor configuration records.
 */
public enum LocationCodeType implements HardwareInterfaceTypeSafeEnumeration {

    REAL((byte) 0x00, "Real"),
    ALIAS((byte) 0x01, "Alias");

    private final byte value;
    private final String text;

    LocationCodeType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /**
     * Only 0x00 and 0x01 are known. Any other byte throws IllegalArgumentException, which aborts
     * NodeConfigStructure.read for that record.
     */
    public static LocationCodeType evaluate(byte inValue) {
        LocationCodeType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + LocationCodeType.class.getSimpleName() + " instance.");
    }

    public byte toByte() {
        return value;
    }

    /**
     * The text, e.g. "Alias", is what node traces show.
     */
    public String toString() {
        return text;
    }
}
