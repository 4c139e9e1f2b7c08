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

    /**
     * Type-model from a VPD model string (a "-" or blank separates type and model); of a console
     * id "type-model*serial" (a lock owner), the part before the '*'.
     */
    public static String getHMCModelType(String model) {
        if (model == null) {
            return null;
        }
        int star = model.indexOf('*');
        return (star >= 0 ? model.substring(0, star) : model).trim().replace(' ', '-');
    }

    /** The serial number; of a console id "type-model*serial", the part after the '*'. */
    public static String getHMCSerialNumber(String serial) {
        return serial == null ? null : serial.substring(serial.indexOf('*') + 1).trim();
    }
}
