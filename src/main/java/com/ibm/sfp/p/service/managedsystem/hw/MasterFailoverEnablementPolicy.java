/*
 * Maps the number that the service processor interfaces use for the failover policy to one of two
 * constants, and gives readable text and trace attributes for each constant. valueOf(int)
 * overloads the compiler-made valueOf(String), which looks constants up by name instead.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The managed system policy on service processor failovers.
 */
public enum MasterFailoverEnablementPolicy implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * The int given to each constant is what valueOf(int) matches on, so these numbers must stay
     * distinct.
     */
    PROHIBIT_FAILOVERS(0, "Failovers prohibited"),
    ALLOW_FAILOVERS(1, "Failovers allowed");

    private final int value;
    private final String text;

    private MasterFailoverEnablementPolicy(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static MasterFailoverEnablementPolicy valueOf(int inValue) {
        // values() returns a new array on each call, and the loop returns the first constant whose
        // number matches.
        MasterFailoverEnablementPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any number other than 0 or 1 ends here, so valueOf(2) throws IllegalArgumentException.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + MasterFailoverEnablementPolicy.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // The number goes into the trace as a string, for example "1" for ALLOW_FAILOVERS.
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
