package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "POWER OFF CAGE" command: one cage, or every cage the BPC powers.
 */
public enum PowerOffCageCommandVersion implements BpcCommandVersion {

    SINGLE_CAGE((byte) 0x00),
    /**
     * ALL_CAGES carries no cage id; the input data sends no data bytes for it.
     */
    ALL_CAGES((byte) 0x01);

    private final byte bpcCmdVersion;

    PowerOffCageCommandVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * Traces the constant name, not the wire byte.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
