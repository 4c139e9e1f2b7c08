package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data of a service processor answer as the console's system client returns it: the
 * properties of the client's bean, with the command's target.
 */
public class PIBeanResponseData implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final FruType fruType;
    private final String locationCode;
    /**
     * Sorted by key so traces list properties in a stable order. getProperty must not be called
     * with null, because a TreeMap keyed by natural order rejects null keys.
     */
    private final Map properties = new TreeMap();

    public PIBeanResponseData(FruType inFruType, String inLocationCode, PropertyBean inBean) {
        fruType = inFruType;
        locationCode = inLocationCode;
        // A null bean leaves the map empty. Properties with null values are dropped, so
        // getProperty cannot tell them from absent ones.
        if (inBean != null) {
            for (Iterator it = inBean.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                Object value = inBean.getProperty(String.valueOf(key));
                if (value != null) {
                    properties.put(String.valueOf(key), value);
                }
            }
        }
    }

    public FruType getFruType() {
        return fruType;
    }

    /** The location code the command named, else the one the client reported. */
    public String getLocationCode() {
        if (locationCode != null) {
            return locationCode;
        }
        // Only reached when the command named no location; a null bean or a missing LOCATION gives
        // null.
        Object location = properties.get("LOCATION");
        return location != null ? location.toString() : null;
    }

    /** A property of the client's answer; null when absent. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** The id of the console that holds the service lock the answer names; null when none. */
    public String getLockOwnerId() {
        Object owner = properties.get("FSP_LOCK_OWNER_ID");
        return owner != null ? owner.toString() : null;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("fruType", fruType);
        attrs.put("locationCode", getLocationCode());
        attrs.put("properties", properties);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
