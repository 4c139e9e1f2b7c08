/*
 * Maps each power change the console can ask for to its one-byte code in a command packet and
 * back. evaluate searches the constants for a matching byte, toByte gives the code, and toString
 * gives the display text.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A power change asked of a managed system.
 */
public enum PowerTransitionType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    POWER_ON((byte) 0x01, "Power on"),
    NORMAL_POWER_OFF((byte) 0x02, "Normal power off"),
    FAST_POWER_OFF((byte) 0x03, "Fast power off");

    private final byte value;
    private final String text;

    private PowerTransitionType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static PowerTransitionType evaluate(byte inValue) {
        PowerTransitionType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Reached for any byte other than 0x01, 0x02 or 0x03; for example evaluate((byte) 0x04)
        // throws IllegalArgumentException rather than returning null.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + PowerTransitionType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }

    /**
     * Traces the constant name and its byte, not the display text that toString gives.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
