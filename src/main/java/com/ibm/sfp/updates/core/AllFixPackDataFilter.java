package com.ibm.sfp.updates.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the data files of fix packs (names "EC#####_LLL_xxx.ext", such as the LIDs of a fix
 * pack's image; not the fix pack files .rpm and their .xml cover letters): those of one EC number
 * and level, or all whose name starts with the given prefix of an EC number.
 */
public class AllFixPackDataFilter implements FilenameFilter
{
    private final String ecPrefix;
    private final int level;

    public AllFixPackDataFilter(String ecNumber, int level)
    {
        this.ecPrefix = ecNumber;
        this.level = level;
    }

    public AllFixPackDataFilter(String ecPrefix)
    {
        // A level of -1 accepts every level of every EC number starting with the prefix.
        this(ecPrefix, -1);
    }

    public boolean accept(File dir, String name)
    {
        // Fix pack .rpm and .xml names also fit the EC and level pattern, so they are rejected
        // here.
        return matches(name) && !TargetUtilities.isValidFixpackFilename(name, "rpm")
            && !TargetUtilities.isValidFixpackFilename(name, "xml");
    }

    /** The name is of the EC number (prefix) and level, whatever the kind of file. */
    boolean matches(String name)
    {
        // "EC#####_LLL_" is 12 characters, so 16 also requires a suffix of at least 4. For
        // example, "EC12345_010_lid.1" has '_' at 7 and 11 and has level 10.
        if (!name.startsWith(ecPrefix) || name.length() < 16 || name.charAt(7) != '_' || name.charAt(11) != '_')
        {
            return false;
        }
        if (level == -1)
        {
            return true;
        }
        try
        {
            return Integer.parseInt(name.substring(8, 11)) == level;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }
}
