// Stand-in for the console host: the state of a firmware update on a managed system.
package com.ibm.hmc.propertybean.cec;

import java.util.HashMap;
import java.util.Map;

public class PIFirmwareUpdatePropertyBean {
    private final Map values = new HashMap();

    public Object getProperty(String name) {
        return values.get(name);
    }

    public void setProperty(String name, Object value) {
        values.put(name, value);
    }
}
