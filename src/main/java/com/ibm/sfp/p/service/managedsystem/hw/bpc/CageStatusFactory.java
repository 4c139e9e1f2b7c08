package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * Reads the cage status field of the BPC "GET FRAME INFO" answer: one byte in the location code
 * and older cage id forms, two bytes in the newer cage id form.
 */
public final class CageStatusFactory {

    private CageStatusFactory() {
    }

    /**
     * One-byte form; the byte is wrapped in a new array.
     */
    public static CageStatus getCageStatus(CageType inCageType, byte inStatus) {
        return new CageStatus(inCageType, new byte[] { inStatus });
    }

    public static CageStatus getCageStatusBytes(CageType inCageType, byte[] inStatusBytes) {
        // An empty array would make every CageStatus flag fail on byte 0, so it is refused here.
        if (inStatusBytes == null || inStatusBytes.length == 0) {
            throw new IllegalArgumentException("The cage status bytes are missing.");
        }
        return new CageStatus(inCageType, inStatusBytes);
    }
}
