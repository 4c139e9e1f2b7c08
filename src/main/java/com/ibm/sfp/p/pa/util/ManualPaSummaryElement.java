package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;

import java.io.Serializable;

/**
 * One problem as manual problem analysis lists it: when it happened (and the GMT offset to show
 * that time in), whether it is a channel or a CPC record, the channel id and interface location of
 * a channel record, its summary message, the managed object it was found for, the problem's
 * unique key and the service data provider that answers for it.
 */
public class ManualPaSummaryElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Every field is set only in the constructor, and no setter exists.
     */
    private final String problemId;
    private final long time;
    /**
     * For example, GMT-5 is -18000000. An int holds offsets up to about ±24 days, so any real
     * offset fits.
     */
    private final int offset;
    /**
     * Only 1 and 2 have a meaning. Nothing here checks the value.
     */
    private final int errorType;
    private final String chpid;
    private final String location;
    private final LocalizableText summaryMessage;
    private final ObjectId objectId;
    private final String system;
    /**
     * Not serialized: an element sent to another console returns null from getSdp there.
     */
    private transient ManualPaServiceDataProvider sdp;

    public ManualPaSummaryElement(String problemId, long time, int offset, int errorType, String chpid,
                                  String location, LocalizableText summaryMessage, ObjectId objectId,
                                  String system, ManualPaServiceDataProvider sdp)
    {
        this.problemId = problemId;
        this.time = time;
        this.offset = offset;
        this.errorType = errorType;
        this.chpid = chpid;
        this.location = location;
        this.summaryMessage = summaryMessage;
        this.objectId = objectId;
        this.system = system;
        this.sdp = sdp;
    }

    /** The unique key of the problem (as the problem manager knows it). */
    public String getProblemId()
    {
        return problemId;
    }

    /** When the problem happened, in milliseconds since the epoch. */
    public long getTime()
    {
        return time;
    }

    /** The GMT offset (milliseconds) to show the time in. */
    public int getOffset()
    {
        return offset;
    }

    /** 1 for a channel record, 2 for a CPC record. */
    public int getErrorType()
    {
        return errorType;
    }

    /** The channel id of a channel record ("" for a CPC record). */
    public String getChpid()
    {
        return chpid;
    }

    /** The interface location of a channel record ("" when none is known). */
    public String getLocation()
    {
        return location;
    }

    public LocalizableText getSummaryMessage()
    {
        return summaryMessage;
    }

    /** The managed object the problem was listed for. */
    public ObjectId getObjectId()
    {
        return objectId;
    }

    /** The title of that managed object. */
    public String getSystem()
    {
        return system;
    }

    public ManualPaServiceDataProvider getSdp()
    {
        return sdp;
    }

    public String toString()
    {
        // Leaves out the channel id, location and message.
        return "ManualPaSummaryElement[" + problemId + ", " + system + ", type " + errorType + ", " + time + "]";
    }
}
