package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class which provides the implementation type for the MwuControlReturnData interface.
 */
public class MwuControlReturnDataImpl implements MwuControlReturnData {

    // Constant which contains the serial version UID used during serialization/de-serialization of this object type.
    private static final long serialVersionUID = -8793725054529737731L;

    // Field which contains the MwuApplicationStatus instance which represents the current read-only application status
    // for the individual drawer, and for the managed system overall.
    private MwuApplicationStatus mwuApplicationStatus = null;

    // Field which contains the MwuFaultStatus instance which represents the current read-only FDT state for the managed
    // system.
    private MwuFaultStatus mwuFaultStatus = null;

    // Field which contains the MwuGeneralStatus instance which represents the current read-only operational state for
    // the managed system.
    private MwuGeneralStatus mwuGeneralStatus = null;

    // The log status answered to GET_LOG_STATUS, or null.
    private WcuLogStatus wcuLogStatus = null;

    /**
     * Constructor for the MwuControlReturnDataImpl class.
     *
     * @param inMwuGeneralStatus     The low-level MwuGeneralStatus value returned by the BPC firmware.
     * @param inMwuApplicationStatus The low-level MwuApplicationStatus value returned by the BPC firmware.
     * @param inMwuFaultStatus       The low-level MwuFaultStatus value returned by the BPC firmware.
     */
    private MwuControlReturnDataImpl(MwuGeneralStatus inMwuGeneralStatus,
                                     MwuApplicationStatus inMwuApplicationStatus,
                                     MwuFaultStatus inMwuFaultStatus) {
        // The parts are stored as given and are not checked, so any of them may be null.
        mwuGeneralStatus = inMwuGeneralStatus;
        mwuApplicationStatus = inMwuApplicationStatus;
        mwuFaultStatus = inMwuFaultStatus;
    }

    /**
     * Static factory method which creates an MwuControlReturnData instance from a set of constituent components.
     *
     * @param inMwuGeneralStatus     The low-level MwuGeneralStatus value returned by the BPC firmware.
     * @param inMwuApplicationStatus The low-level MwuApplicationStatus value returned by the BPC firmware.
     * @param inMwuFaultStatus       The low-level MwuFaultStatus value returned by the BPC firmware.
     * @return A new instance of MwuControlReturnData.
     */
    public static final MwuControlReturnData create(MwuGeneralStatus inMwuGeneralStatus, MwuApplicationStatus inMwuApplicationStatus,
                                                    MwuFaultStatus inMwuFaultStatus) {
        // Callers build instances only through this factory because the constructor is private.
        return new MwuControlReturnDataImpl(inMwuGeneralStatus, inMwuApplicationStatus, inMwuFaultStatus);
    }

    /**
     * Static factory method for the answer to GET_LOG_STATUS: only the log status is set.
     */
    public static final MwuControlReturnData create(WcuLogStatus inWcuLogStatus) {
        MwuControlReturnDataImpl data = new MwuControlReturnDataImpl(null, null, null);
        data.wcuLogStatus = inWcuLogStatus;
        return data;
    }

    public WcuLogStatus getWcuLogStatus() {
        return wcuLogStatus;
    }

    /**
     * Method which retrieves the current read-only application status for the individual drawer, and for the managed
     * system overall.
     *
     * @return An instance of MwuApplicationStatus representing the current read-only application status for the individual
     * drawer, and for the managed system overall.
     */
    @Override
    public MwuApplicationStatus getApplicationStatus() {
        return mwuApplicationStatus;
    }

    /**
     * Method which retrieves the current read-only FDT (field diagnostic tool) state for the managed system.
     *
     * @return An instance of MwuFaultStatus representing the current read-only FDT state for the managed system.
     */
    @Override
    public MwuFaultStatus getFaultStatus() {
        return mwuFaultStatus;
    }

    /**
     * Method which retrieves the current read-only operational state for the managed system.
     *
     * @return An instance of MwuGeneralStatus representing the current read-only operational state for the managed system.
     */
    @Override
    public MwuGeneralStatus getGeneralStatus() {
        return mwuGeneralStatus;
    }

