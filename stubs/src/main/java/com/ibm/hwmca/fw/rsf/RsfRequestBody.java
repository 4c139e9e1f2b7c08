// Stand-in for the console host: the content of a call-home request (named attributes and a target).
package com.ibm.hwmca.fw.rsf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RsfRequestBody implements Serializable {

    private static final long serialVersionUID = 1L;

    protected HashMap attributes = new HashMap();
    protected String target;
    protected String invalidMessage;

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isValid() {
        return true;
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (target != null) {
            sb.append("target=").append(target).append('\n');
        }
        for (Iterator i = new TreeMap(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
