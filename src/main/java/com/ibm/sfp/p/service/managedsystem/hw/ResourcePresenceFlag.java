/*
 * Turns the one-byte presence flag reported for a location code into one of three constants.
 * evaluate returns the first constant whose code equals the byte and throws for any other byte.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether a resource is present at a location code.
 */
public enum ResourcePresenceFlag implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    RESOURCE_NOT_PRESENT((byte) 0, "Not present"),
    RESOURCE_PRESENT((byte) 1, "Present"),
    /**
     * As a byte 0xFF is -1, so the byte read straight from the packet matches UNKNOWN; an int 255
     * would have to be cast first.
     */
    UNKNOWN((byte) 0xFF, "Unknown");

    private final byte value;
    private final String text;

    private ResourcePresenceFlag(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static ResourcePresenceFlag evaluate(byte inValue) {
        ResourcePresenceFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + ResourcePresenceFlag.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // Traced signed, so UNKNOWN shows value "-1" and RESOURCE_PRESENT shows "1".
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
