/*
 * Supplies the fixed framing for a state query that takes no parameters. The version byte comes
 * from FruCommandVersion.VERSION_0, the location format is cage id and the data array is empty.
 * Only the per-instance client correlator differs between requests.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "GET BPC STATE" command, which takes no parameters: version 0, no data bytes.
 */
public class GetBpcStateInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Made with the object, and it is the only attribute the trace map shows.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();

    public GetBpcStateInputData() {
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public BpcCommandVersion getCommandVersion() {
        return FruCommandVersion.VERSION_0;
    }

    public LocationFormatByte getLocationFormatByte() {
        // Fixed; no cage or FRU is carried, since the data bytes are empty.
        return LocationFormatByte.CAGE_ID;
    }

    public byte[] getDataBytes() {
        // Returns a new empty array on each call, not null, so callers can read its length without
        // a check.
        return new byte[0];
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("clientCorrelator", clientCorrelator);
        return attrs;
    }
}
