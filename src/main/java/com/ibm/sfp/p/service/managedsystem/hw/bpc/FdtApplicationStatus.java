package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The FDT application status bits, evaluated from the four application
 * status bytes.
 */

public class FdtApplicationStatus implements Serializable, TraceAware {

    /**
     * The offset of the application status bits.
     */
    public final static int APPLICATION_STATUS_BITS_OFFSET = 0x04;

    /**
     * The length in bytes of the application status bits.
     */
    public final static int APPLICATION_STATUS_BITS_LENGTH = 0x04;

    /**
     * @see java.io.Serializable serialVersionUID property
     */
    private static final long serialVersionUID = 8687821376950489759L;

    //******************************************************************

    /**
     * Define the byte array index which states if the tank is empty or not
     */
    private static final int TANK_EMPTY_INDEX = 0;

    /**
     * Define the bitmask which is set iff the tank is empty
     */
    private static final byte TANK_EMPTY_BITMASK = ((byte)0x80);

    //******************************************************************

    /**
     * Define the byte array index which states if the tank is in the
     * lower half
     */
    private static final int TANK_LOWER_HALF_INDEX = 0;

    /**
     * Define the bitmask which is set iff the tank is in the lower half
     */
    private static final byte TANK_LOWER_HALF_BITMASK = ((byte)0x20);

    //******************************************************************

    /**
     * Define the byte array index which states if the tank is in the
     * upper half
     */
    private static final int TANK_UPPER_HALF_INDEX = 0;

    /**
     * Define the bitmask which is set iff the tank is in the upper half
     */
    private static final byte TANK_UPPER_HALF_BITMASK = ((byte)0x10);

    //******************************************************************

    /**
     * Define the byte array index which states if the tank is full
     */
    private static final int TANK_FULL_INDEX = 0;

    /**
     * Define the bitmask which is set iff the tank is full
     */
    private static final byte TANK_FULL_BITMASK = ((byte)0x08);

    //******************************************************************

    /**
     * Define the byte array index which states if the air pump is
     * running
     */
    private static final int AIR_PUMP_RUNNING_INDEX = 0x01;

    /**
     * Define the bitmask which is set iff the air pump is running
     */
    private static final byte AIR_PUMP_RUNNING_BITMASK = ((byte)0x80);

    //******************************************************************

    /**
     * Define the byte array index which states if the FDT Water
     * Pump is running
     */
    private static final int WATER_PUMP_RUNNING_INDEX = 0x01;

    /**
     * Define the bitmask which is set iff the FDT Water Pump is running
     */
    private static final byte WATER_PUMP_RUNNING_BITMASK = ((byte)0x40);

    //******************************************************************

    /**
     * Define the byte array index which states if in DI Tank Mode
     */
    private static final int DI_TANK_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in DI Tank Mode
     */
    private static final byte DI_TANK_MODE_BITMASK = ((byte)0x80);

    //******************************************************************

    /**
     * Define the byte array index which states if in Filter Tank Mode
     */
    private static final int FILTER_TANK_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in Filter Tank Mode
     */
    private static final byte FILTER_TANK_MODE_BITMASK = ((byte)0x40);

    //******************************************************************

    /**
     * Define the byte array index which states if in DI Filter Tank Mode
     */
    private static final int DI_FILTER_TANK_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in DI Filter Tank Mode
     */
    private static final byte DI_FILTER_TANK_MODE_BITMASK = ((byte)0x20);

    //******************************************************************

    /**
     * Define the byte array index which states if in DI System Mode
     */
    private static final int DI_SYSTEM_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in DI System Mode
     */
    private static final byte DI_SYSTEM_MODE_BITMASK = ((byte)0x10);

    //******************************************************************

    /**
     * Define the byte array index which states if in Filter System Mode
     */
    private static final int FILTER_SYSTEM_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in Filter System Mode
     */
    private static final byte FILTER_SYSTEM_MODE_BITMASK = ((byte)0x08);

    //******************************************************************

    /**
     * Define the byte array index which states if in DI Filter System Mode
     */
    private static final int DI_FILTER_SYSTEM_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff in DI Filter System Mode
     */
    private static final byte DI_FILTER_SYSTEM_MODE_BITMASK = ((byte)0x04);

