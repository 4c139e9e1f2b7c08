package com.ibm.sfp.p.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The <code>analysis-events</code> element of an event manager: the events by name.
 */
public class AnalysisEventsData {

    /**
     * The map keeps file order. An event added again under the same name replaces the earlier one
     * but keeps its original place.
     */
    private Map analysisEvents = new LinkedHashMap();

    public void addAnalysisEventData(String name, AnalysisEventData aeData) {
        analysisEvents.put(name, aeData);
    }

    /** @return event name to AnalysisEventData */
    public Map getAnalysisEvents() {
        return analysisEvents;
    }

    public String toString() {
        return "AnalysisEventsData" + analysisEvents.values();
    }
}
