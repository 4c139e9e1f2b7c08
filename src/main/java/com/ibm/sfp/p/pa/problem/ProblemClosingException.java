/*
 * Signals a failed close as a ProblemAnalysisException, so handlers of that parent type also catch
 * it; each constructor only forwards its argument.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * A problem could not be closed.
 */
public class ProblemClosingException extends ProblemAnalysisException
{
    private static final long serialVersionUID = 1L;

    public ProblemClosingException()
    {
        super();
    }

    public ProblemClosingException(String message)
    {
        super(message);
    }

    public ProblemClosingException(Throwable cause)
    {
        super(cause);
    }
}
