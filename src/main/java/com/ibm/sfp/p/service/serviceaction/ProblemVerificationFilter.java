package com.ibm.sfp.p.service.serviceaction;

import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tells which problems reported while a repair is verified concern the enclosures under service
 * (userData VERIFY_FILTER_ENCLOSURES, set by the repair and replace service actions).
 */
public class ProblemVerificationFilter {

    private final Map userData;

    public ProblemVerificationFilter(Map userData) {
        // The map is kept, not copied, so enclosures noted after construction still count.
        this.userData = userData;
    }

    /**
     * True when one of the problem's parts sits in an enclosure under service, or when no
     * enclosures were noted (then every problem counts).
     */
    public boolean accept(CommonProblem problem) {
        List enclosures = (List) userData.get(PIRepairReplaceUtilities.VERIFY_FILTER_ENCLOSURES);
        if (enclosures == null || enclosures.isEmpty()) {
            return true;
        }
        List parts = problem.getParts();
        // When enclosures were noted, a problem with no parts, or whose parts have no "U"
        // location, is rejected.
        for (Iterator it = parts == null ? null : parts.iterator(); it != null && it.hasNext();) {
            Object part = it.next();
            String loc = part instanceof CommonPaFru ? ((CommonPaFru) part).getLocation() : null;
            if (loc != null && loc.trim().startsWith("U")) {
                String[] info = RVInterfaceUtils.parseEnclosureInfo(loc);
                // The key must be built as in PIRepairReplaceUtilities.addEnclosure
                // (type-model*serial), or no problem will ever match.
                if (enclosures.contains(info[0] + "-" + info[1] + "*" + info[2])) {
                    return true;
                }
            }
        }
        return false;
    }
}
