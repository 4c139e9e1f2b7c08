package com.ibm.sfp.p.pa.problem;

import java.io.Serializable;

/**
 * One connection that surveillance found broken, kept in a problem's list of link failures: the
 * two ends (names or addresses) and when it was found.
 */
public class SurveillanceLinkFailure implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String source;
    private String target;
    private long time;

    public SurveillanceLinkFailure(String source, String target, long time)
    {
        this.source = source;
        this.target = target;
        this.time = time;
    }

    public String toString()
    {
        // time is in milliseconds since the epoch, printed in Date's default format and time zone.
        return source + " -> " + target + " at " + new java.util.Date(time);
    }
}