    //******************************************************************

    /**
     * Define the byte array index which states if the FDT is
     * filling
     */
    private static final int FDT_FILL_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff the FDT is filling
     */
    private static final byte FDT_FILL_MODE_BITMASK = ((byte)0x02);

    //******************************************************************

    /**
     * Define the byte array index which states if the FDT is
     * draining
     */
    private static final int FDT_DRAIN_MODE_INDEX = 0x02;

    /**
     * Define the bitmask which is set iff the FDT is draining
     */
    private static final byte FDT_DRAIN_MODE_BITMASK = ((byte)0x01);

    //******************************************************************

    /**
     * Define the byte array index which states if the system component is
     * filling
     */
    private static final int SYSTEM_COMPONENT_FILL_MODE_INDEX = 0x03;

    /**
     * Define the bitmask which is set iff the system component is filling
     */
    private static final byte SYSTEM_COMPONENT_FILL_MODE_BITMASK = ((byte)0x80);

    //******************************************************************

    /**
     * Define the byte array index which states if the system component is
     * draining
     */
    private static final int SYSTEM_COMPONENT_DRAIN_MODE_INDEX = 0x03;

    /**
     * Define the bitmask which is set iff the system component is draining
     */
    private static final byte SYSTEM_COMPONENT_DRAIN_MODE_BITMASK = ((byte)0x40);

    //******************************************************************

    /**
     * Holds onto the application status bytes of this object
     */
    private byte[] appStatusBytes = new byte[ APPLICATION_STATUS_BITS_LENGTH ];

    //******************************************************************

    /**
     * Evaluates the parameterized byte array so as to construct the
     * FdtApplicationStatus.
     *
     * @param inFdtAppStatusBytes the application status bytes
     * used to construct the FdtApplicationStatus object
     * @return the FdtApplicationStatus object
     */
    public static final FdtApplicationStatus evaluate(byte[] inFdtAppStatusBytes) {

        // The array must be exactly APPLICATION_STATUS_BITS_LENGTH (4) bytes long. A null or any
        // other length throws before construction.
        if ((inFdtAppStatusBytes == null) || (inFdtAppStatusBytes.length != APPLICATION_STATUS_BITS_LENGTH)) {
            throw new IllegalArgumentException("The input inFdtToolAppStatusBytes parameter "
                + "MUST be an eight-byte array.");
        }

        return new FdtApplicationStatus(inFdtAppStatusBytes);
    }

    //******************************************************************

    /**
     * Constructor which copies the given application status bytes.
     *
     * @param inAppStatusBytes
     */
    private FdtApplicationStatus(byte[] inAppStatusBytes) {

        // Copies the bytes, so later changes to the caller's array do not alter this status.
        System.arraycopy(inAppStatusBytes, 0, this.appStatusBytes, 0, APPLICATION_STATUS_BITS_LENGTH);
    }

    //******************************************************************

    /**
     * Provides this class instance information to the trace file.
     *
     * @see TraceAware#traceObjectAttributes()
     */
    public Map traceObjectAttributes() {

        LinkedHashMap objAttrMap = new LinkedHashMap();

        objAttrMap.put("appStatusBytes", this.appStatusBytes);

        return objAttrMap;
    }

    //******************************************************************

    /**
     * Returns the byte[] representation of this Application Status object,
     * the information returned back will be an eight-byte[] even though the
     * status holds only four bytes of data.
     *
     * @return application status in byte format
     */
    public byte[] toByteArray() {

    	// The four status bytes are copied into an eight-byte array
    	byte[] appStatusBitsByteArray = new byte[8];

        // Bytes 4 to 7 of the returned array are always zero. The caller gets a fresh array each
        // time, and changing it leaves this object untouched.
        System.arraycopy(this.appStatusBytes, 0, appStatusBitsByteArray, 0, this.appStatusBytes.length);
        return appStatusBitsByteArray;
    }

    //******************************************************************

