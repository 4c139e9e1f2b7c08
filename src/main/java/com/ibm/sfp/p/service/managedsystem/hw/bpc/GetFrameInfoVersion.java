/*
 * Maps three report scopes to the version bytes 0x00, 0x01 and 0x02 sent with GET FRAME INFO.
 * toByte gives the byte for a request, and evaluate turns a received byte back into a constant.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the power controller GET FRAME INFO command: which cages it reports.
 */
public enum GetFrameInfoVersion implements BpcCommandVersion {
    REPORT_ONLY_CONFIGURED_CAGES_FOR_TARGET_BPA((byte) 0x00),
    REPORT_ALL_CAGES_FOR_TARGET_BPA((byte) 0x01),
    REPORT_ALL_CAGES_FOR_TARGET_AND_OTHER_BPA((byte) 0x02);

    private final byte bpcCmdVersion;

    GetFrameInfoVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    public static GetFrameInfoVersion evaluate(byte inBpcCmdVersion) {
        // Linear search: 0x01 gives REPORT_ALL_CAGES_FOR_TARGET_BPA, while 0x03 or any other
        // unlisted byte throws IllegalArgumentException.
        GetFrameInfoVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + GetFrameInfoVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // The trace shows the constant name, not the byte value.
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
