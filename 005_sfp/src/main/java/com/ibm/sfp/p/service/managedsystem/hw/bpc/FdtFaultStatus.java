/*
 * Holds a copy of a 24-byte fault-status block and answers yes/no questions about single bits in
 * it. Callers build instances only through the static evaluate method, which checks the array
 * length and passes the array to the private constructor to be copied. Each boolean accessor then
 * ANDs one byte at a fixed index with a one-bit mask. equals compares the raw bytes, while
 * toString, and hashCode through it, show only the sensor, pump-error and solenoid-error flags.
 * toByteArray and traceObjectAttributes hand the stored bytes back out.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Value object over the status bytes; the only state is the backing array, which is set once in
 * the constructor and never reassigned.
 */
public class FdtFaultStatus implements TraceAware, Serializable {

    public static final int FAULT_STATUS_BITS_OFFSET = 8;
    /**
     * Exact array length that evaluate accepts and the size of the internal buffer; the accessors
     * only index bytes 0 through 8 of it.
     */
    public static final int FAULT_STATUS_BITS_LENGTH = 24;
    private static final long serialVersionUID = -4290486420958227797L;
    /////////////////////////////////
    // Sensor Fault Status Byte 0
    /////////////////////////////////
    private static final int BTA_HIGH_TEMP_INDEX = 0;
    /**
     * Masks are read from the most significant bit down, so 0x80 is the top bit of byte 0. For
     * example, byte 0 = 0xA4 sets 0x80, 0x20 and 0x04, so btaHighTemperature, tcMismatch and
     * tankFullSensorFailed are true and the other five byte-0 flags are false.
     */
    private static final byte BTA_HIGH_TEMP_BITMASK = (byte) 0x80;
    private static final int BTA_LOW_TEMP_INDEX = 0;
    private static final byte BTA_LOW_TEMP_BITMASK = (byte) 0x40;
    private static final int TC_MISMATCH_INDEX = 0;
    private static final byte TC_MISMATCH_BITMASK = (byte) 0x20;
    private static final int DRIP_PAN_H20_PRESENT_INDEX = 0;
    private static final byte DRIP_PAN_H20_PRESENT_BITMASK = (byte) 0x10;
    private static final int TANK_OVERFLOW_INDEX = 0;
    private static final byte TANK_OVERFLOW_BITMASK = (byte) 0x08;
    private static final int TANK_FULL_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_FULL_SENSOR_FAIL_BITMASK = (byte) 0x04;
    private static final int TANK_HALF_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_HALF_SENSOR_FAIL_BITMASK = (byte) 0x02;
    private static final int TANK_EMPTY_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_EMPTY_SENSOR_FAIL_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Pump Fault Status Byte 1
    /////////////////////////////////
    private static final int WATER_PUMP_ERROR_INDEX = 1;
    /**
     * Byte 1 follows the same top-down order: 0x80 and 0x40 hold the water and air pump error bits
     * that have accessors, and the lower six bits hold the current and speed conditions.
     */
    private static final byte WATER_PUMP_ERROR_BITMASK = (byte) 0x80;
    private static final int AIR_PUMP_ERROR_INDEX = 1;
    private static final byte AIR_PUMP_ERROR_BITMASK = (byte) 0x40;
    private static final int WATER_PUMP_OVER_CURRENT_INDEX = 1;
    private static final byte WATER_PUMP_OVER_CURRENT_BITMASK = (byte) 0x20;
    private static final int WATER_PUMP_UNDER_CURRENT_INDEX = 1;
    private static final byte WATER_PUMP_UNDER_CURRENT_BITMASK = (byte) 0x10;
    private static final int AIR_PUMP_OVER_CURRENT_INDEX = 1;
    private static final byte AIR_PUMP_OVER_CURRENT_BITMASK = (byte) 0x08;
    private static final int AIR_PUMP_UNDER_CURRENT_INDEX = 1;
    private static final byte AIR_PUMP_UNDER_CURRENT_BITMASK = (byte) 0x04;
    private static final int WATER_PUMP_OVER_SPEED_INDEX = 1;
    private static final byte WATER_PUMP_OVER_SPEED_BITMASK = (byte) 0x02;
    private static final int AIR_PUMP_OVER_SPEED_INDEX = 1;
    private static final byte AIR_PUMP_OVER_SPEED_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Solenoid Error Fault Status Byte 2
    /////////////////////////////////
    private static final int SOL8_ERROR_INDEX = 2;
    /**
     * Byte 2 packs solenoids 8 down to 1 from the top bit to the bottom bit, so solenoid 1 is 0x01
     * and solenoid 8 is 0x80.
     */
    private static final byte SOL8_ERROR_BITMASK = (byte) 0x80;
    private static final int SOL7_ERROR_INDEX = 2;
    private static final byte SOL7_ERROR_BITMASK = (byte) 0x40;
    private static final int SOL6_ERROR_INDEX = 2;
    private static final byte SOL6_ERROR_BITMASK = (byte) 0x20;
    private static final int SOL5_ERROR_INDEX = 2;
    private static final byte SOL5_ERROR_BITMASK = (byte) 0x10;
    private static final int SOL4_ERROR_INDEX = 2;
    private static final byte SOL4_ERROR_BITMASK = (byte) 0x08;
    private static final int SOL3_ERROR_INDEX = 2;
    private static final byte SOL3_ERROR_BITMASK = (byte) 0x04;
    private static final int SOL2_ERROR_INDEX = 2;
    private static final byte SOL2_ERROR_BITMASK = (byte) 0x02;
    private static final int SOL1_ERROR_INDEX = 2;
    private static final byte SOL1_ERROR_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Solenoid Error Fault Status Byte 3
    /////////////////////////////////
    private static final int SOL9_ERROR_INDEX = 3;
    /**
     * Solenoid 9 does not fit in byte 2 and takes the lowest bit of byte 3.
     */
    private static final byte SOL9_ERROR_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Level Sensor Wet Status Byte 5
    /////////////////////////////////
    private static final int LOW_LEVEL_0_SENSOR_WET_INDEX = 5;
    /**
     * Typed int but built from a byte cast, so 0x80 is stored sign-extended as -128, 0x40 as 64,
     * and so on; this matches the value a status byte with only that bit set has after promotion
     * to int.
     */
    private static final int LOW_LEVEL_0_SENSOR_WET_BITMASK = (byte) 0x80;
    private static final int LOW_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int LOW_LEVEL_1_SENSOR_WET_BITMASK = (byte) 0x40;
    private static final int MID_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int MID_LEVEL_0_SENSOR_WET_BITMASK = (byte) 0x20;
    private static final int MID_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int MID_LEVEL_1_SENSOR_WET_BITMASK = (byte) 0x10;
    private static final int FULL_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int FULL_LEVEL_0_SENSOR_WET_BITMASK = (byte) 0x08;
    private static final int FULL_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int FULL_LEVEL_1_SENSOR_WET_BITMASK = (byte) 0x04;
    private static final int OVER_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int OVER_LEVEL_0_SENSOR_WET_BITMASK = (byte) 0x02;
    private static final int OVER_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int OVER_LEVEL_1_SENSOR_WET_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Drip Pan Sensor Wet Status Byte 6
    /////////////////////////////////
    private static final int DRIP_PAN_0_SENSOR_WET_INDEX = 6;
    /**
     * Only the top three bits of byte 6 are named here; as above, 0x80 is held as the int -128.
     */
    private static final int DRIP_PAN_0_SENSOR_WET_BITMASK = (byte) 0x80;
    private static final int DRIP_PAN_1_SENSOR_WET_INDEX = 6;
    private static final int DRIP_PAN_1_SENSOR_WET_BITMASK = (byte) 0x40;
    private static final int DRIP_PAN_2_SENSOR_WET_INDEX = 6;
    private static final int DRIP_PAN_2_SENSOR_WET_BITMASK = (byte) 0x20;
    /////////////////////////////////
    // Solenoid Open Status Byte 7
    /////////////////////////////////
    private static final int SOL8_OPEN_INDEX = 7;
    /**
     * The open-status bytes repeat the error layout: byte 7 carries solenoids 8 down to 1 top bit
     * to bottom bit, and byte 8 carries solenoid 9 in its lowest bit.
     */
    private static final byte SOL8_OPEN_BITMASK = (byte) 0x80;
    private static final int SOL7_OPEN_INDEX = 7;
    private static final byte SOL7_OPEN_BITMASK = (byte) 0x40;
    private static final int SOL6_OPEN_INDEX = 7;
    private static final byte SOL6_OPEN_BITMASK = (byte) 0x20;
    private static final int SOL5_OPEN_INDEX = 7;
    private static final byte SOL5_OPEN_BITMASK = (byte) 0x10;
    private static final int SOL4_OPEN_INDEX = 7;
    private static final byte SOL4_OPEN_BITMASK = (byte) 0x08;
    private static final int SOL3_OPEN_INDEX = 7;
    private static final byte SOL3_OPEN_BITMASK = (byte) 0x04;
    private static final int SOL2_OPEN_INDEX = 7;
    private static final byte SOL2_OPEN_BITMASK = (byte) 0x02;
    private static final int SOL1_OPEN_INDEX = 7;
    private static final byte SOL1_OPEN_BITMASK = (byte) 0x01;
    /////////////////////////////////
    // Solenoid Open Status Byte 8
    /////////////////////////////////
    private static final int SOL9_OPEN_INDEX = 8;
    private static final byte SOL9_OPEN_BITMASK = (byte) 0x01;
    /**
     * Always 24 bytes long; the constructor overwrites all of it, so the zero fill never shows
     * through.
     */
    private byte[] fdtFaultStatusBytes = new byte[FAULT_STATUS_BITS_LENGTH];

