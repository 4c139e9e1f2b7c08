package com.ibm.sfp.p.pa.event;

import com.ibm.sfp.p.pa.MetaData;
import com.ibm.sfp.p.pa.system.PASystem;

/**
 * A problem-analysis event about a system, carrying data (usually the console log entry it was
 * made from) and in-memory meta data such as the "delayed log" flag.
 */
public class CommonServiceEvent extends ProblemAnalysisEvent
{
    private static final long serialVersionUID = 2830194756102938471L;

    private Object data = null;
    private PASystem system = null;
    /**
     * Transient, so it is not serialized. No field initializer runs on deserialization, which is
     * why getMetaData recreates it empty when it is null.
     */
    private transient MetaData metaData = new MetaData();

    public CommonServiceEvent(Object source)
    {
        super(source);
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }

    public void setSystem(PASystem system)
    {
        this.system = system;
    }

    /** The system the event is about, or null when none was set. */
    public PASystem getSystem()
    {
        return system;
    }

    public MetaData getMetaData()
    {
        if (metaData == null)
        {
            metaData = new MetaData();
        }
        return metaData;
    }
}
