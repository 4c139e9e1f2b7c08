/*
 * Wraps a 24-byte fault status block and answers yes/no questions about single bits in it. Callers
 * get an instance only through evaluate, which checks the length and copies the bytes, so the
 * instance keeps no reference to the caller's array. Each accessor reads one byte by index and
 * tests one bit with a mask, so the accessors can be called in any order. equals compares all 24
 * bytes, toString prints a chosen set of the flags and drives hashCode, and toByteArray hands out
 * a fresh copy of the block.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No method in this class writes the private byte field after construction, and the field is
 * serialized with the object through Serializable.
 */
public class FdtFaultStatus implements TraceAware, Serializable {

    /**
     * FAULT_STATUS_BITS_LENGTH is the exact array size that evaluate demands and that the
     * constructor copies.
     */
    public static final int FAULT_STATUS_BITS_OFFSET = 8;
    public static final int FAULT_STATUS_BITS_LENGTH = 24;

    private static final long serialVersionUID = -4290486420958227797L;

    // Bits for Byte 0
    private static final int BTA_HIGH_TEMP_INDEX = 0;
    /**
     * Each flag is described by a byte index into the block and a single-bit mask, from 0x80 (bit
     * 7) down to 0x01 (bit 0). Casting 0x80 to byte gives -128, which the bit-7 accessors below
     * rely on.
     */
    private static final byte BTA_HIGH_TEMP_BITMASK = ((byte) 0x80);
    private static final int BTA_LOW_TEMP_INDEX = 0;
    private static final byte BTA_LOW_TEMP_BITMASK = ((byte) 0x40);
    private static final int TC_MISMATCH_INDEX = 0;
    private static final byte TC_MISMATCH_BITMASK = ((byte) 0x20);
    private static final int DRIP_PAN_H20_PRESENT_INDEX = 0;
    private static final byte DRIP_PAN_H20_PRESENT_BITMASK = ((byte) 0x10);
    private static final int TANK_OVERFLOW_INDEX = 0;
    private static final byte TANK_OVERFLOW_BITMASK = ((byte) 0x08);
    private static final int TANK_FULL_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_FULL_SENSOR_FAIL_BITMASK = ((byte) 0x04);
    private static final int TANK_HALF_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_HALF_SENSOR_FAIL_BITMASK = ((byte) 0x02);
    private static final int TANK_EMPTY_SENSOR_FAIL_INDEX = 0;
    private static final byte TANK_EMPTY_SENSOR_FAIL_BITMASK = ((byte) 0x01);

    // Bits for Byte 1
    private static final int WATER_PUMP_ERROR_INDEX = 1;
    private static final byte WATER_PUMP_ERROR_BITMASK = ((byte) 0x80);
    private static final int AIR_PUMP_ERROR_INDEX = 1;
    private static final byte AIR_PUMP_ERROR_BITMASK = ((byte) 0x40);
    private static final int WATER_PUMP_OVER_CURRENT_INDEX = 1;
    private static final byte WATER_PUMP_OVER_CURRENT_BITMASK = ((byte) 0x20);
    private static final int WATER_PUMP_UNDER_CURRENT_INDEX = 1;
    private static final byte WATER_PUMP_UNDER_CURRENT_BITMASK = ((byte) 0x10);
    private static final int AIR_PUMP_OVER_CURRENT_INDEX = 1;
    private static final byte AIR_PUMP_OVER_CURRENT_BITMASK = ((byte) 0x08);
    private static final int AIR_PUMP_UNDER_CURRENT_INDEX = 1;
    private static final byte AIR_PUMP_UNDER_CURRENT_BITMASK = ((byte) 0x04);
    private static final int WATER_PUMP_OVER_SPEED_INDEX = 1;
    private static final byte WATER_PUMP_OVER_SPEED_BITMASK = ((byte) 0x02);
    private static final int AIR_PUMP_OVER_SPEED_INDEX = 1;
    private static final byte AIR_PUMP_OVER_SPEED_BITMASK = ((byte) 0x01);

