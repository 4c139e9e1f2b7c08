package com.ibm.sfp.p.service.managedsystem;

import com.ibm.sfp.p.service.serviceaction.DefaultProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitorFactory;

import java.util.Map;

/**
 * The problem monitor of a managed system (its "ProblemMonitorFactory"): a new
 * DefaultProblemMonitor for each procedure, given the procedure's user data. The procedure starts
 * it when it begins to watch for problems.
 */
public class PIProblemMonitorFactory implements ProblemMonitorFactory {

    /**
     * Nothing is shared: each call makes a new monitor and initializes it with the user data
     * exactly as passed.
     */
    public ProblemMonitor create(Map userData) {
        DefaultProblemMonitor pm = new DefaultProblemMonitor();
        pm.init(userData);
        return pm;
    }
}
