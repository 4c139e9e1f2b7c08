package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.TraceAware;

import java.util.HashMap;
import java.util.Map;

/**
 * The cage types reported by BPC commands.
 */
public enum CageType implements TraceAware {

    /**
     * BPA cage type (0x00).
     */
    BPA_IH(((byte)0x00)),

    //******************************************************************

    /**
     * BPA cage type (0x01).
     */
    BPA_H(((byte)0x01)),

    //******************************************************************

    /**
     * PMU cage type (0x02).
     */
    PMU_HITACHI_SRX(((byte)0x02)),

    //******************************************************************

    /**
     * IO only BPA cage type (0x03).
     */
    BPA_IO_ONLY(((byte)0x03)),

    //******************************************************************

    /**
     * CEC cage type (0x10).
     */
    CEC(((byte)0x10)),

    //******************************************************************

    /**
     * CEC cage type (0x11).
     */
    CEC_HITACHI_SRX_1(((byte)0x11)),

    //******************************************************************

    /**
     * CEC cage type (0x12).
     */
    CEC_HITACHI_SRX_2(((byte)0x12)),

    //******************************************************************

    /**
     * IO drawer cage type (0x20).
     */
    IO_BCIO_DRAWER(((byte)0x20)),

    //******************************************************************

    /**
     * IO drawer cage type (0x21).
     */
    IO_BCIOX_DRAWER(((byte)0x21)),

    //******************************************************************

    /**
     * IO drawer cage type (0x22).
     */
    IO_BCIOIG_DRAWER(((byte)0x22)),

    //******************************************************************

    /**
     * Bonnie and Clyde (B&C) IO drawer cage type (0x23).
     */
    IO_BCIOIB_DRAWER(((byte)0x23)),

    //******************************************************************

    /**
     * Tres 24 IO drawer cage type (0x24).
     */
    IO_TRES_T24_IO_DRAWER(((byte)0x24)),

    //******************************************************************

    /**
     * Unknown IO drawer type (0x2F).
     */
    IO_UNKNOWN_TYPE(((byte)0x2F)),

    //******************************************************************

    /**
     * FED switch cage type (0x30).
     */
    FED_SWITCH(((byte)0x30)),

    //******************************************************************

    /**
     * Pearl drawer cage type (0x40).
     */
    PEARL_DRAWER(((byte)0x40)),

    //******************************************************************

    /**
     * Air cooling cage type (0x50).
     */
    COOLING_CAGE_AIR(((byte)0x50)),

    //******************************************************************

    /**
     * Water cooling cage type (0x51).
     */
    COOLING_CAGE_WATER(((byte)0x51)),

    //******************************************************************

    /**
     * The cage is not installed (0xFF).
     */
    NOT_INSTALLED(((byte)0xFF));

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is a BPA cage.
     */
    private static final byte BPA_CAGE_MASK = ((byte) 0x00000001);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is a CEC cage.
     */
    private static final byte CEC_CAGE_MASK = ((byte) 0x00000010);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is an IO drawer cage.
     */
    private static final byte IO_DRAWER_CAGE_MASK = ((byte) 0x00000020);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is an unknown IO
     * drawer cage.
     */
    private static final byte UNKNOWN_IO_DRAWER_CAGE_MASK = ((byte) 0x0000002F);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is a FED switch cage.
     */
    private static final byte FED_SWITCH_CAGE_MASK = ((byte)0x00000030);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is a Water or Air
     * Cooling cage.
     */
    private static final byte FAN_CAGE_MASK = ((byte)0x00000050);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is an MWU cage.
     */
    private static final byte MWU_CAGE_MASK = ((byte)0x00000032);

    //******************************************************************

    /**
     * Bit mask used to check whether the cage type is a Bonnie&Clyde (B&C)
     * IO drawer cage.
     */
    private static final byte B_AND_C_IO_DRAWER_CAGE_MASK = ((byte)0x00000023);

    //******************************************************************

	/**
	 * Bit mask used to check whether the cage type is a Pearl Drawer Cage.
	 */
	private static final byte PEARL_DRAWER_CAGE_MASK = ((byte) 0x00000040);

	//******************************************************************

	/**
	 * Bit mask used to check whether the cage type is a Tres 24 Drawer Cage.
	 */
	private static final byte TRES_24_IO_DRAWER_CAGE_MASK = ((byte) 0x00000024);

	//******************************************************************
	
    /**
     * The byte value of the cage type.
     */
    private byte cageType = 0;

    //******************************************************************

    /**
     * Creates the enum instance for the given cage type byte value.
     *
     * @param inCageType
     */
    CageType(byte inCageType) {

        this.cageType = inCageType;
    }

    //******************************************************************

