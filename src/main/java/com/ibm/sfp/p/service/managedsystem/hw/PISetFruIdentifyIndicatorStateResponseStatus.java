/*
 * Adds to the numeric response status the request that produced it: the FRU location code, the
 * indicator state asked for and the request type. The three are stored as given, with no null
 * check, and are added to the status's trace entries.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "SetFruIdentifyIndicatorState" command.
 */
public class PISetFruIdentifyIndicatorStateResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    private final String locationCode;
    private final IdentifyIndicatorState identifyIndicatorState;
    private final IdentifyIndicatorRequestType requestType;

    public PISetFruIdentifyIndicatorStateResponseStatus(String inLocationCode, IdentifyIndicatorState inIdentifyIndicatorState, IdentifyIndicatorRequestType inRequestType, Short inResponseStatus) {
        super(inResponseStatus);
        locationCode = inLocationCode;
        identifyIndicatorState = inIdentifyIndicatorState;
        requestType = inRequestType;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public IdentifyIndicatorState getIdentifyIndicatorState() {
        return identifyIndicatorState;
    }

    public IdentifyIndicatorRequestType getRequestType() {
        return requestType;
    }

    /**
     * Puts the three request fields into the map that the superclass returns, then returns that
     * same map, so callers see the inherited entries plus these three.
     */
    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("locationCode", locationCode);
        attrs.put("identifyIndicatorState", identifyIndicatorState);
        attrs.put("requestType", requestType);
        return attrs;
    }
}
