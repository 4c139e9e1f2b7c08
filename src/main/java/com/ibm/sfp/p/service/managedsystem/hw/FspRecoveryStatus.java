/*
 * Maps the service processor's recovery result codes 0 to 2 to constants. The static valueOf(int)
 * finds a constant by its code, toString gives display text, and traceObjectAttributes reports the
 * constant's name and code.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether the service processor recovered the part after a failed activate or deactivate.
 */
public enum FspRecoveryStatus implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * A code of 0 means the part was recovered, 1 means recovery failed and 2 means none was
     * attempted. Each code must stay unique for the lookup.
     */
    SUCCESS(0, "Recovered"),
    RECOVERY_FAILED(1, "Recovery failed"),
    NO_RECOVERY_ATTEMPTED(2, "No recovery attempted");

    private final int value;
    private final String text;

    private FspRecoveryStatus(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static FspRecoveryStatus valueOf(int inValue) {
        // This linear scan overloads the enum's valueOf(String). A code of 3 or more throws
        // IllegalArgumentException.
        FspRecoveryStatus[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspRecoveryStatus.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The code is stored as a decimal string after the name.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
