// Stand-in for the console host: how a serviceable event is shown through the console's
// programming interface (event types, severities, call-home states, names).
package com.ibm.hsc.api;

import standin.ManagedSystems;

public class HmcServiceEvent {
    public static final Integer EVTYPE_OTHERS = new Integer(0);
    public static final Integer EVTYPE_CEC = new Integer(1);
    public static final Integer EVTYPE_LPAR = new Integer(2);

    public static final Integer CHOME_NONE = new Integer(0);
    public static final Integer CHOME_PARTIAL = new Integer(1);
    public static final Integer CHOME_COMPLETE = new Integer(2);

    /** Severity from the indication type: "new" and "open" events are major (4), others information (2). */
    public static Integer mapSeverity(String indicationType) {
        if (indicationType == null) {
            return new Integer(0);
        }
        String t = indicationType.toLowerCase();
        return new Integer(t.startsWith("new") || t.startsWith("open") ? 4 : 2);
    }

    public static String mapEventID(String problemNumber, String analyzingMtms) {
        return problemNumber + "*" + (analyzingMtms == null ? "" : analyzingMtms);
    }

    /** The name of the system with that MTMS (and the partition id, when there is one). */
    public static String mapSystemName(String lparId, String mtms) {
        ManagedSystems.Machine m = ManagedSystems.get().find(mtms, false);
        String name = m == null ? mtms : m.name;
        return lparId == null || lparId.length() == 0 || "0".equals(lparId) ? name : name + "/" + lparId;
    }

    public static Integer mapEvType(String lparId, String failingMtms, String analyzingMtms) {
        if (lparId != null && lparId.length() > 0 && !"0".equals(lparId)) {
            return EVTYPE_LPAR;
        }
        return failingMtms != null && failingMtms.length() > 0 ? EVTYPE_CEC : EVTYPE_OTHERS;
    }

    /** One part of "type-model*serial": MachineType, MachineModel or MachineSerial. */
    public static String parseMTMS(String mtms, String part) {
        if (mtms == null) {
            return "";
        }
        int dash = mtms.indexOf('-');
        int star = mtms.indexOf('*');
        if ("MachineType".equals(part)) {
            return dash > 0 ? mtms.substring(0, dash) : mtms;
        }
        if ("MachineModel".equals(part)) {
            return dash > 0 && star > dash ? mtms.substring(dash + 1, star) : "";
        }
        return star > 0 ? mtms.substring(star + 1) : "";
    }
}
