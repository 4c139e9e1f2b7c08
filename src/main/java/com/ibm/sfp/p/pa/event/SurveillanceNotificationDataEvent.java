package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.system.PASystem;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A lost connection that surveillance found between two end points (this console and a
 * partition, a server or another console): the failure reason (4: end point not answering, 8: a
 * console network adapter failed, else the error id), the reference code (SRC), the adapter and the
 * event text. log() writes it into the console log (class 0x60, type 3, the event as XML in block
 * 3) for problem analysis, which rebuilds it from that entry.
 */
public class SurveillanceNotificationDataEvent extends CommonDataEvent
{
    private static final String TRACE_MASKF = "XPASVNDF";

    private static final long serialVersionUID = 7720193847561029384L;

    private int failureReason = 0;
    private PASystem endPointA = null;
    private PASystem endPointB = null;
    private String hmcFailingAdapter = null;
    private LocalizableText svcEventText = null;
    /**
     * Defaults to when the event was created; setData keeps this value when the log entry has no
     * timeStamp.
     */
    private long timeStamp = System.currentTimeMillis();

    public SurveillanceNotificationDataEvent()
    {
        this(null);
    }

    public SurveillanceNotificationDataEvent(Object source)
    {
        super(source);
    }

    public void setFailureReason(int failureReason)
    {
        this.failureReason = failureReason;
    }

    public PASystem getEndPointA()
    {
        return endPointA;
    }

    public void setEndPointA(PASystem endPointA)
    {
        this.endPointA = endPointA;
        // End point A also becomes the event's system. setData goes through this setter for the
        // same reason, while end point B is only stored.
        setSystem(endPointA);
    }

    public PASystem getEndPointB()
    {
        return endPointB;
    }

    public void setEndPointB(PASystem endPointB)
    {
        this.endPointB = endPointB;
    }

    /** The SRC is the event's reference code. */
    public String getSRC()
    {
        return getRefcode();
    }

    public void setSRC(String src)
    {
        setRefcode(src);
    }

    public void setHmcFailingAdapter(String adapter)
    {
        hmcFailingAdapter = adapter;
    }

    public void setSvcEventText(LocalizableText text)
    {
        svcEventText = text;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    /** Write the event into the console log as an error for problem analysis. */
    public void log()
    {
        // The log text is the SRC followed by end point B; a missing value shows as "null".
        Log theLog = new Log((byte) 0x60, (byte) 3, (short) 0, "SurveillanceNotificationDataEvent", null, null,
                null, getSRC() + " " + endPointB);
        StringBuffer sb = new StringBuffer();
        toXML(sb);
        // setData reads the XML back from block 3, so the block number must stay the same in both
        // places.
        theLog.add((byte) 3, sb.toString());
        theLog.log(LogAttributes.ERROR_LOG);
    }

    /** The event as XML: reason, SRC, end points (MTMS), adapter, text and time. */
    public void toXML(StringBuffer sb)
    {
        // These tag names must match the ones setData looks up. A renamed tag reads back as its
        // default: 0 for failureReason, the old time for timeStamp, null for the rest.
        sb.append("<SurveillanceNotificationDataEvent>\n");
        ServiceNotificationDataEvent.tag(sb, "failureReason", Integer.toString(failureReason));
        ServiceNotificationDataEvent.tag(sb, "refcode", getSRC());
        ServiceNotificationDataEvent.tag(sb, "endPointA", ServiceNotificationDataEvent.mtms(endPointA));
        ServiceNotificationDataEvent.tag(sb, "endPointB", ServiceNotificationDataEvent.mtms(endPointB));
        ServiceNotificationDataEvent.tag(sb, "hmcFailingAdapter", hmcFailingAdapter);
        ServiceNotificationDataEvent.tag(sb, "svcEventText", (svcEventText == null) ? null : svcEventText.toString());
        ServiceNotificationDataEvent.tag(sb, "timeStamp", Long.toString(timeStamp));
        sb.append("</SurveillanceNotificationDataEvent>\n");
    }

    /** Sets the data; from a console log entry written by log() the event's values are read back. */
    public void setData(Object data)
    {
        super.setData(data);
        // Only a Log that has block 3 carries the event. For any other data, super.setData stores
        // it and the fields stay as they are.
        if (!(data instanceof Log) || ((Log) data).getLogBlock((byte) 3) == null)
        {
            return;
        }
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new InputSource(new StringReader(String.valueOf(((Log) data).getLogBlock((byte) 3).getData()))))
                    .getDocumentElement();
            String v = ServiceNotificationDataEvent.text(root, "failureReason");
            // A missing failureReason reads as 0. A value that is not a number throws, so the
            // fields after it keep their old values.
            failureReason = (v == null) ? 0 : Integer.parseInt(v.trim());
            setSRC(ServiceNotificationDataEvent.text(root, "refcode"));
            setEndPointA(ServiceNotificationDataEvent.system(ServiceNotificationDataEvent.text(root, "endPointA")));
            endPointB = ServiceNotificationDataEvent.system(ServiceNotificationDataEvent.text(root, "endPointB"));
            hmcFailingAdapter = ServiceNotificationDataEvent.text(root, "hmcFailingAdapter");
            v = ServiceNotificationDataEvent.text(root, "svcEventText");
            svcEventText = (v == null) ? null : new LocalizableText(v);
            v = ServiceNotificationDataEvent.text(root, "timeStamp");
            timeStamp = (v == null) ? timeStamp : Long.parseLong(v.trim());
        }
        catch (Exception e)
        {
            // A malformed entry is only traced. Fields read before the failure keep their new
            // values, and the rest keep their old ones.
            Trace.trace(TRACE_MASKF, "SurveillanceNotificationDataEvent: log entry not readable: " + e);
        }
    }
}
