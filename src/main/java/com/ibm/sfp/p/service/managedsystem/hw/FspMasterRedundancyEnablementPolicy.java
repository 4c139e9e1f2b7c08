/*
 * Maps the byte values 0 and 1 of the service processor redundancy policy to two constants. The
 * static evaluate(byte) finds a constant by its value, and toString gives display text.
 * traceObjectAttributes reports the constant's name and value.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The managed system policy on service processor redundancy.
 */
public enum FspMasterRedundancyEnablementPolicy implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    REDUNDANCY_DISABLED((byte) 0, "Redundancy disabled"),
    REDUNDANCY_ENABLED((byte) 1, "Redundancy enabled");

    private final byte value;
    private final String text;

    private FspMasterRedundancyEnablementPolicy(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static FspMasterRedundancyEnablementPolicy evaluate(byte inValue) {
        // Scans values() in order. Any byte other than 0 or 1 throws IllegalArgumentException
        // rather than returning null.
        FspMasterRedundancyEnablementPolicy[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspMasterRedundancyEnablementPolicy.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    /**
     * The byte goes in as a decimal string, for example "1" for REDUNDANCY_ENABLED. FspPosition
     * and FspRole store their byte boxed instead.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
