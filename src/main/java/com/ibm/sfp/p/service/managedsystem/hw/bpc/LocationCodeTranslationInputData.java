package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the power controller LOCATION CODE TRANSLATION command: a location code to translate
 * to cage and FRU ids, a cage and FRU to translate to a location code, or a cage to translate to
 * its frame's location code.
 */
public class LocationCodeTranslationInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Each input gets its own correlator, which the matching response takes over.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final LocationCodeTranslationCommandVersion version;
    private final LocationFormatByte lfb;
    private final CageId cageId;
    private final FruId fruId;
    private final LocationCode locationCode;

    /** Translates a location code to the cage and FRU ids. */
    public LocationCodeTranslationInputData(LocationCode inLocationCode) {
        if (inLocationCode == null) {
            throw new IllegalArgumentException("The input parm inLocationCode must be an instance of " + LocationCode.class.getSimpleName());
        }
        // The LOCATION_CODE format byte tells the controller to translate the code to ids.
        version = LocationCodeTranslationCommandVersion.TRANSLATE_ACCORDING_TO_LFB;
        lfb = LocationFormatByte.LOCATION_CODE;
        cageId = null;
        fruId = null;
        locationCode = inLocationCode;
    }

    /**
     * Translates a cage and FRU to their location code (version TRANSLATE_ACCORDING_TO_LFB or
     * TRANSLATE_CAGE_AND_FRU_ID_TO_LOCCODE).
     */
    public LocationCodeTranslationInputData(CageId inCageId, FruId inFruId, LocationCodeTranslationCommandVersion inVersion) {
        if (inCageId == null || inFruId == null || inVersion == null) {
            throw new IllegalArgumentException("A cage id, a FRU id and a version are required.");
        }
        // Frame translation takes no FRU id and has its own constructor.
        if (inVersion == LocationCodeTranslationCommandVersion.TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE) {
            throw new IllegalArgumentException("The version " + inVersion + " takes a cage id only.");
        }
        version = inVersion;
        // Both FRU versions send cage and FRU id, so the format byte is the same for both.
        lfb = LocationFormatByte.CAGE_AND_FRU_ID;
        cageId = inCageId;
        fruId = inFruId;
        locationCode = null;
    }

    /** Translates a cage id to the location code of its frame. */
    public LocationCodeTranslationInputData(CageId inCageId) {
        if (inCageId == null) {
            throw new IllegalArgumentException("The input parm inCageId must be an instance of " + CageId.class.getSimpleName());
        }
        version = LocationCodeTranslationCommandVersion.TRANSLATE_CAGE_ID_TO_FRAME_LOCATION_CODE;
        // Only the cage id is sent, matching the one-byte data.
        lfb = LocationFormatByte.CAGE_ID;
        cageId = inCageId;
        fruId = null;
        locationCode = null;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public LocationCodeTranslationCommandVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return lfb;
    }

    /** Cage id (and FRU id), or the location code as text ending in a zero byte. */
    public byte[] getDataBytes() {
        // The constructors make these cases exclusive: a location code, or else a cage id that is
        // always set, with or without a FRU id.
        if (locationCode != null) {
            return locationCode.formatAsBytes(true);
        }
        // Cage and FRU give 2 bytes; a cage alone gives 1 byte.
        return fruId != null ? new byte[] { cageId.toByte(), fruId.toByte() } : new byte[] { cageId.toByte() };
    }

    public CageId getCageId() {
        return cageId;
    }

    public FruId getFruId() {
        return fruId;
    }

    public LocationCode getLocationCode() {
        return locationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("clientCorrelator", clientCorrelator);
        attrs.put("version", version);
        attrs.put("lfb", lfb);
        attrs.put("cageId", cageId);
        attrs.put("fruId", fruId);
        attrs.put("locationCode", locationCode);
        return attrs;
    }
}
