package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One part that must be serviced before a service action may go on, as the query service action
 * FRU dependencies command reports it.
 */
public class ServiceActionDependencyStructure implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final String locationCode;

    /**
     * inLocationCode is not checked. ServiceActionDependencyList adds a null one to its list and
     * message as "null".
     */
    public ServiceActionDependencyStructure(String inLocationCode) {
        locationCode = inLocationCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("locationCode", locationCode);
        return attrs;
    }

    public String toString() {
        return "ServiceActionDependencyStructure{" + locationCode + "}";
    }
}
