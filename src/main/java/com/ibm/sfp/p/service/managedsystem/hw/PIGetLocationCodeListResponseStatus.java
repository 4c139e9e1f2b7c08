/*
 * Records the response status of the location code list command together with the request type and
 * location code that produced it, so a status can be traced back to its request.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "GetLocationCodeList" command.
 */
public class PIGetLocationCodeListResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final GetLocationCodeListRequestType requestType;
    private final String locationCode;

    public PIGetLocationCodeListResponseStatus(GetLocationCodeListRequestType inRequestType, String inLocationCode, Short inResponseStatus) {
        super(inResponseStatus);
        requestType = inRequestType;
        locationCode = inLocationCode;
    }

    public GetLocationCodeListRequestType getRequestType() {
        return requestType;
    }

    public String getLocationCode() {
        return locationCode;
    }

    /**
     * Adds the request type and the requested location code to the attributes the parent reports.
     */
    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("requestType", requestType);
        attrs.put("locationCode", locationCode);
        return attrs;
    }
}