    // Bits for Byte 2
    private static final int SOL8_ERROR_INDEX = 2;
    private static final byte SOL8_ERROR_BITMASK = ((byte) 0x80);
    private static final int SOL7_ERROR_INDEX = 2;
    private static final byte SOL7_ERROR_BITMASK = ((byte) 0x40);
    private static final int SOL6_ERROR_INDEX = 2;
    private static final byte SOL6_ERROR_BITMASK = ((byte) 0x20);
    private static final int SOL5_ERROR_INDEX = 2;
    private static final byte SOL5_ERROR_BITMASK = ((byte) 0x10);
    private static final int SOL4_ERROR_INDEX = 2;
    private static final byte SOL4_ERROR_BITMASK = ((byte) 0x08);
    private static final int SOL3_ERROR_INDEX = 2;
    private static final byte SOL3_ERROR_BITMASK = ((byte) 0x04);
    private static final int SOL2_ERROR_INDEX = 2;
    private static final byte SOL2_ERROR_BITMASK = ((byte) 0x02);
    private static final int SOL1_ERROR_INDEX = 2;
    private static final byte SOL1_ERROR_BITMASK = ((byte) 0x01);

    // Bits for Byte 3
    private static final int SOL9_ERROR_INDEX = 3;
    private static final byte SOL9_ERROR_BITMASK = ((byte) 0x01);
    private static final int DSP_ERROR_INDEX = 3;
    private static final byte DSP_ERROR_BITMASK = ((byte) 0x80);
    /**
     * This mask has no index constant of its own, so dspCommError reads byte 3 through
     * DSP_ERROR_INDEX.
     */
    private static final byte DSP_COMM_ERROR_BITMASK = ((byte) 0x40);
    private static final int BTA_TEMP_INDEX = 3;
    private static final byte BTA_TEMP_FAULT_BITMASK = ((byte) 0x20);
    private static final int SEEPROM_INDEX = 3;
    private static final byte SEEPROM_ERROR_BITMASK = ((byte) 0x08);
    private static final int LEVEL_SENSOR_FAIL_INDEX = 3;
    private static final byte LEVEL_SENSOR_FAIL_BITMASK = ((byte) 0x04);
    private static final int OVERFLOW_DRIP_DISABLED_INDEX = 3;
    private static final byte OVERFLOW_DRIP_DISABLED_BITMASK = ((byte) 0x02);

    // Bits for Byte 5
    private static final int LOW_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int LOW_LEVEL_0_SENSOR_WET_BITMASK = ((byte) 0x80);
    private static final int LOW_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int LOW_LEVEL_1_SENSOR_WET_BITMASK = ((byte) 0x40);
    private static final int MID_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int MID_LEVEL_0_SENSOR_WET_BITMASK = ((byte) 0x20);
    private static final int MID_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int MID_LEVEL_1_SENSOR_WET_BITMASK = ((byte) 0x10);
    private static final int FULL_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int FULL_LEVEL_0_SENSOR_WET_BITMASK = ((byte) 0x08);
    private static final int FULL_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int FULL_LEVEL_1_SENSOR_WET_BITMASK = ((byte) 0x04);
    private static final int OVER_LEVEL_0_SENSOR_WET_INDEX = 5;
    private static final int OVER_LEVEL_0_SENSOR_WET_BITMASK = ((byte) 0x02);
    private static final int OVER_LEVEL_1_SENSOR_WET_INDEX = 5;
    private static final int OVER_LEVEL_1_SENSOR_WET_BITMASK = ((byte) 0x01);

