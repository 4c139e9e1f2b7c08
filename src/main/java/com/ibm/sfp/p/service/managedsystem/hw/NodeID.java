package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A processor node (drawer) of a multi-node system.
 */
public enum NodeID implements TraceAware, HardwareInterfaceTypeSafeEnumeration {
    NODE_A((byte) 0x00, "A"),
    NODE_B((byte) 0x01, "B"),
    NODE_C((byte) 0x02, "C"),
    NODE_D((byte) 0x03, "D");

    private final byte value;
    private final String text;

    private NodeID(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    /** The constant whose packet value is <code>inValue</code>. */
    public static NodeID evaluate(byte inValue) {
        // Only the bytes 0 to 3 are accepted. Any other byte throws IllegalArgumentException.
        NodeID[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].value == inValue) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value " + inValue + " does not evaluate to a "
            + NodeID.class.getSimpleName() + " instance.");
    }

    /** The value of this constant in a command packet. */
    public byte toByte() {
        return value;
    }

    /** @return the node number: 0 for node A, 1 for node B and so on */
    public int getNodeIDId() {
        // The byte widens to int without a mask. This gives the node number because all values are
        // 0 to 3.
        return value;
    }

    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        // The insertion order keeps the name before the raw byte in traces.
        Map attrs = new LinkedHashMap();
        attrs.put("name", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
