package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.AnalysisDomain;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventListener;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;
import com.ibm.sfp.p.pa.incident.CommonServiceIncident;
import com.ibm.sfp.p.pa.incident.IncidentPool;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIDuplicateProblemFilter;
import com.ibm.sfp.p.pa.problem.ProblemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The base of the analysis routines. A routine that made an incident (a problem from an event)
 * reports it: the incident joins the analysis window of its domain, which opens with the first
 * incident and closes after the domain's wait. When the window closes its incidents are ranked
 * (highest priority first, then oldest first), their problems are opened through the problem
 * manager in that order, and the window's timeout event is posted to the domain's event manager
 * so that a system analysis routine (CommonSystemAnalysisRoutine) can take the pool by its id and
 * relate the incidents.
 */
public abstract class CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
{
    private static final String TRACE_MASKT = "XPACSVAT";
    private static final String TRACE_MASKF = "XPACSVAF";

    /**
     * One daemon thread closes every window, so a slow close delays the others and never keeps the
     * JVM running.
     */
    private static final Timer windowTimer = new Timer("PA analysis windows", true);

    /**
     * Guards openPools, closedPools, poolCounter and the contents of each pool.
     */
    private static final Object poolLock = new Object();

    /** Domain key -> the pool of the window that is open for that domain. */
    private static final Map openPools = new HashMap();

