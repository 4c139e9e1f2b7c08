package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the "initiate administrative failover" answer: the location code of the service
 * processor that became primary, when the console knows it.
 */
public class PIInitiateAFOResponseData implements InitiateAFOResponseData {

    private static final long serialVersionUID = 1L;

    private final String newPrimaryFspLocationCode;

    /**
     * May be null when the console does not know which service processor became primary.
     */
    public PIInitiateAFOResponseData(String inNewPrimaryFspLocationCode) {
        newPrimaryFspLocationCode = inNewPrimaryFspLocationCode;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("newPrimaryFspLocationCode", newPrimaryFspLocationCode);
        return attrs;
    }

    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name.
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
