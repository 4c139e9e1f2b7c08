package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a fix pack XML file that lists the fix packs of an I/O microcode download,
 * highest first: an element per fix pack whose name attribute names it.
 */
public class XMLFileResult
{
    private final List lines = new ArrayList();

    public void saveLine(String line)
    {
        lines.add(line);
    }

    public int size()
    {
        return lines.size();
    }

    /** The line after the fix pack that getFixpackName gave last. */
    private int next = 0;

    /**
     * The name of the next fix pack in the file (the first on the first call), "" when there is no
     * more: callers read names until "".
     */
    public String getFixpackName()
    {
        while (next < lines.size())
        {
            String line = (String) lines.get(next++);
            // Only lines that contain "fixpack" in any case are looked at. On each line only the
            // first name="..." counts.
            if (line.toLowerCase().indexOf("fixpack") < 0)
            {
                continue;
            }
            int at = line.indexOf("name=\"");
            if (at >= 0)
            {
                int end = line.indexOf('"', at + 6);
                // A line with name="" is skipped rather than returned, so "" only ever means that
                // no names are left.
                if (end > at + 6)
                {
                    return line.substring(at + 6, end);
                }
            }
        }
        return "";
    }
}
