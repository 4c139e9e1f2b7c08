/*
 * Lists the four command versions, each pairing the number used in the hardware interface with a
 * display text; valueOf(int) maps a number read from a packet back to its constant, and toString
 * gives the text.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version of the get redundant FSP information command that the service processor supports.
 */
public enum GetRedundantFspInformationCommandVersion implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    VERSION_1(1, "Version 1"),
    VERSION_2(2, "Version 2"),
    VERSION_3(3, "Version 3"),
    VERSION_4(4, "Version 4");

    /**
     * Interface number of the version; each constant has its own, so valueOf finds at most one
     * match.
     */
    private final int value;
    private final String text;

    private GetRedundantFspInformationCommandVersion(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static GetRedundantFspInformationCommandVersion valueOf(int inValue) {
        // Linear scan over the four constants in declaration order, comparing interface numbers.
        GetRedundantFspInformationCommandVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // An unknown number such as 0 or 5 throws IllegalArgumentException instead of returning
        // null, so callers see the failure at once.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + GetRedundantFspInformationCommandVersion.class.getSimpleName() + " instance.");
    }

    /**
     * Returns the display text, e.g. "Version 2", not the constant name VERSION_2; use name() for
     * the latter.
     */
    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        // LinkedHashMap keeps the trace order fixed: name first, then the value as a string.
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
