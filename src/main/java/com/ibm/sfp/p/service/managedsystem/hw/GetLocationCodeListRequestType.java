/*
 * Names the three kinds of location code list request and converts between each constant and its
 * request byte. It also implements TraceAware, so a constant can show up in trace maps with its
 * name and raw byte.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which location codes a location code list request asks for.
 */
public enum GetLocationCodeListRequestType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    ALL_SYSTEM_LOCATION_CODES((byte) 0x00, "All system location codes"),
    SPECIFIED_LOCATION_CODE((byte) 0x01, "Specified location code"),
    SPECIFIED_ENCLOSURE_AND_DESCENDANTS((byte) 0x02, "Specified enclosure and descendants");

    private final byte value;
    private final String text;

    private GetLocationCodeListRequestType(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static GetLocationCodeListRequestType evaluate(byte inValue) {
        // Matches by exact byte, so 0x03 or any other unknown value throws
        // IllegalArgumentException instead of returning null.
        GetLocationCodeListRequestType[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + GetLocationCodeListRequestType.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    public String toString() {
        return text;
    }

    /**
     * Unlike toString, which gives display text, this map holds name() and the byte. For example,
     * SPECIFIED_LOCATION_CODE gives {name=SPECIFIED_LOCATION_CODE, value=1}.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
