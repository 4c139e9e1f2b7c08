package com.ibm.sfp.p.pa.problem;

import java.io.Serializable;

/**
 * The call-home (remote support facility) data of a problem, saved with it. A new problem starts
 * with empty call-home data; the call-home state itself is kept in the problem data.
 */
public class RSFData implements Serializable
{
    /**
     * There are no fields; an instance carries nothing but its type.
     */
    private static final long serialVersionUID = 1L;

    public RSFData()
    {
    }
}