    // Bits for Byte 6
    private static final int DRIP_PAN_0_SENSOR_WET_INDEX = 6;
    private static final int DRIP_PAN_0_SENSOR_WET_BITMASK = ((byte) 0x80);
    private static final int DRIP_PAN_1_SENSOR_WET_INDEX = 6;
    private static final int DRIP_PAN_1_SENSOR_WET_BITMASK = ((byte) 0x40);
    private static final int DRIP_PAN_2_SENSOR_WET_INDEX = 6;
    private static final int DRIP_PAN_2_SENSOR_WET_BITMASK = ((byte) 0x20);

    // Bits for Byte 7
    private static final int SOL8_OPEN_INDEX = 7;
    private static final byte SOL8_OPEN_BITMASK = ((byte) 0x80);
    private static final int SOL7_OPEN_INDEX = 7;
    private static final byte SOL7_OPEN_BITMASK = ((byte) 0x40);
    private static final int SOL6_OPEN_INDEX = 7;
    private static final byte SOL6_OPEN_BITMASK = ((byte) 0x20);
    private static final int SOL5_OPEN_INDEX = 7;
    private static final byte SOL5_OPEN_BITMASK = ((byte) 0x10);
    private static final int SOL4_OPEN_INDEX = 7;
    private static final byte SOL4_OPEN_BITMASK = ((byte) 0x08);
    private static final int SOL3_OPEN_INDEX = 7;
    private static final byte SOL3_OPEN_BITMASK = ((byte) 0x04);
    private static final int SOL2_OPEN_INDEX = 7;
    private static final byte SOL2_OPEN_BITMASK = ((byte) 0x02);
    private static final int SOL1_OPEN_INDEX = 7;
    private static final byte SOL1_OPEN_BITMASK = ((byte) 0x01);

    // Bits for Byte 8
    private static final int SOL9_OPEN_INDEX = 8;
    private static final byte SOL9_OPEN_BITMASK = ((byte) 0x01);

    // Bits for Byte 9
    private static final int PRESSURE_TEST_PASS_INDEX = 9;
    /**
     * The pass, fail and incomplete results for the test and the calibration are separate bits, so
     * the code lets several of them read true at once.
     */
    private static final byte PRESSURE_TEST_PASS_BITMASK = ((byte) 0x80);
    private static final int PRESSURE_TEST_FAIL_INDEX = 9;
    private static final byte PRESSURE_TEST_FAIL_BITMASK = ((byte) 0x40);
    private static final int PRESSURE_TEST_INCOMPLETE_INDEX = 9;
    private static final byte PRESSURE_TEST_INCOMPLETE_BITMASK = ((byte) 0x20);
    private static final int PRESSURE_CALIBRATE_PASS_INDEX = 9;
    private static final byte PRESSURE_CALIBRATE_PASS_BITMASK = ((byte) 0x10);
    private static final int PRESSURE_CALIBRATE_FAIL_INDEX = 9;
    private static final byte PRESSURE_CALIBRATE_FAIL_BITMASK = ((byte) 0x08);
    private static final int PRESSURE_CALIBRATE_INCOMPLETE_INDEX = 9;
    private static final byte PRESSURE_CALIBRATE_INCOMPLETE_BITMASK = ((byte) 0x04);
    private static final int PRESSURE_TRANSDUCER_NOT_PRESENT_INDEX = 9;
    private static final byte PRESSURE_TRANSDUCER_NOT_PRESENT_BITMASK = ((byte) 0x02);
    private static final int PRESSURE_TEST_BYPASS_INDEX = 9;
    private static final byte PRESSURE_TEST_BYPASS_BITMASK = ((byte) 0x01);

    /**
     * The array is sized once here, and the constructor fills it in place by copying rather than
     * replacing it.
     */
    private byte[] fdtFaultStatusBytes = new byte[FAULT_STATUS_BITS_LENGTH];

    /**
     * Private, so evaluate's length check always runs first. arraycopy copies exactly 24 bytes, so
     * a shorter array would throw ArrayIndexOutOfBoundsException and a longer one would be cut
     * short if this were reached another way.
     */
    private FdtFaultStatus(byte[] inFdtFaultStatusBytes) {
        System.arraycopy(inFdtFaultStatusBytes, 0, this.fdtFaultStatusBytes, 0, FAULT_STATUS_BITS_LENGTH);
    }

