package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.domain.DomainIdentifier;

import java.util.EventObject;

/**
 * An event that problem analysis handles: it names the analysis domain it belongs to and has an
 * id that is unique on this console. The id starts with the event's class name, so that an event
 * can be rebuilt from its id.
 */
public class ProblemAnalysisEvent extends EventObject
{
    private static final long serialVersionUID = -5190283746501928374L;

    /**
     * Shared by all events in this JVM, so ids stay distinct even when two events get the same
     * millisecond.
     */
    private static long lastSerial = 0;

    private String eventId;
    private DomainIdentifier domainId = null;
    private final long createTime = System.currentTimeMillis();

    /**
     * @param source the object the event comes from (a generator, a problem, a system); when null
     *        the event's class stands in for it
     */
    public ProblemAnalysisEvent(Object source)
    {
        super(source != null ? source : ProblemAnalysisEvent.class);
        // getClass() is the concrete subclass, so the id starts with that name, as in
        // "<class>:<createTime>:<serial>".
        eventId = getClass().getName() + ":" + createTime + ":" + nextSerial();
    }

    /**
     * Synchronized so that events made on different threads never get the same serial.
     */
    private static synchronized long nextSerial()
    {
        return ++lastSerial;
    }

    public String getEventId()
    {
        return eventId;
    }

    /** Used when an event is rebuilt under the id it had before. */
    protected void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public DomainIdentifier getDomainId()
    {
        return domainId;
    }

    public void setDomainId(DomainIdentifier domainId)
    {
        this.domainId = domainId;
    }

    /** Time (ms) the event was made. */
    public long getCreateTime()
    {
        return createTime;
    }

    /** The class name part of an event id, or null when the id has none. */
    public static String getEventClassName(String eventId)
    {
        if (eventId == null)
        {
            return null;
        }
        int colon = eventId.indexOf(':');
        // No colon, or a colon at index 0, gives null.
        return (colon <= 0) ? null : eventId.substring(0, colon);
    }

    public String toString()
    {
        return getClass().getName() + "[" + eventId + ", domain=" + domainId + "]";
    }
}
