/*
 * One entry of a health check answer: the cage, the FRU and the raw status code. toString turns
 * the two known codes into words.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.Serializable;

/**
 * A FRU that the BPC "HEALTH CHECK" command found at fault.
 */
public class HealthCheckFruStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These match the status byte of each health check entry.
     */
    public static final int NOT_FUNCTIONAL = 0x01;
    public static final int NOT_PRESENT = 0x02;

    private final CageId cageId;
    private final FruId fruId;
    private final int status;

    public HealthCheckFruStatus(CageId inCageId, FruId inFruId, int inStatus) {
        // No checks are made; the status is kept as given, so codes other than the two constants
        // are allowed.
        cageId = inCageId;
        fruId = inFruId;
        status = inStatus;
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruId getFruId() {
        return fruId;
    }

    public int getStatus() {
        return status;
    }

    public String toString() {
        // Example: status 0x01 prints "not functional", while status 3 prints "status 3".
        return cageId + " " + fruId + ": " + (status == NOT_FUNCTIONAL ? "not functional" : status == NOT_PRESENT ? "not present" : "status " + status);
    }
}
