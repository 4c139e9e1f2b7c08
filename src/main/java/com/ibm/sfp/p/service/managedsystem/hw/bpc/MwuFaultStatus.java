package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class which represents the five-byte fault status data which describes the fault states of the managed system.
 */
public class MwuFaultStatus implements TraceAware, Serializable {

    // The offset, to the front of the BPC command parameters, at which the fault status bytes are found.
    public static final int FAULT_STATUS_BITS_OFFSET = 0;

    // The length, of the BPC command parameters array, taken up by the fault status bytes.
    public static final int FAULT_STATUS_BITS_LENGTH = 5;

    // Constant which contains the serial version UID used during serialization/de-serialization of this object type.
    private static final long serialVersionUID = -4290486420958227797L;

    // The array index and bitmask values to be used in order to access the service mode bit.
    private final static int SERVICE_MODE_INDEX    = 0;
    /**
     * Byte 0 holds three flags in separate bits: service 0x04, remote 0x02, local 0x01. For
     * example, a byte of 0x05 reads as service and local set, with remote clear.
     */
    private final static byte SERVICE_MODE_BITMASK = (byte)0x04;

    // The array index and bitmask values to be used in order to access the remote mode bit.
    private final static int REMOTE_MODE_INDEX    = 0;
    private final static byte REMOTE_MODE_BITMASK = (byte)0x02;

    // The array index and bitmask values to be used in order to access the local mode bit.
    private final static int LOCAL_MODE_INDEX    = 0;
    private final static byte LOCAL_MODE_BITMASK = (byte)0x01;

    // The array index and bitmask values to be used in order to access the reservoir2 bit.
    private final static int RESERVOIR_2_INDEX    = 1;
    private final static byte RESERVOIR_2_BITMASK = (byte)0x04;

    // The array index and bitmask values to be used in order to access the reservoir1 bit.
    private final static int RESERVOIR_1_INDEX    = 1;
    private final static byte RESERVOIR_1_BITMASK = (byte)0x02;

    // The array index and bitmask values to be used in order to access the reservoir0 bit.
    private final static int RESERVOIR_0_INDEX    = 1;
    private final static byte RESERVOIR_0_BITMASK = (byte)0x01;

    // The array index and bitmask values to be used in order to access the operating mode timer expired bit.
    private final static int OPERATING_MODE_TIMER_EXPIRED_INDEX = 2;
    /**
     * Byte 2 uses bits 0x04 and 0x01 only. Bit 0x02 of that byte, and bytes 3 and 4, are kept but
     * never read by any accessor.
     */
    private final static byte OPERATING_MODE_TIMER_EXPIRED_BITMASK = (byte)0x04;

    // The array index and bitmask values to be used in order to access the EV2 rear door heat exchanger valve open bit.
    private final static int EV2_REAR_DOOR_HX_VALVE_OPEN_INDEX = 2;
    private final static byte EV2_REAR_DOOR_HX_VALVE_OPEN_BITMASK = (byte)0x01;

    // Field which contains the information passed into our constructor of all of the low-level field diagnostic
    // state data. This field is a 5-byte (40-bit) array.
    private byte[] fdtFaultStatusBytes = new byte[5];

    /**
     * Constructor for the MwuFaultStatus class.
     *
     * @param inFdtFaultStatusBytes The information passed into our constructor of all of the low-level field diagnostic
     *                              state data. This field is a 5-byte (40-bit) array.
     */
    private MwuFaultStatus(byte[] inFdtFaultStatusBytes) {
        // The input is copied, so later changes to the caller's array do not affect this instance.
        System.arraycopy(inFdtFaultStatusBytes, 0, fdtFaultStatusBytes, 0, MwuFaultStatus.FAULT_STATUS_BITS_LENGTH);
    }

    /**
     * Static factory method which will generate an instance of MwuFaultStatus from a 5-byte (40-bit) array.
     *
     * @param inMwuFaultStatusBytes The information passed into our constructor of all of the low-level field diagnostic
     *                              state data. This field is a 5-byte (40-bit) array.
     * @return The instance of MwuFaultStatus encapsulating the input fault status values.
     */
    public static final MwuFaultStatus evaluate(byte[] inMwuFaultStatusBytes) {

        // Ensure that the fault status bytes that we have been provided were passed in as a 5-byte (40-bit) array.
        if (inMwuFaultStatusBytes == null || inMwuFaultStatusBytes.length != MwuFaultStatus.FAULT_STATUS_BITS_LENGTH) {
            throw new IllegalArgumentException("The input inMwuFaultStatusBytes parameter MUST be a five-byte array.");
        }

        return new MwuFaultStatus(inMwuFaultStatusBytes);
    }

