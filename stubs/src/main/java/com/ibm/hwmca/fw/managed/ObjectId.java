// Stand-in for the console host: the id of a managed object: a name plus key properties.
package com.ibm.hwmca.fw.managed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ObjectId implements Serializable {
    private final String name;
    private final Map keys = new TreeMap();

    public ObjectId(String name) {
        this.name = name;
    }

    public void setKeyProperty(String key, String value) {
        keys.put(key, value);
    }

    public boolean equals(Object o) {
        return o instanceof ObjectId && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /** The name, followed by ",key=value" for each key property in key order. */
    public String toString() {
        StringBuffer sb = new StringBuffer(String.valueOf(name));
        for (Iterator it = keys.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(',').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
