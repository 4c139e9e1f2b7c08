package com.ibm.sfp.p.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The <code>event-generators</code> element: the generators by name, in file order.
 */
public class EventGeneratorsData {

    /**
     * The map keeps file order, so generators are listed in the order they were read.
     */
    private Map eventGenerators = new LinkedHashMap();

    /** Adds a generator; a later one of the same name replaces the earlier. */
    public void addEventGeneratorData(String name, EventGeneratorData egData) {
        // A replacing generator takes over the first one's place in the order.
        eventGenerators.put(name, egData);
    }

    /** @return name to EventGeneratorData */
    public Map getEventGenerators() {
        return eventGenerators;
    }

    public String toString() {
        return "EventGeneratorsData" + eventGenerators.values();
    }
}