    /**
     * Rejects null and any length other than 24 with IllegalArgumentException, for example a 23-
     * or 25-byte array. The returned object holds its own copy, so later changes to the input
     * array do not show through.
     */
    public static final FdtFaultStatus evaluate(byte[] inFdtFaultStatusBytes) {
        if (inFdtFaultStatusBytes == null || inFdtFaultStatusBytes.length != FAULT_STATUS_BITS_LENGTH) {
            throw new IllegalArgumentException("The input inFdtToolAppStatusBytes parameter MUST be an twentyfour-byte array.");
        }
        return new FdtFaultStatus(inFdtFaultStatusBytes);
    }

    /**
     * TraceAware hook that returns a one-entry, insertion-ordered map keyed by the field name. Its
     * value is the internal byte array itself, not a copy.
     */
    @Override
    public Map traceObjectAttributes() {
        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();
        objAttrMap.put("fdtFaultStatusBytes", fdtFaultStatusBytes);
        return objAttrMap;
    }

    // Methods for Byte 0
    public boolean btaHighTemperature() {
        // Bit 7 test: the byte is promoted to int with sign extension, and ~0x7f is 0xFFFFFF80.
        // For byte 0x80 (int -128) the AND gives 0xFFFFFF80, which is -128 and equals the byte
        // mask (byte) 0x80. For any byte below 0x80 it gives 0. A plain & 0x80 would yield 128 and
        // never equal -128.
        return ((fdtFaultStatusBytes[BTA_HIGH_TEMP_INDEX] & (~0x7f)) == BTA_HIGH_TEMP_BITMASK);
    }

    public boolean btaLowTemperature() {
        // For bits 6 to 0 the AND yields either 0 or the bit value. For example 0x4F & 0x40 = 64,
        // which equals (byte) 0x40 because the cast keeps values below 0x80 positive. The literal
        // and the named mask must name the same bit, since only the constant is compared.
        return ((fdtFaultStatusBytes[BTA_LOW_TEMP_INDEX] & 0x40) == BTA_LOW_TEMP_BITMASK);
    }

    public boolean tcMismatch() {
        return ((fdtFaultStatusBytes[TC_MISMATCH_INDEX] & 0x20) == TC_MISMATCH_BITMASK);
    }

    public boolean dripPanH20Present() {
        return ((fdtFaultStatusBytes[DRIP_PAN_H20_PRESENT_INDEX] & 0x10) == DRIP_PAN_H20_PRESENT_BITMASK);
    }

    public boolean tankOverflow() {
        return ((fdtFaultStatusBytes[TANK_OVERFLOW_INDEX] & 0x08) == TANK_OVERFLOW_BITMASK);
    }

    public boolean tankFullSensorFailed() {
        return ((fdtFaultStatusBytes[TANK_FULL_SENSOR_FAIL_INDEX] & 0x04) == TANK_FULL_SENSOR_FAIL_BITMASK);
    }

    public boolean tankHalfSensorFailed() {
        return ((fdtFaultStatusBytes[TANK_HALF_SENSOR_FAIL_INDEX] & 0x02) == TANK_HALF_SENSOR_FAIL_BITMASK);
    }

    public boolean tankEmptySensorFailed() {
        return ((fdtFaultStatusBytes[TANK_EMPTY_SENSOR_FAIL_INDEX] & 0x01) == TANK_EMPTY_SENSOR_FAIL_BITMASK);
    }

    // Methods for Byte 1
    public boolean waterPumpError() {
        // Bit 7 of byte 1 uses the same sign-extended ~0x7f test as btaHighTemperature.
        return ((fdtFaultStatusBytes[WATER_PUMP_ERROR_INDEX] & (~0x7f)) == WATER_PUMP_ERROR_BITMASK);
    }

