package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The role of a service processor in a system with redundant service processors.
 */
public enum FspRole implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * Values start at 0x01; a 0x00 byte is no role and makes evaluate throw.
     */
    PRIMARY((byte) 0x01, "Primary"),
    SECONDARY((byte) 0x02, "Secondary");

    private final byte value;
    private final String text;

    private FspRole(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static FspRole evaluate(byte inValue) {
        FspRole[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + FspRole.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getFspRoleId() {
        // Widened from the byte; with values 1 and 2 the sign never matters.
        return value;
    }

    public String toString() {
        // Gives the display text, Primary or Secondary, not the constant name.
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
