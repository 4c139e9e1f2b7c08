package com.ibm.sfp.p.pa.problem;

import java.util.List;

/**
 * Picks problems (or their summaries) out of a list: filter adds the entries of the input list
 * that pass to the return list. A filter may compare against a reference problem.
 */
public interface ProblemFilter
{
    /**
     * The implementations here only add to the return list; they neither clear it nor change the
     * input list.
     */
    void filter(List theReturnList, List theInputList);

    Problem getProblem();

    void setProblem(Problem theProblem);
}
