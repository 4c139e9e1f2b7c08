package com.ibm.sfp.p.service.serviceaction;

import java.util.Map;

/**
 * Makes the problem monitor of a managed system for a service procedure.
 */
public interface ProblemMonitorFactory {

    /**
     * Each call gives the monitor for one procedure's user data.
     */
    ProblemMonitor create(Map userData);
}
