// Stand-in for the console host: the network settings of a service processor interface.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;

public class PIFspNetworkCfgBean {
    private final Map values = new HashMap();

    public PIFspNetworkCfgBean() {
    }

    public void setProperty(String name, Object value) {
        values.put(name, value);
    }

    public Object getProperty(String name) {
        return values.get(name);
    }
}
