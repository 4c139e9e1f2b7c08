/*
 * Appends to the return list each ProblemSummary from the input list whose state is opened or
 * closed and whose problem number is assigned. The input list is only read, and matches go after
 * whatever the return list already holds.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the problem summaries that the service history shows: problems that were opened (open
 * or closed) and have a problem number.
 */
public class ServiceHistoryDisplayProblemSummaryFilter implements ProblemSummaryFilter
{
    private Problem problem = null;

    public ServiceHistoryDisplayProblemSummaryFilter()
    {
    }

    public void filter(List theReturnList, List theInputList)
    {
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Elements of other types are skipped instead of cast, so a mixed input list does not
            // throw.
            if (!(o instanceof ProblemSummary))
                continue;
            ProblemSummary ps = (ProblemSummary) o;
            int state = ps.getintProblemState();
            // Both tests must pass, so a closed summary whose number is PROBLEM_NUMBER_UNASSIGNED
            // is dropped.
            if ((state == Problem.PROBLEM_STATE_OPENED || state == Problem.PROBLEM_STATE_CLOSED)
                    && ps.getintProblemNumber() != Problem.PROBLEM_NUMBER_UNASSIGNED)
                theReturnList.add(ps);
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
