package com.ibm.sfp.p.pa.config;

import java.util.ArrayList;
import java.util.Collection;

/**
 * In-memory model of one problem-analysis configuration file (the <code>problem-analysis</code>
 * element), as ProblemAnalysisXMLParser builds it.
 */
public class ProblemAnalysisData {

    /**
     * Null when the file has no persistence element; the providers and remote-system-manager
     * fields below are likewise null when their element is missing.
     */
    private PersistenceData persistenceData = null;
    private RemoteSystemProvidersData remoteSystemProvidersData = null;
    private RemoteSystemManagerData remoteSystemManagerData = null;
    /**
     * Starts empty rather than null, so callers can iterate without a check. The generators and
     * refcodes below follow the same rule unless a setter passes null.
     */
    private ArrayList eventManagers = new ArrayList();
    private EventGeneratorsData eventGeneratorsData = new EventGeneratorsData();
    private ArrayList specialRefcodes = new ArrayList();

    public PersistenceData getPersistenceData() {
        return persistenceData;
    }

    public void setPersistenceData(PersistenceData persistenceData) {
        this.persistenceData = persistenceData;
    }

    /** @return the providers section, or null when the file has none */
    public RemoteSystemProvidersData getRemoteSystemProvidersData() {
        return remoteSystemProvidersData;
    }

    public void setRemoteSystemProvidersData(RemoteSystemProvidersData data) {
        this.remoteSystemProvidersData = data;
    }

    /** @return the remote-system-manager section, or null when the file has none */
    public RemoteSystemManagerData getRemoteSystemManagerData() {
        return remoteSystemManagerData;
    }

    public void setRemoteSystemManagerData(RemoteSystemManagerData data) {
        this.remoteSystemManagerData = data;
    }

    /** Adds one event manager; a file may define several. */
    public void addEventManagerData(EventManagerData emData) {
        eventManagers.add(emData);
    }

    /** @return the EventManagerData of each event-manager element, in file order */
    public Collection getEventManagers() {
        // Returns the live list, not a copy, so changes the caller makes show up here.
        return eventManagers;
    }

    /** @return the event generators; empty when the file has no event-generators element */
    public EventGeneratorsData getEventGeneratorsData() {
        return eventGeneratorsData;
    }

    public void setEventGeneratorsData(EventGeneratorsData data) {
        this.eventGeneratorsData = data;
    }

    /** @return the refcodes of the special-refcodes element; empty when there is none */
    public ArrayList getSpecialRefcodes() {
        // Also the live list; setSpecialRefcodes replaces the list with the caller's own rather
        // than copying it.
        return specialRefcodes;
    }

    public void setSpecialRefcodes(ArrayList refcodes) {
        this.specialRefcodes = refcodes;
    }

    public String toString() {
        return "ProblemAnalysisData[persistence=" + persistenceData + ", providers=" + remoteSystemProvidersData
            + ", eventManagers=" + eventManagers + ", generators=" + eventGeneratorsData
            + ", specialRefcodes=" + specialRefcodes + "]";
    }
}
