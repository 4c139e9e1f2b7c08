/*
 * Maps the interface reason codes 0 to 6 to constants that explain the sibling's failover
 * readiness. The static valueOf(int) finds a constant by its code, toString gives readable text
 * for messages, and traceObjectAttributes gives the constant's name and code for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Why the sibling service processor is or is not ready for a failover.
 */
public enum FailoverReadinessReasonCode implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * The codes run from 0 to 6 with no gaps. A new constant needs its own unused code, because
     * valueOf returns the first constant that matches.
     */
    NO_REASON(0, "No reason given"),
    SIBLING_FSP_NOT_INSTALLED(1, "The sibling service processor is not installed"),
    SIBLING_FSP_NOT_FUNCTIONAL(2, "The sibling service processor is not functional"),
    CODE_LEVEL_MISMATCH(3, "The service processor code levels differ"),
    SYNCHRONIZATION_IN_PROGRESS(4, "The service processors are synchronizing"),
    FAILOVER_DISABLED_BY_POLICY(5, "Failover is disabled by policy"),
    SERVICE_ACTION_IN_PROGRESS(6, "A service action is in progress");

    private final int value;
    private final String text;

    private FailoverReadinessReasonCode(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static FailoverReadinessReasonCode valueOf(int inValue) {
        // This is a linear scan over values() that overloads the enum's valueOf(String). For
        // example, 3 gives CODE_LEVEL_MISMATCH, and 7 falls through to the exception below.
        FailoverReadinessReasonCode[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FailoverReadinessReasonCode.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The code is stored as a decimal string under "value", after "name", so that insertion order
     * holds in the trace.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
