package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The side of a frame's bulk power assembly (each frame has an A and a B side, each with its
 * own power controller).
 */
public enum BpaSide implements TraceAware {
    BPA_CAGE_SIDE_A((byte) 0x00, "A"),
    BPA_CAGE_SIDE_B((byte) 0x01, "B"),
    /**
     * (byte) 0xFF is -1 as a Java byte. evaluate returns this constant for it and for every other
     * unmatched value.
     */
    BPA_CAGE_SIDE_UNKNOWN((byte) 0xFF, "unknown");

    private final byte value;
    private final String text;

    BpaSide(byte inValue, String inText) {
        value = inValue;
        text = inText;
    }

    public byte toByte() {
        return value;
    }

    /** The side whose value is <code>inValue</code>; BPA_CAGE_SIDE_UNKNOWN for any other value. */
    public static BpaSide evaluate(byte inValue) {
        if (inValue == BPA_CAGE_SIDE_A.value) {
            return BPA_CAGE_SIDE_A;
        }
        if (inValue == BPA_CAGE_SIDE_B.value) {
            return BPA_CAGE_SIDE_B;
        }
        return BPA_CAGE_SIDE_UNKNOWN;
    }

    /**
     * Gives "A", "B" or "unknown" for display. traceObjectAttributes uses name() instead.
     */
    public String toString() {
        return text;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpaSide", name());
        attrs.put("value", Byte.valueOf(value));
        return attrs;
    }
}
