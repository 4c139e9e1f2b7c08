/*
 * Turns the integer the service processor reports for whether the sibling hardware is installed
 * into a constant: valueOf(int) decodes the number, toString gives readable text, and
 * traceObjectAttributes gives the name and number for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the sibling service processor hardware is installed in its slot.
 */
public enum SiblingFspHardwarePresence implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * Here 0 means installed and 1 means not installed, the reverse order of the other sibling
     * enums, where 0 is the negative answer.
     */
    SIBLING_FSP_INSTALLED(0, "Installed"),
    SIBLING_FSP_NOT_INSTALLED(1, "Not installed");

    private final int value;
    private final String text;

    private SiblingFspHardwarePresence(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static SiblingFspHardwarePresence valueOf(int inValue) {
        // Linear scan, so valueOf(0) yields SIBLING_FSP_INSTALLED; any number other than 0 or 1
        // throws IllegalArgumentException.
        SiblingFspHardwarePresence[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + SiblingFspHardwarePresence.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
