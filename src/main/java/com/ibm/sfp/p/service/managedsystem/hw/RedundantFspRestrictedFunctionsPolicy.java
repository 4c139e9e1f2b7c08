/*
 * Maps the service processor's int code for the restricted-functions policy to one of two
 * constants and back out for tracing. valueOf scans values() for a matching code, so 0 gives
 * NO_RESTRICTIONS, 1 gives RESTRICT_FUNCTIONS and any other int throws.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether functions are restricted while the service processors are not redundant.
 */
public enum RedundantFspRestrictedFunctionsPolicy implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    NO_RESTRICTIONS(0, "No restrictions"),
    RESTRICT_FUNCTIONS(1, "Functions restricted");

    private final int value;
    private final String text;

    private RedundantFspRestrictedFunctionsPolicy(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static RedundantFspRestrictedFunctionsPolicy valueOf(int inValue) {
        RedundantFspRestrictedFunctionsPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Reached for any code other than 0 and 1, such as 2, so callers get an exception and
        // never null.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + RedundantFspRestrictedFunctionsPolicy.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // The code is traced as a decimal string, so RESTRICT_FUNCTIONS traces as name
        // RESTRICT_FUNCTIONS, value "1".
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