    private FdtFaultStatus( byte[] inFdtFaultStatusBytes ) {
        // Copies the caller's bytes, so changing the input array after evaluate returns does not
        // change this object. The copy reads exactly 24 bytes, which is why evaluate checks the
        // length first.
        System.arraycopy(inFdtFaultStatusBytes, 0, fdtFaultStatusBytes, 0,
                FAULT_STATUS_BITS_LENGTH);
    }

    //////////////////////////////////////////////////////////////////
    // Static Evaluator Methods
    //////////////////////////////////////////////////////////////////
    public static final FdtFaultStatus evaluate( byte[] inFdtFaultStatusBytes ) {
        FdtFaultStatus outFdtFltStatus = null;
        // A null array or any length other than 24 (for example 23 or 25) goes to the exception
        // branch, so evaluate never returns null.
        if (inFdtFaultStatusBytes != null && inFdtFaultStatusBytes.length == FAULT_STATUS_BITS_LENGTH) {
            outFdtFltStatus = new FdtFaultStatus(inFdtFaultStatusBytes);
        } else {
            // Runtime exception; callers that feed in unchecked device data must catch it or check
            // the length themselves.
            throw new IllegalArgumentException(
                    "The input inFdtToolAppStatusBytes parameter MUST be an twentyfour-byte array.");
        }

        // Reached only on the success branch, so the value is always a new instance.
        return outFdtFltStatus;
    }