    /**
     * Queries the state of the tank emptiness.
     *
     * @return true iff the tank is empty bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean tankEmpty() {

        boolean tankEmpty = false;

        // Both operands widen to int with sign extension. For example, a byte of 0x80 and the mask
        // 0x80 both become -128, and -128 & -128 = -128, which equals the mask, so the high bit
        // tests correctly.
        if ((this.appStatusBytes[TANK_EMPTY_INDEX] & TANK_EMPTY_BITMASK) == TANK_EMPTY_BITMASK) {
            tankEmpty = true;
        }

        return tankEmpty;
    }

    //******************************************************************

    /**
     * Queries whether the tank is in the lower half or not.
     *
     * @return true iff the tank lower half bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean tankLowerHalf() {

        boolean tankLowerHalf = false;

        // Bits in byte 0 are tested independently, so the lower-half, upper-half, full and empty
        // flags can be reported true at the same time.
        if ((this.appStatusBytes[TANK_LOWER_HALF_INDEX] & TANK_LOWER_HALF_BITMASK) == TANK_LOWER_HALF_BITMASK) {
            tankLowerHalf = true;
        }

        return tankLowerHalf;
    }

    //******************************************************************

    /**
     * Queries whether the tank is in the upper half or not.
     *
     * @return true iff the tank upper half bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean tankUpperHalf() {

        boolean tankUpperHalf = false;

        if ((this.appStatusBytes[TANK_UPPER_HALF_INDEX] & TANK_UPPER_HALF_BITMASK) == TANK_UPPER_HALF_BITMASK) {
            tankUpperHalf = true;
        }

        return tankUpperHalf;
    }

    //******************************************************************

    /**
     * Queries whether the tank is full or not.
     *
     * @return true iff the tank full bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean tankFull() {

        boolean tankFull = false;

        if ((this.appStatusBytes[TANK_FULL_INDEX] & TANK_FULL_BITMASK) == TANK_FULL_BITMASK) {
            tankFull = true;
        }

        return tankFull;
    }

    //******************************************************************

    /**
     * Queries whether the air pump is active or inactive
     *
     * @return true iff the air pump running bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean airPumpRunning() {

        boolean airPumpActive = false;

        // Byte 1 holds the pump bits: 0x80 is the air pump and 0x40 is the water pump.
        if ((this.appStatusBytes[AIR_PUMP_RUNNING_INDEX] & AIR_PUMP_RUNNING_BITMASK) == AIR_PUMP_RUNNING_BITMASK) {
            airPumpActive = true;
        }

        return airPumpActive;
    }

    //******************************************************************

    /**
     * Queries whether the water pump is active or inactive
     *
     * @return true iff the water pump running bit is set; all other cases,
     * false will be the returned boolean value.
     */
    public boolean waterPumpRunning() {

        boolean waterPumpActive = false;

        if ((this.appStatusBytes[WATER_PUMP_RUNNING_INDEX] & WATER_PUMP_RUNNING_BITMASK) == WATER_PUMP_RUNNING_BITMASK) {
            waterPumpActive = true;
        }

        return waterPumpActive;
    }

    //******************************************************************

    /**
     * Queries if the FDT is draining
     *
     * @return true if FDT is draining
     */
    public boolean drainingFDT() {

        boolean isDraining = false;

        // Byte 2 carries the mode bits and the FDT fill (0x02) and drain (0x01) bits. Only fill
        // and drain have accessors.
        if ((this.appStatusBytes[FDT_DRAIN_MODE_INDEX] & FDT_DRAIN_MODE_BITMASK) == FDT_DRAIN_MODE_BITMASK) {
            isDraining = true;
        }

        return isDraining;
    }

    /**
     * This method returns true if the FDT is filling
     *
     * @return true if the FDT is filling
     */
    public boolean fillingFDT() {

        boolean isFilling = false;

        if ((this.appStatusBytes[FDT_FILL_MODE_INDEX] & FDT_FILL_MODE_BITMASK) == FDT_FILL_MODE_BITMASK) {
            isFilling = true;
        }

        return isFilling;
    }

    //******************************************************************

