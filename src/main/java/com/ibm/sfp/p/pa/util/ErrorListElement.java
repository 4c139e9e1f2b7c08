package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.managed.ObjectId;

import java.io.Serializable;

/**
 * One row of the manual problem analysis error list: a system, one of its areas (the CPC or one
 * channel) and how many open problems that area has.
 */
public class ErrorListElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The area id of the CPC area. */
    public static final String CPC = "CPC";

    private final String system;
    private final String id;
    private final ObjectId objectId;
    /**
     * The count starts at 0 and only addError raises it. All other fields are fixed at
     * construction.
     */
    private int errorCount;

    /**
     * @param system the title of the system
     * @param id the area: CPC, or the channel id of a channel area
     * @param objectId the managed object of the system
     */
    public ErrorListElement(String system, String id, ObjectId objectId)
    {
        this.system = system;
        this.id = id;
        this.objectId = objectId;
    }

    public String getSystem()
    {
        return system;
    }

    /** The area id: CPC, or the channel id. */
    public String getId()
    {
        return id;
    }

    /** The area as the list shows it: "CPC" or "PCHID <channel id>". */
    public String getAreaString()
    {
        // CPC is matched case-sensitively, so "cpc" shows as "PCHID CPC". A channel id "1a0" shows
        // as "PCHID 1A0".
        return CPC.equals(id) ? CPC : "PCHID " + id.toUpperCase();
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    /** Counts one more problem in this area. */
    public void addError()
    {
        errorCount++;
    }

    /**
     * For example "SYS1;PCHID 1A0 (3)".
     */
    public String toString()
    {
        return system + ";" + getAreaString() + " (" + errorCount + ")";
    }
}
