package com.ibm.sfp.p.surveillance;

import com.ibm.hsc.common.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The waiting surveillance events, keyed by the time their timer runs out (each key holds a
 * Vector of events). A new connect cancels the partition's waiting disconnect and the other way
 * round, so only a state that lasts for its whole timer takes effect. The timer thread is started
 * when an event arrives and ends when the list is empty; all access holds this list's monitor.
 */
class SurveillanceEventList extends TreeMap
{
    private static final long serialVersionUID = 1L;
    private static final String TRACE_MASKD = "JSURVELD";

    private final SurveillancePartitionStateList partitionStates;
    private final SurveillanceTimerThread timerThread;

    SurveillanceEventList(Surveillance surveillance, SurveillancePartitionStateList partitionStates)
    {
        this.partitionStates = partitionStates;
        this.timerThread = new SurveillanceTimerThread(this, partitionStates, surveillance);
    }

    /** Queues the event to take effect delayMs after it happened. */
    synchronized void add(SurveillanceEvent event, long delayMs)
    {
        String mtm = event.getCECMTM();
        String ms = event.getCECMS();
        String part = event.getPartitionId();
        SurveillanceEventType type = event.getType();
        // A connect and a disconnect for the same partition and adapter path cancel each other's
        // waiting event. A flap shorter than the timer therefore has no effect.
        if (type.equals(SurveillanceEventType.CONNECT))
        {
            delete(mtm, ms, part, SurveillanceEventType.DISCONNECT, event.getAdapter());
        }
        else if (type.equals(SurveillanceEventType.DISCONNECT))
        {
            delete(mtm, ms, part, SurveillanceEventType.CONNECT, event.getAdapter());
            if (find(mtm, ms, part, type, event.getAdapter()) != null)
            {
                // the outage is already being timed from its first report
                return;
            }
        }
        // Records the running state at queue time. If the partition stops while the event waits,
        // partitionStopped marks the event.
        event.setPartitionIsRunning(partitionStates.isRunning(mtm, ms, part));
        // Due time is counted from when the event happened, not from now, so a late event can
        // already be due.
        schedule(event, new Date(event.getTimeStamp().getTime() + delayMs));
        if (Trace.LEVEL >= 3) doDebug("added " + event + " so the events are now : ");
        // Must follow schedule, so the timer thread sees the new earliest key.
        kick();
    }

    /** Reschedules the waiting events of the type to delayMs after they happened (new timer setting). */
    synchronized void change(SurveillanceEventType type, long delayMs)
    {
        // With byPartition false, the null partition fields are ignored and every event of the
        // type is taken.
        List moved = removeAll(type, null, null, null, null, false);
        for (int i = 0; i < moved.size(); i++)
        {
            SurveillanceEvent e = (SurveillanceEvent) moved.get(i);
            // For example, an event from 10:00:00 with a new delay of 30000 ms becomes due at
            // 10:00:30, even if that time has already passed.
            schedule(e, new Date(e.getTimeStamp().getTime() + delayMs));
        }
        if (!moved.isEmpty())
        {
            kick();
        }
    }

    /** Drops the waiting events of the type for the partition (and adapter path). */
    synchronized void delete(String mtm, String ms, String partId, SurveillanceEventType type, String adapter)
    {
        removeAll(type, mtm, ms, partId, adapter, true);
    }

    synchronized void deleteAll()
    {
        clear();
        // Wakes the timer so it finds the list empty.
        timerThread.wakeup();
    }

    /** Marks the partition's waiting events as belonging to a partition that stopped running. */
    synchronized void partitionStopped(String mtm, String ms, String partId)
    {
        for (Iterator k = values().iterator(); k.hasNext();)
        {
            for (Iterator i = ((Vector) k.next()).iterator(); i.hasNext();)
            {
                SurveillanceEvent e = (SurveillanceEvent) i.next();
                // Unlike isFor, this ignores adapter path and type: every waiting event of the
                // partition is marked.
                if (e.getCECMTM().equals(mtm) && e.getCECMS().equals(ms) && e.getPartitionId().equals(partId))
                {
                    e.setBecameNotRunning(true);
                }
            }
        }
    }

    synchronized void doDebug(String heading)
    {
        StringBuffer sb = new StringBuffer(heading);
        for (Iterator k = keySet().iterator(); k.hasNext();)
        {
            Date d = (Date) k.next();
            // get(d) prints the whole Vector of events due at that time.
            sb.append("\n  ").append(Surveillance.TS_FORMATTER.format(d)).append(' ').append(get(d));
        }
        Trace.trace(TRACE_MASKD, sb.toString());
    }

    private void schedule(SurveillanceEvent event, Date key)
    {
        // Equal Dates are equal keys, so events due in the same millisecond share one Vector.
        Vector v = (Vector) get(key);
        if (v == null)
        {
            v = new Vector();
            put(key, v);
        }
        v.add(event);
    }

    private SurveillanceEvent find(String mtm, String ms, String partId, SurveillanceEventType type, String adapter)
    {
        for (Iterator k = values().iterator(); k.hasNext();)
        {
            for (Iterator i = ((Vector) k.next()).iterator(); i.hasNext();)
            {
                SurveillanceEvent e = (SurveillanceEvent) i.next();
                // Returns the first match in due-time order.
                if (e.getType().equals(type) && e.isFor(mtm, ms, partId, adapter))
                {
                    return e;
                }
            }
        }
        return null;
    }

    /** Removes the events of the type (for the partition when byPartition) and returns them. */
    private List removeAll(SurveillanceEventType type, String mtm, String ms, String partId, String adapter,
                           boolean byPartition)
    {
        List removed = new ArrayList();
        for (Iterator k = values().iterator(); k.hasNext();)
        {
            Vector v = (Vector) k.next();
            for (Iterator i = v.iterator(); i.hasNext();)
            {
                SurveillanceEvent e = (SurveillanceEvent) i.next();
                if (e.getType().equals(type) && (!byPartition || e.isFor(mtm, ms, partId, adapter)))
                {
                    // Removal goes through the iterators. Removing from the Vector or the map
                    // directly would throw ConcurrentModificationException.
                    i.remove();
                    removed.add(e);
                }
            }
            // Empty Vectors are dropped, so no key is left without events.
            if (v.isEmpty())
            {
                k.remove();
            }
        }
        return removed;
    }

    /** Starts the timer thread, or wakes it to recompute its wait. */
    private void kick()
    {
        // Runs under the list's monitor, and RUNNING is set before the thread starts. A second add
        // therefore never starts a second thread.
        if (timerThread.getState().equals(SurveillanceTimerThreadState.NOT_RUNNING))
        {
            timerThread.setState(SurveillanceTimerThreadState.RUNNING);
            Thread t = new Thread(timerThread, "SurveillanceTimerThread");
            // Daemon, so a waiting timer does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }
        else
        {
            timerThread.wakeup();
        }
    }
}
