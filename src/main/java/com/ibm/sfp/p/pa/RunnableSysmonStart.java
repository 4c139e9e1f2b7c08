package com.ibm.sfp.p.pa;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.PaProperties;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * The system monitor that problem analysis starts once it has initialized: it follows the
 * system message file named by the problem-analysis setting sysmonfile and, for each new line
 * that holds one of the tokens of the setting sysmontokens (comma separated), logs an error entry
 * (class 0xAA, type 0x34, named after the token) with the line, for problem analysis. Without
 * both settings nothing is watched.
 */
public class RunnableSysmonStart implements Runnable
{
    private static final String TRACE_MASKT = "XPASYSMT";

    private static final long POLL_MS = 2000L;

    private String fileName = null;
    private String[] tokens = new String[0];

    public RunnableSysmonStart()
    {
    }

    /** Reads the settings and, when a file and tokens are set, watches the file on a thread. */
    public void startSysmon()
    {
        fileName = PaProperties.readProperty("sysmonfile");
        String tokenList = PaProperties.readProperty("sysmontokens");
        if (tokenList != null)
        {
            StringTokenizer st = new StringTokenizer(tokenList, ",");
            tokens = new String[st.countTokens()];
            for (int i = 0; i < tokens.length; i++)
            {
                // Tokens are trimmed. One left blank, as in "a, ,b", is kept but never matches,
                // because check skips empty tokens.
                tokens[i] = st.nextToken().trim();
            }
        }
        if (fileName == null || tokens.length == 0)
        {
            Trace.trace(TRACE_MASKT, "sysmon: no file or no tokens set, nothing to watch");
            return;
        }
        Thread t = new Thread(this, "PA sysmon");
        // As a daemon, the watcher never keeps the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /** Follows the file from its current end, line by line. */
    public void run()
    {
        File file = new File(fileName);
        // Watching starts at the current end, so lines written before the start are never
        // reported.
        long position = file.length();
        Trace.trace(TRACE_MASKT, "sysmon watching " + file + " from " + position);
        while (true)
        {
            try
            {
                Thread.sleep(POLL_MS);
                long length = file.length();
                if (length < position)
                {
                    position = 0; // the file was replaced or truncated
                }
                if (length == position)
                {
                    continue;
                }
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try
                {
                    in.seek(position);
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        check(line);
                    }
                    // The next poll resumes where this read stopped.
                    position = in.getFilePointer();
                }
                finally
                {
                    in.close();
                }
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKT, e);
            }
        }
    }

    private void check(String line)
    {
        for (int i = 0; i < tokens.length; i++)
        {
            // The first matching token wins, so a line logs at most one entry.
            if (tokens[i].length() > 0 && line.indexOf(tokens[i]) >= 0)
            {
                Log log = new Log((byte) 0xAA, (byte) 0x34, (short) 0, "SYSMON " + tokens[i], null, null, null, null);
                log.add((byte) 3, line);
                log.log();
                return;
            }
        }
    }
}