    public Map traceObjectAttributes() {
        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();
        // The map value is the backing array itself, not a copy as toByteArray gives.
        objAttrMap.put("fdtFaultStatusBytes", fdtFaultStatusBytes);
        return objAttrMap;
    }

    public boolean btaHighTemperature() {
        // Both operands are promoted to int with sign extension, so the 0x80 mask becomes -128. A
        // stored byte of 0x80 also ANDs to -128 and compares equal, while 0x7F ANDs to 0 and gives
        // false.
        return (fdtFaultStatusBytes[BTA_HIGH_TEMP_INDEX] & BTA_HIGH_TEMP_BITMASK) == BTA_HIGH_TEMP_BITMASK;
    }

    public boolean btaLowTemperature() {
        return (fdtFaultStatusBytes[BTA_LOW_TEMP_INDEX] & BTA_LOW_TEMP_BITMASK) == BTA_LOW_TEMP_BITMASK;
    }

    public boolean tcMismatch() {
        return (fdtFaultStatusBytes[TC_MISMATCH_INDEX] & TC_MISMATCH_BITMASK) == TC_MISMATCH_BITMASK;
    }

    public boolean dripPanH20Present() {
        return (fdtFaultStatusBytes[DRIP_PAN_H20_PRESENT_INDEX] & DRIP_PAN_H20_PRESENT_BITMASK) == DRIP_PAN_H20_PRESENT_BITMASK;
    }

    public boolean tankOverflow() {
        return (fdtFaultStatusBytes[TANK_OVERFLOW_INDEX] & TANK_OVERFLOW_BITMASK) == TANK_OVERFLOW_BITMASK;
    }

    public boolean tankFullSensorFailed() {
        return (fdtFaultStatusBytes[TANK_FULL_SENSOR_FAIL_INDEX] & TANK_FULL_SENSOR_FAIL_BITMASK) == TANK_FULL_SENSOR_FAIL_BITMASK;
    }

