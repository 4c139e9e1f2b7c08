/*
 * Validates and holds the two choices a frame info request carries. The version selects which
 * cages are reported, and the location format byte selects the format. The correlator is made per
 * instance. The command sends no data bytes, so only the version and format byte shape the
 * request.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the power controller GET FRAME INFO command: which cages to report (the version) and
 * in which location format.
 */
public class GetFrameInfoInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Created when the object is built; the trace map lists it first.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final GetFrameInfoVersion version;
    private final LocationFormatByte lfb;

    public GetFrameInfoInputData(GetFrameInfoVersion inVersion, LocationFormatByte inLfb) {
        if (inVersion == null) {
            // Rejects a null version here, since getCommandVersion hands the field out unchecked.
            throw new IllegalArgumentException("The input parm inVersion must be an instance of " + GetFrameInfoVersion.class.getSimpleName());
        }
        // Only these two formats pass. A null lfb and CAGE_AND_FRU_ID are rejected as well, and
        // the message then prints "null" or the constant.
        if (inLfb != LocationFormatByte.CAGE_ID && inLfb != LocationFormatByte.LOCATION_CODE) {
            throw new IllegalArgumentException("The location format must be CAGE_ID or LOCATION_CODE, not " + inLfb);
        }
        version = inVersion;
        lfb = inLfb;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public GetFrameInfoVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        return lfb;
    }

    /** The command has no data bytes. */
    public byte[] getDataBytes() {
        // Returns a new zero-length array on each call, not null.
        return new byte[0];
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("clientCorrelator", clientCorrelator);
        attrs.put("version", version);
        attrs.put("lfb", lfb);
        return attrs;
    }
}
