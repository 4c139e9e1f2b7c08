package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * An event made from error data (a console log entry, a platform or partition error log) that
 * can open a problem. It carries the reference code with its extensions and status, and the id of
 * the console log entry that holds the data, so that a problem restored later can rebuild the
 * event from its event id.
 */
public class CommonDataEvent extends CommonServiceEvent
{
    private static final String TRACE_MASKF = "XPACDE F";

    private static final long serialVersionUID = 7730192846501928374L;

    /** Console log entry ids of the data events made on this console, by event id. */
    private static final Map logIds = new HashMap();

    private String refcode = null;
    private String extension = null;
    private String secondaryExtension = null;
    private String status = null;

    public CommonDataEvent(Object source)
    {
        super(source);
    }

    public String getRefcode()
    {
        return refcode;
    }

    public void setRefcode(String refcode)
    {
        this.refcode = refcode;
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public String getSecondaryExtension()
    {
        return secondaryExtension;
    }

    public void setSecondaryExtension(String secondaryExtension)
    {
        this.secondaryExtension = secondaryExtension;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /** The console log entry that holds the event's data, or null when it is not known. */
    public LogEntryId getConsoleLogId()
    {
        // The id lives in a static map rather than in the event, so a serialized copy does not
        // carry it; only this console can find it, and only while it runs.
        synchronized (logIds)
        {
            return (LogEntryId) logIds.get(getEventId());
        }
    }

    /**
     * Keyed by getEventId(), so the event id must be set before this call, and changing the id
     * later loses the link. Passing null removes the entry; otherwise the entry stays while the
     * console runs.
     */
    public void setConsoleLogId(LogEntryId logId)
    {
        synchronized (logIds)
        {
            if (logId == null)
            {
                logIds.remove(getEventId());
            }
            else
            {
                logIds.put(getEventId(), logId);
            }
        }
    }

    /**
     * Make again the data event with the id evtId for a restored problem: an event of the class
     * the id names, with the problem as source, the same id and, when this console still knows
     * it, the console log entry id. Its data is not set. Null when the class cannot be made.
     */
    public static CommonDataEvent rebuildEvent(CommonProblem problem, String evtId)
    {
        // The class name is taken from the event id; an id that names no class gives null here.
        String className = getEventClassName(evtId);
        if (className == null)
        {
            Trace.trace(TRACE_MASKF, "rebuildEvent: no class in event id " + evtId);
            return null;
        }
        try
        {
            Class c = Class.forName(className);
            // Classes that are not data events are rejected before construction, so the cast below
            // cannot fail.
            if (!CommonDataEvent.class.isAssignableFrom(c))
            {
                Trace.trace(TRACE_MASKF, "rebuildEvent: " + className + " is not a data event");
                return null;
            }
            // Needs a public constructor whose single parameter is declared exactly as Object; any
            // other source type is not found and gives null.
            Constructor ctor = c.getConstructor(new Class[] { Object.class });
            CommonDataEvent cde = (CommonDataEvent) ctor.newInstance(new Object[] { problem });
            // The id is set after construction, so getConsoleLogId on the new event finds the
            // entry recorded under the same id.
            cde.setEventId(evtId);
            return cde;
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "rebuildEvent: cannot make " + className + ": " + e);
            return null;
        }
    }
}
