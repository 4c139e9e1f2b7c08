package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;

import java.util.List;

/**
 * A work thread of the CommonProblemListener: takes the opened problems off its queue, oldest
 * first, and hands each to CommonProblemListener.handleOpenRequest (error-data collection and
 * the customer's attention), waiting on the queue lock while the queue is empty.
 */
public class CommonProblemListenerWorkThread implements WorkThread.Invoker
{
    private static final String TRACE_MASKF = "XPACPLWF";

    public void invoke(Object target, Object parms) throws Exception
    {
        CommonProblemListenerWorkRequest request = (CommonProblemListenerWorkRequest) parms;
        List queue = request.getQueue();
        Object lock = request.getQueueLock();
        Trace.trace(TRACE_MASKF, "work thread for the " + request.getMonitorName() + " started");
        while (true)
        {
            CommonProblem problem;
            synchronized (lock)
            {
                // A loop, not an if: a woken thread may find the queue empty again, for example
                // when another thread took the problem first.
                while (queue.isEmpty())
                {
                    lock.wait();
                }
                // Takes the oldest problem while still holding the lock, then handles it outside
                // the lock so producers are not held up.
                problem = (CommonProblem) queue.remove(0);
            }
            try
            {
                Trace.trace(TRACE_MASKF, request.getMonitorName() + ": handling problem " + problem.getProblemNumber());
                CommonProblemListener.handleOpenRequest(problem);
            }
            catch (Exception e)
            {
                // A failing problem is only traced, so the thread goes on with the next one.
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
