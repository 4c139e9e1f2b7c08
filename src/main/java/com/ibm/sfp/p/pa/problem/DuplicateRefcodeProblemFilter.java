/*
 * Adds to the return list the CommonProblem entries of the input list that have the reference
 * problem's refcode but are neither the reference object nor a problem with its unique key. When
 * the reference is not a CommonProblem, nothing is added.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the other problems that have the reference problem's refcode.
 */
public class DuplicateRefcodeProblemFilter implements ProblemFilter
{
    private Problem problem;

    public DuplicateRefcodeProblemFilter(Problem problem)
    {
        this.problem = problem;
    }

    public void filter(List theReturnList, List theInputList)
    {
        if (!(problem instanceof CommonProblem))
            return;
        String refcode = ((CommonProblem) problem).getRefcode();
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Checking both identity and unique key keeps the reference out even when the input
            // holds a separate copy of the same problem.
            if (o instanceof CommonProblem && o != problem
                    && !((CommonProblem) o).getUniqueKey().equals(problem.getUniqueKey())
                    && refcode.equals(((CommonProblem) o).getRefcode()))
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
