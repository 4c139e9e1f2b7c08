/*
 * Carries the only input of the power status command, its version, which decides which optional
 * blocks the answer contains. No data bytes are sent, yet the location format is still reported as
 * CAGE_ID.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "READ BPA POWER STATUS" command: only the version, which picks the status
 * blocks of the answer. No data bytes.
 */
public class ReadBpaPowerStatusInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * A new correlator is made for each instance at construction rather than passed in by the
     * caller.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final ReadBpaPowerStatusVersion version;

    public ReadBpaPowerStatusInputData(ReadBpaPowerStatusVersion inVersion) {
        // The version is the command's sole input, so a null version is refused here rather than
        // failing later.
        if (inVersion == null) {
            throw new IllegalArgumentException("The input parm inVersion must be an instance of " + ReadBpaPowerStatusVersion.class.getSimpleName());
        }
        version = inVersion;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public ReadBpaPowerStatusVersion getCommandVersion() {
        return version;
    }

    public LocationFormatByte getLocationFormatByte() {
        // CAGE_ID is reported although no cage id byte follows, since getDataBytes is empty.
        return LocationFormatByte.CAGE_ID;
    }

    public byte[] getDataBytes() {
        // Returns a new empty array on each call, giving a zero-length data section.
        return new byte[0];
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("version", version);
        return attrs;
    }
}
