package com.ibm.sfp.dump;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * A dump file in the console's dump folder (dumpDir()) that problem analysis has not reported. Its
 * name is "&lt;TYPE&gt;DUMP.&lt;rest&gt;" (SYSDUMP, FSPDUMP, PWRDUMP, RSCDUMP, ...); it begins with a
 * text header, one "Key: value" line each (Identifier, MTMS, FSP, Problem, CalledHome, SRC,
 * Timestamp in milliseconds), ended by an empty line. Values the header lacks stay empty.
 */
public class DumpFile
{
    /** The console's dump folder, as the console names it ("dump"; /dump/ if it cannot say). */
    static String dumpDir()
    {
        try
        {
            return com.ibm.hwmca.base.util.BaseFileControl.getFilePath("dump");
        }
        catch (com.ibm.hwmca.fw.HException e)
        {
            // The fallback ends in '/' because DumpFTPDataBean appends a file name straight to
            // this path.
            return "/dump/";
        }
    }

    private final String fileName;
    private String identifier = "";
    /**
     * These defaults stand until readLocalDumpFile runs, and stay for any key the header lacks:
     * size "0", problem 0, not called home, empty texts.
     */
    private String size = "0";
    private String mtms = "";
    private String fsp = "";
    private Integer problemNumber = new Integer(0);
    private Boolean calledHome = Boolean.FALSE;
    private String src = "";
    /**
     * Until it is read, the time stamp is the moment this object was created.
     */
    private Calendar timeStamp = Calendar.getInstance();

    public DumpFile(String fileName)
    {
        this.fileName = fileName;
    }

    /** Read the file's size, date and header. */
    public void readLocalDumpFile()
    {
        File f = new File(dumpDir(), fileName);
        // Size and date come from the file system first, so a Timestamp header line overrides the
        // file's date. A missing file gives size 0 and date 0 (the epoch).
        size = Long.toString(f.length());
        timeStamp.setTimeInMillis(f.lastModified());
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));
            // The header ends at the first empty or blank line, or at end of file.
            for (String line = in.readLine(); line != null && line.trim().length() > 0; line = in.readLine())
            {
                int colon = line.indexOf(':');
                // A line without a colon, or one that starts with it, also ends the header, so the
                // dump data after it is not read as keys.
                if (colon <= 0)
                {
                    break;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Keys are matched case-sensitively, and unknown keys are skipped. A repeated key
                // keeps its last value.
                if ("Identifier".equals(key)) identifier = value;
                else if ("MTMS".equals(key)) mtms = value;
                else if ("FSP".equals(key)) fsp = value;
                else if ("Problem".equals(key)) problemNumber = Integer.valueOf(value);
                else if ("CalledHome".equals(key)) calledHome = Boolean.valueOf(value);
                else if ("SRC".equals(key)) src = value;
                else if ("Timestamp".equals(key)) timeStamp.setTimeInMillis(Long.parseLong(value));
            }
        }
        catch (IOException e)
        {
            Trace.trace("JDMPTSKF", "dump file " + f + " not read: " + e);
        }
        catch (NumberFormatException e)
        {
            // A bad number stops the reading: values set before it stay, and later lines are not
            // read.
            Trace.trace("JDMPTSKF", "dump file " + f + " has a bad number: " + e);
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

    public String getDumpIdentifier()
    {
        return identifier;
    }

    public String getDumpFileName()
    {
        return fileName;
    }

    public String getDumpSize()
    {
        return size;
    }

    public String getDumpMtms()
    {
        return mtms;
    }

    public String getDumpFsp()
    {
        return fsp;
    }

    public Integer getDumpProblemNumber()
    {
        return problemNumber;
    }

    public Boolean getDumpWasCalledHome()
    {
        return calledHome;
    }

    public String getDumpSrc()
    {
        return src;
    }

    /** The type the name begins with (for example SYSDUMP). */
    public String getDumpType()
    {
        int dot = fileName.indexOf('.');
        // "SYSDUMP.123" gives "SYSDUMP". A name without a dot, or one starting with a dot, is
        // returned whole.
        return (dot > 0) ? fileName.substring(0, dot) : fileName;
    }

    public Calendar getDumpTimeStamp()
    {
        // This is the object's own Calendar, so changing it changes this file's date.
        return timeStamp;
    }
}
