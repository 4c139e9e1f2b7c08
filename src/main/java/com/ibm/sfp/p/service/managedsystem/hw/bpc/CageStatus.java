/*
 * Wraps a cage's raw status bytes together with its cage type and reads single bits out of them.
 * The constructor is package-private, and CageStatusFactory builds instances from one byte or from
 * a non-empty array. Every flag getter reads index 0, so at least one byte is required. Only the
 * maintenance flag reads a second byte.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status of a cage, from the BPC "GET FRAME INFO" command. The first status byte holds 0x80
 * powered on, 0x40 configured, 0x20 active (not deactivated), 0x10 fault; the second (two-byte
 * form only) 0x80 concurrent maintenance in progress.
 */
public class CageStatus implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final CageType cageType;
    private final byte[] statusBytes;

    CageStatus(CageType inCageType, byte[] inStatusBytes) {
        cageType = inCageType;
        // Cloned here and again in toByteArray, so neither the caller's array nor a returned copy
        // can change this status.
        statusBytes = inStatusBytes.clone();
    }

    public CageType getCageType() {
        return cageType;
    }

    public boolean isPoweredOn() {
        // For example, status 0xA0 sets bits 0x80 and 0x20, which reads as powered on, not
        // configured, active and no fault.
        return (statusBytes[0] & 0x80) != 0;
    }

    public boolean isConfigured() {
        return (statusBytes[0] & 0x40) != 0;
    }

    public boolean isActive() {
        return (statusBytes[0] & 0x20) != 0;
    }

    public boolean hasFault() {
        return (statusBytes[0] & 0x10) != 0;
    }

    public boolean isConcurrentMaintenanceInProgress() {
        // The length check keeps the one-byte form from reaching index 1. That form always answers
        // false.
        return statusBytes.length > 1 && (statusBytes[1] & 0x80) != 0;
    }

    public byte[] toByteArray() {
        return statusBytes.clone();
    }

    public boolean equals(Object inObj) {
        return inObj instanceof CageStatus && cageType == ((CageStatus) inObj).cageType
            && java.util.Arrays.equals(statusBytes, ((CageStatus) inObj).statusBytes);
    }

    /**
     * Uses the bytes only, while equals also checks the cage type. Equal objects still get equal
     * hashes.
     */
    public int hashCode() {
        return java.util.Arrays.hashCode(statusBytes);
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("poweredOn", Boolean.valueOf(isPoweredOn()));
        attrs.put("configured", Boolean.valueOf(isConfigured()));
        attrs.put("active", Boolean.valueOf(isActive()));
        attrs.put("fault", Boolean.valueOf(hasFault()));
        // The key appears only for the two-byte form, so a one-byte trace carries no maintenance
        // value at all.
        if (statusBytes.length > 1) {
            attrs.put("concurrentMaintenance", Boolean.valueOf(isConcurrentMaintenanceInProgress()));
        }
        return attrs;
    }

    public String toString() {
        // Power, configuration and activity are always printed. Fault and maintenance appear only
        // when set, so 0xA0 prints "powered on, not configured, active".
        StringBuffer sb = new StringBuffer();
        sb.append(isPoweredOn() ? "powered on" : "powered off");
        sb.append(isConfigured() ? ", configured" : ", not configured");
        sb.append(isActive() ? ", active" : ", deactivated");
        if (hasFault()) {
            sb.append(", fault");
        }
        if (isConcurrentMaintenanceInProgress()) {
            sb.append(", concurrent maintenance");
        }
        return sb.toString();
    }
}
