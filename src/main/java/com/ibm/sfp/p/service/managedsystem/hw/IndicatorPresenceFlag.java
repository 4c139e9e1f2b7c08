/*
 * Maps the byte that tells whether a location code has an identify indicator to a constant;
 * evaluate scans the constants in order and rejects any byte not listed.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether a location code has an identify indicator.
 */
public enum IndicatorPresenceFlag implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    NO_INDICATOR((byte) 0, "No indicator"),
    INDICATOR_PRESENT((byte) 1, "Indicator present"),
    /**
     * The cast makes the value -1 as a signed byte, so evaluate matches a raw 0xFF read from a
     * packet.
     */
    UNKNOWN((byte) 0xFF, "Unknown");

    private final byte value;
    private final String text;

    private IndicatorPresenceFlag(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static IndicatorPresenceFlag evaluate(byte inValue) {
        IndicatorPresenceFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // A byte such as 2 gets this exception, not UNKNOWN, so callers must catch it.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + IndicatorPresenceFlag.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // The signed byte is traced as text, so UNKNOWN shows as "-1".
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
