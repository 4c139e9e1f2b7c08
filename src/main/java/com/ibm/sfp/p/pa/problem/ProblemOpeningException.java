/*
 * Signals a failed open as a ProblemAnalysisException, so handlers of that parent type also catch
 * it; each constructor only forwards its argument.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.ProblemAnalysisException;

/**
 * A problem could not be opened.
 */
public class ProblemOpeningException extends ProblemAnalysisException
{
    private static final long serialVersionUID = 1L;

    public ProblemOpeningException()
    {
        super();
    }

    public ProblemOpeningException(String message)
    {
        super(message);
    }

    public ProblemOpeningException(Throwable cause)
    {
        super(cause);
    }
}