    public boolean tankHalfSensorFailed() {
        return (fdtFaultStatusBytes[TANK_HALF_SENSOR_FAIL_INDEX] & TANK_HALF_SENSOR_FAIL_BITMASK) == TANK_HALF_SENSOR_FAIL_BITMASK;
    }

    public boolean tankEmptySensorFailed() {
        return (fdtFaultStatusBytes[TANK_EMPTY_SENSOR_FAIL_INDEX] & TANK_EMPTY_SENSOR_FAIL_BITMASK) == TANK_EMPTY_SENSOR_FAIL_BITMASK;
    }

    public boolean waterPumpError() {
        return (fdtFaultStatusBytes[WATER_PUMP_ERROR_INDEX] & WATER_PUMP_ERROR_BITMASK) == WATER_PUMP_ERROR_BITMASK;
    }

    public boolean airPumpError() {
        return (fdtFaultStatusBytes[AIR_PUMP_ERROR_INDEX] & AIR_PUMP_ERROR_BITMASK) == AIR_PUMP_ERROR_BITMASK;
    }

    public boolean solenoid1Error() {
        return (fdtFaultStatusBytes[SOL1_ERROR_INDEX] & SOL1_ERROR_BITMASK) == SOL1_ERROR_BITMASK;
    }

    public boolean solenoid2Error() {
        return (fdtFaultStatusBytes[SOL2_ERROR_INDEX] & SOL2_ERROR_BITMASK) == SOL2_ERROR_BITMASK;
    }

    public boolean solenoid3Error() {
        return (fdtFaultStatusBytes[SOL3_ERROR_INDEX] & SOL3_ERROR_BITMASK) == SOL3_ERROR_BITMASK;
    }

    public boolean solenoid4Error() {
        return (fdtFaultStatusBytes[SOL4_ERROR_INDEX] & SOL4_ERROR_BITMASK) == SOL4_ERROR_BITMASK;
    }

    public boolean solenoid5Error() {
        return (fdtFaultStatusBytes[SOL5_ERROR_INDEX] & SOL5_ERROR_BITMASK) == SOL5_ERROR_BITMASK;
    }

    public boolean solenoid6Error() {
        return (fdtFaultStatusBytes[SOL6_ERROR_INDEX] & SOL6_ERROR_BITMASK) == SOL6_ERROR_BITMASK;
    }

    public boolean solenoid7Error() {
        return (fdtFaultStatusBytes[SOL7_ERROR_INDEX] & SOL7_ERROR_BITMASK) == SOL7_ERROR_BITMASK;
    }

    public boolean solenoid8Error() {
        return (fdtFaultStatusBytes[SOL8_ERROR_INDEX] & SOL8_ERROR_BITMASK) == SOL8_ERROR_BITMASK;
    }

    public boolean solenoid9Error() {
        // Tests byte 3, not byte 2, because solenoid 9 spills past the eight solenoids packed into
        // byte 2.
        return (fdtFaultStatusBytes[SOL9_ERROR_INDEX] & SOL9_ERROR_BITMASK) == SOL9_ERROR_BITMASK;
    }

    public boolean solenoid9Open() {
        // Reads the open-status block (bytes 7 and 8) rather than the error block; the open flags
        // are not part of toString.
        return (fdtFaultStatusBytes[SOL9_OPEN_INDEX] & SOL9_OPEN_BITMASK) == SOL9_OPEN_BITMASK;
    }

    public boolean solenoid8Open() {
        return (fdtFaultStatusBytes[SOL8_OPEN_INDEX] & SOL8_OPEN_BITMASK) == SOL8_OPEN_BITMASK;
    }

    public boolean solenoid7Open() {
        return (fdtFaultStatusBytes[SOL7_OPEN_INDEX] & SOL7_OPEN_BITMASK) == SOL7_OPEN_BITMASK;
    }

    public boolean solenoid6Open() {
        return (fdtFaultStatusBytes[SOL6_OPEN_INDEX] & SOL6_OPEN_BITMASK) == SOL6_OPEN_BITMASK;
    }

    public boolean solenoid5Open() {
        return (fdtFaultStatusBytes[SOL5_OPEN_INDEX] & SOL5_OPEN_BITMASK) == SOL5_OPEN_BITMASK;
    }

    public boolean solenoid4Open() {
        return (fdtFaultStatusBytes[SOL4_OPEN_INDEX] & SOL4_OPEN_BITMASK) == SOL4_OPEN_BITMASK;
    }

