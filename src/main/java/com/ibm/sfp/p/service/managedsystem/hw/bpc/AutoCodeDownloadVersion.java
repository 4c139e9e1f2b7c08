/*
 * Maps each kind of automatic code download request to the version byte sent with the command.
 * toByte gives the byte for a constant, and evaluate turns a byte back into its constant by a
 * linear scan. The trace map reports only the constant name.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "BPC_ACDL" (automatic code download) command.
 */
public enum AutoCodeDownloadVersion implements BpcCommandVersion {

    /**
     * evaluate returns the first constant in declaration order whose byte matches, so these bytes
     * must stay distinct.
     */
    GET_ACDL_STATUS((byte) 0x00),
    START_NORMAL_ACDL((byte) 0x01),
    START_FORCED_ACDL((byte) 0x02),
    START_SINGLE_FRU_ACDL((byte) 0x03),
    START_FORCED_SINGLE_FRU_ACDL((byte) 0x04);

    private final byte bpcCmdVersion;

    AutoCodeDownloadVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * For example, evaluate((byte) 0x03) returns START_SINGLE_FRU_ACDL. Any byte outside 0x00 to
     * 0x04 falls out of the loop and throws IllegalArgumentException.
     */
    public static AutoCodeDownloadVersion evaluate(byte inBpcCmdVersion) {
        AutoCodeDownloadVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + AutoCodeDownloadVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
