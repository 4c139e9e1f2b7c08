package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The common part of the repair and replace service actions: a rules-driven service action (see
 * DefaultServiceAction) that first notes the enclosures the service action works on, so that the
 * verification after the repair can tell the problems of those enclosures from others.
 */
public class PIRepairReplaceUtilities extends DefaultServiceAction {

    static final long serialVersionUID = 1L;

    private static final String TRACE_MASKT = "XRVPRRUT";

    /** userData key of the list of enclosure MTMS ("type-model*serial") under service */
    public static final String VERIFY_FILTER_ENCLOSURES = "VERIFY_FILTER_ENCLOSURES";

    public PIRepairReplaceUtilities() {
        super();
    }

    public PIRepairReplaceUtilities(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
    }

    /**
     * Puts the enclosures under service into userData (VERIFY_FILTER_ENCLOSURES): those of the
     * location codes given to the service action (LOCATIONS), else those of the parts that the
     * serviceable event calls out; with neither, the managed system itself.
     */
    public void setEnclosureInfo(Map<String, Object> userData) {
        List enclosures = new ArrayList();
        String[] locations = (String[]) userData.get("LOCATIONS");
        // LOCATIONS wins whenever it is present. Even an array whose codes give no enclosure stops
        // the event's parts from being looked at.
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                addEnclosure(enclosures, locations[i]);
            }
        } else if (userData.get("SERVICEABLE_EVENT") instanceof CommonProblem) {
            List parts = ((CommonProblem) userData.get("SERVICEABLE_EVENT")).getParts();
            // A problem without parts adds nothing. Parts that are not CommonPaFru are skipped.
            for (Iterator it = parts == null ? null : parts.iterator(); it != null && it.hasNext();) {
                Object part = it.next();
                if (part instanceof CommonPaFru) {
                    addEnclosure(enclosures, ((CommonPaFru) part).getLocation());
                }
            }
        }
        // The managed system is used only when nothing else gave an enclosure. A missing model or
        // serial shows as the text "null", for example T-null*S.
        if (enclosures.isEmpty() && userData.get("MANAGED_SYSTEM_TYPE") != null) {
            enclosures.add(userData.get("MANAGED_SYSTEM_TYPE") + "-" + userData.get("MANAGED_SYSTEM_MODEL") + "*"
                    + userData.get("MANAGED_SYSTEM_SERIAL"));
        }
        // This always replaces an earlier list. An empty list makes ProblemVerificationFilter
        // accept every problem.
        userData.put(VERIFY_FILTER_ENCLOSURES, enclosures);
        Trace.trace(TRACE_MASKT, "PIRepairReplaceUtilities.setEnclosureInfo: " + enclosures);
    }

    /** Adds the enclosure of a location code (U78A0.001.DNWGGL3-P1 gives 78A0-001*DNWGGL3) once. */
    private static void addEnclosure(List enclosures, String locationCode) {
        // Codes that do not begin with "U" (leading spaces ignored) name no enclosure and are
        // skipped.
        if (locationCode == null || !locationCode.trim().startsWith("U")) {
            return;
        }
        String[] info = RVInterfaceUtils.parseEnclosureInfo(locationCode);
        // ProblemVerificationFilter builds its key in the same way, so the two formats must change
        // together.
        String mtms = info[0] + "-" + info[1] + "*" + info[2];
        // Each enclosure appears once, in the order it was first seen.
        if (!enclosures.contains(mtms)) {
            enclosures.add(mtms);
        }
    }
}
