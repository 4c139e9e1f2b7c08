/*
 * Reads the minimum-level table anew on each call. Then, for each non-null owner, it compares each
 * component's new level with the entry for the owner's type-model and the component's EC number.
 * It throws on the first level found below its entry.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Levels that some machine type-models must not be updated to: the file
 * data/mtmeclevels.properties under the console home holds lines "TTTT-MMM.ECNUMBER=level", the
 * lowest level of that EC stream the type-model may run. validate refuses an update of a component
 * to a lower level.
 */
public class MTMECLevelRestrictions
{
    public static void validate(TargetUtilities tgtUtils) throws HException
    {
        Properties minimums = new Properties();
        // The console home comes from the CONSOLE_PATH system property and defaults to the
        // relative path "console".
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "data"), "mtmeclevels.properties");
        // Without the file the table stays empty, so no level is refused.
        if (f.isFile())
        {
            InputStream in = null;
            try
            {
                in = new FileInputStream(f);
                minimums.load(in);
            }
            catch (IOException e)
            {
                throw new HException("cannot read " + f, e);
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        // read already
                    }
                }
            }
        }
        PIUpdatesOwner[] owners = tgtUtils.getUpdatesOwners();
        for (int i = 0; owners != null && i < owners.length; i++)
        {
            if (owners[i] == null)
            {
                continue;
            }
            String mtms = owners[i].getMTMS();
            // Cuts from the first '*' or '/' to the end, so "TTTT-MMM*serial" gives "TTTT-MMM". A
            // null MTMS gives "", and its keys then start with ".".
            String mtm = (mtms == null) ? "" : mtms.replaceAll("[*/].*$", "");
            for (Iterator it = tgtUtils.getComponentsByManagedObject(owners[i]).iterator(); it.hasNext();)
            {
                UpdateLevel to = ((PIUpdateableComponent) it.next()).getNewUpdateLevel();
                // Components without a new level have nothing to check.
                if (to == null)
                {
                    continue;
                }
                String min = minimums.getProperty(mtm + "." + to.getUpdateableComponentECNumber());
                // The check is strictly less than. With a minimum of "5", level 4 is refused while
                // levels 5 and above pass; surrounding blanks in the value are trimmed.
                if (min != null && to.getLevel() < Integer.parseInt(min.trim()))
                {
                    Trace.trace("XUPDMTMF", mtms + ": level " + to + " is below the lowest allowed level " + min);
                    throw new PIUpdateException((short) -1800, "Level " + to + " is not allowed on " + mtm
                            + "; the lowest allowed level of " + to.getUpdateableComponentECNumber() + " is " + min);
                }
            }
        }
    }
}
