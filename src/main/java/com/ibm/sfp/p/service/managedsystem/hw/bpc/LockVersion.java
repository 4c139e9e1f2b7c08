/*
 * Maps the four lock command versions to their bytes 0x00 to 0x03. toByte gives the byte, and
 * evaluate scans values() to turn a received byte back into a constant, throwing
 * IllegalArgumentException when none matches.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "BPC_LOCK" command.
 */
public enum LockVersion implements BpcCommandVersion {

    GET_LOCK((byte) 0x00),
    CLEAR_LOCK((byte) 0x01),
    QUERY_LOCK_STATUS((byte) 0x02),
    RESET_LOCK((byte) 0x03);

    private final byte bpcCmdVersion;

    LockVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * A byte such as 0x04 or any negative byte matches nothing and throws.
     */
    public static LockVersion evaluate(byte inBpcCmdVersion) {
        LockVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + LockVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
