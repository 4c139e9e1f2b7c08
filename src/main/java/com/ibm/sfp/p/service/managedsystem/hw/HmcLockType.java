package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A lock the console takes on a managed system through its service processor.
 */
public enum HmcLockType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    COLD_POWER_OFF_LOCK((byte) 0x01, "Cold power-off lock");

    private final byte value;
    private final String text;

    private HmcLockType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static HmcLockType evaluate(byte inValue) {
        HmcLockType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Unlike HardwareServerReturnCode.evaluate, an unknown value throws here instead of
        // mapping to a fallback constant.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + HmcLockType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getHmcLockTypeId() {
        // The byte widens with sign extension, so 0x01 gives 1, but a value above 0x7F would come
        // out negative.
        return value;
    }

    public String toString() {
        // This returns the display text, not the constant name; traces get the name from
        // traceObjectAttributes.
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
