// Stand-in for the console host: the named values a call-home transmission returned.
package com.ibm.hwmca.fw.rsf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RsfResultDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map attributes = new HashMap();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void putAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String toString() {
        return new TreeMap(attributes).toString();
    }
}
