package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Why a service lock is released.
 */
public enum ReleaseReason implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    RELEASE_NORMAL((byte) 0x00, "Normal release"),
    RELEASE_CANCEL((byte) 0x01, "Release on cancel");

    private final byte value;
    private final String text;

    private ReleaseReason(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static ReleaseReason evaluate(byte inValue) {
        // Only 0x00 and 0x01 match. Any other byte, such as 0x02, throws IllegalArgumentException.
        ReleaseReason[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + ReleaseReason.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getReleaseReasonId() {
        // Widened from the byte with sign extension. For 0 and 1 the int equals the packet byte.
        return value;
    }

    /**
     * Returns display text, not the constant name; the trace records name() instead.
     */
    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
