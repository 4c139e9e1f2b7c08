package com.ibm.sfp.p.panel.pseq;

/**
 * Thrown when a panel sequence stops part way so that it can be resumed later: it carries the
 * name of the sequence and the resume data that PsxmlEngine.setResumeData() takes back.
 */
public class SuspendException extends Exception
{
    private static final long serialVersionUID = 4417301947751386612L;

    private String sequenceName;
    private String suspendData;

    /**
     * Both names may be null. The group engine turns null suspend data into "".
     */
    public SuspendException(String message, String sequenceName, String suspendData)
    {
        super(message);
        this.sequenceName = sequenceName;
        this.suspendData = suspendData;
    }

    /** The resource name of the sequence that suspended. */
    public String getSequenceName()
    {
        return sequenceName;
    }

    /** The resume data of the suspended sequence. */
    public String getSuspendData()
    {
        return suspendData;
    }
}
