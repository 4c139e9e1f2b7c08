package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The records of an I/O microcode survey file, one a line, in the order read. A record is a list
 * of fields "KEY=VALUE" separated by '|' (REC gives the record type: HDR, OS or DEV). The first
 * line of the file is its title; records are counted from 1.
 */
public class SurveyFileResult
{
    /** What getValue gives for a field the record does not have. */
    public static final String notFound = "NOT_FOUND";

    private final List records = new ArrayList();

    public void saveRecord(String record)
    {
        records.add(record);
    }

    public int size()
    {
        return records.size();
    }

    public String findRecordIndex(int index)
    {
        return (String) records.get(index);
    }

    public String getValue(String record, String key)
    {
        // StringTokenizer skips empty tokens, so "A=1||B=2" gives two fields.
        StringTokenizer st = new StringTokenizer(record, "|");
        while (st.hasMoreTokens())
        {
            String field = st.nextToken();
            int eq = field.indexOf('=');
            // eq > 0 drops fields without '=' and fields with an empty key. The key is trimmed but
            // the value is not: " REC =DEV " matched against "REC" gives "DEV ".
            if (eq > 0 && field.substring(0, eq).trim().equals(key))
            {
                // The first field with the key wins, even when a later field repeats it.
                return field.substring(eq + 1);
            }
        }
        return notFound;
    }
}
