package com.ibm.sfp.p.pa.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The contents of a <code>config-data</code> element of an event manager, as a map of names to
 * values (a String, or a Map for nested entries).
 */
public class ConfigurationData {

    /**
     * This is a HashMap, so entries keep no order.
     */
    private Map configurationData = new HashMap();

    public Map getConfigurationData() {
        return configurationData;
    }

    public void setConfigurationData(Map configurationData) {
        // The map is used as given, without a copy. A null is accepted, and the getter then
        // returns null.
        this.configurationData = configurationData;
    }


    public String toString() {
        return "ConfigurationData" + configurationData;
    }
}
