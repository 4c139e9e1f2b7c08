package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The default verification of a repair: the problem monitor of the service action (userData
 * "PROBLEM_MONITOR") collects the problems that the managed system reports after the part was
 * serviced. A problem like the one being repaired (userData "PROBLEM": same reference code, or
 * tagged a duplicate by the monitor) means the repair did not fix it; any other problem is a new
 * one. Either makes the verification fail with a VerifyException that carries them.
 */
public class VerifyUtils
{
    private static final String TRACE_MASKT = "XRVVERUT";

    public static final String SAME_PROBLEM_DETECTED = "SAME_PROBLEM_DETECTED";
    public static final String NEW_PROBLEM_DETECTED  = "NEW_PROBLEM_DETECTED";
    /** Answer of evaluateException for a failure that names no problem. */
    public static final String VERIFY_FAILED         = "VERIFY_FAILED";

    /** How often defaultVerifyWithWait looks at the monitor, in milliseconds. */
    private static final long POLL_INTERVAL = 1000L;

    /**
     * Fails when the problem monitor has collected any problem.
     *
     * @throws VerifyException carrying the problems found; it is also kept in userData under
     *         "VERIFY_FAILURE_EXCEPTION"
     */
    public static void defaultVerify(Map userData) throws VerifyException
    {
        ProblemMonitor monitor = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        // A missing monitor counts as "no problem reported", so the verification passes.
        List detected = (monitor == null) ? null : monitor.getDetectedProblems();
        if (detected == null || detected.isEmpty()) {
            PETrace.petrace(userData, TRACE_MASKT, "VerifyUtils.defaultVerify: no problem reported, verify passed");
            return;
        }

        Object repaired = userData.get("PROBLEM");
        // Without a CommonProblem under PROBLEM there is no reference code to compare, and only
        // the monitor's DUP_PROBLEM tag marks duplicates.
        String repairedRefcode = (repaired instanceof CommonProblem) ? ((CommonProblem) repaired).getRefcode() : null;

        VerifyException ve = new VerifyException(detected.size() + " problem(s) reported while verifying the repair");
        for (Iterator it = detected.iterator(); it.hasNext();) {
            // Each entry holds the problem in element 0 and the monitor's tag in element 1.
            Object[] entry = (Object[]) it.next();
            Object problem = entry[0];
            // A problem is the same as the one being repaired when the monitor tags it DUP_PROBLEM
            // or when its reference code is equal.
            boolean duplicate = ProblemMonitor.DUP_PROBLEM.equals(entry[1]);
            if (!duplicate && repairedRefcode != null && problem instanceof CommonProblem)
                duplicate = repairedRefcode.equals(((CommonProblem) problem).getRefcode());
            if (duplicate)
                ve.addDuplicateProblem(problem);
            else
                ve.addRelatedProblem(problem);
        }
        PETrace.petrace(userData, TRACE_MASKT, "VerifyUtils.defaultVerify failed: duplicates="
                        + ve.getDuplicateProblems().size() + " new=" + ve.getRelatedProblems().size());
        // The exception is stored before it is thrown, so later steps can read the problems from
        // the user data.
        userData.put("VERIFY_FAILURE_EXCEPTION", ve);
        throw ve;
    }

    /**
     * Gives the managed system up to waitSeconds to report problems after the repair (less when a
     * problem comes in earlier), then verifies as defaultVerify does.
     */
    public static void defaultVerifyWithWait(Map userData, int waitSeconds) throws VerifyException
    {
        ProblemMonitor monitor = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        // The long literal keeps the product in long arithmetic. For example, 30 s ends 30000 ms
        // from now, and large values do not overflow int. A zero or negative wait skips the loop
        // entirely.
        long end = System.currentTimeMillis() + waitSeconds * 1000L;
        PETrace.petrace(userData, TRACE_MASKT, "VerifyUtils.defaultVerifyWithWait: waiting up to " + waitSeconds + "s");
        // Without a monitor there is nothing to wait for, and defaultVerify passes at once.
        while (monitor != null && System.currentTimeMillis() < end) {
            List detected = monitor.getDetectedProblems();
            if (detected != null && !detected.isEmpty())
                break;
            try {
                // Each sleep lasts at most POLL_INTERVAL and at least 1 ms. The last one is cut to
                // the time left; for example, with 300 ms left it sleeps 300 ms.
                Thread.sleep(Math.min(POLL_INTERVAL, Math.max(1L, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the verification runs on what
                // was collected so far.
                Thread.currentThread().interrupt();
                break;
            }
        }
        defaultVerify(userData);
    }

    /**
     * @return SAME_PROBLEM_DETECTED when the failure carries the problem being repaired again,
     *         else NEW_PROBLEM_DETECTED when it carries other problems, else VERIFY_FAILED
     */
    public static String evaluateException(Map userData, VerifyException ve)
    {
        String result;
        // Duplicates take precedence: a failure that carries both the repaired problem and new
        // ones gives SAME_PROBLEM_DETECTED.
        if (!ve.getDuplicateProblems().isEmpty())
            result = SAME_PROBLEM_DETECTED;
        else if (!ve.getRelatedProblems().isEmpty())
            result = NEW_PROBLEM_DETECTED;
        else
            result = VERIFY_FAILED;
        PETrace.petrace(userData, TRACE_MASKT, "VerifyUtils.evaluateException: " + result);
        return result;
    }
}