    /**
     * Evaluates the input cage type value and returns the specific
     * enum instance value.
     *
     * @param inBpcCmdCageType - cage type value to evaluate against
     * @return the applicable cage type enum instance
     * <pre>
     * Post:
     *     return in { CageType.values() }
     * </pre>
     */
    public static final CageType evaluate(byte inBpcCmdCageType) {

        // Stays null unless a constant's byte matches, which turns an unlisted value into the
        // exception below instead of a null return.
        CageType outCageType = null;

        // This is a linear scan over every constant. Each constant's byte is distinct, so at most
        // one can match and stopping at the first is enough.
        for (CageType cageTypeInstance : values()) {

            if (cageTypeInstance.cageType == inBpcCmdCageType) {

                outCageType = cageTypeInstance;
                break;
            }
        }

        // Any byte not listed above is rejected here. For example, 0x13 or 0x52 throws, even
        // though those values fall inside the CEC and cooling ranges.
        if (outCageType == null) {
            throw new IllegalArgumentException("The input BPC command cage type inBpcCmdCageType="
                + inBpcCmdCageType + " does not evaluate to an instance of " + CageType.class);
        }

        return outCageType;
    }

    //******************************************************************

    /**
     * Returns whether the cage type is a BPA cage or not. The result is
     * achieved through a bitwise operation.
     *
     * @return boolean result if cage is a BPA cage type
     * <pre>
     * Post:
     *     return == true iff (bpa cage) else false
     * </pre>
     */
    public boolean isBpaCage() {

        // True only when the type has no bit outside 0x01, which means 0x00 or 0x01. For BPA_H,
        // 0x01 & 0x01 = 0x01, so it matches. For PMU_HITACHI_SRX, 0x02 & 0x01 = 0x00, which is not
        // 0x02, so it does not. NOT_INSTALLED gives 0xFF & 0x01 = 0x01, which is not 0xFF.
        byte result = (byte) (this.cageType & CageType.BPA_CAGE_MASK);
        return ((result) == this.cageType);
    }

    //******************************************************************

    /**
     * Returns whether the cage is empty (not installed) or not.
     *
     * @return boolean result if cage is a not installed cage type
     * <pre>
     * Post:
     *     return == true iff (not installed cage) else false
     * </pre>
     */
    public boolean isEmptyCage() {

        // Compares raw bytes rather than enum identity. It gives the same answer as
        // isUninstalledCage.
        return (this.cageType == CageType.NOT_INSTALLED.cageType);
    }

    //******************************************************************

    /**
     * Returns whether the cage is a CEC cage or not. The result is
     * achieved through a bit operation and comparison.
     *
     * @return boolean result if cage is a CEC cage type
     * <pre>
     * Post:
     *     return == true iff (cec cage) else false
     * </pre>
     */
    public boolean isCecCage() {

        // True only when the high nibble is 0x10, so the 0x10 to 0x12 constants match. For example,
        // 0x11 & 0xF0 = 0x10, while 0x30 & 0xF0 = 0x30 does not match.
        return ((this.cageType & 0xF0) == CageType.CEC_CAGE_MASK);
    }

    //******************************************************************

    /**
     * Returns whether the cage is an Air/Water Cooled cage or not.
     * The result is achieved through a bit operation and comparison.
     *
     * @return boolean result if cage is an Air/Water Cooling type
     * <pre>
     * Post:
     *     return == true iff (Air or Water Cooling) else false
     * </pre>
     */
    public boolean isFanCage() {

        // True when both bits 0x40 and 0x10 are set. For example, 0x51 & 0x50 = 0x50, while 0x40 &
        // 0x50 = 0x40 does not match.
        return ((this.cageType & CageType.FAN_CAGE_MASK) == CageType.FAN_CAGE_MASK);
    }

    //******************************************************************

    /**
     * Returns whether the cage is an IO drawer cage or not. The result
     * is achieved through a bitwise operation.
     *
     * @return boolean result if cage is an IO Drawer cage type
     * <pre>
     * Post:
     *     return == true iff (io cage) else false
     * </pre>
     */
    public boolean isIODrawer() {

        // Tests only that bit 0x20 is set. The B&C, Tres 24 and unknown-IO checks all require this
        // first.
        byte result = (byte) (this.cageType & CageType.IO_DRAWER_CAGE_MASK);
        return result == CageType.IO_DRAWER_CAGE_MASK;
    }

    //******************************************************************

    /**
     * Returns whether the cage is an MWU cage or not. The result is
     * achieved through a bit operation and comparison.
     *
     * @return boolean result if cage is a MWU cage
     * <pre>
     * Post:
     *     return == true iff (MWU cage) else false
     * </pre>
     */
    public boolean isMwuCage() {

        // True only when both bits 0x20 and 0x02 are set. For example, 0x22 & 0x32 = 0x22, which
        // is not 0x32, so it fails, while 0x32 itself would pass.
        return ((this.cageType & CageType.MWU_CAGE_MASK) == CageType.MWU_CAGE_MASK);
    }

    //******************************************************************

