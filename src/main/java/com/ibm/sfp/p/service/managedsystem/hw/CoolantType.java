package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a managed system is cooled, as its system properties report it (first entry of the coolant
 * list).
 */
public enum CoolantType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * evaluate matches on these bytes; the coolant value decodes only as 0x00 or 0x01.
     */
    AIR_COOLED((byte) 0x00, "Air cooled"),
    WATER_COOLED((byte) 0x01, "Water cooled");

    private final byte value;
    private final String text;

    private CoolantType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose value is <code>inValue</code>. */
    public static CoolantType evaluate(byte inValue) {
        // Any other byte throws IllegalArgumentException, so a caller decoding system properties
        // must handle that case.
        CoolantType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + CoolantType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in the system properties. */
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
