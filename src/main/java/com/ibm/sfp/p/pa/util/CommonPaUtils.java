package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fedc.FEDCFileDescriptor;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of problem analysis.
 */
public class CommonPaUtils
{
    /**
     * Trace mask for this class; it keeps its traces apart from other components' traces.
     */
    private static final String TRACE_MASKF = "XPAUTILF";

    /**
     * Turns the files named in the input list (FEDCFileDescriptor entries or plain path names)
     * into descriptors of files that exist, added to the output list. A name may end in a '*'
     * pattern (e.g. /var/log/trace*), which takes every file of the folder that starts so; a
     * descriptor's directory goes before a relative name. Each result carries its sort keys: the
     * type, the priority and the file's last change time.
     */
    public static void resolveFileList(List inputList, List outputList)
    {
        for (Iterator it = inputList.iterator(); it.hasNext();)
        {
            Object entry = it.next();
            FEDCFileDescriptor desc;
            if (entry instanceof FEDCFileDescriptor)
            {
                desc = (FEDCFileDescriptor) entry;
            }
            else if (entry != null)
            {
                desc = new FEDCFileDescriptor();
                desc.name = entry.toString();
            }
            else
            {
                // Null entries are skipped without a trace. So is a descriptor without a name,
                // below.
                continue;
            }
            if (desc.name == null)
            {
                continue;
            }
            String path = desc.name;
            // Only a relative name is joined to the descriptor's directory. An absolute name is
            // used as it stands.
            if (desc.directory != null && !new File(path).isAbsolute())
            {
                path = new File(desc.directory, path).getPath();
            }
            File file = new File(path);
            String base = file.getName();
            // Only the last path element is a pattern. A '*' in a folder name is not expanded, so
            // that folder is not found and the entry adds nothing.
            int star = base.indexOf('*');
            if (star < 0)
            {
                if (file.exists())
                {
                    outputList.add(resolved(desc, file));
                }
                else
                {
                    Trace.trace(TRACE_MASKF, "no file " + path);
                }
                continue;
            }
            // The name splits at the first '*' only: "trace*.log" gives prefix "trace" and suffix
            // ".log".
            String prefix = base.substring(0, star);
            String suffix = base.substring(star + 1);
            // A bare pattern such as "trace*" has no parent, so the current folder is searched.
            File dir = (file.getParentFile() == null) ? new File(".") : file.getParentFile();
            File[] files = dir.listFiles();
            // The folder is missing or unreadable: the entry adds nothing and leaves no trace.
            if (files == null)
            {
                continue;
            }
            // listFiles gives no fixed order, so matches are added unordered; the sort keys carry
            // the order.
            for (int i = 0; i < files.length; i++)
            {
                String n = files[i].getName();
                // The length test stops prefix and suffix from overlapping: "ab*ba" must not match
                // "aba". Folders never match.
                if (files[i].isFile() && n.startsWith(prefix) && n.endsWith(suffix)
                        && n.length() >= prefix.length() + suffix.length())
                {
                    outputList.add(resolved(desc, files[i]));
                }
            }
        }
    }

    /**
     * Builds a new descriptor, so the input one is never changed. Sort level 1 is the type and
     * level 2 the priority.
     */
    private static FEDCFileDescriptor resolved(FEDCFileDescriptor from, File file)
    {
        FEDCFileDescriptor d = new FEDCFileDescriptor();
        d.name = file.getPath();
        d.type = from.type;
        d.priority = from.priority;
        d.wait = from.wait;
        d.directory = file.getParent();
        d.sortPriorityLevel1 = from.type;
        d.sortPriorityLevel2 = from.priority;
        d.sortTime = file.lastModified();
        return d;
    }
}
