package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.interfaces.IProblemSummaryDatabase;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.system.PASystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps a summary (ProblemSummary) of every serviceable event of the console, by the problem's
 * unique key. Problem analysis loads it at start from its file under the console home and from
 * the problems the problem manager holds, then keeps it current by listening to the problem
 * manager (open, change, close). Every change is written back to the file, so that other
 * processes of the console (the lssvcevents command, for one) read the same summaries.
 */
public class ProblemSummaryDatabase implements IProblemSummaryDatabase, PropertyChangeListener
{
    private static final String TRACE_MASKT = "XPAPSDBT";
    private static final String TRACE_MASKF = "XPAPSDBF";

    /** The folder under the console home and the file in it. */
    private static final String DB_DIR = "pa";
    private static final String DB_FILE = "problemsummaries.properties";

    /**
     * One lock guards both the static map and the file, for loading, reading, numbering and event
     * handling alike.
     */
    private static final Object lock = new Object();

    /** unique key -> ProblemSummary, in the order the problems came. */
    private static Map summaries = null;

    /**
     * The one instance registered with the problem manager. While it is null, getProblemSummaries
     * takes the database as not yet loaded in this process.
     */
    private static ProblemSummaryDatabase listener = null;

    /** Set while loadProblemSummaryDatabase runs. */
    private static volatile boolean loading = false;

    public ProblemSummaryDatabase()
    {
    }

    /**
     * Loads the database: the saved summaries, then a fresh summary of every problem the problem
     * manager holds, and starts following the problem manager's changes.
     */
    public static void loadProblemSummaryDatabase() throws Exception
    {
        Trace.trace(TRACE_MASKT, "-> ProblemSummaryDatabase.loadProblemSummaryDatabase()");
        // While this is set, getProblemSummaries starts no load of its own and reads whatever the
        // map holds.
        loading = true;
        try
        {
            load();
        }
        finally
        {
            loading = false;
        }
    }

    private static void load() throws Exception
    {
        synchronized (lock)
        {
            summaries = readFile();
        }
        // The problem manager is called outside the lock, so the lock is not held while the
        // problem manager works.
        ProblemManager pm = ProblemManager.getProblemManager();
        synchronized (lock)
        {
            // Registration happens once per process. A repeated load rereads the file and rescans
            // the problems but adds no second listener.
            if (listener == null)
            {
                listener = new ProblemSummaryDatabase();
                pm.addPropertyChangeListener(listener);
            }
        }
        // The listener is added before this scan, so a change made while the scan runs still
        // reaches the database.
        List problems = pm.getAllProblems();
        synchronized (lock)
        {
            for (Iterator it = problems.iterator(); it.hasNext();)
            {
                Object p = it.next();
                // Only a CommonProblem can build a summary; other problems never enter the
                // database.
                if (p instanceof CommonProblem)
                {
                    ProblemSummary ps = ((CommonProblem) p).createProblemSummary();
                    // Putting an existing key replaces the summary but keeps its LinkedHashMap
                    // position, so a saved problem keeps its place and a new one goes last.
                    summaries.put(ps.getUuid(), ps);
                }
            }
            // The file is written once after the whole scan. Summaries read from the file whose
            // problems are no longer held are kept.
            writeFile();
        }
        Trace.trace(TRACE_MASKT, "<- ProblemSummaryDatabase.loadProblemSummaryDatabase() " + summaries.size()
                + " summaries");
    }

