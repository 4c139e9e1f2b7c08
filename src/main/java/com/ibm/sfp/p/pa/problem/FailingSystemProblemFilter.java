/*
 * Keeps the CommonProblem entries whose failing system has the same MTMS string as the given
 * system. A null system passes nothing, and problems with no failing system are skipped.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.system.PASystem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the problems whose failing system is the given system (same machine type, model and
 * serial).
 */
public class FailingSystemProblemFilter implements ProblemFilter
{
    private final PASystem system;
    /**
     * Only held for the filter interface; filter never reads it.
     */
    private Problem problem = null;

    public FailingSystemProblemFilter(PASystem system)
    {
        this.system = system;
    }

    public void filter(List theReturnList, List theInputList)
    {
        if (system == null)
            return;
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof CommonProblem)
            {
                PASystem failing = ((CommonProblem) o).getFailingSystem();
                // Matching is by MTMS text rather than by object identity, so separate PASystem
                // objects for the same machine match.
                if (failing != null && system.getMTMS().equals(failing.getMTMS()))
                    theReturnList.add(o);
            }
        }
    }

    public Problem getProblem()
    {
        return problem;
    }

    public void setProblem(Problem theProblem)
    {
        problem = theProblem;
    }
}
