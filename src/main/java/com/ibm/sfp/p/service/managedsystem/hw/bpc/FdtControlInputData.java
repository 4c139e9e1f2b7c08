/*
 * Holds the parameters of one fill-and-drain tool control request and passes them to the BPC
 * command layer through the BpcCommandData getters. The caller supplies the version. The location
 * format is fixed to cage-and-FRU. The data bytes are rebuilt from the cage and FRU ids on each
 * call. All fields are final and set in the constructor.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "FDT CONTROL" command: the action (the version) and the fill-and-drain tool
 * (cage id, FRU id). Data bytes: cage id, FRU id.
 */
public class FdtControlInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Made once, when the object is created, so each input object carries its own correlator; a
     * response takes it from getClientCorrelator, as HwsAcdlResponse's constructor does.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final FdtControlCommandVersion version;
    private final CageId cageId;
    private final FruId fruId;

    public FdtControlInputData(FdtControlCommandVersion inVersion, CageId inCageId, FruId inFruId) {
        // All three are checked here because getDataBytes dereferences cageId and fruId; without
        // this check a null would surface only later, there.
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

    public FdtControlCommandVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return LocationFormatByte.CAGE_AND_FRU_ID;
    }

    public byte[] getDataBytes() {
        // Order matters: the cage id is byte 0 and the FRU id is byte 1. A new two-byte array is
        // returned on each call, so a caller may change it.
        return new byte[] { cageId.toByte(), fruId.toByte() };
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruId getFruId() {
        return fruId;
    }

    public Map traceObjectAttributes() {
        // A LinkedHashMap keeps the keys in insertion order, so the trace text lists version,
        // cageId, fruId in that order.
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        attrs.put("cageId", cageId);
        attrs.put("fruId", fruId);
        return attrs;
    }
}
