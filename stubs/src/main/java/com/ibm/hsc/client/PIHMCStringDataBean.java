// Stand-in for the console host: one output row of a listing command: values by attribute name.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;

public class PIHMCStringDataBean {
    private String[] keys;
    private final Map values = new HashMap();

    public PIHMCStringDataBean(String[] keys) {
        this.keys = keys;
    }

    public void setKeyValue(String key, String value) {
        values.put(key, value);
    }

    public String getKeyValue(String key) {
        return (String) values.get(key);
    }

    public String[] getAllKeys() {
        return keys;
    }

    /** Sets the attributes (and their order) that toString shows. */
    public void overrideToStringKeys(String[] keys) {
        this.keys = keys;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (values.get(keys[i]) == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(keys[i]).append('=').append(values.get(keys[i]));
        }
        return sb.toString();
    }
}
