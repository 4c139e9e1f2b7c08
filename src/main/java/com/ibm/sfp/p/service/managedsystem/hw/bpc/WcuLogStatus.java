package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The log status block of a water conditioning unit, answered to the MWU CONTROL command's
 * GET_LOG_STATUS version. Sixteen bytes:
 * <pre>
 *  0      flags: 0x80 critical, 0x40 warning, 0x20 service mode, 0x10 control valve homing,
 *         0x02 reservoir level 2 (full), 0x01 reservoir level 1 (low)
 *  1      reserved
 *  2-3    pump speed, rpm
 *  4      control valve position, percent open
 *  5      reserved
 *  6-7    system supply temperature, tenths of a degree Celsius (signed)
 *  8-9    system return temperature, tenths of a degree Celsius (signed)
 *  10-11  customer supply temperature, tenths of a degree Celsius (signed)
 *  12-13  customer return temperature, tenths of a degree Celsius (signed)
 *  14-15  customer water flow, tenths of a litre per minute
 * </pre>
 */
public class WcuLogStatus implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int LOG_STATUS_BITS_LENGTH = 16;

    /**
     * Held as a copy; evaluate is the only way in and toByteArray hands out a clone.
     */
    private final byte[] bytes = new byte[LOG_STATUS_BITS_LENGTH];

    private WcuLogStatus(byte[] inBytes) {
        System.arraycopy(inBytes, 0, bytes, 0, LOG_STATUS_BITS_LENGTH);
    }

    /** Builds the status from its sixteen bytes; any other length is rejected. */
    public static final WcuLogStatus evaluate(byte[] inBytes) {
        // Longer arrays are refused too, rather than cut down to sixteen bytes.
        if (inBytes == null || inBytes.length != LOG_STATUS_BITS_LENGTH) {
            throw new IllegalArgumentException("The WCU log status must be a " + LOG_STATUS_BITS_LENGTH + "-byte array.");
        }
        return new WcuLogStatus(inBytes);
    }

    /**
     * All flags live in byte 0; the masks match the table above.
     */
    private boolean flag(int inMask) {
        return (bytes[0] & inMask) != 0;
    }

    private int unsigned(int inIndex) {
        // Big-endian; e.g. bytes 0x01 0xF4 give 500.
        return ((bytes[inIndex] & 0xFF) << 8) | (bytes[inIndex + 1] & 0xFF);
    }

    private double tenths(int inIndex) {
        // Cast to short first so readings below zero survive: 0xFF 0xCE is -50, giving -5.0
        // degrees.
        return ((short) unsigned(inIndex)) / 10.0;
    }

    public boolean isCritical() {
        return flag(0x80);
    }

    public boolean isWarning() {
        return flag(0x40);
    }

    public boolean isWcuInServiceMode() {
        return flag(0x20);
    }

    public boolean isControlValveHomingOn() {
        return flag(0x10);
    }

    /** The reservoir is full. */
    public boolean reservoir2() {
        return flag(0x02);
    }

    /** The reservoir is low (water reaches the lower sensor only). */
    public boolean reservoir1() {
        return flag(0x01);
    }

    public int getPumpSpeed() {
        return unsigned(2);
    }

    public int getControlValvePositionPercentage() {
        // Masked to 0 to 255; nothing caps it at 100.
        return bytes[4] & 0xFF;
    }

    public double getSystemSupplyTemperature() {
        return tenths(6);
    }

    public double getSystemReturnTemperature() {
        return tenths(8);
    }

    public double getCustomerSupplyTemperature() {
        return tenths(10);
    }

    public double getCustomerReturnTemperature() {
        return tenths(12);
    }

    public double getCustomerWaterFlow() {
        // Stays unsigned, so flow can reach 6553.5; e.g. 0x00 0x7B gives 12.3.
        return unsigned(14) / 10.0;
    }

    public byte[] toByteArray() {
        // A clone, so callers cannot change the stored bytes.
        return bytes.clone();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // The trace leaves out valve homing and both reservoir flags.
        attrs.put("critical", Boolean.valueOf(isCritical()));
        attrs.put("warning", Boolean.valueOf(isWarning()));
        attrs.put("serviceMode", Boolean.valueOf(isWcuInServiceMode()));
        attrs.put("pumpSpeed", Integer.valueOf(getPumpSpeed()));
        attrs.put("controlValvePosition", Integer.valueOf(getControlValvePositionPercentage()));
        attrs.put("systemSupplyTemperature", Double.valueOf(getSystemSupplyTemperature()));
        attrs.put("systemReturnTemperature", Double.valueOf(getSystemReturnTemperature()));
        attrs.put("customerSupplyTemperature", Double.valueOf(getCustomerSupplyTemperature()));
        attrs.put("customerReturnTemperature", Double.valueOf(getCustomerReturnTemperature()));
        attrs.put("customerWaterFlow", Double.valueOf(getCustomerWaterFlow()));
        return attrs;
    }

    public String toString() {
        return "WcuLogStatus" + traceObjectAttributes();
    }
}
