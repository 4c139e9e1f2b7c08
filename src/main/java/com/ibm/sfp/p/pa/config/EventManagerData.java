/*
 * Holds the parsed contents of one event-manager element as plain mutable state. Each field except
 * the name starts with an empty holder, so a manager without domains, events or routines still
 * answers with empty data. Each setter replaces a whole part rather than merging into it.
 */
package com.ibm.sfp.p.pa.config;

import java.util.HashMap;
import java.util.Map;

/**
 * An <code>event-manager</code> element: the manager's name, its config-data, its analysis
 * domains (by name), the analysis events it knows and the analysis routines it runs.
 */
public class EventManagerData {

    private String name = null;
    private ConfigurationData configData = new ConfigurationData();
    /**
     * A HashMap, so the domains come back in no set order, unlike the events and routines, whose
     * LinkedHashMaps keep file order.
     */
    private Map analysisDomainMap = new HashMap();
    private AnalysisEventsData eventsData = new AnalysisEventsData();
    private AnalysisRoutinesData analysisRoutinesData = new AnalysisRoutinesData();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConfigurationData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigurationData configData) {
        this.configData = configData;
    }

    /** @return domain name to AnalysisDomainData (or one of its subclasses) */
    public Map getAnalysisDomainMap() {
        // Returns the live map, so entries a caller adds or removes change this manager's data.
        return analysisDomainMap;
    }

    /**
     * Keep this non-null, since toString calls values() on it.
     */
    public void setAnalysisDomainMap(Map analysisDomainMap) {
        this.analysisDomainMap = analysisDomainMap;
    }

    public AnalysisEventsData getEventsData() {
        return eventsData;
    }

    public void setEventsData(AnalysisEventsData eventsData) {
        this.eventsData = eventsData;
    }

    public AnalysisRoutinesData getAnalysisRoutinesData() {
        return analysisRoutinesData;
    }

    public void setAnalysisRoutinesData(AnalysisRoutinesData analysisRoutinesData) {
        this.analysisRoutinesData = analysisRoutinesData;
    }

    public String toString() {
        return "EventManagerData[name=" + name + ", config=" + configData + ", domains="
            + analysisDomainMap.values() + ", events=" + eventsData + ", routines=" + analysisRoutinesData + "]";
    }
}
