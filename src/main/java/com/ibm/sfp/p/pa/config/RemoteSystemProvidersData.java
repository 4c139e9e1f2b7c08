package com.ibm.sfp.p.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The <code>remote-system-providers</code> element: the providers by name, in file order.
 */
public class RemoteSystemProvidersData {

    /**
     * LinkedHashMap keeps file order; adding a name already present replaces its provider but
     * keeps the name in its first position.
     */
    private Map providers = new LinkedHashMap();

    public void addRemoteSystemProviderData(String name, RemoteSystemProviderData rspData) {
        providers.put(name, rspData);
    }

    /** @return name to RemoteSystemProviderData */
    public Map getRemoteSystemProviderDatas() {
        return providers;
    }

    public String toString() {
        return "RemoteSystemProvidersData" + providers.values();
    }
}
