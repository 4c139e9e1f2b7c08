/*
 * Maps the interface values 0 and 1 for failover readiness to two constants. The static
 * valueOf(int) finds a constant by its value, and toString gives its display text.
 * traceObjectAttributes gives the constant's name and value for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the sibling service processor is ready to take over as primary if a failover occurs.
 */
public enum FailoverReadinessIndicator implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    SYSTEM_NOT_READY_FOR_FAILOVER(0, "Not ready for failover"),
    SYSTEM_READY_FOR_FAILOVER(1, "Ready for failover");

    private final int value;
    private final String text;

    private FailoverReadinessIndicator(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static FailoverReadinessIndicator valueOf(int inValue) {
        // Scans values() in declaration order and returns the first match, so each value must stay
        // unique. This overloads the built-in valueOf(String).
        FailoverReadinessIndicator[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // An unknown value, such as 2, throws IllegalArgumentException; it never returns null.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FailoverReadinessIndicator.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The LinkedHashMap keeps "name" ahead of "value" in the trace, and the value goes in as a
     * decimal string, such as "1".
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
