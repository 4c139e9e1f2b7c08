package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.pa.ProblemAnalysisException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Text lookup for the messages of the FRU procedures (busy dialogs, errors, questions) and the
 * lookup of the problem that a platform log ID names. The texts share the panel bundle of
 * RVUtility and name values of the substitution map as {name}; a missing key comes back as the
 * key itself.
 */
public class RVUtility2
{
    /**
     * These texts share the bundle of the common panels, so their keys must not clash with the
     * panel keys.
     */
    public static final String BUNDLE_NAME = RVUtility.BUNDLE_NAME;

    public static String getString(String key)
    {
        return RVUtility.getStrTableString(key, BUNDLE_NAME, null);
    }

    public static String getString(String key, Map substitutions)
    {
        return RVUtility.getStrTableString(key, BUNDLE_NAME, substitutions);
    }

    /**
     * Finds the problem opened for a platform log ID (PLID) reported by the hardware.
     *
     * @param plid the platform log ID, as the service processor reports it
     * @return the problem whose platform log ID is plid, or null when no problem has it
     */
    public static CommonProblem resolvePlid(int plid)
    {
        // Zero is taken as no platform log ID.
        if (plid == 0)
            return null;
        // IDs are compared as decimal strings after trimming, so plid 1234 matches a stored "
        // 1234".
        String wanted = String.valueOf(plid);
        Iterator it;
        try {
            it = ProblemManager.getProblemManager().getAllProblems().iterator();
        } catch (ProblemAnalysisException e) {
            return null; // the problem store cannot be read, so no problem is found
        }
        while (it.hasNext()) {
            Object problem = it.next();
            // Only PIProblem carries a platform log ID; other problems are skipped.
            if (problem instanceof PIProblem) {
                String id = ((PIProblem) problem).getPlatformLogID();
                // The first matching problem in the manager's order is returned.
                if (id != null && id.trim().equals(wanted))
                    return (CommonProblem) problem;
            }
        }
        return null;
    }
}