    /** Pool id -> the pools whose window closed, kept for the system analysis (last 50). */
    private static final Map closedPools = new LinkedHashMap()
    {
        private static final long serialVersionUID = 1L;

        // The map keeps insertion order. The 51st entry drops the oldest, so a late lookup of an
        // old pool id returns null.
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > 50;
        }
    };

    /**
     * The counter makes pool ids unique in this JVM, such as "X_1" and then "X_2" for domain key
     * X.
     */
    private static long poolCounter = 0;

    public CommonServiceAnalysisRoutine()
    {
    }

    /**
     * Puts the incident into the open analysis window of the event's domain; the first incident
     * of a window opens it and starts its timer of waitSeconds, at whose end timeoutEvent (given
     * the pool id) is posted.
     */
    protected void reportIncident(CommonDataEvent event, CommonServiceIncident incident,
            CommonServiceAREvent timeoutEvent, int waitSeconds)
    {
        // An event without a domain is filed under the console domain.
        final String domainKey = (event.getDomainId() == null) ? ConsoleAnalysisDomain.CAD_DOMAINID.getDID()
                : event.getDomainId().getDID();
        IncidentPool pool;
        boolean newWindow = false;
        synchronized (poolLock)
        {
            pool = (IncidentPool) openPools.get(domainKey);
            if (pool == null)
            {
                pool = new IncidentPool(domainKey + "_" + (++poolCounter));
                openPools.put(domainKey, pool);
                newWindow = true;
            }
            // The add happens under the lock, so the copy that closeWindow sorts holds every
            // incident added before the pool left openPools.
            pool.add(incident);
        }
        Trace.trace(TRACE_MASKT, "incident " + incident.getProblem().getRefcode() + " in pool " + pool.getId()
                + (newWindow ? " (new window of " + waitSeconds + " s)" : ""));
        if (newWindow)
        {
            final IncidentPool thePool = pool;
            final CommonServiceAREvent theTimeout = timeoutEvent;
            final ProblemAnalysisEventManager mgr = eventManagerOf(domainKey);
            // The pool id and domain are stamped on the timeout event before the timer starts.
            // Only the thread that opened the window touches them here.
            if (theTimeout != null)
            {
                theTimeout.setIncidentPoolId(pool.getId());
                theTimeout.setDomainId(event.getDomainId());
            }
            windowTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    closeWindow(domainKey, thePool, theTimeout, mgr);
                }
            }, Math.max(0, waitSeconds) * 1000L);
        }
    }

    /** The event manager of the domain, or null. */
    private static ProblemAnalysisEventManager eventManagerOf(String domainKey)
    {
        Domain d = DomainManager.getDomainManager().get(new com.ibm.hwmca.fw.domain.DomainIdentifier(domainKey));
        return (d instanceof AnalysisDomain) ? ((AnalysisDomain) d).getEventManager() : null;
    }

    private static void closeWindow(String domainKey, IncidentPool pool, CommonServiceAREvent timeoutEvent,
            ProblemAnalysisEventManager mgr)
    {
        synchronized (poolLock)
        {
            // The pool is removed only if it is still the open one, so a newer window for the
            // domain stays open.
            if (openPools.get(domainKey) == pool)
            {
                openPools.remove(domainKey);
            }
            // The closed pool is kept before its problems are opened, so it can be found as soon
            // as the timeout event arrives.
            closedPools.put(pool.getId(), pool);
        }
        List ranked = sortIncidentPool(pool);
        Trace.trace(TRACE_MASKT, "window " + pool.getId() + " closed with " + ranked.size() + " incidents");
        for (Iterator it = ranked.iterator(); it.hasNext();)
        {
            CommonProblem problem = ((CommonServiceIncident) it.next()).getProblem();
            if (problem == null)
            {
                continue;
            }
            // A failure to open one problem does not stop the rest.
            try
            {
                if (handledAsDuplicate(problem))
                {
                    continue;
                }
                ProblemManager.getProblemManager().open(problem);
                Trace.trace(TRACE_MASKT, "opened problem " + problem.getProblemNumber() + " refcode "
                        + problem.getRefcode());
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "problem " + problem.getRefcode() + " not opened: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
        }
        // The timeout event is posted only after every problem of the window has been handled.
        if (mgr != null && timeoutEvent != null)
        {
            mgr.postEvent(timeoutEvent);
        }
    }

    /**
     * Checks the new problem against the known problems with its duplicate filter
     * (PIDuplicateProblemFilter). When it duplicates an open known problem, the new problem is not
     * opened: it is marked a duplicate of the known one, the known problem counts it (its
     * duplicate problem ids) and is stored, and the duplicate is announced.
     */
    private static boolean handledAsDuplicate(CommonProblem problem) throws Exception
    {
        ProblemManager pm = ProblemManager.getProblemManager();
        List duplicates = pm.filter(new PIDuplicateProblemFilter(problem));
        if (duplicates.isEmpty())
        {
            return false;
        }
        // When several known problems match, the first returned is taken.
        CommonProblem known = (CommonProblem) duplicates.get(0);
        problem.setDuplicateOfProblemNumber(known.getUniqueKey(), known.getProblemNumber());
        known.addDuplicateProblemId(problem.getUniqueKey());
        // The known problem's last-reported time only moves forward.
        if (problem.getLastReportedTimestamp() > known.getLastReportedTimestamp())
        {
            known.setLastReportedTimestamp(problem.getLastReportedTimestamp());
        }
        pm.changed(known);
        pm.duplicateProblemDetected(problem);
        Trace.trace(TRACE_MASKT, "problem " + problem.getRefcode() + " is a duplicate of problem "
                + known.getProblemNumber() + " (" + known.getDuplicateCount() + " duplicates)");
        return true;
    }

    /**
     * The pool of a closed analysis window, by its id (the id the window's timeout event carries),
     * or null when it is not known.
     */
    protected IncidentPool getAnalyzingIncidentPool(String poolId)
    {
        synchronized (poolLock)
        {
            return (IncidentPool) closedPools.get(poolId);
        }
    }

    /** The incidents of the pool, highest priority first, then oldest first. */
    protected static List sortIncidentPool(IncidentPool pool)
    {
        List list;
        synchronized (poolLock)
        {
            // The pool is copied under the lock and sorted outside it.
            list = new ArrayList(pool);
        }
        Collections.sort(list, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                CommonServiceIncident a = (CommonServiceIncident) o1;
                CommonServiceIncident b = (CommonServiceIncident) o2;
                if (a.getPriority() != b.getPriority())
                {
                    // A higher priority sorts first. Equal priorities sort by timestamp, oldest
                    // first.
                    return (a.getPriority() > b.getPriority()) ? -1 : 1;
                }
                return a.getTimestamp().compareTo(b.getTimestamp());
            }
        });
        return list;
    }
}