    /**
     * @return a new list of all summaries (ProblemSummary), oldest first. In a process where
     *         problem analysis has not loaded the database yet (a command, for one), it is loaded
     *         first, so that the summaries are those of the problems kept.
     */
    public static List getProblemSummaries()
    {
        // If the load fails it is only traced; ensureLoaded then falls back to reading the file
        // alone.
        if (listener == null && !loading)
        {
            try
            {
                loadProblemSummaryDatabase();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "cannot load the problem summaries: " + e);
            }
        }
        synchronized (lock)
        {
            ensureLoaded();
            // A copy, so callers can iterate it while events change the map.
            return new ArrayList(summaries.values());
        }
    }

    /**
     * The number the next problem gets: one more than the highest number of the problems kept
     * (only those analyzed by the given console when one is given), back to 1 after 9999.
     */
    public static int getNextProblemNumber(PASystem console)
    {
        // Numbers above WRAP_LIMIT are ignored. With a limit of 9999, a highest number of 41 gives
        // 42, and 9999 gives 1.
        int highest = 0;
        synchronized (lock)
        {
            ensureLoaded();
            for (Iterator it = summaries.values().iterator(); it.hasNext();)
            {
                ProblemSummary ps = (ProblemSummary) it.next();
                // With a console given, summaries from other analyzing consoles are skipped; with
                // a null console, every summary counts.
                if (console != null && console.getMTMS() != null
                        && !console.getMTMS().equals(ps.getPrimaryAnalyzingConsoleMTMS()))
                {
                    continue;
                }
                int n = ps.getintProblemNumber();
                if (n > highest && n <= ProblemManager.WRAP_LIMIT)
                {
                    highest = n;
                }
            }
        }
        int next = highest + 1;
        return (next > ProblemManager.WRAP_LIMIT) ? 1 : next;
    }

    /**
     * Keeps the summaries current: any problem in an event of the problem manager gets a fresh
     * summary.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Uses the new value when it is a problem and the old value otherwise, so events that
        // carry the problem only as the old value still update.
        Object p = (evt.getNewValue() instanceof CommonProblem) ? evt.getNewValue() : evt.getOldValue();
        if (!(p instanceof CommonProblem))
        {
            return;
        }
        Trace.trace(TRACE_MASKF, "<> ProblemSummaryDatabase.propertyChange(" + evt.getPropertyName() + ")");
        // The summary is built outside the lock, so the problem's own work is not done while
        // holding it.
        ProblemSummary ps = ((CommonProblem) p).createProblemSummary();
        synchronized (lock)
        {
            ensureLoaded();
            // This class never removes a summary; an event only replaces or adds one under the
            // problem's unique key.
            summaries.put(ps.getUuid(), ps);
            // The whole file is rewritten on every event.
            writeFile();
        }
    }

    /**
     * The caller holds the lock. The file is read only when nothing has filled the map yet.
     */
    private static void ensureLoaded()
    {
        if (summaries == null)
        {
            summaries = readFile();
        }
    }

    private static File dbFile() throws Exception
    {
        return new File(BaseFileControl.getFilePath(DB_DIR), DB_FILE);
    }

    /** Reads the saved summaries: summary.N.rank, summary.N.class and summary.N.e.ID. */
    private static Map readFile()
    {
        // Entries go in by their saved index, so the order in the file is the order kept.
        Map map = new LinkedHashMap();
        InputStream in = null;
        try
        {
            File f = dbFile();
            // No file yet means an empty database, not an error.
            if (!f.isFile())
            {
                return map;
            }
            Properties all = new Properties();
            in = new FileInputStream(f);
            all.load(in);
            // A missing count means no entries. Any exception, a count that will not parse for
            // one, returns whatever entries were read before it.
            int count = Integer.parseInt(all.getProperty("summary.count", "0"));
            for (int i = 0; i < count; i++)
            {
                String prefix = "summary." + i + ".";
                String uuid = all.getProperty(prefix + "class");
                // An index without a class key is skipped. The class key holds the problem's
                // unique key.
                if (uuid == null)
                {
                    continue;
                }
                Properties elements = new Properties();
                String ePrefix = prefix + "e.";
                // The trailing dot in the prefix keeps "summary.1.e." from matching names under
                // "summary.10.e.".
                for (Enumeration names = all.propertyNames(); names.hasMoreElements();)
                {
                    String name = (String) names.nextElement();
                    if (name.startsWith(ePrefix))
                    {
                        // The element name is stored without the prefix, so "summary.3.e.STATE"
                        // becomes "STATE".
                        elements.setProperty(name.substring(ePrefix.length()), all.getProperty(name));
                    }
                }
                map.put(uuid, new ProblemSummary(all.getProperty(prefix + "rank"), uuid, elements));
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "cannot read the problem summaries: " + e);
        }
        finally
        {
            close(in);
        }
        return map;
    }

    private static void writeFile()
    {
        OutputStream out = null;
        try
        {
            Properties all = new Properties();
            // Entries are renumbered 0 to size-1 in map order on every write, so a file index is a
            // position, not an identity.
            int i = 0;
            for (Iterator it = summaries.values().iterator(); it.hasNext(); i++)
            {
                ProblemSummary ps = (ProblemSummary) it.next();
                String prefix = "summary." + i + ".";
                all.setProperty(prefix + "rank", String.valueOf(ps.getRank()));
                all.setProperty(prefix + "class", ps.getUuid());
                Properties elements = ps.getProperties();
                for (Enumeration names = elements.propertyNames(); names.hasMoreElements();)
                {
                    String name = (String) names.nextElement();
                    all.setProperty(prefix + "e." + name, elements.getProperty(name));
                }
            }
            all.setProperty("summary.count", String.valueOf(i));
            // The caller holds the lock. The file is truncated and rewritten in full.
            out = new FileOutputStream(dbFile());
            all.store(out, "problem summaries");
        }
        catch (Exception e)
        {
            // A failed write is only traced; the map in memory stays current.
            Trace.trace(TRACE_MASKF, "cannot write the problem summaries: " + e);
        }
        finally
        {
            close(out);
        }
    }

    /**
     * Takes either stream type; null falls through both instanceof tests and is ignored.
     */
    private static void close(Object stream)
    {
        try
        {
            if (stream instanceof InputStream)
                ((InputStream) stream).close();
            else if (stream instanceof OutputStream)
                ((OutputStream) stream).close();
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
    }
}
