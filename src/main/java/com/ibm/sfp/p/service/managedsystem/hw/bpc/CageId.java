package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The id of a cage (an enclosure position) in a frame, as the power controller numbers them:
 * one byte, 0x00 to 0xFF. There is one instance per value, so ids compare with ==.
 */
public final class CageId implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One instance for each of the 256 byte values, indexed by the unsigned value, so evaluate
     * never allocates.
     */
    private static final CageId[] ALL = new CageId[256];

    static {
        for (int i = 0; i < ALL.length; i++) {
            ALL[i] = new CageId((byte) i);
        }
    }

    /** The cage id 0xFE. */
    public static final CageId CAGE_ID_FE = ALL[0xFE];

    /** The cage id 0xFF. */
    public static final CageId CAGE_ID_FF = ALL[0xFF];

    private final byte value;

    private CageId(byte inValue) {
        value = inValue;
    }

    /** The cage id whose value is <code>inValue</code>. */
    public static CageId evaluate(byte inValue) {
        // Masking gives the unsigned index: (byte) 0xFE is -2 and maps to ALL[254].
        return ALL[inValue & 0xFF];
    }

    public byte toByte() {
        return value;
    }


    /**
     * Deserialization creates a new object; returning the shared instance keeps == comparison
     * valid.
     */
    private Object readResolve() throws ObjectStreamException {
        return ALL[value & 0xFF];
    }

    public String toString() {
        String hex = Integer.toHexString(value & 0xFF).toUpperCase();
        // Pads to two upper-case hex digits, so 0x0A prints as CAGE_ID_0A.
        return "CAGE_ID_" + (hex.length() < 2 ? "0" + hex : hex);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("cageId", toString());
        return attrs;
    }
}
