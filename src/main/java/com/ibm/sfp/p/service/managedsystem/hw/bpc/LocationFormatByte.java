/*
 * Encodes how a command addresses its target as a single byte. toByte gives the byte, and evaluate
 * maps a received byte back by scanning values(), throwing IllegalArgumentException when none
 * matches. Unlike the version enums, its trace map carries both the constant name and the numeric
 * byte.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a power controller command names its target: by cage id, by cage and FRU id, or by
 * location code.
 */
public enum LocationFormatByte implements TraceAware {
    CAGE_ID((byte) 0x00),
    CAGE_AND_FRU_ID((byte) 0x01),
    LOCATION_CODE((byte) 0x02);

    private final byte value;

    LocationFormatByte(byte inValue) {
        value = inValue;
    }

    public byte toByte() {
        return value;
    }

    /**
     * A negative byte or any byte above 0x02 matches nothing and throws.
     */
    public static LocationFormatByte evaluate(byte inValue) {
        LocationFormatByte[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + LocationFormatByte.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("lfb", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