    /**
     * Returns whether the cage is a Pearl Drawer cage or not. The
     * result is achieved through a bitwise operation.
     *
     * @return boolean result if cage is a Pearl Drawer cage type
     * <pre>
     * Post:
     *     return == true iff (Pearl Drawer cage) else false
     * </pre>
     */
    public boolean isPearlDrawerCage() {

        // Tests bit 0x40 alone. For example, 0x40 & 0x40 = 0x40.
        return ((this.cageType & CageType.PEARL_DRAWER_CAGE_MASK) == CageType.PEARL_DRAWER_CAGE_MASK);
    }

    //******************************************************************

    /**
     * Returns whether the cage is empty (not installed) or not.
     *
     * @return boolean result if cage is a not installed cage type
     * <pre>
     * Post:
     *     return == true iff (not installed cage) else false
     * </pre>
     */
    public boolean isUninstalledCage() {

        return (this.cageType == CageType.NOT_INSTALLED.cageType);
    }

    //******************************************************************

    /**
     * Returns whether the cage is a FED switch cage or not. The result
     * is achieved through a bit operation and comparison.
     *
     * @return boolean result if cage is a FED Switch cage type
     * <pre>
     * Post:
     *     return == true iff (FED Switch cage) else false
     * </pre>
     */
    public boolean isFedSwitchCage() {

        // Both bits 0x20 and 0x10 must be set. For example, 0x30 & 0x30 = 0x30.
        return ((this.cageType & CageType.FED_SWITCH_CAGE_MASK) == CageType.FED_SWITCH_CAGE_MASK);
    }

    //******************************************************************

    /**
     * Returns whether the cage is a Bonnie and Clyde IO drawer cage or
     * not. Only IO drawer cages are checked against the B&C mask.
     *
     * @return boolean result if cage is a Bonnie and Clyde (B&C) cage type
     * <pre>
     * Post:
     *     return == true iff (B&C cage) else false
     * </pre>
     */
    public boolean isBonnieAndClydeCage() {

        boolean isBonnieAndClyde = false;

        // Without this IO-drawer guard, 0x00 and 0x01 would also pass the subset test below.
        if (this.isIODrawer()) {

        	// True when the type has no bits outside 0x23, so 0x20, 0x21, 0x22 and 0x23 all
        	// qualify, not only IO_BCIOIB_DRAWER. For example, 0x21 & 0x23 = 0x21.
        	isBonnieAndClyde = ((this.cageType & CageType.B_AND_C_IO_DRAWER_CAGE_MASK) == this.cageType);
        }

        return isBonnieAndClyde;
    }

    //******************************************************************

    /**
     * Answer the question of whether this cage type is a Tres 24 cage
     * type or not.
     *
     * @return boolean result if cage is a Tres 24 cage type
     * <pre>
     * Post:
     *     return == true iff (Tres 24 cage) else false
     * </pre>
     */
    public boolean isTres24Cage() {

    	boolean isTres24 = false;

        // The IO-drawer guard excludes 0x00 and 0x04, which would otherwise pass the subset test.
        if (this.isIODrawer()) {

        	// True when the type has no bits outside 0x24, so both 0x20 and 0x24 qualify. For
        	// example, 0x21 & 0x24 = 0x20, which is not 0x21, so it fails.
        	isTres24 = ((this.cageType & CageType.TRES_24_IO_DRAWER_CAGE_MASK) == this.cageType);
        }

        return isTres24;
    }

    //******************************************************************

    /**
     * Returns whether the cage is an unknown IO drawer cage type or not.
     * The result is achieved through bit operations and comparison.
     *
     * @return boolean result if cage is an unknown cage type
     * <pre>
     * Post:
     *     return == true iff (unknown IO cage) else false
     * </pre>
     */
    public boolean isUnknownIODrawerTypeCage() {

        boolean isUnknownType = false;

        if (this.isIODrawer()) {

            // Only the unknown IO drawer value 0x2F itself matches, so known IO drawers such as
            // 0x23 do not count as unknown.
            isUnknownType = (this.cageType == CageType.UNKNOWN_IO_DRAWER_CAGE_MASK);
        }

        return isUnknownType;
    }

    //******************************************************************

    /**
     * Returns the <b>byte</b> value for the enum object.
     *
     * @return the byte which represents this cage type
     */
    public byte toByte() {

        return this.cageType;
    }

    //******************************************************************

    /**
     * Provides the following bits of information to the trace file:
     * [1.] Cage Type
     *
     * @see TraceAware#traceObjectAttributes()
     */
    public Map traceObjectAttributes() {

        HashMap objAttrMap = new HashMap();

        //1.) Cage Type
        objAttrMap.put("cageType", cageType);

        return objAttrMap;
    }

    //******************************************************************

    /**
     * Overrides the native method, returns the String representation
     * of this Cage Type enumeration instance.
     *
     * @return instance data to String type
     */
    public String toString() {

        StringBuffer toStringBuffer =  new StringBuffer();

        // Prints the hex byte followed by the constant name, as in "0x10  (CEC)".
        toStringBuffer
            .append("0x").append(ByteArray.extractHexString(cageType))
            .append("  (")
                .append(super.toString())
            .append(")");

        return toStringBuffer.toString();
    }
}
