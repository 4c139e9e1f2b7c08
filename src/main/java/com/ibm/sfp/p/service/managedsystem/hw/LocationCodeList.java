package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The location codes the service processor reports for a system: the system's own entry, the
 * enclosures (location codes without a "-") and the locations inside each enclosure.
 */
public class LocationCodeList implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final LocationCodeStructure systemLocationCode;
    private final LocationCodeStructure[] locationCodes;

    /**
     * @param inSystemLocationCode the system's own entry (may be null when one location was asked for)
     * @param inLocationCodes the other entries, in the order reported
     */
    public LocationCodeList(LocationCodeStructure inSystemLocationCode, LocationCodeStructure[] inLocationCodes) {
        systemLocationCode = inSystemLocationCode;
        // The caller's array is kept, not copied, so later changes to it show here. Every element
        // must be non-null, since the methods below call getLocationCode on each.
        locationCodes = inLocationCodes != null ? inLocationCodes : new LocationCodeStructure[0];
    }

    public LocationCodeStructure getSystemLocationCodeInfo() {
        return systemLocationCode;
    }

    /** The first reported entry: the location a single-location request asked for; null when none. */
    public LocationCodeStructure getLocationCodeInfo() {
        return locationCodes.length > 0 ? locationCodes[0] : null;
    }

    public LocationCodeStructure[] getLocationCodeInfos() {
        // A shallow copy: callers cannot reorder this object's array, but they share the entries.
        return locationCodes.clone();
    }

    /**
     * Each enclosure entry mapped to the entries located inside it (location codes that begin with
     * the enclosure's code and a "-"), ordered by location code.
     */
    public SortedMap getEnclosureDependantsLocationCodeInfo() {
        // Keyed through the entries' compareTo, so two enclosures that compare equal leave one key
        // holding the later one's dependants.
        SortedMap map = new TreeMap();
        for (int i = 0; i < locationCodes.length; i++) {
            String code = locationCodes[i].getLocationCode();
            if (code != null && code.indexOf('-') < 0) {
                List dependants = new ArrayList();
                for (int j = 0; j < locationCodes.length; j++) {
                    String other = locationCodes[j].getLocationCode();
                    // The "-" keeps enclosure U1 from taking U10-P1. Deeper codes such as U1-P1-C1
                    // also count as dependants of U1.
                    if (other != null && other.startsWith(code + "-")) {
                        dependants.add(locationCodes[j]);
                    }
                }
                map.put(locationCodes[i], dependants.toArray(new LocationCodeStructure[dependants.size()]));
            }
        }
        return map;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("system", systemLocationCode);
        List all = new ArrayList();
        for (int i = 0; i < locationCodes.length; i++) {
            all.add(locationCodes[i].getLocationCode());
        }
        attrs.put("locationCodes", all);
        return attrs;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("LocationCodeList{system=");
        sb.append(systemLocationCode != null ? systemLocationCode.getLocationCode() : null);
        // Relies on traceObjectAttributes storing a List under "locationCodes"; renaming that key
        // breaks toString.
        for (Iterator it = ((List) traceObjectAttributes().get("locationCodes")).iterator(); it.hasNext();) {
            sb.append(", ").append(it.next());
        }
        return sb.append('}').toString();
    }
}
