/*
 * Keeps the ProblemSummary entries whose failing MTMS equals the given string, for use as either
 * kind of filter. A null MTMS passes nothing, and entries of other types are ignored.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the problem summaries whose failing system has the given MTMS.
 */
public class FailingSystemProblemSummaryFilter implements ProblemFilter, ProblemSummaryFilter
{
    private final String mtms;
    /**
     * Only held for the filter interface; filter never reads it.
     */
    private Problem problem = null;

    public FailingSystemProblemSummaryFilter(String mtms)
    {
        this.mtms = mtms;
    }

    public void filter(List theReturnList, List theInputList)
    {
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof ProblemSummary && mtms != null && mtms.equals(((ProblemSummary) o).getFailingMTMS()))
                theReturnList.add(o);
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
