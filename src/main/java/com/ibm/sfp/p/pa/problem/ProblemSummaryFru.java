/*
 * Holds a FRU's identity for a problem summary in public fields, storing the location codes as one
 * comma-joined string. The List constructors join the codes, and getLocationCodeList splits them
 * back, trimming each part. A replaced date of 0 means not replaced, and toString then leaves it
 * out.
 */
package com.ibm.sfp.p.pa.problem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A FRU as the problem summary keeps it: part number, serial number, its location codes (kept
 * as one comma-separated string) and, for a replaced FRU, when it was replaced.
 */
public class ProblemSummaryFru implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String fruPartNumber;
    public String fruSerialNumber;
    public String fruLocation;
    public long fruReplacedDate = 0L;

    public ProblemSummaryFru(String partNumber, String serialNumber, String location)
    {
        fruPartNumber = partNumber;
        fruSerialNumber = serialNumber;
        fruLocation = location;
    }

    public ProblemSummaryFru(String partNumber, String serialNumber, String location, long replacedDate)
    {
        this(partNumber, serialNumber, location);
        fruReplacedDate = replacedDate;
    }

    public ProblemSummaryFru(String partNumber, String serialNumber, List locations)
    {
        // A null list leaves fruLocation null and an empty list gives an empty string; both read
        // back as an empty list.
        this(partNumber, serialNumber, join(locations));
    }

    public ProblemSummaryFru(String partNumber, String serialNumber, List locations, long replacedDate)
    {
        this(partNumber, serialNumber, join(locations), replacedDate);
    }

    /** The location codes of the FRU. */
    public List getLocationCodeList()
    {
        List list = new ArrayList();
        if (fruLocation != null)
        {
            // Consecutive commas yield no empty entry, so "A1,,B2" reads as [A1, B2]; a code that
            // itself holds a comma would come back as two codes.
            StringTokenizer st = new StringTokenizer(fruLocation, ",");
            while (st.hasMoreTokens())
                list.add(st.nextToken().trim());
        }
        return list;
    }

    private static String join(List locations)
    {
        if (locations == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (Iterator it = locations.iterator(); it.hasNext();)
        {
            if (sb.length() > 0)
                sb.append(',');
            // String.valueOf writes a null element as the text "null", which then reads back as a
            // location code.
            sb.append(String.valueOf(it.next()));
        }
        return sb.toString();
    }

    public String toString()
    {
        return "pn=" + fruPartNumber + " sn=" + fruSerialNumber + " loc=" + fruLocation
                + ((fruReplacedDate > 0) ? " replaced=" + fruReplacedDate : "");
    }
}
