package com.ibm.sfp.p.pa.persist;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * Thrown when the problem persistence provider could not store or retrieve a problem.
 */
public class ProblemPersistenceException extends ProblemAnalysisException
{
    /**
     * Fixed value; changing it stops instances serialized with the current value from being read
     * back.
     */
    private static final long serialVersionUID = 22265059L;

    /** Wraps the exception the persistence provider threw. */
    public ProblemPersistenceException(Throwable cause)
    {
        super(cause);
    }
}
