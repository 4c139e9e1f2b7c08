package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One bit of a status bitmask: set or not set.
 */
public enum StatusBit implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * Only 0x00 and 0x01 evaluate, so callers must shift the bit down to position 0 first. Passing
     * a masked bit in place, such as 0x04, throws IllegalArgumentException.
     */
    NOT_SET((byte) 0x00, "Not set"),
    SET((byte) 0x01, "Set");

    private final byte value;
    private final String text;

    private StatusBit(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static StatusBit evaluate(byte inValue) {
        StatusBit[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + StatusBit.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
