package com.ibm.sfp.p.pa.util;

import java.io.Serializable;

/**
 * A comment a service representative (CE) added to a problem: who wrote it, the text and when.
 */
public class CeComment implements Serializable
{
    /**
     * Fixed so that stored comments stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String ceName;
    private String ceComment;
    private long ceCommentTimeStamp;

    public CeComment(String ceName, String ceComment)
    {
        this.ceName = ceName;
        this.ceComment = ceComment;
        // Milliseconds since the epoch, taken at creation. No setter changes it.
        this.ceCommentTimeStamp = System.currentTimeMillis();
    }

    public String getCeName()
    {
        return ceName;
    }

    public String getCeComment()
    {
        return ceComment;
    }

    public long getCeCommentTimeStamp()
    {
        return ceCommentTimeStamp;
    }
}
