package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;

import java.util.Iterator;

/**
 * Makes the problems that a user reports by hand (Report Problem, the call-home test problem)
 * for a system: a problem of the named kind (TestProblem, ConsoleProblem, PowerProblem,
 * CpcProblem, LanProblem, SoftwareProblem, IOProblem, OtherProblem) whose failing and reporting
 * system is the given one and which this console analyses (a PIProblem; a test problem skips the
 * VPD and call-home data collection). A system that a distributed analysis domain covers (a
 * power domain shared with other consoles) makes the problem part of that domain, replicated to
 * the domain's other consoles. The service interfaces give this factory for a system
 * ("ProblemFactory").
 */
public class ProblemFactory
{
    private static final String TRACE_MASKF = "XPAPFACF";

    public ProblemFactory()
    {
    }

    public Problem createProblem(PASystem system, String problemType)
    {
        // Only the exact name TestProblem makes a test problem, which is constructed with
        // PIProblem.TEST_PROBLEM instead of the type name.
        boolean test = "TestProblem".equals(problemType);
        PIProblem problem = new PIProblem(test ? PIProblem.TEST_PROBLEM : problemType);
        problem.setProblemType(problemType);
        problem.setFailingSystem(system);
        problem.setReportingRemoteMachineSystem(system);
        problem.setOwningSystem(system);
        problem.setPrimaryAnalyzingConsoleSystem(new ConsoleSystem());
        // One timestamp serves for creation, first report and last report, so all three are equal
        // on a new problem.
        long now = System.currentTimeMillis();
        problem.setServiceableEventCreationTimestamp(now);
        problem.setFirstReportedTimestamp(now);
        problem.setLastReportedTimestamp(now);
        try
        {
            Iterator it = DomainManager.getDomainManager().getDomains(DistributedAnalysisDomain.class.getName()).iterator();
            // Stops at the first domain that covers the system's MTMS, so a problem joins at most
            // one domain.
            while (it.hasNext() && problem.getDomainId() == null)
            {
                DistributedAnalysisDomain dad = ((DistributedAnalysisDomain) it.next()).getDomain(system.getMTMS());
                if (dad != null)
                {
                    problem.setDomainId(dad.getDomainId());
                    problem.setReplicatable(true);
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            // If the domain class cannot be found, the problem stays local: it has no domain and
            // is not replicated.
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKF, "made a " + problemType + " problem for " + system);
        return problem;
    }
}
