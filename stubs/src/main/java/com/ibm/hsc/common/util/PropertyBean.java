// Stand-in for the console host: a result of a console command: named values, and for repeated
// data one value per entry.
package com.ibm.hsc.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyBean {
    private final Map values = new HashMap();
    private final List entries = new ArrayList();
    private String[] keys;

    public PropertyBean() {
    }

    public PropertyBean(String[] keys) {
        this.keys = keys;
    }

    public Object getProperty(String key) {
        return values.get(key);
    }

    /** The value of key in entry index of the repeated data. */
    public Object getProperty(String key, int index) {
        return index < entries.size() ? ((Map) entries.get(index)).get(key) : null;
    }

    public void setProperty(String key, Object value) {
        values.put(key, value);
    }

    public void setProperty(String key, String value) {
        values.put(key, value);
    }

    /** Adds one entry of repeated data. */
    public void addEntry(Map entry) {
        entries.add(new HashMap(entry));
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set keySet() {
        return values.keySet();
    }

    public String[] getKeys() {
        return keys;
    }

    /**
     * The number of entries of repeated data; for a bean made with its keys (one record of those
     * keys), the number of them that are set.
     */
    public int size() {
        if (keys == null) {
            return entries.size();
        }
        int n = 0;
        for (int i = 0; i < keys.length; i++) {
            if (values.containsKey(keys[i])) {
                n++;
            }
        }
        return n;
    }

    public String toString() {
        return values + (entries.isEmpty() ? "" : " " + entries);
    }
}
