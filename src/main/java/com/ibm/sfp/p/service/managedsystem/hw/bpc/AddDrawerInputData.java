/*
 * Holds the target of an add-drawer command and turns it into the request fields. Each constructor
 * sets exactly one of cageId and locationCode, and every getter that builds the request branches
 * on cageId being null to pick the location format byte and the data bytes that go with it.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelator;
import com.ibm.sfp.p.service.managedsystem.hw.ClientCorrelatorImpl;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the BPC "BPC_ADD_DRAWER" command: the drawer (cage) being added, by cage id (data byte:
 * cage id) or by location code (data bytes: the location code in ASCII, zero terminated).
 */
public class AddDrawerInputData implements BpcCommandData {

    private static final long serialVersionUID = 1L;

    /**
     * Each instance makes its own correlator when it is built, so two inputs for the same drawer
     * still carry different correlators.
     */
    private final ClientCorrelator clientCorrelator = ClientCorrelatorImpl.newInstance();
    private final CageId cageId;
    private final LocationCode locationCode;

    /**
     * A null cage id is refused here, so a null cageId field always means the location-code form.
     */
    public AddDrawerInputData(CageId inCageId) {
        if (inCageId == null) {
            throw new IllegalArgumentException("The input parm inCageId must be an instance of " + CageId.class.getSimpleName());
        }
        cageId = inCageId;
        locationCode = null;
    }

    public AddDrawerInputData(LocationCode inLocationCode) {
        if (inLocationCode == null) {
            throw new IllegalArgumentException("The input parm inLocationCode must be an instance of " + LocationCode.class.getSimpleName());
        }
        cageId = null;
        locationCode = inLocationCode;
    }

    public ClientCorrelator getClientCorrelator() {
        return clientCorrelator;
    }

    public BpcCommandVersion getCommandVersion() {
        return FruCommandVersion.VERSION_0;
    }

    public LocationFormatByte getLocationFormatByte() {
        // The format byte and the data bytes must agree, so both methods test the same field: a
        // cage id gives CAGE_ID, and anything else gives LOCATION_CODE.
        return cageId != null ? LocationFormatByte.CAGE_ID : LocationFormatByte.LOCATION_CODE;
    }

    public byte[] getDataBytes() {
        // A cage id gives a one-byte array holding its toByte value; otherwise the bytes come from
        // formatAsBytes(true) on the location code, which the constructors guarantee is not null.
        return cageId != null ? new byte[] { cageId.toByte() } : locationCode.formatAsBytes(true);
    }

    public CageId getCageId() {
        return cageId;
    }

    public LocationCode getLocationCode() {
        return locationCode;
    }

    /**
     * One of the two entries is always null, showing which form was used.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("cageId", cageId);
        attrs.put("locationCode", locationCode);
        return attrs;
    }
}
