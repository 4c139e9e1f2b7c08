package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the power controller DEACTIVATE FRU command, which powers a FRU or cage off for service.
 * The target is a FRU (cage id and FRU id) or a whole cage (cage id only).
 */
public class DeactivateFruInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Each input object gets its own correlator when it is built, and the correlator never
     * changes.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final CageId cageId;
    private final FruId fruId;

    /** Targets the FRU <code>inFruId</code> of cage <code>inCageId</code>. */
    public DeactivateFruInputData(CageId inCageId, FruId inFruId) {
        // Both ids are required for a FRU target. A whole cage uses the one-argument constructor.
        if (inCageId == null) {
            throw new IllegalArgumentException("The input parm inCageId must be an instance of " + CageId.class.getSimpleName());
        }
        if (inFruId == null) {
            throw new IllegalArgumentException("The input parm inFruId must be an instance of " + FruId.class.getSimpleName());
        }
        cageId = inCageId;
        fruId = inFruId;
    }

    /** Targets the whole cage <code>inCageId</code>. */
    public DeactivateFruInputData(CageId inCageId) {
        if (inCageId == null) {
            throw new IllegalArgumentException("The input parm inCageId must be an instance of " + CageId.class.getSimpleName());
        }
        cageId = inCageId;
        // A null fruId marks a whole-cage target; the location format, the data bytes and the
        // trace all depend on it.
        fruId = null;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public BpcCommandVersion getCommandVersion() {
        // Both targets use version 0; only the location format byte tells them apart.
        return FruCommandVersion.VERSION_0;
    }

    public LocationFormatByte getLocationFormatByte() {
        return fruId != null ? LocationFormatByte.CAGE_AND_FRU_ID : LocationFormatByte.CAGE_ID;
    }

    /** The cage id, then the FRU id when the target is a FRU. */
    public byte[] getDataBytes() {
        // Example: cage 0x01 with FRU 0x05 gives {0x01, 0x05}; the whole cage 0x01 gives {0x01}.
        return fruId != null ? new byte[] { cageId.toByte(), fruId.toByte() } : new byte[] { cageId.toByte() };
    }

    public final CageId getCageId() {
        return cageId;
    }

    /** The target FRU; null when the target is the whole cage. */
    public final FruId getFruId() {
        return fruId;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("clientCorrelator", clientCorrelator);
        attrs.put("cageId", cageId);
        // The trace shows fruId as null for a whole-cage target.
        attrs.put("fruId", fruId);
        return attrs;
    }
}
