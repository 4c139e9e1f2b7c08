package com.ibm.sfp.p.service.statetransition;

import java.io.Serializable;
import java.util.Date;

/**
 * A record of one effector (step) the service action ran: its name, when it ended and whether
 * it succeeded. The records are kept in the user data under "EFFECTOR_EXEC_LIST" for the
 * maintenance data tracking.
 */
public class EffectorExecData implements Serializable
{
    /**
     * The record is serializable so that it can be kept in the user data with the other records.
     */
    static final long serialVersionUID = 1L;

    private final String  effectorName;
    private final Date    effectorEndTime;
    private final boolean effectorSuccess;

    public EffectorExecData(String effectorName, Date effectorEndTime, boolean effectorSuccess)
    {
        this.effectorName = effectorName;
        this.effectorEndTime = effectorEndTime;
        this.effectorSuccess = effectorSuccess;
    }

    public String getEffectorName()
    {
        return effectorName;
    }

    public Date getEffectorEndTime()
    {
        return effectorEndTime;
    }

    public boolean getEffectorSuccess()
    {
        return effectorSuccess;
    }

    public String toString()
    {
        // The result reads as the name, then "ok" or "failed", then the end time.
        return effectorName + (effectorSuccess ? " ok " : " failed ") + effectorEndTime;
    }
}