    public boolean airPumpError() {
        return ((fdtFaultStatusBytes[AIR_PUMP_ERROR_INDEX] & 0x40) == AIR_PUMP_ERROR_BITMASK);
    }

    public boolean waterPumpOverCurrent() {
        return ((fdtFaultStatusBytes[WATER_PUMP_OVER_CURRENT_INDEX] & 0x20) == WATER_PUMP_OVER_CURRENT_BITMASK);
    }

    public boolean waterPumpUnderCurrent() {
        return ((fdtFaultStatusBytes[WATER_PUMP_UNDER_CURRENT_INDEX] & 0x10) == WATER_PUMP_UNDER_CURRENT_BITMASK);
    }

    public boolean airPumpOverCurrent() {
        return ((fdtFaultStatusBytes[AIR_PUMP_OVER_CURRENT_INDEX] & 0x08) == AIR_PUMP_OVER_CURRENT_BITMASK);
    }

    public boolean airPumpUnderCurrent() {
        return ((fdtFaultStatusBytes[AIR_PUMP_UNDER_CURRENT_INDEX] & 0x04) == AIR_PUMP_UNDER_CURRENT_BITMASK);
    }

    // Methods for Byte 3
    public boolean dspError() {
        // dspError and dspCommError both read byte 3 through DSP_ERROR_INDEX. Bit 7 here uses the
        // sign-extended ~0x7f test.
        return ((fdtFaultStatusBytes[DSP_ERROR_INDEX] & (~0x7f)) == DSP_ERROR_BITMASK);
    }

    public boolean dspCommError() {
        return ((fdtFaultStatusBytes[DSP_ERROR_INDEX] & 0x40) == DSP_COMM_ERROR_BITMASK);
    }

    public boolean btaTempFault() {
        return ((fdtFaultStatusBytes[BTA_TEMP_INDEX] & 0x20) == BTA_TEMP_FAULT_BITMASK);
    }

    public boolean seepromError() {
        return ((fdtFaultStatusBytes[SEEPROM_INDEX] & 0x08) == SEEPROM_ERROR_BITMASK);
    }

    public boolean levelSensorFail() {
        return ((fdtFaultStatusBytes[LEVEL_SENSOR_FAIL_INDEX] & 0x04) == LEVEL_SENSOR_FAIL_BITMASK);
    }

    public boolean overflowDripCheckDisabled() {
        return ((fdtFaultStatusBytes[OVERFLOW_DRIP_DISABLED_INDEX] & 0x02) == OVERFLOW_DRIP_DISABLED_BITMASK);
    }

    // Methods for Byte 2
    public boolean solenoid1Error() {
        // The error flag for solenoid n is bit n-1 of byte 2, so solenoid 1 is 0x01 and solenoid 8
        // is 0x80. For example, byte value 0x05 reports errors on solenoids 1 and 3 only.
        return ((fdtFaultStatusBytes[SOL1_ERROR_INDEX] & 0x01) == SOL1_ERROR_BITMASK);
    }

    public boolean solenoid2Error() {
        return ((fdtFaultStatusBytes[SOL2_ERROR_INDEX] & 0x02) == SOL2_ERROR_BITMASK);
    }

    public boolean solenoid3Error() {
        return ((fdtFaultStatusBytes[SOL3_ERROR_INDEX] & 0x04) == SOL3_ERROR_BITMASK);
    }

    public boolean solenoid4Error() {
        return ((fdtFaultStatusBytes[SOL4_ERROR_INDEX] & 0x08) == SOL4_ERROR_BITMASK);
    }

    public boolean solenoid5Error() {
        return ((fdtFaultStatusBytes[SOL5_ERROR_INDEX] & 0x10) == SOL5_ERROR_BITMASK);
    }

    public boolean solenoid6Error() {
        return ((fdtFaultStatusBytes[SOL6_ERROR_INDEX] & 0x20) == SOL6_ERROR_BITMASK);
    }

