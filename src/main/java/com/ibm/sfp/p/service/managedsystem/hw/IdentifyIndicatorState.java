package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of a FRU identify indicator.
 */
public enum IdentifyIndicatorState implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    INDICATOR_OFF((byte) 0x00, "Off"),
    IDENTIFY((byte) 0x01, "Identify"),
    /**
     * 0xFF is the byte -1, so getIdentifyIndicatorStateId returns -1 for UNKNOWN, not 255, and the
     * evaluate error message prints signed values.
     */
    UNKNOWN((byte) 0xFF, "Unknown");

    private final byte value;
    private final String text;

    private IdentifyIndicatorState(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static IdentifyIndicatorState evaluate(byte inValue) {
        // Linear search over three constants; any byte other than 0x00, 0x01 or 0xFF throws
        // IllegalArgumentException.
        IdentifyIndicatorState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IdentifyIndicatorState.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        // Returns the byte evaluate matched, so evaluate(s.toByte()) == s.
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getIdentifyIndicatorStateId() {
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
