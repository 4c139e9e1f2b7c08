package com.ibm.sfp.p.pa.panotify;

import java.util.EventObject;
import java.util.HashMap;

/**
 * A problem-analysis notice about one problem: its number, the kind of notice (1 a call-home
 * request was created, 2 the call-home result arrived, 4 problem reporting ended) and the
 * details that go with it (RSF_REQUEST, RSF_RESULT, EXCEPTION).
 */
public class PaEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private int problemNumber;
    private int type;
    private HashMap details;

    public PaEvent(Object source, int problemNumber, int type, HashMap details)
    {
        super(source);
        this.problemNumber = problemNumber;
        this.type = type;
        // The map is stored as passed, not copied, and it may be null.
        this.details = details;
    }

    public int getProblemNumber()
    {
        return problemNumber;
    }

    public int getType()
    {
        return type;
    }

    public HashMap getDetails()
    {
        return details;
    }

    public String toString()
    {
        return "PaEvent[problem=" + problemNumber + ", type=" + type + ", details=" + details + "]";
    }
}