    public boolean solenoid7Error() {
        return ((fdtFaultStatusBytes[SOL7_ERROR_INDEX] & 0x40) == SOL7_ERROR_BITMASK);
    }

    public boolean solenoid8Error() {
        // Solenoid 8 sits on bit 7, so it needs the sign-extended ~0x7f test to compare equal with
        // (byte) 0x80.
        return ((fdtFaultStatusBytes[SOL8_ERROR_INDEX] & (~0x7f)) == SOL8_ERROR_BITMASK);
    }

    // Methods for Byte 3
    public boolean solenoid9Error() {
        // Solenoid 9 does not fit in byte 2, so its error flag is bit 0 of byte 3, which it shares
        // with the DSP, temperature, SEEPROM and sensor flags.
        return ((fdtFaultStatusBytes[SOL9_ERROR_INDEX] & 0x01) == SOL9_ERROR_BITMASK);
    }

    // Methods for Byte 8
    public boolean solenoid9Open() {
        // The open states follow the error layout, with solenoids 1 to 8 on bits 0 to 7 of byte 7
        // and solenoid 9 on bit 0 of byte 8.
        return ((fdtFaultStatusBytes[SOL9_OPEN_INDEX] & 0x01) == SOL9_OPEN_BITMASK);
    }

    // Methods for Byte 7
    public boolean solenoid8Open() {
        // Bit 7 of byte 7 uses the sign-extended ~0x7f test so that it compares equal with (byte)
        // 0x80.
        return ((fdtFaultStatusBytes[SOL8_OPEN_INDEX] & (~0x7f)) == SOL8_OPEN_BITMASK);
    }

    public boolean solenoid7Open() {
        return ((fdtFaultStatusBytes[SOL7_OPEN_INDEX] & 0x40) == SOL7_OPEN_BITMASK);
    }

    public boolean solenoid6Open() {
        return ((fdtFaultStatusBytes[SOL6_OPEN_INDEX] & 0x20) == SOL6_OPEN_BITMASK);
    }

    public boolean solenoid5Open() {
        return ((fdtFaultStatusBytes[SOL5_OPEN_INDEX] & 0x10) == SOL5_OPEN_BITMASK);
    }

    public boolean solenoid4Open() {
        return ((fdtFaultStatusBytes[SOL4_OPEN_INDEX] & 0x08) == SOL4_OPEN_BITMASK);
    }

    public boolean solenoid3Open() {
        return ((fdtFaultStatusBytes[SOL3_OPEN_INDEX] & 0x04) == SOL3_OPEN_BITMASK);
    }

    public boolean solenoid2Open() {
        return ((fdtFaultStatusBytes[SOL2_OPEN_INDEX] & 0x02) == SOL2_OPEN_BITMASK);
    }

    public boolean solenoid1Open() {
        return ((fdtFaultStatusBytes[SOL1_OPEN_INDEX] & 0x01) == SOL1_OPEN_BITMASK);
    }

    // Methods for Byte 9
    public boolean pressureTestPass() {
        // Bit 7 of byte 9 uses the sign-extended test. Each pressure flag is read on its own, so
        // the caller decides what combinations such as pass and fail both set mean.
        return ((fdtFaultStatusBytes[PRESSURE_TEST_PASS_INDEX] & (~0x7f)) == PRESSURE_TEST_PASS_BITMASK);
    }

    public boolean pressureTestFail() {
        return ((fdtFaultStatusBytes[PRESSURE_TEST_FAIL_INDEX] & 0x40) == PRESSURE_TEST_FAIL_BITMASK);
    }

    public boolean pressureTestIncomplete() {
        return ((fdtFaultStatusBytes[PRESSURE_TEST_INCOMPLETE_INDEX] & 0x20) == PRESSURE_TEST_INCOMPLETE_BITMASK);
    }