    /**
     * Method which generates a Map containing the current values of all of the object's attributes keyed by the attribute
     * name.
     *
     * @return A Map containing the current values of all of the object's attributes keyed by the attribute name.
     */
    @Override
    public Map traceObjectAttributes() {

        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();

        // The live internal array is placed in the map, not a copy.
        objAttrMap.put("fdtFaultStatusBytes", fdtFaultStatusBytes);

        return objAttrMap;
    }

    /** The pump is over temperature (byte 3, 0x80). */
    public boolean pumpOverTemp() {
        return (fdtFaultStatusBytes[3] & 0x80) != 0;
    }

    /** The primary side thermocouples disagree (byte 3, 0x40). */
    public boolean primarySideTcMiscompare() {
        return (fdtFaultStatusBytes[3] & 0x40) != 0;
    }

    /** Cooling domain 1 failed (byte 4, 0x04). */
    public boolean domain1Error() {
        return (fdtFaultStatusBytes[4] & 0x04) != 0;
    }

    /** Cooling domain 2 failed (byte 4, 0x02). */
    public boolean domain2Error() {
        return (fdtFaultStatusBytes[4] & 0x02) != 0;
    }

    /** Cooling domain 3 failed (byte 4, 0x01). */
    public boolean domain3Error() {
        return (fdtFaultStatusBytes[4] & 0x01) != 0;
    }

    /**
     * Method which determines whether the service mode fault status is asserted.
     *
     * @return boolean A flag indicating whether the service mode fault status is asserted.
     */
    public boolean serviceMode() {
        // Masking and then comparing with the mask tests one bit. For example, 0x06 & 0x04 equals
        // 0x04, which gives true.
        return (fdtFaultStatusBytes[MwuFaultStatus.SERVICE_MODE_INDEX] & MwuFaultStatus.SERVICE_MODE_BITMASK) == MwuFaultStatus.SERVICE_MODE_BITMASK;
    }

    /**
     * Method which determines whether the local mode fault status is asserted.
     *
     * @return boolean A flag indicating whether the local mode fault status is asserted.
     */
    public boolean localMode() {
        return (fdtFaultStatusBytes[MwuFaultStatus.LOCAL_MODE_INDEX] & MwuFaultStatus.LOCAL_MODE_BITMASK) == MwuFaultStatus.LOCAL_MODE_BITMASK;
    }

    /**
     * Method which determines whether the remote mode fault status is asserted.
     *
     * @return boolean A flag indicating whether the remote mode fault status is asserted.
     */
    public boolean remoteMode() {
        return (fdtFaultStatusBytes[MwuFaultStatus.REMOTE_MODE_INDEX] & MwuFaultStatus.REMOTE_MODE_BITMASK) == MwuFaultStatus.REMOTE_MODE_BITMASK;
    }

    /**
     * Method which determines whether the reservoir2 fault status is asserted.
     *
     * @return boolean A flag indicating whether the reservoir2 fault status is asserted.
     */
    public boolean reservoir2() {
        return (fdtFaultStatusBytes[MwuFaultStatus.RESERVOIR_2_INDEX] & MwuFaultStatus.RESERVOIR_2_BITMASK) == MwuFaultStatus.RESERVOIR_2_BITMASK;
    }

    /**
     * Method which determines whether the reservoir1 fault status is asserted.
     *
     * @return boolean A flag indicating whether the reservoir1 fault status is asserted.
     */
    public boolean reservoir1() {
        return (fdtFaultStatusBytes[MwuFaultStatus.RESERVOIR_1_INDEX] & MwuFaultStatus.RESERVOIR_1_BITMASK) == MwuFaultStatus.RESERVOIR_1_BITMASK;
    }

    /**
     * Method which determines whether the reservoir0 fault status is asserted.
     *
     * @return boolean A flag indicating whether the reservoir0 fault status is asserted.
     */
    public boolean reservoir0() {
        return (fdtFaultStatusBytes[MwuFaultStatus.RESERVOIR_0_INDEX] & MwuFaultStatus.RESERVOIR_0_BITMASK) == MwuFaultStatus.RESERVOIR_0_BITMASK;
    }

