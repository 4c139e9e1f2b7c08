package com.ibm.sfp.p.pa.event;

/**
 * An analysis routine: the event manager hands it each problem-analysis event it is configured
 * for.
 */
public interface ProblemAnalysisEventListener
{
    /**
     * Runs on the manager's dispatch thread. A thrown exception or error is traced, and the other
     * routines still get the event.
     */
    void analyze(ProblemAnalysisEvent event);
}
