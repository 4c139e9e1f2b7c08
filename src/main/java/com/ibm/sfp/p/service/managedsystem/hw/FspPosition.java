package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Physical position (A or B) of a service processor in a system with redundant ones.
 */
public enum FspPosition implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    FSP_A((byte) 0x00, "A"),
    FSP_B((byte) 0x01, "B");

    private final byte value;
    private final String text;

    private FspPosition(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static FspPosition evaluate(byte inValue) {
        FspPosition[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Only 0x00 (A) and 0x01 (B) are positions; any other byte throws.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspPosition.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    public String toString() {
        // Gives the bare letter, A or B, for messages; name() gives FSP_A or FSP_B.
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // The value is traced as a Byte here, not as a string as in FspRecoveryStatus.
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
