package com.ibm.sfp.p.pa.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dumps that problem analysis knows of: the dump files that the service processors and power
 * controllers offloaded into the dump folder of the console home. Each begins with header lines
 * "Key: value" (Identifier, MTMS, FSP, Problem, CalledHome, SRC, Timestamp) up to an empty line.
 */
public class DumpInfo
{
    /** The dump folder under the console home. */
    static File dumpDir()
    {
        // Without the CONSOLE_PATH system property, this is "console/dump" relative to the working
        // directory.
        return new File(System.getProperty("CONSOLE_PATH", "console"), "dump");
    }

    /** The known dumps, or null when there are none. */
    public static PADump getDumpData() throws IOException
    {
        File[] files = dumpDir().listFiles();
        if (files == null)
        {
            return null;
        }
        // Files compare by path, so entry i of the result follows file-name order.
        Arrays.sort(files);
        List dumps = new ArrayList();
        List headers = new ArrayList();
        for (int i = 0; i < files.length; i++)
        {
            // Folders and ".info" files are never dumps.
            if (files[i].isFile() && !files[i].getName().endsWith(".info"))
            {
                // An IOException on any one file fails the whole call.
                Map h = readHeader(files[i]);
                // A file whose header has no MTMS line, or has no header at all, is not a dump.
                if (h.containsKey("MTMS"))
                {
                    dumps.add(files[i]);
                    headers.add(h);
                }
            }
        }
        if (dumps.isEmpty())
        {
            return null;
        }
        PADump pd = new PADump(dumps.size());
        for (int i = 0; i < dumps.size(); i++)
        {
            File f = (File) dumps.get(i);
            Map h = (Map) headers.get(i);
            Calendar date = Calendar.getInstance();
            // Timestamp is milliseconds since the epoch. When it is missing or not a number, the
            // file's last change time is used.
            date.setTimeInMillis(parseLong((String) h.get("Timestamp"), f.lastModified()));
            String name = f.getName();
            int dot = name.indexOf('.');
            // Problem defaults to 0, and the cast keeps only the low 32 bits. CalledHome is true
            // only for "true" in any case. The type is the name up to its first dot:
            // "FSPDUMP.1.bin" gives "FSPDUMP".
            pd.set(i, (String) h.get("Identifier"), name, String.valueOf(f.length()), (String) h.get("MTMS"),
                    (String) h.get("FSP"), new Integer((int) parseLong((String) h.get("Problem"), 0)),
                    Boolean.valueOf((String) h.get("CalledHome")), (String) h.get("SRC"),
                    dot > 0 ? name.substring(0, dot) : name, date);
        }
        return pd;
    }

    private static Map readHeader(File f) throws IOException
    {
        Map h = new HashMap();
        BufferedReader r = new BufferedReader(new FileReader(f));
        try
        {
            String line;
            // The header ends at the first empty line or at end of file.
            while ((line = r.readLine()) != null && line.length() > 0)
            {
                int colon = line.indexOf(": ");
                if (colon < 0)
                {
                    // One line without ": " means the file has no header. Keys already read are
                    // discarded.
                    return new HashMap();
                }
                // The split is at the first ": ", so a value may itself hold ": ". A repeated key
                // keeps its last value.
                h.put(line.substring(0, colon), line.substring(colon + 2));
            }
        }
        finally
        {
            r.close();
        }
        return h;
    }

    private static long parseLong(String s, long dflt)
    {
        try
        {
            return s == null ? dflt : Long.parseLong(s.trim());
        }
        catch (NumberFormatException e)
        {
            return dflt;
        }
    }
}
