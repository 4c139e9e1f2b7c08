// Stand-in for the console host: this console's own machine type-model and serial (from the fixture).
package com.ibm.hsc.common.util;

import standin.ManagedSystems;

public class HSCVPD {
    private final String mtms = ManagedSystems.get().getConsoleProperty("mtms", "7042-CR6*0000000");

    public String getHSCModel() {
        int star = mtms.indexOf('*');
        return star > 0 ? mtms.substring(0, star) : mtms;
    }

    public String getHSCSerialNumber() {
        int star = mtms.indexOf('*');
        return star > 0 ? mtms.substring(star + 1) : "";
    }

    /** Type-model from a VPD model string (a "-" or blank separates type and model). */
    public static String getHMCModelType(String model) {
        return model == null ? null : model.trim().replace(' ', '-');
    }

    public static String getHMCSerialNumber(String serial) {
        return serial == null ? null : serial.trim();
    }
}
