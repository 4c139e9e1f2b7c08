// Stand-in for the console host: keys and values of a problem's analysis summary, kept in the order added.
package com.ibm.hwmca.xfw.pa.problem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyValuePairing implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map pairs = new LinkedHashMap();

    public void put(Object key, Object value) {
        pairs.put(key, value);
    }

    public Object get(Object key) {
        return pairs.get(key);
    }

    public Iterator keyIterator() {
        return new ArrayList(pairs.keySet()).iterator();
    }

    public String toString() {
        return pairs.toString();
    }
}
