package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "BPC_ACDL" command. A status query names the form of the locations in the
 * answer (cage and FRU id, or location code); a whole-frame download names only its version; a
 * single-FRU download names the FRU (data bytes: cage id, FRU id).
 */
public class AutoCodeDownloadInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    /**
     * Each constructor fixes version, lfb, cageId and fruId together. The version tells which of
     * the three forms this is.
     */
    private final AutoCodeDownloadVersion version;
    private final LocationFormatByte lfb;
    private final CageId cageId;
    private final FruId fruId;

    /** A status query; the answer gives locations in the form of inLfb. */
    public AutoCodeDownloadInputData(LocationFormatByte inLfb) {
        // The status answer names each FRU either by cage and FRU id or by location code. Any
        // other format, null included, is refused.
        if (inLfb != LocationFormatByte.CAGE_AND_FRU_ID && inLfb != LocationFormatByte.LOCATION_CODE) {
            throw new IllegalArgumentException("The location format must be CAGE_AND_FRU_ID or LOCATION_CODE, not " + inLfb);
        }
        version = AutoCodeDownloadVersion.GET_ACDL_STATUS;
        lfb = inLfb;
        cageId = null;
        fruId = null;
    }

    /** A normal or forced download of the whole frame. */
    public AutoCodeDownloadInputData(AutoCodeDownloadVersion inVersion) {
        if (inVersion != AutoCodeDownloadVersion.START_NORMAL_ACDL && inVersion != AutoCodeDownloadVersion.START_FORCED_ACDL) {
            throw new IllegalArgumentException("The version " + inVersion + " is not a whole-frame download.");
        }
        version = inVersion;
        // A whole-frame download names no location. CAGE_ID is sent with no data bytes.
        lfb = LocationFormatByte.CAGE_ID;
        cageId = null;
        fruId = null;
    }

    /** A download to one FRU. */
    public AutoCodeDownloadInputData(AutoCodeDownloadVersion inVersion, CageId inCageId, FruId inFruId) {
        if (inVersion != AutoCodeDownloadVersion.START_SINGLE_FRU_ACDL && inVersion != AutoCodeDownloadVersion.START_FORCED_SINGLE_FRU_ACDL) {
            throw new IllegalArgumentException("The version " + inVersion + " is not a single-FRU download.");
        }
        if (inCageId == null || inFruId == null) {
            throw new IllegalArgumentException("A cage id and a FRU id are required.");
        }
        version = inVersion;
        // Must match getDataBytes, which sends the cage id and then the FRU id for this form.
        lfb = LocationFormatByte.CAGE_AND_FRU_ID;
        cageId = inCageId;
        fruId = inFruId;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    /**
     * Narrows the return type to AutoCodeDownloadVersion, so callers get the ACDL version without
     * a cast.
     */
    public AutoCodeDownloadVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return lfb;
    }

    public byte[] getDataBytes() {
        // cageId is non-null only for a single-FRU download, and then fruId is non-null too.
        // Status queries and whole-frame downloads send an empty array.
        return cageId != null ? new byte[] { cageId.toByte(), fruId.toByte() } : new byte[0];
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
        attrs.put("lfb", lfb);
        attrs.put("cageId", cageId);
        attrs.put("fruId", fruId);
        return attrs;
    }
}
