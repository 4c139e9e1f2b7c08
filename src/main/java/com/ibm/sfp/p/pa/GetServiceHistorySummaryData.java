package com.ibm.sfp.p.pa;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;

/**
 * Work-thread job of the service history task: asks the service data provider of a group of
 * targets (parms, an ObjectId[]) for their summary and hands the reports to the listener. A
 * target whose provider fails gets a FAIL report, so the waiting task always gets one per target.
 */
public class GetServiceHistorySummaryData implements WorkThread.Invoker
{
    private static final String TRACE_MASKD = "XPASHSDD";

    private ReportListener listener;

    public GetServiceHistorySummaryData(ReportListener listener)
    {
        this.listener = listener;
    }

    public void invoke(Object target, Object parms) throws Exception
    {
        ObjectId[] targets = (ObjectId[]) parms;
        // Nothing to ask for, so no report is sent.
        if (targets == null || targets.length == 0)
        {
            return;
        }
        // All targets go to the first target's provider, so a group must share one provider.
        ServiceDataProvider sdp = getProvider(targets[0]);
        Trace.trace(TRACE_MASKD, "provider for " + targets[0] + " is " + sdp);
        try
        {
            sdp.getServiceHistorySummaryData(targets, listener);
        }
        catch (Exception e)
        {
            // Every target gets a FAIL report here, including any the provider had already
            // reported before it threw.
            Trace.trace(TRACE_MASKD, e);
            for (int i = 0; i < targets.length; i++)
            {
                ServiceHistorySummaryData report = new ServiceHistorySummaryData();
                report.setObjectId(targets[i]);
                report.setCompletionCode(CompletionReportCode.FAIL);
                report.addFailureObject("Exception");
                listener.completeReport(report);
            }
        }
    }

    /**
     * The provider the target's tower offers, else the one registered with the console's tower,
     * else this console's own provider.
     */
    static ServiceDataProvider getProvider(ObjectId target)
    {
        Object sdp = null;
        Object mo = ManagedObjectManager.getManagedObjectManager().get(target);
        // An id with no managed object, or one that is not a Tower, falls through to the console's
        // tower.
        if (mo instanceof Tower)
        {
            sdp = ((Tower) mo).getInterfaceImpl(ServiceDataProvider.class);
        }
        if (sdp == null)
        {
            sdp = BaseTower.getBaseTower().getInterfaceImpl(ServiceDataProvider.class);
        }
        if (sdp == null)
        {
            // When neither tower offers a provider, a new local one is created on every call.
            sdp = new ServiceDataProviderImpl();
        }
        return (ServiceDataProvider) sdp;
    }
}
