package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which identify indicators a request addresses.
 */
public enum IdentifyIndicatorRequestType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * SINGLE is the only constant, so evaluate accepts 0x00 alone and throws
     * IllegalArgumentException for every other byte.
     */
    SINGLE((byte) 0x00, "Single indicator");

    private final byte value;
    private final String text;

    private IdentifyIndicatorRequestType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static IdentifyIndicatorRequestType evaluate(byte inValue) {
        IdentifyIndicatorRequestType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IdentifyIndicatorRequestType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getIdentifyIndicatorRequestTypeId() {
        // Widened from the signed byte, so a value of 0x80 or above would come out negative.
        return value;
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // Traced as a Byte, whereas IndicatorPresenceFlag traces its value as a String.
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
