/*
 * Holds the inputs of the FRU redundancy query and presents them through the BpcCommandData
 * methods. The constructor demands the version, cage id and FRU id, so getDataBytes can always
 * build its two bytes under the CAGE_AND_FRU_ID location format. The version is not among the data
 * bytes and reaches the sender only through getCommandVersion.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "QUERY P/T FRU REDUNDANCY" command: the rules to apply and the FRU (cage id,
 * FRU id). Data bytes: cage id, FRU id.
 */
public class QueryFruRedundancyInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * A new correlator is made for each instance at construction rather than passed in by the
     * caller.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final QueryFruRedundancyVersion version;
    private final CageId cageId;
    private final FruId fruId;

    public QueryFruRedundancyInputData(QueryFruRedundancyVersion inVersion, CageId inCageId, FruId inFruId) {
        // Every field is required, because the data bytes always hold both ids and would fail on a
        // null.
        if (inVersion == null || inCageId == null || inFruId == null) {
            throw new IllegalArgumentException("A version, a cage id and a FRU id are required.");
        }
        version = inVersion;
        cageId = inCageId;
        fruId = inFruId;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public QueryFruRedundancyVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_AND_FRU_ID;
    }

    public byte[] getDataBytes() {
        // Cage id goes first and FRU id second, so cage 0x01 and FRU 0x05 give {0x01, 0x05}.
        return new byte[] { cageId.toByte(), fruId.toByte() };
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruId getFruId() {
        return fruId;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        attrs.put("cageId", cageId);
        attrs.put("fruId", fruId);
        return attrs;
    }
}
