/*
 * Appends to the return list each Problem in the input list made within the last interval
 * milliseconds; other elements are skipped.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the problems made within the interval (milliseconds) before now.
 */
public class TimeProblemFilter implements ProblemFilter
{
    private final long interval;
    private Problem problem = null;

    public TimeProblemFilter(long interval)
    {
        this.interval = interval;
    }

    public void filter(List theReturnList, List theInputList)
    {
        // The cutoff is taken once for the whole loop and is inclusive: interval 60000 at now
        // 1000000 keeps timestamps from 940000 on.
        long since = System.currentTimeMillis() - interval;
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof Problem && ((Problem) o).getProblemTimeStamp() >= since)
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
