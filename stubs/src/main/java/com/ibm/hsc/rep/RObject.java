// Stand-in for the console host: an object of the console's repository: class name and properties.
package com.ibm.hsc.rep;

import java.util.Hashtable;

public class RObject {
    private final String className;
    private final Hashtable properties = new Hashtable();

    public RObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        if (value != null) {
            properties.put(name, value);
        }
    }

    public Hashtable getProperties() {
        return properties;
    }
}
