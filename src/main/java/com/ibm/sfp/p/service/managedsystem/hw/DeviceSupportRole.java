package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kind of device a concurrent maintenance support answer is about; its value is the FRU type id of the device.
 */
public enum DeviceSupportRole implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

    /**
     * Int values, not bytes. valueOf(int) overloads the enum's own valueOf(String), and Java picks
     * between them by argument type.
     */
    NODE(1, "Node"),
    GX_PLUS(2, "GX+ adapter"),
    FSP(3, "Service processor"),
    OP_PANEL(4, "Operator panel"),
    CLOCK_CARD(5, "Clock card"),
    NODE_CONTROLLER(6, "Node controller");

    private final int value;
    private final String text;

    private DeviceSupportRole(int inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose interface value is <code>inValue</code>. */
    public static DeviceSupportRole valueOf(int inValue) {
        // A value outside 1 to 6, such as 0, throws IllegalArgumentException.
        DeviceSupportRole[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + DeviceSupportRole.class.getSimpleName() + " instance.");
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        // The value goes into the trace as a String, whereas the byte-valued enums here store a
        // Byte.
        attrs.put("value", String.valueOf(value));
        return attrs;
    }
}
