package com.ibm.sfp.p.pa.problem;

import java.util.List;

/**
 * Picks problem summaries out of a list: filter adds the summaries of the input list that pass to
 * the return list. A filter may compare against a reference problem.
 */
public interface ProblemSummaryFilter
{
    /**
     * Summaries that pass are appended to the list the caller provides.
     */
    void filter(List theReturnList, List theInputList);

    Problem getProblem();

    void setProblem(Problem theProblem);
}
