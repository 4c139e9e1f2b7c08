/*
 * Maps each state of the console's connection to the byte the service processor uses for it, plus
 * a display text. evaluate turns a packet byte back into a constant by scanning values(), and
 * toByte gives the byte for a constant. traceObjectAttributes reports the name and byte for
 * tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of the console's connection to a service processor.
 */
public enum ConnectionState implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    NOT_CONNECTED((byte) 0x00, "Not connected"),
    CONNECTING((byte) 0x01, "Connecting"),
    CONNECTED((byte) 0x02, "Connected"),
    PASSWORD_CHANGE_PENDING((byte) 0x03, "Password change pending");

    private final byte value;
    private final String text;

    private ConnectionState(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static ConnectionState evaluate(byte inValue) {
        ConnectionState[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + ConnectionState.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /**
     * Returns the display text rather than name(), so Enum.valueOf cannot parse this output back
     * into a constant.
     */
    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        // LinkedHashMap keeps "name" ahead of "value" in trace output.
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
