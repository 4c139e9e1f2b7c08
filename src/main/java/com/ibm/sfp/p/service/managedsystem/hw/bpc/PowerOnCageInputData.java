/*
 * Holds the inputs of the power-on-cage command and exposes them as the version, location format
 * and data bytes of a BPC command. The constructor requires a cage id for a single-cage request.
 * getDataBytes then sends that one byte, or no bytes when all cages are powered on.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "POWER ON CAGE" command: the version and, for a single cage, the cage id
 * (data byte: cage id).
 */
public class PowerOnCageInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * A new correlator is made for each instance at construction rather than passed in by the
     * caller.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final PowerOnCageCommandVersion version;
    private final CageId cageId;

    public PowerOnCageInputData(PowerOnCageCommandVersion inVersion, CageId inCageId) {
        // ALL_CAGES accepts a null cage id, but SINGLE_CAGE does not, because getDataBytes reads
        // the cage id's byte for that version.
        if (inVersion == null || (inVersion == PowerOnCageCommandVersion.SINGLE_CAGE && inCageId == null)) {
            throw new IllegalArgumentException("A version, and for a single cage its cage id, are required.");
        }
        version = inVersion;
        cageId = inCageId;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public PowerOnCageCommandVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_ID;
    }

    public byte[] getDataBytes() {
        // For example, SINGLE_CAGE with a cage id of byte 0x02 gives {0x02}, while ALL_CAGES gives
        // an empty array even when a cage id was supplied.
        return version == PowerOnCageCommandVersion.SINGLE_CAGE ? new byte[] { cageId.toByte() } : new byte[0];
    }

    public CageId getCageId() {
        return cageId;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        // cageId can be null here for an ALL_CAGES request.
        attrs.put("cageId", cageId);
        return attrs;
    }
}
