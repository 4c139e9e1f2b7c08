package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * The problem named is not registered with the problem manager.
 */
public class ProblemNotRegisteredException extends ProblemAnalysisException
{
    /**
     * Fixed value; changing it stops instances serialized with the current value from being read
     * back.
     */
    private static final long serialVersionUID = 1L;

    public ProblemNotRegisteredException()
    {
        super();
    }

    public ProblemNotRegisteredException(String message)
    {
        super(message);
    }

    public ProblemNotRegisteredException(Throwable cause)
    {
        super(cause);
    }
}
