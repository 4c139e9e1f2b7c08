/*
 * Maps each LED CONTROL version to the byte sent for it. toByte gives that byte, and evaluate
 * turns a received byte back into a constant by a linear scan of values(), throwing
 * IllegalArgumentException when no constant matches.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the BPC "LED CONTROL" command: FRU LEDs or FRU connector LEDs.
 */
public enum LedControlVersion implements BpcCommandVersion {

    FRU_LED((byte) 0x00),
    FRU_CONNECTOR_LED((byte) 0x01);

    private final byte bpcCmdVersion;

    LedControlVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * Any byte other than 0x00 or 0x01, such as 0x02, matches no constant and reaches the throw.
     */
    public static LedControlVersion evaluate(byte inBpcCmdVersion) {
        LedControlVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + LedControlVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