    /**
     * Method which generates a Map containing the current values of all of the object's attributes keyed by the attribute
     * name.
     *
     * @return A Map containing the current values of all of the object's attributes keyed by the attribute name.
     */
    @Override
    public Map traceObjectAttributes() {

        // LinkedHashMap keeps the insertion order, so trace output always lists general,
        // application and fault status in that order.
        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();

        objAttrMap.put("mwuGeneralStatus", mwuGeneralStatus);
        objAttrMap.put("mwuApplicationStatus", mwuApplicationStatus);
        objAttrMap.put("mwuFaultStatus", mwuFaultStatus);
        objAttrMap.put("wcuLogStatus", wcuLogStatus);

        return objAttrMap;
    }

    /**
     * Method which determines whether two MwuControlReturnData instances are equal to one another.
     *
     * @param inObj The object instance to which we wish to compare this MwuControlReturnData instance.
     * @return A boolean flag which, if true, signifies that the two objects are equivalent.
     */
    @Override
    public boolean equals(Object inObj) {

        boolean isEqual = false;

        // Only MwuControlReturnDataImpl instances can be equal here, although the later casts and
        // getters go through the MwuControlReturnData interface.
        if (inObj != null && inObj instanceof MwuControlReturnDataImpl) {

            // Compare the MwuGeneralStatus values.
            MwuGeneralStatus inMwuGeneralStatus = ((MwuControlReturnData) inObj).getGeneralStatus();
            // A null general status on this side is equal only to a null on the other side, so two
            // instances built with null parts still compare equal instead of throwing.
            isEqual = (mwuGeneralStatus != null) ? mwuGeneralStatus.equals(inMwuGeneralStatus) : inMwuGeneralStatus == null;

            // Compare the MwuApplicationStatus values.
            if (isEqual) {
                // Each later part is compared only while every earlier part matched, so the first
                // mismatch decides the result.
                MwuApplicationStatus inMwuAppStatus = ((MwuControlReturnData) inObj).getApplicationStatus();
                isEqual = (mwuApplicationStatus != null) ? mwuApplicationStatus.equals(inMwuAppStatus) : inMwuAppStatus == null;

                // Compare the MwuFaultStatus values.
                if (isEqual) {
                    MwuFaultStatus inMwuFaultStatus = ((MwuControlReturnData) inObj).getFaultStatus();
                    isEqual = (mwuFaultStatus != null) ? mwuFaultStatus.equals(inMwuFaultStatus) : inMwuFaultStatus == null;

                    // Compare the WcuLogStatus values.
                    if (isEqual) {
                        WcuLogStatus inWcuLogStatus = ((MwuControlReturnDataImpl) inObj).getWcuLogStatus();
                        isEqual = (wcuLogStatus != null) ? (inWcuLogStatus != null && Arrays.equals(wcuLogStatus.toByteArray(), inWcuLogStatus.toByteArray())) : inWcuLogStatus == null;
                    }
                }
            }
        }

        return isEqual;
    }

    /**
     * Method which computes a hash code for this MwuControlReturnData instance. The hash code is derived from the
     * string representation of this object.
     *
     * @return The computed hash code for this MwuControlReturnData instance.
     */
    @Override
    public int hashCode() {
        // The hash comes from toString, which prints all four parts, so instances that are equal
        // and print their parts the same way hash the same. Any change to toString changes every
        // hash code.
        return this.toString().hashCode();
    }

    /**
     * Method which creates the string representation of this MwuControlReturnData instance.
     *
     * @return The string representation of this MwuControlReturnData instance.
     */
    @Override
    public String toString() {

        // StringBuffer is synchronized but is used only inside this call. Each part is printed
        // through String.valueOf semantics, so a null part shows as "null" instead of throwing.
        StringBuffer buffer = new StringBuffer(this.getClass().getSimpleName()).append("{\n\n");

        buffer.append("mwuGeneralStatus=").append(mwuGeneralStatus).append("\n\n");
        buffer.append("mwuApplicationStatus=").append(mwuApplicationStatus).append("\n\n");
        buffer.append("mwuFaultStatus=").append(mwuFaultStatus).append("\n\n");
        buffer.append("wcuLogStatus=").append(wcuLogStatus).append("\n\n");
        buffer.append("}");

        return buffer.toString();
    }

}
