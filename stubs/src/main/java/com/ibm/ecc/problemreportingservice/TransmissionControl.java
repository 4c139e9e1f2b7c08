// Stand-in for the console host: when attached problem report data is sent.
package com.ibm.ecc.problemreportingservice;

public class TransmissionControl {

    public static final TransmissionControl beforeSubmit = new TransmissionControl("beforeSubmit");

    private String name;

    private TransmissionControl(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
