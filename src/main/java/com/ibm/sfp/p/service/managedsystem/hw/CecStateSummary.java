package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Summary of a managed system's state as its service processor reports it.
 */
public enum CecStateSummary implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    /**
     * Packet values 0x00 to 0x03, in this order.
     */
    POWERED_OFF((byte) 0x00, "Powered off"),
    STANDBY((byte) 0x01, "Standby"),
    OPERATING((byte) 0x02, "Operating"),
    FSP_ERROR((byte) 0x03, "Service processor error");

    private final byte value;
    private final String text;

    private CecStateSummary(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static CecStateSummary evaluate(byte inValue) {
        CecStateSummary[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        // Any other byte, for example 0x04, throws rather than returning null.
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + CecStateSummary.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        // No int getter here, unlike ActivationReason and AnchorCardStatus.
        return value;
    }

    public String toString() {
        // Returns the display text, not the constant name. traceObjectAttributes records name()
        // for that.
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
