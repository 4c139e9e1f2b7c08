/*
 * Maps the three LOCATION CODE TRANSLATION versions to their bytes 0x00 to 0x02. toByte gives the
 * byte, and evaluate scans values() to turn a received byte back into a constant, throwing
 * IllegalArgumentException when none matches.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Versions of the power controller LOCATION CODE TRANSLATION command.
 */
public enum LocationCodeTranslationCommandVersion implements BpcCommandVersion {
    /**
     * The location format byte picks the direction here: LocationCodeTranslationInputData pairs
     * this version with LOCATION_CODE for a location code, or with CAGE_AND_FRU_ID for a cage and
     * FRU.
     */
    TRANSLATE_ACCORDING_TO_LFB((byte) 0x00),
    TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE((byte) 0x01),
    /**
     * Takes a cage id only; the cage-and-FRU constructor of LocationCodeTranslationInputData
     * rejects this version.
     */
    TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE((byte) 0x02);

    private final byte bpcCmdVersion;

    LocationCodeTranslationCommandVersion(byte inBpcCmdVersion) {
        bpcCmdVersion = inBpcCmdVersion;
    }

    public byte toByte() {
        return bpcCmdVersion;
    }

    /**
     * A byte such as 0x03 matches no constant and throws.
     */
    public static LocationCodeTranslationCommandVersion evaluate(byte inBpcCmdVersion) {
        LocationCodeTranslationCommandVersion[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].bpcCmdVersion == inBpcCmdVersion) {
                return all[i];
            }
        }
        throw new IllegalArgumentException("The input value bpcCmdVersion=" + inBpcCmdVersion
            + " does not evaluate to a " + LocationCodeTranslationCommandVersion.class.getSimpleName() + " instance.");
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("bpcCmdVersion", name());
        return attrs;
    }
}
