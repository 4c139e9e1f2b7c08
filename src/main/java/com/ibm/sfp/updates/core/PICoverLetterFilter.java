package com.ibm.sfp.updates.core;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the cover letter (.xml) of the fix pack of one EC number and level.
 */
public class PICoverLetterFilter implements FilenameFilter, PIUpdateDefines
{
    private final AllFixPackDataFilter fixPack;

    public PICoverLetterFilter(String ecNumber, int level)
    {
        fixPack = new AllFixPackDataFilter(ecNumber, level);
    }

    public boolean accept(File dir, String name)
    {
        // Both must hold: the name belongs to this EC number and level, and it has the cover
        // letter extension.
        return fixPack.matches(name) && TargetUtilities.isValidFixpackFilename(name, COVER_LETTER_EXTENSION);
    }
}