    public boolean solenoid3Open() {
        return (fdtFaultStatusBytes[SOL3_OPEN_INDEX] & SOL3_OPEN_BITMASK) == SOL3_OPEN_BITMASK;
    }

    public boolean solenoid2Open() {
        return (fdtFaultStatusBytes[SOL2_OPEN_INDEX] & SOL2_OPEN_BITMASK) == SOL2_OPEN_BITMASK;
    }

    public boolean solenoid1Open() {
        return (fdtFaultStatusBytes[SOL1_OPEN_INDEX] & SOL1_OPEN_BITMASK) == SOL1_OPEN_BITMASK;
    }

    public boolean equals( Object inObj ) {
        boolean isEqual = false;
        // The instanceof test is already false for null, so a null argument returns false. Any
        // other type also returns false, without a cast.
        if (inObj != null && inObj instanceof FdtFaultStatus) {
            isEqual = true;
            // Walks all 24 bytes. Both arrays are always 24 long, so the other object's array
            // cannot run out first; the first differing byte ends the loop.
            for (int i = 0; i < fdtFaultStatusBytes.length; i++) {
                if (fdtFaultStatusBytes[i] != ((FdtFaultStatus) inObj).fdtFaultStatusBytes[i]) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    public int hashCode() {
        // Equal objects have equal bytes, so they print the same text and get the same hash.
        // Objects that differ only in bits that toString does not print, such as the open-status
        // bytes, share a hash but are still unequal.
        return toString().hashCode();
    }

    public String toString() {
        // Prints 19 decoded flags, one per line: the eight byte-0 flags, the two pump-error bits
        // of byte 1, and solenoid errors 1 to 9. The raw bytes are not printed.
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName()).append(
                "{\n");
        buffer.append("    btaHighTemperature    =").append(
                String.valueOf(this.btaHighTemperature())).append("\n");
        buffer.append("    btaLowTemperature     =").append(
                String.valueOf(this.btaLowTemperature())).append("\n");
        buffer.append("    tcMismatch            =").append(
                String.valueOf(this.tcMismatch())).append("\n");
        buffer.append("    dripPanH20Present     =").append(
                String.valueOf(this.dripPanH20Present())).append("\n");
        buffer.append("    tankOverflow          =").append(
                String.valueOf(this.tankOverflow())).append("\n");
        buffer.append("    tankFullSensorFailed  =").append(
                String.valueOf(this.tankFullSensorFailed())).append("\n");
        buffer.append("    tankHalfSensorFailed  =").append(
                String.valueOf(this.tankHalfSensorFailed())).append("\n");
        buffer.append("    tankEmptySensorFailed =").append(
                String.valueOf(this.tankEmptySensorFailed())).append("\n");
        buffer.append("    waterPumpError        =").append(
                String.valueOf(this.waterPumpError())).append("\n");
        buffer.append("    airPumpError          =").append(
                String.valueOf(this.airPumpError())).append("\n");
        buffer.append("    solenoid1Error        =").append(
                String.valueOf(this.solenoid1Error())).append("\n");
        buffer.append("    solenoid2Error        =").append(
                String.valueOf(this.solenoid2Error())).append("\n");
        buffer.append("    solenoid3Error        =").append(
                String.valueOf(this.solenoid3Error())).append("\n");
        buffer.append("    solenoid4Error        =").append(
                String.valueOf(this.solenoid4Error())).append("\n");
        buffer.append("    solenoid5Error        =").append(
                String.valueOf(this.solenoid5Error())).append("\n");
        buffer.append("    solenoid6Error        =").append(
                String.valueOf(this.solenoid6Error())).append("\n");
        buffer.append("    solenoid7Error        =").append(
                String.valueOf(this.solenoid7Error())).append("\n");
        buffer.append("    solenoid8Error        =").append(
                String.valueOf(this.solenoid8Error())).append("\n");
        buffer.append("    solenoid9Error        =").append(
                String.valueOf(this.solenoid9Error())).append("\n");
        // Closes the brace opened after the class name; hashCode depends on this exact text, so
        // changing the layout changes every hash.
        buffer.append("}");

        return buffer.toString();
    }

    public byte[] toByteArray() {
        // Returns a fresh copy each call, so callers can change the result without affecting this
        // object.
        byte[] outFaultStatus = new byte[fdtFaultStatusBytes.length];
        System.arraycopy(fdtFaultStatusBytes, 0, outFaultStatus, 0,
                fdtFaultStatusBytes.length);
        return outFaultStatus;
    }

}
