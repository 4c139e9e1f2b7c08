package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Power state of a managed system (CEC) as its service processor reports it.
 */
public enum CurrentCecPowerState implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * evaluate matches on these bytes; only 0x00 and 0x01 decode.
     */
    CEC_POWERED_OFF((byte) 0x00, "Powered off"),
    CEC_POWERED_ON((byte) 0x01, "Powered on");

    private final byte value;
    private final String text;

    private CurrentCecPowerState(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static CurrentCecPowerState evaluate(byte inValue) {
        // Any other byte, for example 0x02, throws IllegalArgumentException rather than returning
        // null.
        CurrentCecPowerState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + CurrentCecPowerState.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /**
     * Gives display text; the trace attributes use name() and the byte value instead.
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
