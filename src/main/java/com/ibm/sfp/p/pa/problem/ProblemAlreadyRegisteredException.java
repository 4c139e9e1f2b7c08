package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * A problem with the same unique key is already registered with the problem manager.
 */
public class ProblemAlreadyRegisteredException extends ProblemAnalysisException
{
    /**
     * Fixed value; changing it stops instances of this class serialized with the current value
     * from being read back.
     */
    private static final long serialVersionUID = 1L;

    public ProblemAlreadyRegisteredException()
    {
        super();
    }

    public ProblemAlreadyRegisteredException(String message)
    {
        super(message);
    }

    public ProblemAlreadyRegisteredException(Throwable cause)
    {
        super(cause);
    }
}