    /**
     * Method which determines whether the operating mode timer expired fault status is asserted.
     *
     * @return boolean A flag indicating whether the operating mode timer expired fault status is asserted.
     */
    public boolean operatingModeTimerExpired() {
        return (fdtFaultStatusBytes[MwuFaultStatus.OPERATING_MODE_TIMER_EXPIRED_INDEX] & MwuFaultStatus.OPERATING_MODE_TIMER_EXPIRED_BITMASK) == MwuFaultStatus.OPERATING_MODE_TIMER_EXPIRED_BITMASK;
    }

    /**
     * Method which determines whether the EV2 rear door heat exchanger valve open fault status is asserted.
     *
     * @return boolean A flag indicating whether the EV2 rear door heat exchanger valve open fault status is asserted.
     */
    public boolean ev2RearDoorHxValveOpen() {
        return (fdtFaultStatusBytes[MwuFaultStatus.EV2_REAR_DOOR_HX_VALVE_OPEN_INDEX] & MwuFaultStatus.EV2_REAR_DOOR_HX_VALVE_OPEN_BITMASK) == MwuFaultStatus.EV2_REAR_DOOR_HX_VALVE_OPEN_BITMASK;
    }

    /**
     * Method which determines whether two MwuFaultStatus instances are equal to one another by comparing their
     * fault status bytes.
     *
     * @param inObj The object instance to which we wish to compare this MwuFaultStatus instance.
     * @return A boolean flag which, if true, signifies that the two objects are equivalent.
     */
    @Override
    public boolean equals(Object inObj) {

        boolean isEqual = false;

        // Ensure that the object against which we are comparing is itself a MwuFaultStatus instance:
        if (inObj != null && inObj instanceof MwuFaultStatus) {

            // Compare the fdtFaultStatusBytes field:
            isEqual = true;
            // All five bytes are compared, including the bytes no accessor reads, so two statuses
            // that print the same can still be unequal.
            for(int i=0; i<fdtFaultStatusBytes.length; i++) {
                if(fdtFaultStatusBytes[i] != ((MwuFaultStatus)inObj).fdtFaultStatusBytes[i]) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    /**
     * Method which computes a hash code for this MwuFaultStatus instance. The hash code is derived from the
     * string representation of this object.
     *
     * @return The computed hash code for this MwuFaultStatus instance.
     */
    @Override
    public int hashCode() {
        // The hash comes from toString, which covers only the eight decoded flags. Equal objects
        // still hash the same, and objects that differ only in unread bits collide.
        return this.toString().hashCode();
    }

    /**
     * The toString method of this class will create a string representation of its object by dumping the state of all fields.
     *
     * @return An instance of String containing the fields and their values of this class.
     */
    @Override
    public String toString() {

        // The labels in this output feed hashCode, so renaming or realigning any label changes
        // every hash code.
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName()).append("{\n");

        buffer.append("    serviceMode           =").append(String.valueOf(serviceMode())).append("\n");
        buffer.append("    localMode             =").append(String.valueOf(localMode())).append("\n");
        buffer.append("    remoteMocde           =").append(String.valueOf(remoteMode())).append("\n");
        buffer.append("    reservoir2            =").append(String.valueOf(reservoir2())).append("\n");
        buffer.append("    reservoir1            =").append(String.valueOf(reservoir1())).append("\n");
        buffer.append("    reservoir0            =").append(String.valueOf(reservoir0())).append("\n");
        buffer.append("    operatingModeTimerExpired =").append(String.valueOf(operatingModeTimerExpired())).append("\n");
        buffer.append("    ev2RearDoorHxValveOpen    =").append(String.valueOf(ev2RearDoorHxValveOpen())).append("\n");

        buffer.append("}");

        return buffer.toString();

    }

    /**
     * Method which generates a byte array representation of this MwuFaultStatus instance.
     *
     * @return byte[] The byte array representation of this MwuFaultStatus instance.
     */
    public byte[] toByteArray() {

        // Copy the fault status bytes into a new array.
        byte[] outFaultStatus = new byte[fdtFaultStatusBytes.length];
        System.arraycopy(fdtFaultStatusBytes, 0, outFaultStatus, 0, fdtFaultStatusBytes.length);

        return outFaultStatus;
    }

}
