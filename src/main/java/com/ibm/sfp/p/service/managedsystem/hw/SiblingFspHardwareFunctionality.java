/*
 * Turns the integer the service processor reports for sibling hardware health into a constant:
 * valueOf(int) decodes the number, toString gives readable text, and traceObjectAttributes gives
 * the name and number for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the sibling service processor hardware works.
 */
public enum SiblingFspHardwareFunctionality implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    SIBLING_FSP_NOT_FUNCTIONAL(0, "Not functional"),
    SIBLING_FSP_FUNCTIONAL(1, "Functional");

    private final int value;
    private final String text;

    private SiblingFspHardwareFunctionality(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static SiblingFspHardwareFunctionality valueOf(int inValue) {
        // Linear scan over the two constants, so valueOf(1) yields SIBLING_FSP_FUNCTIONAL and
        // valueOf(0) SIBLING_FSP_NOT_FUNCTIONAL; any other number, such as 2, throws
        // IllegalArgumentException.
        SiblingFspHardwareFunctionality[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + SiblingFspHardwareFunctionality.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The value goes in as a String, for example "0" for SIBLING_FSP_NOT_FUNCTIONAL.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