    /**
     * Queries if the system component is draining
     *
     * @return true if system component is draining
     */
    public boolean systemComponentDraining() {

        boolean isDraining = false;

        // Byte 3 holds the system component fill bit (0x80) and drain bit (0x40).
        if ((this.appStatusBytes[SYSTEM_COMPONENT_DRAIN_MODE_INDEX] & SYSTEM_COMPONENT_DRAIN_MODE_BITMASK) == SYSTEM_COMPONENT_DRAIN_MODE_BITMASK) {
            isDraining = true;
        }

        return isDraining;
    }

    //******************************************************************

    /**
     * This method returns true if the system component is filling
     *
     * @return true if the system component is filling
     */
    public boolean systemComponentFilling() {

        boolean isFilling = false;

        if ((this.appStatusBytes[SYSTEM_COMPONENT_FILL_MODE_INDEX] & SYSTEM_COMPONENT_FILL_MODE_BITMASK) == SYSTEM_COMPONENT_FILL_MODE_BITMASK) {
            isFilling = true;
        }

        return isFilling;
    }

    //******************************************************************

    /** A pressure test runs (byte 3, 0x20). */
    public boolean pressureTest() {
        return (appStatusBytes[3] & 0x20) != 0;
    }

    /** A pressure calibration runs (byte 3, 0x10). */
    public boolean pressureCalibration() {
        return (appStatusBytes[3] & 0x10) != 0;
    }

    /** The tool is set up for P6 systems (byte 3, 0x08). */
    public boolean p6mode() {
        return (appStatusBytes[3] & 0x08) != 0;
    }

    /** The tool is set up for P7 systems (byte 3, 0x04). */
    public boolean p7mode() {
        return (appStatusBytes[3] & 0x04) != 0;
    }

    /** The P6 air moving devices are selected (byte 3, 0x02). */
    public boolean mdaP6() {
        return (appStatusBytes[3] & 0x02) != 0;
    }

    /** The P7 air moving devices are selected (byte 3, 0x01). */
    public boolean mdaP7() {
        return (appStatusBytes[3] & 0x01) != 0;
    }

    /**
     * Returns true if the input object is an FdtApplicationStatus whose
     * application status bytes all match those of this object.
     *
     * @param inObj object to evaluate against
     * @return compare result of the two objects
     */
    public boolean equals(Object inObj) {

        boolean isEqual = false;

        if( inObj != null ) {

            // A subclass instance passes this check too. Only the four status bytes are compared.
            if(inObj instanceof FdtApplicationStatus) {

                isEqual = true;

                for (int i = 0; i < APPLICATION_STATUS_BITS_LENGTH; i++) {

                	//found the first mismatching byte
                    if (this.appStatusBytes[i] != ((FdtApplicationStatus)inObj).appStatusBytes[i]) {
                        isEqual = false;
                        break;
                    }
                }
            }
        }

        return isEqual;
    }

    //******************************************************************

    /**
     * Overrides hashCode by computing the hash code of the String
     * representation.
     *
     * @return result of hash code derivation
     */
    public int hashCode() {

        // The string is built only from bits of the four stored bytes, so equal objects always
        // produce equal hash codes. Objects that differ only in the mode or fill/drain bits share
        // a hash code.
        return this.toString().hashCode();
    }

    //******************************************************************

    /**
     * Returns the String representation of the tank and pump states.
     *
     * @return the String representation of this object
     */
    @Override
    public String toString() {

        // Lists only the tank and pump flags. Mode and fill/drain bits do not appear.
        final StringBuffer BUFFER = new StringBuffer(this.getClass().getSimpleName()).append("{\n");

        BUFFER.append("    tankEmpty        =").append(String.valueOf(this.tankEmpty()))
                .append("\n");
        BUFFER.append("    tankLowerHalf    =").append(String.valueOf(this.tankLowerHalf()))
                .append("\n");
        BUFFER.append("    tankUpperHalf    =").append(String.valueOf(this.tankUpperHalf()))
                .append("\n");
        BUFFER.append("    tankFull         =").append(String.valueOf(this.tankFull()))
                .append("\n");
        BUFFER.append("    airPumpRunning   =").append(String.valueOf(this.airPumpRunning()))
                .append("\n");
        BUFFER.append("    waterPumpRunning =").append(String.valueOf(this.waterPumpRunning()))
                .append("\n");

        BUFFER.append("}");

        return (BUFFER.toString());
    }

}
