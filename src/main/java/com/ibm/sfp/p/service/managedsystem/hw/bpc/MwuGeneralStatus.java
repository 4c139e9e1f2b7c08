package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The general status block (4 bytes) of the modular water unit (MWU), from the BPC "MWU CONTROL" command. Byte 0 holds the
 * summary bits: 0x80 enabled, 0x40 warning, 0x20 critical; byte 1 is the operating mode; bytes 2
 * and 3 are reserved.
 */
public class MwuGeneralStatus implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int GENERAL_STATUS_BITS_LENGTH = 4;

    /**
     * Always four bytes; the private constructor copies the input, so later changes to the
     * caller's array do not show here.
     */
    private final byte[] statusBytes = new byte[GENERAL_STATUS_BITS_LENGTH];

    private MwuGeneralStatus(byte[] inBytes) {
        System.arraycopy(inBytes, 0, statusBytes, 0, GENERAL_STATUS_BITS_LENGTH);
    }

    /**
     * The only way to build one: null or any length other than four throws
     * IllegalArgumentException.
     */
    public static MwuGeneralStatus evaluate(byte[] inBytes) {
        if (inBytes == null || inBytes.length != GENERAL_STATUS_BITS_LENGTH) {
            throw new IllegalArgumentException("The general status needs exactly " + GENERAL_STATUS_BITS_LENGTH + " bytes.");
        }
        return new MwuGeneralStatus(inBytes);
    }

    /** Erasing the unit's flash failed (byte 0, 0x02). */
    public boolean flashEraseFailed() {
        return (statusBytes[0] & 0x02) != 0;
    }

    /** Programming the unit's flash failed (byte 0, 0x01). */
    public boolean flashProgramFailed() {
        return (statusBytes[0] & 0x01) != 0;
    }

    public boolean enabled() {
        return (statusBytes[0] & 0x80) != 0;
    }

    public boolean warning() {
        return (statusBytes[0] & 0x40) != 0;
    }

    public boolean critical() {
        return (statusBytes[0] & 0x20) != 0;
    }

    public int getOperatingMode() {
        // Masked so 128 to 255 come out positive, e.g. 0x85 gives 133, not -123.
        return statusBytes[1] & 0xFF;
    }

    public byte[] toByteArray() {
        byte[] copy = new byte[GENERAL_STATUS_BITS_LENGTH];
        // A copy, so callers cannot alter this status.
        System.arraycopy(statusBytes, 0, copy, 0, GENERAL_STATUS_BITS_LENGTH);
        return copy;
    }

    public boolean equals(Object inObj) {
        // Equality covers all four bytes, including the reserved ones no getter reads.
        return inObj instanceof MwuGeneralStatus && java.util.Arrays.equals(statusBytes, ((MwuGeneralStatus) inObj).statusBytes);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode(statusBytes);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("enabled", Boolean.valueOf(enabled()));
        attrs.put("warning", Boolean.valueOf(warning()));
        attrs.put("critical", Boolean.valueOf(critical()));
        attrs.put("operatingMode", Integer.valueOf(getOperatingMode()));
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