    public boolean pressureCalibratePass() {
        return ((fdtFaultStatusBytes[PRESSURE_CALIBRATE_PASS_INDEX] & 0x10) == PRESSURE_CALIBRATE_PASS_BITMASK);
    }

    public boolean pressureCalibrateFail() {
        return ((fdtFaultStatusBytes[PRESSURE_CALIBRATE_FAIL_INDEX] & 0x08) == PRESSURE_CALIBRATE_FAIL_BITMASK);
    }

    public boolean pressureCalibrateIncomplete() {
        return ((fdtFaultStatusBytes[PRESSURE_CALIBRATE_INCOMPLETE_INDEX] & 0x04) == PRESSURE_CALIBRATE_INCOMPLETE_BITMASK);
    }

    public boolean noTransducer() {
        return ((fdtFaultStatusBytes[PRESSURE_TRANSDUCER_NOT_PRESENT_INDEX] & 0x02) == PRESSURE_TRANSDUCER_NOT_PRESENT_BITMASK);
    }

    public boolean pressureTestBypass() {
        return ((fdtFaultStatusBytes[PRESSURE_TEST_BYPASS_INDEX] & 0x01) == PRESSURE_TEST_BYPASS_BITMASK);
    }

    // Bytes 10 to 12: faults of the cooling unit's control (BCM) and power (IGBT) boards, its two
    // fans and its three thermocouples (mismatch, over-temperature and under-temperature levels).
    private boolean isSet(int inIndex, int inMask) {
        // Any nonzero result counts as set, so sign extension does not matter here. Byte 0x80
        // becomes int -128, and -128 & 0x80 = 128, which is nonzero. There is no byte-typed mask
        // to match, and an index outside 0 to 23 throws ArrayIndexOutOfBoundsException.
        return (fdtFaultStatusBytes[inIndex] & inMask) != 0;
    }

    /**
     * Byte 10 packs bits 7 to 0 in the order read below. For example, the value 0xA1 makes
     * bcmBoardCritical, igbt1BoardCritical and fan2Failed true and the other five false.
     */
    public boolean bcmBoardCritical() {
        return isSet(10, 0x80);
    }

    public boolean bcmBoardWarning() {
        return isSet(10, 0x40);
    }

    public boolean igbt1BoardCritical() {
        return isSet(10, 0x20);
    }

    public boolean igbt1BoardWarning() {
        return isSet(10, 0x10);
    }

    public boolean igbt2BoardCritical() {
        return isSet(10, 0x08);
    }

    public boolean igbt2BoardWarning() {
        return isSet(10, 0x04);
    }

    public boolean fan1Failed() {
        return isSet(10, 0x02);
    }

    public boolean fan2Failed() {
        return isSet(10, 0x01);
    }

    /**
     * Each thermocouple takes five consecutive bits: mismatch, OT critical, OT warning, UT
     * critical, UT warning. tc1 fills bits 7 to 3 of byte 11, tc2 starts at bit 2 and runs across
     * into byte 12, and tc3 takes bits 5 to 1 of byte 12.
     */
    public boolean tc1Mismatch() {
        return isSet(11, 0x80);
    }

    public boolean tc1OTCritical() {
        return isSet(11, 0x40);
    }

    public boolean tc1OTWarning() {
        return isSet(11, 0x20);
    }

    public boolean tc1UTCritical() {
        return isSet(11, 0x10);
    }

    public boolean tc1UTWarning() {
        return isSet(11, 0x08);
    }

    public boolean tc2Mismatch() {
        return isSet(11, 0x04);
    }

    public boolean tc2OTCritical() {
        return isSet(11, 0x02);
    }

    public boolean tc2OTWarning() {
        return isSet(11, 0x01);
    }

    /**
     * These are the last two of tc2's five bits, carried over from bits 2 to 0 of byte 11 into
     * bits 7 and 6 of byte 12.
     */
    public boolean tc2UTCritical() {
        return isSet(12, 0x80);
    }

