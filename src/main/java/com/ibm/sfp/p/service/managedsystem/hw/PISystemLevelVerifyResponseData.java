package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of the "SystemLevelVerify" answer: the system-level command answers no data beyond its status; this records when it was carried out.
 */
public class PISystemLevelVerifyResponseData implements SystemLevelVerifyResponseData {

    private static final long serialVersionUID = 1L;

    private final long completedAt;

    public PISystemLevelVerifyResponseData() {
        // The time is taken when this object is built, in milliseconds since the epoch. The trace
        // shows it as a Date.
        completedAt = System.currentTimeMillis();
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("completedAt", new java.util.Date(completedAt));
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
