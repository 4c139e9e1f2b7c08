/*
 * Maps each power status version to its command byte and back. The byte values act as two
 * independent additions to the standard block: 0x01 adds the IBF byte, 0x02 adds the access filter
 * hours, and 0x03 adds both.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "READ BPA POWER STATUS" command: which status blocks the answer holds.
 */
public enum ReadBpaPowerStatusVersion implements BpcCommandVersion {

    STANDARD_STATUS((byte) 0x00),
    /**
     * Codes 0x01 and 0x02 each add one optional block, and 0x03 combines them. These match the
     * layouts described in ReadBpaPowerStatusReturnData.
     */
    STANDARD_AND_IBF_STATUS((byte) 0x01),
    STANDARD_AND_ACCESS_FILTER_STATUS((byte) 0x02),
    STANDARD_IBF_AND_ACCESS_FILTER_STATUS((byte) 0x03);

    private final byte bpcCmdVersion;

    ReadBpaPowerStatusVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * Linear search over the constants, for example 0x03 returns
     * STANDARD_IBF_AND_ACCESS_FILTER_STATUS and 0x04 throws IllegalArgumentException.
     */
    public static ReadBpaPowerStatusVersion evaluate(byte inBpcCmdVersion) {
        ReadBpaPowerStatusVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + ReadBpaPowerStatusVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
