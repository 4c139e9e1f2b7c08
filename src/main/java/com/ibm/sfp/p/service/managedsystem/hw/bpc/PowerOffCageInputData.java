/*
 * Builds the input of the POWER OFF CAGE command, with the version choosing between one cage and
 * all cages. The constructor requires a cage id only for SINGLE_CAGE. getDataBytes sends that id
 * as the single data byte, or sends nothing for ALL_CAGES, so a cage id given with ALL_CAGES is
 * kept and traced but never encoded. The location format byte is fixed at CAGE_ID.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "POWER OFF CAGE" command: the version and, for a single cage, the cage id
 * (data byte: cage id).
 */
public class PowerOffCageInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final PowerOffCageCommandVersion version;
    private final CageId cageId;

    public PowerOffCageInputData(PowerOffCageCommandVersion inVersion, CageId inCageId) {
        // A null version throws before any version comparison, and ALL_CAGES accepts a null cage
        // id.
        if (inVersion == null || (inVersion == PowerOffCageCommandVersion.SINGLE_CAGE && inCageId == null)) {
            throw new IllegalArgumentException("A version, and for a single cage its cage id, are required.");
        }
        version = inVersion;
        cageId = inCageId;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public PowerOffCageCommandVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_ID;
    }

    public byte[] getDataBytes() {
        // Only the SINGLE_CAGE branch dereferences cageId, which the constructor made non-null for
        // that version.
        return version == PowerOffCageCommandVersion.SINGLE_CAGE ? new byte[] { cageId.toByte() } : new byte[0];
    }

    public CageId getCageId() {
        return cageId;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        attrs.put("cageId", cageId);
        return attrs;
    }
}
