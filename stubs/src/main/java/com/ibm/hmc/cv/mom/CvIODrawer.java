// Stand-in for the console host: an I/O drawer (fixture "type-model*serial:location").
package com.ibm.hmc.cv.mom;

public class CvIODrawer extends CvProvidedObject {
    private final String type;
    private final String model;
    private final String serial;

    CvIODrawer(String spec) {
        super("drawer", spec, spec);
        String mtms = spec.indexOf(':') > 0 ? spec.substring(0, spec.indexOf(':')) : spec;
        int dash = mtms.indexOf('-');
        int star = mtms.indexOf('*');
        type = dash > 0 ? mtms.substring(0, dash) : mtms;
        model = dash > 0 && star > dash ? mtms.substring(dash + 1, star) : "";
        serial = star > 0 ? mtms.substring(star + 1) : "";
    }

    public String getMachineType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serial;
    }
}
