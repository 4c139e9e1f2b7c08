package com.ibm.sfp.p.pa.util;

import java.io.Serializable;

/**
 * A comment a service representative (CE) added to a problem: who wrote it and the text.
 */
public class CeComment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String ceName;
    private String ceComment;

    public CeComment(String ceName, String ceComment)
    {
        this.ceName = ceName;
        this.ceComment = ceComment;
    }

    public String getCeName()
    {
        return ceName;
    }

    public String getCeComment()
    {
        return ceComment;
    }
}
