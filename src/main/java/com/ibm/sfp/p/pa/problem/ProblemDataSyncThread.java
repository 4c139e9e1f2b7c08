package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;

import java.util.Set;

/**
 * Waits the given seconds, then asks the peer consoles of a distributed domain for the problems
 * of the domain (through the problem replicator). With no target systems given, the domain's
 * current participants are asked.
 */
public class ProblemDataSyncThread extends Thread
{
    private static final String TRACE_MASKF = "XPAPDSTF";

    private final DistributedAnalysisDomain domain;
    private final Set targetSystems;
    private final int delaySeconds;

    public ProblemDataSyncThread(DistributedAnalysisDomain domain, Set targetSystems, int delaySeconds)
    {
        super("PA problem data sync " + domain.getDomainId());
        this.domain = domain;
        this.targetSystems = targetSystems;
        this.delaySeconds = delaySeconds;
        // A daemon thread, so a pending sync does not keep the JVM from exiting.
        setDaemon(true);
    }

    public void run()
    {
        try
        {
            // A negative delay counts as no delay; for example, 30 seconds waits 30000 ms.
            Thread.sleep(Math.max(0, delaySeconds) * 1000L);
            // Participants are read after the wait, so consoles that joined in the meantime are
            // included.
            Set targets = (targetSystems != null) ? targetSystems : domain.getParticipants();
            Trace.trace(TRACE_MASKF, domain.getDomainTrace("synchronizing problem data with " + targets.size() + " consoles"));
            DistributedProblemReplicator.getDistributedProblemReplicator().synchronizeProblems(domain.getDomainId(), targets);
        }
        catch (Exception e)
        {
            // An interruption or a failing sync is only traced; the sync is not retried.
            Trace.trace(TRACE_MASKF, e);
        }
    }
}
