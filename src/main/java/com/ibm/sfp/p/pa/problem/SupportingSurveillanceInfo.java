package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.system.PASystem;

import java.io.Serializable;

/**
 * Why a surveillance problem was opened: the refcode of the lost connection and the systems at
 * its two ends (either may be unknown).
 */
public class SupportingSurveillanceInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String refcode;
    private PASystem endPointA;
    private PASystem endPointB;

    /**
     * Either end may be null when unknown. The values are stored as given and have no setters.
     */
    public SupportingSurveillanceInfo(String refcode, PASystem endPointA, PASystem endPointB)
    {
        this.refcode = refcode;
        this.endPointA = endPointA;
        this.endPointB = endPointB;
    }

    public String getRefcode()
    {
        return refcode;
    }

    public PASystem getEndPointA()
    {
        return endPointA;
    }

    public PASystem getEndPointB()
    {
        return endPointB;
    }
}
