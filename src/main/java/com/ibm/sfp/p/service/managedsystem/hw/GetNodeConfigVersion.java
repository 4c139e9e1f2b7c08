package com.ibm.sfp.p.service.managedsystem.hw;


/**
 * The version of the service processor "get node config" command that the firmware offers, as the
 * "query platform service action support" answer tells; version 3 where offered, else 2. The
 * version byte leads the command's data.
 */
public enum GetNodeConfigVersion {

    /**
     * The byte leads the command data, and the operation selects the matching command; the two
     * must stay paired.
     */
    VERSION_2((byte) 0x02, FipSOperation.FSP_GET_NODE_CONFIG_V2),
    VERSION_3((byte) 0x03, FipSOperation.FSP_GET_NODE_CONFIG_V3);

    private final byte value;
    private final FipSOperation operation;

    GetNodeConfigVersion(byte inValue, FipSOperation inOperation) {
        value = inValue;
        operation = inOperation;
    }

    /** @return the version to use, or null when the firmware offers neither */
    public static GetNodeConfigVersion getInstance(QueryPlatformServiceActionSupportResponseData inSupport) {
        // Without a support answer no version is known, so callers must handle null.
        if (inSupport == null) {
            return null;
        }
        // Version 3 is checked first, so it wins when both versions are offered.
        if (inSupport.isGetNodeConfigV3Supported()) {
            return VERSION_3;
        }
        return inSupport.isGetNodeConfigV2Supported() ? VERSION_2 : null;
    }

    public byte toByte() {
        return value;
    }

    public FipSOperation getFipSOperation() {
        return operation;
    }
}
