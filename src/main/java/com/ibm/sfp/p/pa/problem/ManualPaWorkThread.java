package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;
import com.ibm.sfp.p.pa.ManualPaServiceDataProviderImpl;
import com.ibm.sfp.p.pa.util.ErrorListElement;
import com.ibm.sfp.p.pa.util.ListReport;
import com.ibm.sfp.p.pa.util.ManualPaSummaryElement;

/**
 * Work-thread job of the manual problem analysis task: carries out one ManualPaWorkRequest (the
 * parms) by asking the service data provider, which reports to the request's listener. The error
 * list and view-all requests find the provider of their targets (the one the target's tower
 * offers, else the console tower's, else this console's own). When the provider fails, each
 * object of the request gets a failed report, so that the waiting task always gets its reports.
 */
public class ManualPaWorkThread implements WorkThread.Invoker
{
    private static final String TRACE_MASKD = "XPAMPWTD";

    public void invoke(Object target, Object parms) throws Exception
    {
        ManualPaWorkRequest request = (ManualPaWorkRequest) parms;
        ReportListener listener = request.getReportListener();
        ManualPaServiceDataProvider sdp = request.getSDP();
        Trace.trace(TRACE_MASKD, "request type " + request.getRequestType() + " for " + request.getParameter());
        try
        {
            switch (request.getRequestType())
            {
                case ManualPaWorkRequest.ERROR_LIST:
                    // ERROR_LIST and VIEW_ALL look the provider up from the targets; the request's
                    // own sdp is not used for them.
                    getProvider(request.getTargetArray()).getErrorList(request.getTargetArray(), listener);
                    break;
                case ManualPaWorkRequest.VIEW_ALL:
                    getProvider(request.getTargetArray()).getAllErrors(request.getTargetArray(), listener);
                    break;
                case ManualPaWorkRequest.VIEW_SELECTED:
                    sdp.getAreaErrors((ErrorListElement) request.getParameter(), listener);
                    break;
                case ManualPaWorkRequest.ANALYZE:
                    sdp.getAnalysis((ManualPaSummaryElement) request.getParameter(), listener);
                    break;
                case ManualPaWorkRequest.REQUEST_SERVICE:
                    sdp.requestService((ManualPaSummaryElement) request.getParameter(), listener);
                    break;
                default:
                    throw new IllegalArgumentException("unknown request type " + request.getRequestType());
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, e);
            // Every failure, an unknown request type included, becomes one failed report per
            // object, so the task waiting on the listener is not left waiting.
            ObjectId[] ids = objectIds(request);
            for (int i = 0; i < ids.length; i++)
            {
                // The failed report names the request's sdp, which may be null for ERROR_LIST and
                // VIEW_ALL requests.
                listener.completeReport(ListReport.failed(ids[i], sdp));
            }
        }
    }

    /** The objects a request is about: its targets, else the object of its element. */
    private static ObjectId[] objectIds(ManualPaWorkRequest request)
    {
        ManagedObject[] targets = request.getTargetArray();
        // Targets take precedence over the parameter, even when the request is about a single
        // element.
        if (targets != null)
        {
            ObjectId[] ids = new ObjectId[targets.length];
            for (int i = 0; i < targets.length; i++)
            {
                // A null target keeps its slot as a null id, so there is one report per target.
                ids[i] = targets[i] == null ? null : targets[i].getObjectId();
            }
            return ids;
        }
        Object p = request.getParameter();
        if (p instanceof ErrorListElement)
        {
            return new ObjectId[] { ((ErrorListElement) p).getObjectId() };
        }
        if (p instanceof ManualPaSummaryElement)
        {
            return new ObjectId[] { ((ManualPaSummaryElement) p).getObjectId() };
        }
        // With no known object, one report with a null id is still sent, so the listener learns of
        // the failure.
        return new ObjectId[] { null };
    }

    /**
     * The provider the first target's tower offers, else the one registered with the console's
     * tower, else this console's own provider.
     */
    static ManualPaServiceDataProvider getProvider(ManagedObject[] targets)
    {
        Object sdp = null;
        // Only the first target decides, and only when it is a Tower; the other targets are not
        // looked at.
        if (targets != null && targets.length > 0 && targets[0] instanceof Tower)
        {
            sdp = ((Tower) targets[0]).getInterfaceImpl(ManualPaServiceDataProvider.class);
        }
        if (sdp == null)
        {
            sdp = BaseTower.getBaseTower().getInterfaceImpl(ManualPaServiceDataProvider.class);
        }
        if (sdp == null)
        {
            // The last resort is this console's own provider, made anew on each call.
            sdp = new ManualPaServiceDataProviderImpl();
        }
        return (ManualPaServiceDataProvider) sdp;
    }
}
