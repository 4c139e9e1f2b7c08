package com.ibm.sfp.p.pa;

import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The completion report of a service history request for one system: the provider that answered
 * (so that the details and closes go back to it), the summary bean it built or its rows, and on
 * failure what went wrong ("Exception", "Timeout").
 */
public class ServiceHistorySummaryData extends CompletionReport
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient: the provider is not serialized and is null in a deserialized copy.
     */
    private transient ServiceDataProvider sdp;
    private ServiceHistorySummaryBean summaryBean;
    /**
     * Both lists start empty and are never null.
     */
    private List list = new ArrayList();
    private List failureObjects = new ArrayList();

    public ServiceHistorySummaryData()
    {
    }

    public ServiceDataProvider getSdp()
    {
        return sdp;
    }

    public void setSdp(ServiceDataProvider sdp)
    {
        this.sdp = sdp;
    }

    public ServiceHistorySummaryBean getSummaryBean()
    {
        return summaryBean;
    }

    public void setSummaryBean(ServiceHistorySummaryBean summaryBean)
    {
        this.summaryBean = summaryBean;
    }

    /** The rows (ServiceHistorySummaryDataElement) when no summary bean came with the report. */
    public List getList()
    {
        return list;
    }

    public void addElement(ServiceHistorySummaryDataElement element)
    {
        list.add(element);
    }

    /**
     * Failures accumulate, but getFailureObject returns only the first.
     */
    public void addFailureObject(Object failure)
    {
        failureObjects.add(failure);
    }

    /** The first failure recorded, or null. */
    public Object getFailureObject()
    {
        return failureObjects.isEmpty() ? null : failureObjects.get(0);
    }
}
