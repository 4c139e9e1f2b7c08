/*
 * Turns the integer code-level comparison for the sibling service processor into a constant and
 * back to text: valueOf(int) decodes the number, toString gives readable text, and
 * traceObjectAttributes gives the name and number for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the sibling service processor runs the same code level as the primary.
 */
public enum SiblingFspCodeLevel implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    CODE_LEVEL_DOES_NOT_MATCH(0, "Code level does not match"),
    CODE_LEVEL_MATCHES(1, "Code level matches");

    private final int value;
    private final String text;

    private SiblingFspCodeLevel(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static SiblingFspCodeLevel valueOf(int inValue) {
        SiblingFspCodeLevel[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any number other than 0 or 1 ends here as an IllegalArgumentException; this int overload
        // leaves the name-based valueOf(String) of every enum unchanged.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + SiblingFspCodeLevel.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The value is stored as a String, so CODE_LEVEL_MATCHES traces as name CODE_LEVEL_MATCHES and
     * value "1".
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
