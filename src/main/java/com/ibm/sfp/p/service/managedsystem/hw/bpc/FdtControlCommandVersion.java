package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The FDT control command versions, ranging from fill to frame
 * pressure test.
 */
public enum FdtControlCommandVersion implements BpcCommandVersion {

    /**
     * Provides access to the fill command version flavor of the
     * FDT Control Command command functionality
     */
    FILL(((byte)0x00)),

    //******************************************************************

    /**
     * Provides access to the drain command version flavor of the
     * FDT Control Command command functionality
     */
    DRAIN(((byte)0x01)),

    //******************************************************************

    /**
     * Provides access to the pump on command version flavor of the
     * FDT Control Command command functionality
     */
    PUMP_ON(((byte)0x02)),

    //******************************************************************

    /**
     * Provides access to the pump off command version flavor of the
     * FDT Control Command command functionality
     */
    PUMP_OFF(((byte)0x03)),

    //******************************************************************

    /**
     * Provides access to the AIR ON command version flavor of the
     * FDT Control Command command functionality
     */
    AIR_ON(((byte)0x04)),

    //******************************************************************

    /**
     * Provides access to the AIR OFF command version flavor of the
     * FDT Control Command command functionality
     */
    AIR_OFF(((byte)0x05)),

    //******************************************************************

    /**
     * Provides access to the DI Tank command version flavor of the
     * FDT Control Command command functionality
     */
    DI_TANK(((byte)0x06)),

    //******************************************************************

    /**
     * Provides access to the Filter Tank command version flavor of the
     * FDT Control Command command functionality
     */
    FILTER_TANK(((byte)0x07)),

    //******************************************************************

    /**
     * Provides access to the DI-Filter Tank command version flavor of the
     * FDT Control Command command functionality
     */
    DI_FILTER_TANK(((byte)0x08)),

    //******************************************************************

    /**
     * Provides access to the DI System command version flavor of the
     * FDT Control Command command functionality
     */
    DI_SYSTEM(((byte)0x09)),

    //******************************************************************

    /**
     * Provides access to the Filter System command version flavor of the
     * FDT Control Command command functionality
     */
    FILTER_SYSTEM(((byte)0x0A)),

    //******************************************************************

    /**
     * Provides access to the DI-Filter System command version flavor of the
     * FDT Control Command command functionality
     */
    DI_FILTER_SYSTEM(((byte)0x0B)),

    //******************************************************************

    /**
     * Provides access to the get general application and fault status
     * of the FDT Control Command command functionality
     */
    GET_GENERAL_APP_AND_FAULT_STATUS(((byte)0x0C)),

    //******************************************************************

    /**
     * Provides access to the reset command version flavor of the FDT
     * Control Command command functionality.
     */
    RESET(((byte)0x0D)),

    //******************************************************************

    /**
     * Provides access to the component pressure test command version flavor
     * of the FDT Control Command command functionality.
     */
    COMPONENT_PRESSURE_TEST(((byte)0x0E)),

    //******************************************************************

    /**
     * Provides access to the frame pressure test command version
     * flavor of the FDT Control Command command functionality
     */
    FRAME_PRESSURE_TEST(((byte)0x0F)),

    /** Calibrate the pressure transducer before a pressure test. */
    PRESSURE_TEST_CALIBRATION(((byte)0x10));

    //******************************************************************

    /**
     * The 8-bit value of this particular instance of the
     * FdtControlCommandVersion object.
     */
    private byte bpcCmdVersion = 0;

    //******************************************************************

    /**
     * Creates the enum instance for the given FDT control command
     * version value.
     *
     * @param inBpcCmdVersion - Integral value representing a specific
     * BPC Command Version
     */
    private FdtControlCommandVersion(byte inBpcCmdVersion) {

        // Each constant's byte is unique and runs from 0x00 to 0x0F in declaration order. evaluate
        // depends on this uniqueness.
        this.bpcCmdVersion = inBpcCmdVersion;
    }

    //******************************************************************

    /**
     * Evaluates the input FDT control command version value and returns
     * the specific enum value. In the event the value does not evaluate
     * to a valid control command, an illegal argument exception is thrown;
     * otherwise, the matching object is returned.
     *
     * @param inBpcCmdVersion - FDT control command version
     * integral integer value to evaluate against
     * @return the applicable FDT control command version enum instance
     */
    public static final FdtControlCommandVersion evaluate(byte inBpcCmdVersion) {

    	FdtControlCommandVersion outFdtControlCommandVersion = null;

        // Returns the single constant whose byte equals the input. Adding a constant with a
        // duplicate byte would make the later one unreachable through this method.
        for (FdtControlCommandVersion anInstance : FdtControlCommandVersion.values()) {

            if (anInstance.bpcCmdVersion == inBpcCmdVersion) {
                outFdtControlCommandVersion = anInstance;
                break;
            }
        }

        // Only 0x00 through 0x0F are accepted. For example, 0x10 or any negative byte throws here
        // rather than returning null.
        if (outFdtControlCommandVersion == null) {
            throw new IllegalArgumentException("The input value inBpcCmdVersion="
                + inBpcCmdVersion + " does not evaluate to a "
                + FdtControlCommandVersion.class
                + " instance.");
        }

        return outFdtControlCommandVersion;
    }

    //******************************************************************

    /**
     * @return byte which represents the command version for the FDT
     * control command
     */
    public byte toByte() {

        // This is the byte value sent as the FDT control command version. evaluate(toByte())
        // returns the same constant.
        return this.bpcCmdVersion;
    }

    //******************************************************************

    /**
     * @see TraceAware#traceObjectAttributes()
     */
    public Map traceObjectAttributes() {

        LinkedHashMap objAttrMap = new LinkedHashMap();

        // The byte is stored as a boxed Byte value under this key.
        objAttrMap.put("bpcCmdVersion", this.bpcCmdVersion);

        return objAttrMap;
    }

}
