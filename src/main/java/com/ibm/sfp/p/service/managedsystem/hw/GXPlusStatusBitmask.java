/*
 * Holds the 16-bit status word of a GX+ slot, with the same bit layout and behaviour as
 * FspStatusBitmask. GXPlusConfigStructure.read builds it from two bytes of each record. Each
 * accessor reports one bit as a StatusBit, and toString names the set flags for trace output.
 * Instances cannot change once built and can be serialized.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.io.Serializable;

/**
 * The 16 status bits of a GX+ adapter slot in the service processor configuration records: 0x8000 present,
 * 0x4000 functional, 0x2000 available for add, 0x1000 for cold repair, 0x0800 for hot repair,
 * 0x0400 for hot upgrade, 0x0200 for concurrent add, 0x0100 for concurrent repair, 0x0080
 * concurrent maintenance disabled.
 */
public class GXPlusStatusBitmask implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int bits;

    public GXPlusStatusBitmask(int inBits) {
        // readUnsignedShort already yields 0 to 65535, so the mask changes nothing when called
        // from read. It only matters for other callers passing wider ints, for example turning
        // 0x18000 into 0x8000.
        bits = inBits & 0xFFFF;
    }

    /**
     * Always within 0 to 65535.
     */
    public int toInt() {
        return bits;
    }

    public StatusBit isPresent() {
        // A bit counts as set when ANDing with its mask leaves a nonzero result. No other bit
        // affects the answer.
        return (bits & 0x8000) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isFunctional() {
        return (bits & 0x4000) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForAdd() {
        return (bits & 0x2000) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForColdRepair() {
        return (bits & 0x1000) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForHotRepair() {
        return (bits & 0x0800) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForHotUpgrade() {
        return (bits & 0x0400) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForConcurrentAdd() {
        return (bits & 0x0200) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public StatusBit isAvailableForConcurrentRepair() {
        return (bits & 0x0100) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    /**
     * SET here means concurrent maintenance is blocked, the reverse of the availability bits.
     */
    public StatusBit concurrentMaintenanceOperationsDisabled() {
        return (bits & 0x0080) != 0 ? StatusBit.SET : StatusBit.NOT_SET;
    }

    public String toString() {
        // Names the set flags from high bit to low, comma-separated and in brackets. Bits 0x007F
        // are ignored, so 0x007F alone prints "[]". For example, 0x8800 gives "[present, available
        // for hot repair]".
        StringBuffer sb = new StringBuffer();
        if ((bits & 0x8000) != 0) {
            // A comma is written only before the second and later names.
            sb.append(sb.length() > 0 ? ", " : "").append("present");
        }
        if ((bits & 0x4000) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("functional");
        }
        if ((bits & 0x2000) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for add");
        }
        if ((bits & 0x1000) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for cold repair");
        }
        if ((bits & 0x0800) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for hot repair");
        }
        if ((bits & 0x0400) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for hot upgrade");
        }
        if ((bits & 0x0200) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for concurrent add");
        }
        if ((bits & 0x0100) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("available for concurrent repair");
        }
        if ((bits & 0x0080) != 0) {
            sb.append(sb.length() > 0 ? ", " : "").append("concurrent maintenance disabled");
        }
        return "[" + sb + "]";
    }
}
