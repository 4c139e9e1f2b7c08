package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The completion report of a manual problem analysis request for one managed object: the list it
 * asked for (ErrorListElement or ManualPaSummaryElement), the time window of that list, the GMT
 * offset to show its times in, the service data provider that answered (so that the next requests
 * go back to it) and, in the data, whatever else the request returns (ErrorListData, a panel bean,
 * a problem).
 */
public class ListReport extends CompletionReport
{
    private static final long serialVersionUID = 1L;

    /**
     * getList returns this list itself. Elements added through it bypass add and do not widen the
     * time window.
     */
    private final List list = new ArrayList();
    private int gmtOffset;
    /**
     * The window starts empty, as in ErrorListData. A list holding only ErrorListElement rows
     * keeps start Long.MAX_VALUE and end Long.MIN_VALUE.
     */
    private long startTime = Long.MAX_VALUE;
    private long endTime = Long.MIN_VALUE;
    /**
     * Not serialized: on a copy deserialized elsewhere, getSdp returns null.
     */
    private transient ManualPaServiceDataProvider sdp;

    public ListReport(ObjectId objectId, ManualPaServiceDataProvider sdp)
    {
        super(objectId);
        this.sdp = sdp;
    }

    /** A report that the request failed for this object. */
    public static ListReport failed(ObjectId objectId, ManualPaServiceDataProvider sdp)
    {
        ListReport report = new ListReport(objectId, sdp);
        // Only the completion code marks the failure. The list and the time window stay empty.
        report.setCompletionCode(CompletionReportCode.FAIL);
        return report;
    }

    public List getList()
    {
        return list;
    }

    /** Adds an element to the list; a ManualPaSummaryElement also widens the time window. */
    public void add(Object element)
    {
        list.add(element);
        if (element instanceof ManualPaSummaryElement)
        {
            long time = ((ManualPaSummaryElement) element).getTime();
            startTime = Math.min(startTime, time);
            endTime = Math.max(endTime, time);
        }
    }

    public int getGmtOffset()
    {
        return gmtOffset;
    }

    public void setGmtOffset(int gmtOffset)
    {
        this.gmtOffset = gmtOffset;
    }

    /** The time of the oldest summary element in the list. */
    public long getStartTime()
    {
        return startTime;
    }

    /** The time of the newest summary element in the list. */
    public long getEndTime()
    {
        return endTime;
    }

    public ManualPaServiceDataProvider getSdp()
    {
        return sdp;
    }
}
