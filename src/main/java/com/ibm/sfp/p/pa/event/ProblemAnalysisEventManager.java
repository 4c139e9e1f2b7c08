package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.config.AnalysisDomainData;
import com.ibm.sfp.p.pa.config.AnalysisEventData;
import com.ibm.sfp.p.pa.config.AnalysisRoutineData;
import com.ibm.sfp.p.pa.config.EventManagerData;
import com.ibm.sfp.p.pa.domain.AnalysisDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One configured event manager of problem analysis (an <code>event-manager</code> element). It
 * builds its analysis domains, knows its analysis events by name (each name stands for an event
 * class) and hands every event posted to it, in the order posted and on its own thread, to the
 * analysis routines configured for that event's name. A routine marked lazy is made when the
 * first event for it arrives; the others are made with the manager.
 */
public class ProblemAnalysisEventManager
{
    private static final String TRACE_MASKT = "XPAEMGRT";
    private static final String TRACE_MASKF = "XPAEMGRF";

    private final EventManagerData data;
    /** event class name -> List of event names */
    private final Map eventNamesByClass = new HashMap();
    /** event name -> List of AnalysisRoutineData */
    private final Map routinesByEvent = new HashMap();
    /** routine name -> ProblemAnalysisEventListener, for the routines made so far */
    private final Map routines = new HashMap();
    private final LinkedList queue = new LinkedList();

    /**
     * @param data the manager's configuration
     * @param group the thread group of the manager's dispatching thread; null for the creator's
     */
    public ProblemAnalysisEventManager(EventManagerData data, ThreadGroup group)
    {
        Trace.trace(TRACE_MASKT, "-> ProblemAnalysisEventManager(" + data.getName() + ")");
        this.data = data;

        // Several event names may share a class; an event of that class goes to the routines of
        // every one of them.
        Iterator it = data.getEventsData().getAnalysisEvents().values().iterator();
        while (it.hasNext())
        {
            AnalysisEventData ae = (AnalysisEventData) it.next();
            List names = (List) eventNamesByClass.get(ae.getClassName());
            if (names == null)
            {
                names = new ArrayList();
                eventNamesByClass.put(ae.getClassName(), names);
            }
            names.add(ae.getName());
        }

        it = data.getAnalysisRoutinesData().getAnalysisRoutines().values().iterator();
        while (it.hasNext())
        {
            AnalysisRoutineData ar = (AnalysisRoutineData) it.next();
            // A routine listed for two names matched by the same class is called twice per event,
            // though it is made only once.
            Iterator en = ar.getEventNames().iterator();
            while (en.hasNext())
            {
                String eventName = (String) en.next();
                List list = (List) routinesByEvent.get(eventName);
                if (list == null)
                {
                    list = new ArrayList();
                    routinesByEvent.put(eventName, list);
                }
                list.add(ar);
            }
            // If making the routine fails, no entry is kept, so getRoutine tries again whenever an
            // event needs it.
            if (!ar.isLazy())
            {
                getRoutine(ar);
            }
        }

        // The maps above are filled before start(), so the dispatcher reads them without a lock.
        // Events that domain building posts below are queued for this thread.
        Thread dispatcher = new Thread(group, new Runnable()
        {
            public void run()
            {
                dispatchLoop();
            }
        }, "PA event manager " + data.getName());
        // Daemon, so it does not keep the JVM running; events still queued at exit are not
        // analyzed.
        dispatcher.setDaemon(true);
        dispatcher.start();

        it = data.getAnalysisDomainMap().values().iterator();
        while (it.hasNext())
        {
            AnalysisDomainData ad = (AnalysisDomainData) it.next();
            try
            {
                // A domain that cannot be made or built is traced and skipped; the other domains
                // are still built.
                AnalysisDomain domain = (AnalysisDomain) Class.forName(ad.getClassName()).newInstance();
                domain.buildDomainInstances(ad, this);
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "analysis domain '" + ad.getName() + "' (" + ad.getClassName()
                        + ") not built: " + e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- ProblemAnalysisEventManager(" + data.getName() + ")");
    }

    public String getName()
    {
        return data.getName();
    }

    /** Queue the event for the routines configured for it; they see it on the manager's thread. */
    public void postEvent(ProblemAnalysisEvent event)
    {
        if (event == null)
        {
            return;
        }
        synchronized (queue)
        {
            queue.addLast(event);
            // Wakes the dispatcher if it is waiting for an empty queue to fill.
            queue.notifyAll();
        }
    }

    private void dispatchLoop()
    {
        while (true)
        {
            ProblemAnalysisEvent event;
            synchronized (queue)
            {
                // Loops so that a wakeup with nothing queued goes back to waiting.
                while (queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Interrupting ends dispatching for good; postEvent still queues, but
                        // nothing takes those events.
                        return;
                    }
                }
                event = (ProblemAnalysisEvent) queue.removeFirst();
            }
            // Dispatched outside the lock, so a slow routine does not block postEvent.
            dispatch(event);
        }
    }

    /** Hand the event to each routine of each event name its class (or nearest superclass) has. */
    void dispatch(ProblemAnalysisEvent event)
    {
        List names = null;
        // Goes from the concrete class upward, and the first class with any event names wins;
        // names of its superclasses are not added.
        for (Class c = event.getClass(); c != null && names == null; c = c.getSuperclass())
        {
            names = (List) eventNamesByClass.get(c.getName());
        }
        if (names == null)
        {
            Trace.trace(TRACE_MASKF, getName() + ": no analysis event for " + event.getClass().getName());
            return;
        }
        Iterator n = names.iterator();
        while (n.hasNext())
        {
            List list = (List) routinesByEvent.get(n.next());
            if (list == null)
            {
                continue;
            }
            Iterator r = list.iterator();
            while (r.hasNext())
            {
                ProblemAnalysisEventListener routine = getRoutine((AnalysisRoutineData) r.next());
                if (routine == null)
                {
                    continue;
                }
                try
                {
                    // Throwable is caught so that one failing routine neither stops the others nor
                    // ends the dispatcher thread.
                    routine.analyze(event);
                }
                catch (Throwable t)
                {
                    Trace.trace(TRACE_MASKF, getName() + ": routine " + routine.getClass().getName()
                            + " failed on " + event + ": " + t);
                    Trace.trace(TRACE_MASKF, t);
                }
            }
        }
    }

    private ProblemAnalysisEventListener getRoutine(AnalysisRoutineData ar)
    {
        // Each routine name gets at most one instance, and the lock keeps concurrent callers from
        // making two.
        synchronized (routines)
        {
            ProblemAnalysisEventListener routine = (ProblemAnalysisEventListener) routines.get(ar.getName());
            if (routine == null)
            {
                try
                {
                    routine = (ProblemAnalysisEventListener) Class.forName(ar.getClassName()).newInstance();
                    routines.put(ar.getName(), routine);
                }
                catch (Exception e)
                {
                    Trace.trace(TRACE_MASKF, "analysis routine '" + ar.getName() + "' (" + ar.getClassName()
                            + ") not made: " + e);
                }
            }
            return routine;
        }
    }

    public String toString()
    {
        return "ProblemAnalysisEventManager[" + getName() + "]";
    }
}
