package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 # BPC "MWU CONTROL" command versions.
 */
public enum MwuControlVersion implements com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandVersion
    {
    /**
     * The byte values are what is sent to the BPC; a byte with no constant is rejected by
     * evaluate.
     */
    RESUME_NORMAL_OPERATION((byte)(0x00)),
    ENTER_SERVICE_MODE((byte)(0x01)),
    OPEN_REAR_DOOR_HEAT_EXCHANGER_VALVE((byte)(0x02)),
    CLOSE_REAR_DOOR_HEAT_EXCHANGER_VALVE((byte)(0x03)),
    RUN_PUMP((byte)(0x04)),
    OPEN_CONTROL_VALVE((byte)(0x05)),
    GET_GENERAL_APPLICATION_FAULT_STATUS((byte)(0x06)),
    CLOSE_CONTROL_VALVE((byte)(0x07)),
    READ_PUMP_SPEED((byte)(0x08)),
    GET_LOG_STATUS((byte)(0x09)),
    PUMP_SPEED_VERIFY((byte)(0x0A)),
    PUMP_SPEED_VERIFY_COMPLETE((byte)(0x0B)),
    TOP_OFF_ENABLE((byte)(0x0C)),
    ACTIVE_COOLING((byte)(0x0D));

    private byte bpcCmdVersion = (byte)(0x00);

    private MwuControlVersion(byte inBpcCmdVersion)
        {
        bpcCmdVersion = inBpcCmdVersion;
        }

    public byte toByte()
        {
        return bpcCmdVersion;
        }

    /**
     # Attempt to evaluate <code>bpcCmdVersion</code> to a corresponding instance
     # of this class.
     #
     # @param  bpcCmdVersion
     #         BPC command version.
     #
     * @return {@link MwuControlVersion}
     */
    public static final MwuControlVersion evaluate(byte bpcCmdVersion)
        {
        MwuControlVersion outMwuControlVersion = null;
        // This is a linear search over the constants, and the first constant with a matching byte
        // wins.
        for (MwuControlVersion anInstance : MwuControlVersion.values())
            {
            if (anInstance.bpcCmdVersion == bpcCmdVersion)
                {
                outMwuControlVersion = anInstance;
                break;
                }
            }
        // Unknown bytes fail fast instead of returning null, so callers never get a null version.
        if (outMwuControlVersion == null)
            {
            throw new IllegalArgumentException(new StringBuilder().append("The input value bpcCmdVersion=").append(bpcCmdVersion).append(
                " does not evaluate to a ").append(MwuControlVersion.class).append(" instance.").toString());
            }
        return outMwuControlVersion;
        }

    public Map traceObjectAttributes()
        {
        Map objAttrMap = new LinkedHashMap();
        // The byte is boxed into the map as a Byte.
        objAttrMap.put("bpcCmdVersion", this.bpcCmdVersion);
        return objAttrMap;
        }
    }