    public boolean tc2UTWarning() {
        return isSet(12, 0x40);
    }

    public boolean tc3Mismatch() {
        return isSet(12, 0x20);
    }

    public boolean tc3OTCritical() {
        return isSet(12, 0x10);
    }

    public boolean tc3OTWarning() {
        return isSet(12, 0x08);
    }

    public boolean tc3UTCritical() {
        return isSet(12, 0x04);
    }

    public boolean tc3UTWarning() {
        return isSet(12, 0x02);
    }

    /**
     * Equality is byte-for-byte over the whole 24-byte block and stops at the first differing
     * byte. The instanceof check already rejects null, so a null argument gives false.
     */
    @Override
    public boolean equals(Object inObj) {
        boolean isEqual = false;
        if (inObj != null && inObj instanceof FdtFaultStatus) {
            isEqual = true;
            for (int i = 0; i < fdtFaultStatusBytes.length; i++) {
                if (fdtFaultStatusBytes[i] != ((FdtFaultStatus) inObj).fdtFaultStatusBytes[i]) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    /**
     * The hash comes from the toString text, so objects that are equal under equals print the same
     * text and get the same hash. Objects that differ only in flags that toString does not print
     * share a hash, which the hashCode contract allows.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName()).append("{\n");

        buffer.append("    btaHighTemperature    =").append(String.valueOf(this.btaHighTemperature())).append("\n");
        buffer.append("    btaLowTemperature     =").append(String.valueOf(this.btaLowTemperature())).append("\n");
        buffer.append("    tcMismatch            =").append(String.valueOf(this.tcMismatch())).append("\n");
        buffer.append("    dripPanH20Present     =").append(String.valueOf(this.dripPanH20Present())).append("\n");
        buffer.append("    tankOverflow          =").append(String.valueOf(this.tankOverflow())).append("\n");
        buffer.append("    tankFullSensorFailed  =").append(String.valueOf(this.tankFullSensorFailed())).append("\n");
        buffer.append("    tankHalfSensorFailed  =").append(String.valueOf(this.tankHalfSensorFailed())).append("\n");
        buffer.append("    tankEmptySensorFailed =").append(String.valueOf(this.tankEmptySensorFailed())).append("\n");

        buffer.append("    waterPumpError        =").append(String.valueOf(this.waterPumpError())).append("\n");
        buffer.append("    airPumpError          =").append(String.valueOf(this.airPumpError())).append("\n");

        buffer.append("    solenoid1Error        =").append(String.valueOf(this.solenoid1Error())).append("\n");
        buffer.append("    solenoid2Error        =").append(String.valueOf(this.solenoid2Error())).append("\n");
        buffer.append("    solenoid3Error        =").append(String.valueOf(this.solenoid3Error())).append("\n");
        buffer.append("    solenoid4Error        =").append(String.valueOf(this.solenoid4Error())).append("\n");
        buffer.append("    solenoid5Error        =").append(String.valueOf(this.solenoid5Error())).append("\n");
        buffer.append("    solenoid6Error        =").append(String.valueOf(this.solenoid6Error())).append("\n");
        buffer.append("    solenoid7Error        =").append(String.valueOf(this.solenoid7Error())).append("\n");
        buffer.append("    solenoid8Error        =").append(String.valueOf(this.solenoid8Error())).append("\n");
        buffer.append("    solenoid9Error        =").append(String.valueOf(this.solenoid9Error())).append("\n");

        buffer.append("}");

        return buffer.toString();
    }

    /**
     * Returns a new 24-byte copy on each call, so a caller can change the result without touching
     * this object or another caller's copy.
     */
    public byte[] toByteArray() {
        byte[] outFaultStatus = new byte[fdtFaultStatusBytes.length];
        System.arraycopy(fdtFaultStatusBytes, 0, outFaultStatus, 0, fdtFaultStatusBytes.length);
        return outFaultStatus;
    }

}
