package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;

/**
 * Work (run on a work thread) that closes the problems of one system through its service data
 * provider, as the CloseParms given to invoke say, and reports the completion to the listener.
 */
public class CloseAllProblems implements WorkThread.Invoker
{
    private static final String TRACE_MASKF = "XPACLALF";

    private final ReportListener listener;

    public CloseAllProblems(ReportListener listener)
    {
        this.listener = listener;
    }

    public void invoke(Object target, Object parms) throws Exception
    {
        // The parms must be a CloseParms; anything else fails with a ClassCastException before
        // anything is closed.
        CloseParms p = (CloseParms) parms;
        Trace.trace(TRACE_MASKF, "closing (" + p.getOpType() + ") on " + p.getObjectId());
        // Only the exact string "ALL" uses the time range; any other operation type, null
        // included, closes the listed problems.
        if ("ALL".equals(p.getOpType()))
        {
            p.getSdp().closeAllProblems(listener, p.getObjectId(), p.getStartTime(), p.getEndTime());
        }
        else
        {
            p.getSdp().closeProblems(listener, p.getObjectId(), p.getProblemList());
        }
    }
}
