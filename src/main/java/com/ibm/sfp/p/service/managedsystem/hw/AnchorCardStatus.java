package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What is being done to the anchor (system VPD) card.
 */
public enum AnchorCardStatus implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * Packet values 0x01 and 0x02; 0x00 is not a valid status.
     */
    CARD_REMOVE((byte) 0x01, "Card remove"),
    CARD_INSTALL((byte) 0x02, "Card install");

    private final byte value;
    private final String text;

    private AnchorCardStatus(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static AnchorCardStatus evaluate(byte inValue) {
        AnchorCardStatus[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any other byte, for example 0x00 or 0x03, throws rather than returning null.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + AnchorCardStatus.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getStatusId() {
        // The byte widens with its sign: 0x02 gives 2. A value above 0x7F would come out negative.
        return value;
    }

    public String toString() {
        // Returns the display text, not the constant name. traceObjectAttributes records name()
        // for that.
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
