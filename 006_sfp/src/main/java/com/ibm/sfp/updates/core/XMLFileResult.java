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

    /** The name of the first fix pack in the file, "" when there is none. */
    public String getFixpackName()
    {
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.get(i);
            if (line.toLowerCase().indexOf("fixpack") < 0)
            {
                continue;
            }
            int at = line.indexOf("name=\"");
            if (at >= 0)
            {
                int end = line.indexOf('"', at + 6);
                if (end > at + 6)
                {
                    return line.substring(at + 6, end);
                }
            }
        }
        return "";
    }
}
