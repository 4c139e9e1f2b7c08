/*
 * Narrows the refcode duplicates that DuplicateRefcodeProblemFilter finds to those last reported
 * no earlier than interval milliseconds before the reference's last report. With the default
 * interval of zero, only duplicates reported at or after the reference pass.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the other problems that have the reference problem's refcode and were last reported
 * within the interval (milliseconds) before the reference problem was.
 */
public class DuplicateRefcodeTimeProblemFilter implements ProblemFilter
{
    private Problem problem;
    private long interval = 0L;

    public DuplicateRefcodeTimeProblemFilter(PIProblem problem)
    {
        this.problem = problem;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public void filter(List theReturnList, List theInputList)
    {
        List sameRefcode = new java.util.ArrayList();
        new DuplicateRefcodeProblemFilter(problem).filter(sameRefcode, theInputList);
        // Example: reference last reported at 10000 with interval 3000 gives a cutoff of 7000, so
        // a duplicate at 6999 is dropped and ones at 7000 or 12000 are kept; later reports always
        // pass.
        long since = ((CommonProblem) problem).getLastReportedTimestamp() - interval;
        for (Iterator it = sameRefcode.iterator(); it.hasNext();)
        {
            CommonProblem p = (CommonProblem) it.next();
            if (p.getLastReportedTimestamp() >= since)
                theReturnList.add(p);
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
