/*
 * Applies the same refcode and time test to ProblemSummary entries instead of problems. A summary
 * passes when it has the reference's refcode, a uuid other than the reference's unique key, and a
 * last-reported time at or after the cutoff; objects of other types are skipped.
 */
package com.ibm.sfp.p.pa.problem;

import java.util.Iterator;
import java.util.List;

/**
 * Passes the problem summaries that have the reference problem's refcode and were last reported
 * within the interval (milliseconds) before the reference problem was.
 */
public class DuplicateSDBRefcodeTimeProblemFilter implements ProblemSummaryFilter
{
    private Problem problem;
    private long interval = 0L;

    public DuplicateSDBRefcodeTimeProblemFilter(PIProblem problem)
    {
        this.problem = problem;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    public void filter(List theReturnList, List theInputList)
    {
        CommonProblem ref = (CommonProblem) problem;
        // Example: last report 50000 minus interval 20000 gives a cutoff of 30000, so summaries
        // reported at 30000 or later pass, including ones newer than the reference.
        long since = ref.getLastReportedTimestamp() - interval;
        for (Iterator it = theInputList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (!(o instanceof ProblemSummary))
                continue;
            ProblemSummary ps = (ProblemSummary) o;
            // Comparing the summary's uuid with the unique key drops the reference problem's own
            // summary.
            if (ref.getRefcode().equals(ps.getRefcode()) && !ref.getUniqueKey().equals(ps.getUuid())
                    && ps.getlongLastReportedTime() >= since)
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
