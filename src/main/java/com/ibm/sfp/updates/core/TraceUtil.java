package com.ibm.sfp.updates.core;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Trace of the firmware update code by target: besides the console trace, each line traced for
 * a target (its MTMS "type-model*serial") goes into that target's trace file while an operation
 * on it is running (between start and stop): logs/cupd/&lt;name&gt;_&lt;MTMS&gt;.trc under the
 * console home. start keeps the given number of earlier files of that name (.1, .2, ...).
 */
public class TraceUtil
{
    /** MTMS -> OpenTrace */
    private static final Map open = new HashMap();
    /** MTMS -> MTMS whose trace file it shares */
    private static final Map index = new HashMap();

    /**
     * users counts start calls for this MTMS not yet matched by stop; the file is closed when it
     * drops to 0.
     */
    private static class OpenTrace
    {
        PrintWriter out;
        int users;
    }

    /** The MTMS of each target, in "type-model*serial" form. */
    public static List generateMTMSList(ManagedObject[] targets)
    {
        List list = new ArrayList();
        // A null array gives an empty list.
        for (int i = 0; targets != null && i < targets.length; i++)
        {
            if (targets[i] instanceof CvComputerSystem)
            {
                CvComputerSystem m = (CvComputerSystem) targets[i];
                list.add(m.getMachineType() + "-" + m.getModel() + "*" + m.getSerialNumber());
            }
            else if (targets[i] instanceof CvFrame)
            {
                CvFrame m = (CvFrame) targets[i];
                list.add(m.getMachineType() + "-" + m.getModel() + "*" + m.getSerialNumber());
            }
            else
            {
                // Targets that are neither a computer system nor a frame all get this same MTMS,
                // so they share one trace file.
                list.add("XXXX-XXX-XXXXXXX");
            }
        }
        return list;
    }

    /** Open (or share) the trace file of each MTMS (Strings) of the list. */
    public static synchronized void start(List mtmsList, String name, int keep)
    {
        for (Iterator it = mtmsList.iterator(); it.hasNext();)
        {
            String mtms = (String) it.next();
            OpenTrace t = (OpenTrace) open.get(mtms);
            // An MTMS whose file is already open only gains a user; its files are not rotated
            // again.
            if (t == null)
            {
                File dir = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "logs"), "cupd");
                // Characters other than letters, digits, '.', '_' and '-' become '_', so
                // "8233-E8B*10A1B2C" gives "<name>_8233-E8B_10A1B2C.trc".
                String base = name + "_" + mtms.replaceAll("[^A-Za-z0-9._-]", "_") + ".trc";
                dir.mkdirs();
                // keep counts the new file too. With keep 3, the old .2 is deleted, .1 becomes .2
                // and the current file becomes .1. With keep 1 or less, no earlier file is kept.
                for (int i = keep - 1; i >= 0; i--)
                {
                    File from = new File(dir, (i == 0) ? base : base + "." + i);
                    File to = new File(dir, base + "." + (i + 1));
                    if (from.exists())
                    {
                        to.delete();
                        if (i + 1 < keep)
                        {
                            from.renameTo(to);
                        }
                        else
                        {
                            from.delete();
                        }
                    }
                }
                t = new OpenTrace();
                try
                {
                    // Autoflush, so each println reaches the file at once. FileOutputStream
                    // truncates any file still named base.
                    t.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, base)), "UTF-8"), true);
                }
                catch (IOException e)
                {
                    Trace.trace("XUPDTRCF", "cannot open the trace file for " + mtms + ": " + e);
                    // The MTMS is left out of open and gets no user, so its lines go only to the
                    // console trace and a later stop for it does nothing.
                    continue;
                }
                open.put(mtms, t);
            }
            t.users++;
        }
    }

    /** Close the MTMS's trace file when its last user stops. */
    public static synchronized void stop(String mtms)
    {
        OpenTrace t = (mtms == null) ? null : (OpenTrace) open.get(mtms);
        // A stop without a start, or with a null MTMS, is ignored. The entry is removed at 0, so
        // the count never goes below 0.
        if (t != null && --t.users <= 0)
        {
            t.out.close();
            open.remove(mtms);
            // Index entries that point at the closed MTMS are dropped, so those MTMS look up their
            // own file again.
            for (Iterator it = index.values().iterator(); it.hasNext();)
            {
                if (mtms.equals(it.next()))
                {
                    it.remove();
                }
            }
        }
    }

    /** Lines traced for added MTMS go into the trace file of the existing one. */
    public static synchronized void addMtmsToTraceIndex(String existing, String added)
    {
        if (existing != null && added != null && !existing.equals(added))
        {
            // The mapping is followed one step only: if existing is itself mapped, added still
            // writes to existing's own file. An MTMS is never mapped to itself.
            index.put(added, existing);
        }
    }

    public static void trace(String mtms, String mask, Object what)
    {
        trace(mtms, mask, null, what);
    }

    /** Trace the text and the object (an exception is traced with its stack). */
    public static void trace(String mtms, String mask, String text, Object what)
    {
        // The line is built once, so the console trace and the file get the same text.
        String line = ((text == null) ? "" : text) + ((what == null) ? "" : String.valueOf(what));
        // The console trace is written outside the lock; only the map lookup and the file write
        // hold it.
        Trace.trace(mask, ((mtms == null) ? "" : "[" + mtms + "] ") + line);
        if (what instanceof Throwable)
        {
            Trace.trace(mask, (Throwable) what);
        }
        synchronized (TraceUtil.class)
        {
            // Read under the class lock, because start, stop and addMtmsToTraceIndex change both
            // maps under it.
            String key = (mtms != null && index.containsKey(mtms)) ? (String) index.get(mtms) : mtms;
            OpenTrace t = (key == null) ? null : (OpenTrace) open.get(key);
            if (t != null)
            {
                // Each file line is stamped with local time to the millisecond, then the mask.
                t.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + mask + " "
                        + line);
                if (what instanceof Throwable)
                {
                    ((Throwable) what).printStackTrace(t.out);
                }
            }
        }
    }
}
