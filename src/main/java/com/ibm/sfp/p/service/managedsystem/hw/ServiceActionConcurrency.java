package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whether a service action is done with the system running (concurrent) or powered off.
 */
public enum ServiceActionConcurrency implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    CONCURRENT_OPERATION((byte) 0x01, "Concurrent"),
    NON_CONCURRENT_OPERATION((byte) 0x02, "Non-concurrent");

    private final byte value;
    private final String text;

    private ServiceActionConcurrency(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static ServiceActionConcurrency evaluate(byte inValue) {
        ServiceActionConcurrency[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any byte without a constant, such as 0x00, throws IllegalArgumentException rather than
        // giving null, so code that parses packets must expect it.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + ServiceActionConcurrency.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** The value of this constant in a command packet, as an int. */
    public int getServiceActionConcurrencyId() {
        // The byte widens to int with sign extension, so 0x01 and 0x02 give 1 and 2.
        return value;
    }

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
