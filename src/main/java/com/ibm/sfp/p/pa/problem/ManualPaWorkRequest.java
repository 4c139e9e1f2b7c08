package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;

/**
 * One request of the manual problem analysis task for its work thread: what to do (the request
 * type), its parameter, the managed objects it is about, the service data provider to ask (when
 * the task already knows it) and the listener that gets the reports.
 */
public class ManualPaWorkRequest
{
    /** The error list of the targets. */
    public static final int ERROR_LIST = 1;
    /** All problems of the targets. */
    public static final int VIEW_ALL = 2;
    /** The problems of one area (parameter: ErrorListElement). */
    public static final int VIEW_SELECTED = 3;
    /** The analysis panel of one problem (parameter: ManualPaSummaryElement). */
    public static final int ANALYZE = 4;
    /** A service request for one problem (parameter: ManualPaSummaryElement). */
    public static final int REQUEST_SERVICE = 5;

    /**
     * One of the constants above; any other value makes ManualPaWorkThread fail and send a failed
     * report for each object.
     */
    private int requestType;
    private Object parameter;
    /**
     * ERROR_LIST and VIEW_ALL use it to find the provider; when it is set, it also decides which
     * objects get a failed report.
     */
    private ManagedObject[] targetArray;
    /**
     * VIEW_SELECTED, ANALYZE and REQUEST_SERVICE use this as it is and do not look for a provider,
     * so those types need it set.
     */
    private ManualPaServiceDataProvider sdp;
    private ReportListener reportListener;

    public int getRequestType()
    {
        return requestType;
    }

    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
    }

    public Object getParameter()
    {
        return parameter;
    }

    public void setParameter(Object parameter)
    {
        this.parameter = parameter;
    }

    public ManagedObject[] getTargetArray()
    {
        return targetArray;
    }

    public void setTargetArray(ManagedObject[] targetArray)
    {
        this.targetArray = targetArray;
    }

    public ManualPaServiceDataProvider getSDP()
    {
        return sdp;
    }

    public void setSDP(ManualPaServiceDataProvider sdp)
    {
        this.sdp = sdp;
    }

    public ReportListener getReportListener()
    {
        return reportListener;
    }

    public void setReportListener(ReportListener reportListener)
    {
        this.reportListener = reportListener;
    }
}
