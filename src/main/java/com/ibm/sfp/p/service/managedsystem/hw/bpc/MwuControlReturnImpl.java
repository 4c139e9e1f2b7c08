package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class which provides the implementation type for a return from an MWU Cooling Control command.
 */
public class MwuControlReturnImpl implements MwuControlReturn {

    // Constant which contains the serial version UID used during serialization/de-serialization of this object type.
    private static final long serialVersionUID = 7602946346240339890L;

    // Field which contains the BpcCommandReturnCode that the BPC firmware returned to us for our command processing method
    // invocation.
    private BpcCommandReturnCode bpcCmdRc = null;

    // Field which contains the (optional) MwuControlReturnData instance which contains the additional status information
    // returned from the BPC firmware. This field MUST be null if MWU Cooling Control command completed with a
    // non-zero return code.
    private MwuControlReturnData returnData = null;

    /**
     * Constructor for the MwuControlReturnImpl class, used to generate a MwuControlReturn instance which is returned should
     * the MWU Cooling Control command complete with a non-zero BPC firmware return code.
     *
     * @param inBpcCmdRc The BPC command return code which indicates the status of the overall command processing method
     *                   invocation.
     */
    private MwuControlReturnImpl(BpcCommandReturnCode inBpcCmdRc) {
        // returnData is left at its null default here.
        bpcCmdRc = inBpcCmdRc;
    }

    /**
     * Constructor for the MwuControlReturnImpl class, used to generate a MwuControlReturn instance which is returned should
     * the MWU Cooling Control command complete with a successful BPC firmware return code.
     *
     * @param inBpcCmdRc     The BPC command return code which indicates the status of the overall command processing method
     *                       invocation.
     * @param inReturnData   An instance of <b>MwuControlReturnData</b> which represents the data payload from the response
     *                       to a MWU Cooling Control command.
     */
    private MwuControlReturnImpl(BpcCommandReturnCode inBpcCmdRc, MwuControlReturnData inReturnData) {
        bpcCmdRc = inBpcCmdRc;
        returnData = inReturnData;
    }

    /**
     * Static factory method which creates a MwuControlReturn instance which is returned should the MWU Cooling Control
     * command complete with a non-zero BPC firmware return code.
     *
     * @param inBpcCmdRc The BPC command return code which indicates the status of the overall command processing method
     *                   invocation.
     * @return An instance of MwuControlReturn representing the return for the MWU Cooling Control command executed.
     */
    public static final MwuControlReturn create(BpcCommandReturnCode inBpcCmdRc) {
        // The single-argument form leaves returnData null, which is the shape required for a
        // failed command.
        return new MwuControlReturnImpl(inBpcCmdRc);
    }

    /**
     * Static factory method which creates a MwuControlReturn instance which is returned should the MWU Cooling Control
     * command complete with a successful BPC firmware return code.
     *
     * @param inBpcCmdRc     The BPC command return code which indicates the status of the overall command processing method
     *                       invocation.
     * @param inReturnData   An instance of <b>MwuControlReturnData</b> which represents the data payload from the response
     *                       to a MWU Cooling Control command.
     * @return An instance of MwuControlReturn representing the return for the MWU Cooling Control command executed.
     */
    public static final MwuControlReturn create(BpcCommandReturnCode inBpcCmdRc, MwuControlReturnData inReturnData) {
        // Nothing checks that the code and the data agree, so the caller must keep the rule that
        // data is null when the code is non-zero.
        return new MwuControlReturnImpl(inBpcCmdRc, inReturnData);
    }

    /**
     * Method which returns the BPC command return code that the BPC firmware returned to us for our command processing method
     * invocation.
     *
     * @return The BPC return code that the BPC firmware returned to us for our command processing method invocation.
     */
    @Override
    public BpcCommandReturnCode getReturnCode() {
        return bpcCmdRc;
    }

    /**
     * Method which returns the (optional) MwuControlReturnData instance which contains the additional status information
     * returned from the BPC firmware. This field MUST be null if MWU Cooling Control command completed with a
     * non-zero return code.
     *
     * @return The MwuControlReturnData instance which contains the additional status information returned from the BPC firmware.
     */
    @Override
    public MwuControlReturnData getReturnData() {
        return returnData;
    }

    /**
     * Method which returns an informative boolean flag which identifies whether the MWU Cooling Control command completed
     * successfully. This will be true if (and only if) the BPC command return code is equal to {@code COMMAND_SUCCESSFUL}.
     *
     * @return A boolean flag which indicates whether the command completed successfully. This is
     * true if (and only if) the BPC command return code is equal to {@code COMMAND_SUCCESSFUL}.
     */
    @Override
    public boolean commandCompletedSuccessfully() {
        // This is true only for COMMAND_SUCCESSFUL. A null code gives false.
        return bpcCmdRc == BpcCommandReturnCode.COMMAND_SUCCESSFUL;
    }

    /**
     * Method which generates a Map containing the current values of all of the object's attributes keyed by the attribute
     * name.
     *
     * @return A Map containing the current values of all of the object's attributes keyed by the attribute name.
     */
    @Override
    /** This return carries no pump speed reading. */
    public short getReturnedPumpSpeed() {
        return 0;
    }

    public Map traceObjectAttributes() {

        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();

        objAttrMap.put("bpcCmdRc", bpcCmdRc);
        objAttrMap.put("returnData", returnData);

        return objAttrMap;
    }

    /**
     * Method which determines whether two MwuControlReturn instances are equal to one another.
     *
     * @param inObj The object instance to which we wish to compare this MwuControlReturn instance.
     * @return A boolean flag which, if true, signifies that the two objects are equivalent.
     */
    @Override
    public boolean equals(Object inObj) {

        boolean isEqual = false;

        // Unlike MwuControlReturnDataImpl.equals, this accepts any MwuControlReturn implementation
        // and reads it only through the interface getters.
        if (inObj != null && inObj instanceof MwuControlReturn) {

            // Compare the BPC command return codes.
            if (bpcCmdRc == ((MwuControlReturn) inObj).getReturnCode()) {

                // Compare the MwuControlReturnData instances.
                MwuControlReturnData inReturnData = ((MwuControlReturn) inObj).getReturnData();
                // Two returns are equal only when both the code and the data match. Data that is
                // null on both sides counts as equal.
                isEqual = (returnData != null) ? returnData.equals(inReturnData) : inReturnData == null;
            }
        }

        return isEqual;
    }

    /**
     * Method which computes a hash code for this MwuControlReturn instance. The hash code is derived from the
     * string representation of this object.
     *
     * @return The computed hash code for this MwuControlReturn instance.
     */
    @Override
    public int hashCode() {
        // The hash comes from toString, so it follows the code and the nested data text. Editing
        // either toString changes the hashes.
        return this.toString().hashCode();
    }

    /**
     * Method which creates the string representation of this MwuControlReturn instance.
     *
     * @return The string representation of this MwuControlReturn instance.
     */
    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName()).append("{\n\n");

        // This calls toString on the return code directly, so a null code throws
        // NullPointerException here. It also makes hashCode throw.
        buffer.append("bpcCmdRc=").append(bpcCmdRc.toString()).append("\n\n");
        // Null data is written as "null", which keeps the string, and therefore the hash, defined
        // for failed commands.
        buffer.append("returnData=").append((returnData != null) ? returnData.toString() : "null");
        buffer.append("\n\n}");

        return buffer.toString();
    }

}
