package com.ibm.sfp.p.pa;

import com.ibm.hwmca.fw.HException;

/**
 * The common base of the problem-analysis exceptions (opening, closing, registering and saving
 * problems), so that a caller can handle them together.
 */
public class ProblemAnalysisException extends HException
{
    private static final long serialVersionUID = 1L;

    public ProblemAnalysisException()
    {
        super();
    }

    public ProblemAnalysisException(String message)
    {
        super(message);
    }

    public ProblemAnalysisException(Throwable cause)
    {
        // The cause's text becomes the message; a null cause gives a null message rather than
        // failing.
        super(cause == null ? null : cause.toString(), cause);
    }
}
