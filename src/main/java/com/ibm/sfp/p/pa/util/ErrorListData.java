package com.ibm.sfp.p.pa.util;

import java.io.Serializable;

/**
 * The time window of the problems an error list covers: the time of the oldest and of the newest
 * one. An empty list has an empty window (start Long.MAX_VALUE, end Long.MIN_VALUE), so it does
 * not widen the window of the other lists it is merged with.
 */
public class ErrorListData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long startTime = Long.MAX_VALUE;
    private long endTime = Long.MIN_VALUE;

    /** Widens the window to take in this time. */
    public void addTime(long time)
    {
        // These are two separate tests, not else-if: the first time added must set both start and
        // end.
        if (time < startTime)
        {
            startTime = time;
        }
        if (time > endTime)
        {
            endTime = time;
        }
    }

    /**
     * This is Long.MAX_VALUE until a time is added.
     */
    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }
}
