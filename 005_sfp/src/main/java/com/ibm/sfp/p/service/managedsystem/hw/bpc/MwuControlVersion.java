package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Enumeration which contains all of the possible Version values that can be used with MWU Cooling Control
 * BPC commands.
 */
public enum MwuControlVersion implements BpcCommandVersion {

    /**
     * The byte values are distinct, so evaluate can return the first match. Keep them unique if
     * you add a value.
     */
    RESUME_NORMAL_OPERATION ( (byte)0x00 ),
    ENTER_SERVICE_MODE ( (byte)0x01 ),
    OPEN_REAR_DOOR_HEAT_EXCHANGER_VALVE ( (byte)0x02 ),
    CLOSE_REAR_DOOR_HEAT_EXCHANGER_VALVE ( (byte)0x03 ),
    RUN_PUMP ( (byte)0x04 ),
    OPEN_CONTROL_VALVE ( (byte)0x05 ),
    GET_GENERAL_APPLICATION_FAULT_STATUS ( (byte)0x06);

    // The actual byte value at which this version type is found in a BPC command stream.
    private byte bpcCmdVersion;

    /**
     * Constructor for the MwuControlVersion enumeration type.
     *
     * @param inBpcCmdVersion The actual byte value at which this version type is found in a BPC command stream.
     */
    MwuControlVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    /**
     * Method which returns the actual byte value at which this version type is found in a BPC command stream.
     *
     * @return The actual byte value at which this version type is found in a BPC command stream.
     */
    @Override
    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * Static method which will return the MwuControlVersion instance associated with the specified bpcCmdVersion value.
     *
     * @param bpcCmdVersion The actual byte value at which a BPC control version is found in a BPC command stream.
     * @return The MwuControlVersion instance matching the specified bpcCmdVersion value.
     */
    public static final MwuControlVersion evaluate(byte bpcCmdVersion) {

        MwuControlVersion outMwuControlVersion = null;

        // This is a linear scan of all seven constants, and it stops at the first matching byte.
        for (MwuControlVersion anInstance : MwuControlVersion.values()) {
            if (anInstance.bpcCmdVersion == bpcCmdVersion) {
                outMwuControlVersion = anInstance;
                break;
            }
        }

        // If outMwuControlVersion is null at this point, we should throw an IAE now as this means that we were passed in
        // an invalid input value for bpcCmdVersion.
        if (outMwuControlVersion == null) {
            throw new IllegalArgumentException("The input value bpcCmdVersion=" + bpcCmdVersion + " does not evaluate" +
                    " to a " + MwuControlVersion.class + " instance.");
        }

        return outMwuControlVersion;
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

        // The byte is boxed into a Byte in the trace map.
        objAttrMap.put("bpcCmdVersion", bpcCmdVersion);

        return objAttrMap;
    }

}
