/*
 * Maps each redundancy rule set to the version byte sent with the query. toByte encodes a
 * constant, and evaluate decodes a byte back by searching values(), rejecting any byte that no
 * constant owns.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "QUERY P/T FRU REDUNDANCY" command: which rules decide whether a FRU is redundant.
 */
public enum QueryFruRedundancyVersion implements BpcCommandVersion {

    FRU_REPLACE_RULES((byte) 0x00),
    ACDL_RULES((byte) 0x01);

    private final byte bpcCmdVersion;

    QueryFruRedundancyVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * Linear search over the constants, for example 0x01 returns ACDL_RULES and 0x02 throws
     * IllegalArgumentException. Both sides are Java bytes, so sign extension does not affect the
     * comparison.
     */
    public static QueryFruRedundancyVersion evaluate(byte inBpcCmdVersion) {
        QueryFruRedundancyVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + QueryFruRedundancyVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // The trace shows the constant's name, not its byte value.
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
