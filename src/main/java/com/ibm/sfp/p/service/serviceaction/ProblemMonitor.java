package com.ibm.sfp.p.service.serviceaction;

import java.util.List;
import java.util.Map;

/**
 * Watches for problems reported while a service action runs. Each detected problem is kept as
 * an Object[] { problem, kind }, where kind is {@link #NEW_PROBLEM} or {@link #DUP_PROBLEM}.
 */
public interface ProblemMonitor {

    /** Kind of a detected problem that is new. */
    String NEW_PROBLEM = "NEW_PROBLEM";

    /** Kind of a detected problem that duplicates one already open. */
    String DUP_PROBLEM = "DUP_PROBLEM";

    /** Gives the monitor the procedure's user data. */
    void init(Map userData);

    /** Starts watching. */
    void start();

    /** Stops watching; the detected problems are kept. */
    void stop();

    /**
     * True while watching, that is after start() and before stop(). The detected problems stay
     * readable after stop() until clear().
     */
    boolean isStarted();

    /** Forgets the problems detected so far. */
    void clear();

    /** The problems detected so far, as Object[] { problem, kind }. */
    List getDetectedProblems();
}
