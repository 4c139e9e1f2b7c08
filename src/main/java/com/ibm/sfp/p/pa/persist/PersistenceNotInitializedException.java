package com.ibm.sfp.p.pa.persist;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * Thrown when the problem persistence provider is not initialized (not yet started, or no provider at all).
 */
public class PersistenceNotInitializedException extends ProblemAnalysisException
{
    /**
     * Exceptions serialized earlier stay readable only while this value stays the same.
     */
    private static final long serialVersionUID = 602969465L;

    public PersistenceNotInitializedException(String message)
    {
        super(message);
    }

    /** Wraps the exception the persistence provider threw. */
    public PersistenceNotInitializedException(Throwable cause)
    {
        super(cause);
    }
}
