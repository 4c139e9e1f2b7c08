/*
 * Turns the one-byte concurrency flag the service processor reports for a location code into one
 * of three constants, with text for display and name plus code for tracing. evaluate compares the
 * raw byte with each constant's code in declaration order.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether a resource at a location code can be serviced while the system runs.
 */
public enum ResourceConcurrencyFlag implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    NOT_CONCURRENTLY_MAINTAINABLE((byte) 0, "Not concurrently maintainable"),
    CONCURRENTLY_MAINTAINABLE((byte) 1, "Concurrently maintainable"),
    /**
     * The cast stores 0xFF as the signed byte -1, which evaluate((byte) 0xFF) matches; any byte
     * besides 0, 1 and -1 throws.
     */
    UNKNOWN((byte) 0xFF, "Unknown");

    private final byte value;
    private final String text;

    private ResourceConcurrencyFlag(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static ResourceConcurrencyFlag evaluate(byte inValue) {
        ResourceConcurrencyFlag[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + ResourceConcurrencyFlag.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // String.valueOf on a byte gives its signed value, so UNKNOWN traces as value "-1", not
        // 255.
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
