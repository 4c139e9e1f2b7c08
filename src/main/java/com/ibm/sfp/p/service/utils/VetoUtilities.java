package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Vetoes of the problems a part procedure expects: while a part is serviced, the reference codes
 * (SRCs) that its service is known to cause are vetoed, so that they do not open new problems.
 * The problem is the event's old value (or its new value when there is no old one). A pattern
 * matches a reference code of the same length; '?' in a pattern matches any character. The
 * shared lists are in the bundle com.ibm.sfp.p.service.utils.VetoSrcs.
 */
public final class VetoUtilities {

    private static final String TRACE_MASKF = "XRVPOOFF";
    private static final String BUNDLE = "com.ibm.sfp.p.service.utils.VetoSrcs";

    private VetoUtilities() {
    }

    /** Vetoes the problem when its reference code matches one of <code>srcList</code>. */
    public static void vetoSrcList(PropertyChangeEvent evt, Map userData, List srcList, String className)
        throws PropertyVetoException {
        // An event without a common problem, or with a null reference code, is let through and
        // never vetoed.
        String src = srcOf(evt, userData, className);
        if (src == null) {
            return;
        }
        // The first matching pattern vetoes. An empty list never vetoes.
        for (Iterator it = srcList.iterator(); it.hasNext();) {
            String pattern = (String) it.next();
            if (matches(pattern, src)) {
                PETrace.petrace(userData, TRACE_MASKF, "<- " + className + " expected refcode ignored: " + src);
                // Throwing is the veto itself: it is how the listener refuses the new problem.
                throw new PropertyVetoException(className + " expected refcode ignored: " + src, evt);
            }
        }
    }

    /** Vetoes the problem when its reference code matches <code>srcPattern</code>. */
    public static void vetoSingleSrc(PropertyChangeEvent evt, Map userData, String srcPattern, String className)
        throws PropertyVetoException {
        List l = new ArrayList();
        l.add(srcPattern);
        vetoSrcList(evt, userData, l, className);
    }

    /** Vetoes the reference codes the service processors log when they lose the console connection. */
    public static void vetoHmcCommLossSrcs(PropertyChangeEvent evt, Map userData, String className)
        throws PropertyVetoException {
        // A missing bundle or key yields an empty list, so nothing is vetoed.
        vetoSrcList(evt, userData, listOf("hmcCommLoss"), className);
    }

    /** Vetoes the fan reference codes expected while a fan of these systems is exchanged. */
    public static void vetoSaturnFanSrcList(PropertyChangeEvent evt, Map userData, String className)
        throws PropertyVetoException {
        vetoSrcList(evt, userData, listOf("saturnFan"), className);
    }

    /** The reference code of the event's problem, or null when it has none. */
    private static String srcOf(PropertyChangeEvent evt, Map userData, String className) {
        Object o = evt.getOldValue();
        if (o == null) {
            o = evt.getNewValue();
        }
        if (!(o instanceof CommonProblem)) {
            PETrace.petrace(userData, TRACE_MASKF, "??? " + className + ".vetoableChange, problem not specified, or not common problem");
            return null;
        }
        String src = ((CommonProblem) (Problem) o).getSRC();
        PETrace.petrace(userData, TRACE_MASKF, className + ".vetoableChange, verifyProblemRefCode = " + src);
        return src;
    }

    /**
     * Compares case-insensitively, position by position, and lengths must be equal. So "A?C"
     * matches "abc" and "AXC" but not "ABCD". A null on either side never matches.
     */
    static boolean matches(String pattern, String src) {
        if (pattern == null || src == null || pattern.length() != src.length()) {
            return false;
        }
        for (int i = 0; i < pattern.length(); i++) {
            char p = pattern.charAt(i);
            if (p != '?' && Character.toUpperCase(p) != Character.toUpperCase(src.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The comma-separated patterns of <code>key</code> in the bundle (none when it is missing). */
    private static List listOf(String key) {
        List l = new ArrayList();
        try {
            // Commas and spaces both separate, and empty entries are skipped, so "A1, B2,,C3"
            // gives A1, B2 and C3.
            StringTokenizer st = new StringTokenizer(ResourceBundle.getBundle(BUNDLE).getString(key), ", ");
            while (st.hasMoreTokens()) {
                l.add(st.nextToken());
            }
        } catch (MissingResourceException e) {
            // There is no userData here, so the record goes to the last trace file used.
            PETrace.petraceToLastReferencedTraceFile(TRACE_MASKF, "no veto list " + key + ": " + e.getMessage());
        }
        return l;
    }
}
