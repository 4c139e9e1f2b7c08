/*
 * Holds, as passed in, the three flags reported for one location code: resource presence, resource
 * concurrency and indicator presence. No flag is checked, defaulted or derived, so any of them may
 * be null if the caller passes null.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status flags of a location code, as the console's system client reports them.
 */
public class PIResourceStatusFlags implements ResourceStatusFlags {

    private static final long serialVersionUID = 1L;

    private final ResourcePresenceFlag presence;
    private final ResourceConcurrencyFlag concurrency;
    private final IndicatorPresenceFlag indicator;

    public PIResourceStatusFlags(ResourcePresenceFlag inPresence, ResourceConcurrencyFlag inConcurrency,
            IndicatorPresenceFlag inIndicator) {
        presence = inPresence;
        concurrency = inConcurrency;
        indicator = inIndicator;
    }

    public ResourcePresenceFlag getResourcePresenceFlag() {
        return presence;
    }

    public ResourceConcurrencyFlag getResourceConcurrencyFlag() {
        return concurrency;
    }

    public IndicatorPresenceFlag getIndicatorPresenceFlag() {
        return indicator;
    }

    /**
     * A LinkedHashMap keeps the trace in the fixed order presence, concurrency, indicator.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("presence", presence);
        attrs.put("concurrency", concurrency);
        attrs.put("indicator", indicator);
        return attrs;
    }

    /**
     * Prints only the three values in braces, without the field names that traceObjectAttributes
     * includes.
     */
    public String toString() {
        return "{" + presence + ", " + concurrency + ", " + indicator + "}";
    }
}
