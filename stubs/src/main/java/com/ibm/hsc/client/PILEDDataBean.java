// Stand-in for the console host: indicator (LED) states by location code, and per partition.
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
        this.enclosures = enclosures;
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
