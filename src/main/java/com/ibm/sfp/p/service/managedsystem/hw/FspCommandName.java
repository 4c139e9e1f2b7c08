/*
 * Names the three service processor commands by code and display text for messages and traces. The
 * static valueOf(int) finds a constant by its code, and toString gives the text.
 * traceObjectAttributes reports the constant's name and code.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service processor commands, by name, for messages and traces.
 */
public enum FspCommandName implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * The codes start at 1, not 0, so valueOf(0) throws.
     */
    ACTIVATE_POWER_DOMAIN(1, "Activate power domain"),
    DEACTIVATE_POWER_DOMAIN(2, "Deactivate power domain"),
    GET_REDUNDANT_FSP_INFO(3, "Get redundant FSP information");

    private final int value;
    private final String text;

    private FspCommandName(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static FspCommandName valueOf(int inValue) {
        // Scans values() in order and returns the first constant whose code matches. This
        // overloads the enum's valueOf(String).
        FspCommandName[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspCommandName.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The code is stored as a decimal string, for example "3" for GET_REDUNDANT_FSP_INFO.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
