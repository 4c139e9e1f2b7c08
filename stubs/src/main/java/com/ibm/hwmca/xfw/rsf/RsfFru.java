// Stand-in for the console host: one replaceable part named in a problem report.
package com.ibm.hwmca.xfw.rsf;

import java.io.Serializable;

public class RsfFru implements Serializable {

    private static final long serialVersionUID = 1L;

    private String location;
    private String partNumber;
    private String confidenceLevel;

    public RsfFru(String location, String partNumber, String confidenceLevel) {
        this.location = location;
        this.partNumber = partNumber;
        this.confidenceLevel = confidenceLevel;
    }

    public String getLocation() {
        return location;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getConfidenceLevel() {
        return confidenceLevel;
    }

    public String toString() {
        return "FRU " + partNumber + " at '" + location + "' confidence '" + confidenceLevel + "'";
    }
}
