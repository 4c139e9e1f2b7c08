// Stand-in for the console host: indicator (LED) states by location code, and per partition. The
// arrays run parallel: entry i of each is about location code i (its enclosure, CCIN and state).
package com.ibm.hsc.client;

public class PILEDDataBean {
    private String[] locationCodes = new String[0];
    private String[] enclosures = new String[0];
    private String[] ccins = new String[0];
    private Integer[] ledStates = new Integer[0];
    private Integer[] ledStatus = new Integer[0];
    private Integer[] lparIds = new Integer[0];
    private String[] lparNames = new String[0];

    public PILEDDataBean() {
    }

    public PILEDDataBean(String[] locationCodes, String[] ccins, Integer[] ledStates, String[] enclosures) {
        this.locationCodes = locationCodes;
        this.ccins = ccins;
        this.ledStates = ledStates;
        this.ledStatus = ledStates;
        this.enclosures = enclosuresOf(locationCodes, enclosures);
    }

    /**
     * The enclosure each location code sits in: the known enclosure that holds it, else its unit
     * (the part before the first dash); "encl" for a known enclosure's own entry.
     */
    private static String[] enclosuresOf(String[] locations, String[] known) {
        String[] r = new String[locations.length];
        for (int i = 0; i < locations.length; i++) {
            String loc = locations[i];
            if (loc == null) {
                continue;
            }
            for (int j = 0; known != null && j < known.length && r[i] == null; j++) {
                if (loc.equals(known[j]) && loc.startsWith("U") && loc.indexOf('-') < 0) {
                    r[i] = "encl";
                } else if (loc.equals(known[j]) || loc.startsWith(known[j] + "-")) {
                    r[i] = known[j];
                }
            }
            if (r[i] == null) {
                r[i] = loc.indexOf('-') > 0 ? loc.substring(0, loc.indexOf('-')) : loc;
            }
        }
        return r;
    }

    /** Presence in the top two bits (0x40 present, 0 empty), the indicator state below. */
    public void setLEDStatus(Integer[] status) {
        this.ledStatus = status;
    }

    public String[] getLocationCodes() {
        return locationCodes;
    }

    public String[] getEnclosures() {
        return enclosures;
    }

    public String[] getCCINs() {
        return ccins;
    }

    public Integer[] getLEDStates() {
        return ledStates;
    }

    public Integer[] getLEDStatus() {
        return ledStatus;
    }

    public Integer[] getLparIds() {
        return lparIds;
    }

    public String[] getLparNames() {
        return lparNames;
    }

    public void setPartitions(Integer[] ids, String[] names, Integer[] states) {
        lparIds = ids;
        lparNames = names;
        ledStates = states;
        ledStatus = states;
    }
}
