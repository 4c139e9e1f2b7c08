/*
 * Keeps, for each partition of the managed servers, its name, its running flag and the per-adapter
 * connection bookkeeping that surveillance reads back. Entries are created on demand, either from
 * the object model inventory in updateCIMInfo or from the CIM partition events that the handler
 * thread started by subscribeForCIMEvents passes to partitionChanged. Every access to the map
 * holds this object's monitor, but calls into the event list are made after the lock is released.
 * A known partition that goes from stopped to running gets a delayed not-yet-connected event, and
 * a stop is passed on to the event list.
 */
package com.ibm.sfp.p.surveillance;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvPartition;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.indication.client.HSCCltEventQueue;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.indication.client.HSCQueueEventHandler;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;
import com.ibm.hsc.indication.client.HSCSubscriptionMgrFactory;
import com.ibm.hsc.rep.RObject;
import com.ibm.hwmca.fw.managed.ClassId;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.snia.wbem.cim.CIMException;

/**
 * The partitions surveillance watches, keyed by server (type-model, serial) and partition id.
 * Their names come from the console's object model; their running state from the partition
 * change events of the console's CIM server (object type LogicalPartition: properties
 * MachineTypeModel, SerialNumber, PartitionID, Name, State). A partition that starts running
 * gets a "not yet connected" event that fires when it has not connected in time.
 */
class SurveillancePartitionStateList
{
    private static final String TRACE_MASKD = "JSURVPLD";

    /**
     * The CIM class subscribed to; each of its change events carries the properties read in
     * partitionChanged.
     */
    static final String PARTITION_CLASS = "LogicalPartition";
    /**
     * Compared case-insensitively with the State property, so "RUNNING" and "running" both count
     * as running.
     */
    static final String RUNNING = "Running";

    private final Surveillance surveillance;
    /**
     * Holds SurveillancePartitionState values keyed by key(mtm, ms, partId); only touched while
     * holding this object's monitor.
     */
    private final Map states = new HashMap();
    private HSCSubscriptionMgr subscriptionMgr = null;
    private HSCQueueEventHandler handler = null;
    /**
     * -1 means no subscription is active; unsubscribeForCIMEvents sets it back to -1.
     */
    private int subscriptionId = -1;

    SurveillancePartitionStateList(Surveillance surveillance)
    {
        this.surveillance = surveillance;
    }

    /**
     * For example, ("9117-MMA", "10ABCDE", "3") gives "9117-MMA" followed by the separator and
     * "10ABCDE/3", so the same partition id on two servers gives two keys.
     */
    private static String key(String mtm, String ms, String partId)
    {
        return mtm + Surveillance.CEC_MTM_MS_SEPARATOR + ms + "/" + partId;
    }

    synchronized SurveillancePartitionState get(String mtm, String ms, String partId) throws CIMException
    {
        return (SurveillancePartitionState) states.get(key(mtm, ms, partId));
    }

    /**
     * Callers must hold the lock. A new entry starts with an empty name and running set to true,
     * so an entry created here never looks like a stopped partition.
     */
    private SurveillancePartitionState getOrAdd(String mtm, String ms, String partId)
    {
        SurveillancePartitionState s = (SurveillancePartitionState) states.get(key(mtm, ms, partId));
        if (s == null)
        {
            s = new SurveillancePartitionState("");
            states.put(key(mtm, ms, partId), s);
        }
        return s;
    }

    /** Partitions not known are taken as running (they are connecting to the console). */
    synchronized boolean isRunning(String mtm, String ms, String partId)
    {
        SurveillancePartitionState s = (SurveillancePartitionState) states.get(key(mtm, ms, partId));
        return s == null || s.isRunning();
    }

    synchronized SurveillancePartitionConnectionState getStableConnectionState(String mtm, String ms, String partId,
                                                                               String adapter)
    {
        // Null when the partition is unknown or no state was stored for that adapter; a null
        // adapter means the partition's own connection.
        SurveillancePartitionState s = (SurveillancePartitionState) states.get(key(mtm, ms, partId));
        return (s == null) ? null : s.getStableConnectionState(adapter);
    }

    synchronized void setStableConnectionState(String mtm, String ms, String partId,
                                               SurveillancePartitionConnectionState state, String adapter)
    {
        getOrAdd(mtm, ms, partId).setStableConnectionState(state, adapter);
    }

    synchronized void setHasProcessedNYC(String mtm, String ms, String partId, boolean b, String adapter)
    {
        getOrAdd(mtm, ms, partId).setHasProcessedNYC(b, adapter);
    }

    /** Learns the partitions (and their names) of the managed servers from the object model. */
    void updateCIMInfo(SurveillanceEventList eventList)
    {
        // The lock is taken once per partition rather than around the whole walk, so event
        // handling is not held up while the inventory is read.
        Iterator it = CvManagedObjectManager.getManagedObjectManager().getInventory(new ClassId(CvPartition.class)).iterator();
        while (it.hasNext())
        {
            CvPartition p = (CvPartition) it.next();
            CvComputerSystem cec = p.getCec();
            String mtm = cec.getMachineType() + "-" + cec.getModel();
            // The id is the text after the last '/' of the internal name, for example ".../7"
            // gives "7"; a name without '/' is used whole, because lastIndexOf returns -1.
            String id = p.getIntName().substring(p.getIntName().lastIndexOf('/') + 1);
            synchronized (this)
            {
                getOrAdd(mtm, cec.getSerialNumber(), id).setUserName(p.getName());
            }
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "partition " + key(mtm, cec.getSerialNumber(), id) + " " + p.getName());
        }
    }

    /** Follows the partition changes of the CIM server. */
    void subscribeForCIMEvents(final SurveillanceEventList eventList)
    {
        try
        {
            HSCCltEventQueue queue = new HSCCltEventQueue(this);
            subscriptionMgr = HSCSubscriptionMgrFactory.createSubscriptionMgr("localhost", null, 0, true, 0, null, null);
            subscriptionId = subscriptionMgr.subscribe(-1, PARTITION_CLASS, null, null, queue);
            // Runs on the handler's own thread, so partitionChanged can run at the same time as
            // calls from other threads.
            handler = new HSCQueueEventHandler(queue)
            {
                public void eventOccured(HSCEvent event)
                {
                    // An event whose new object is not an RObject, null included, is ignored.
                    if (event.getNewRObject() instanceof RObject)
                    {
                        partitionChanged((RObject) event.getNewRObject(), eventList);
                    }
                }
            };
            handler.start();
        }
        catch (RuntimeException e)
        {
            // A failure is logged and not rethrown, so surveillance keeps running without
            // partition events.
            new AusMicrocodeLog(Surveillance.SURVEILLANCE_PARTITION_STATE_LIST_LOG_INFO,
                                Surveillance.ERRID_SUBSCRIBING_TO_CIM, e).writeEntry(null);
        }
    }

    void unsubscribeForCIMEvents()
    {
        try
        {
            // The subscription is ended first so that no new events are queued, and then the
            // handler thread is interrupted.
            if (subscriptionMgr != null && subscriptionId >= 0)
            {
                subscriptionMgr.unsubscribe(subscriptionId, null, null);
            }
            if (handler != null)
            {
                handler.interrupt();
            }
        }
        catch (RuntimeException e)
        {
            new AusMicrocodeLog(Surveillance.SURVEILLANCE_PARTITION_STATE_LIST_LOG_INFO,
                                Surveillance.ERRID_UNSUBSCRIBING_FROM_CIM, e).writeEntry(null);
        }
        // Reset even when unsubscribing failed, so the list always reads as unsubscribed
        // afterwards.
        subscriptionId = -1;
        handler = null;
    }

    /** A partition started or stopped running. */
    void partitionChanged(RObject partition, SurveillanceEventList eventList)
    {
        String mtm = (String) partition.getProperty("MachineTypeModel");
        String ms = (String) partition.getProperty("SerialNumber");
        String id = String.valueOf(partition.getProperty("PartitionID"));
        String name = (String) partition.getProperty("Name");
        // A missing State becomes the text "null" and therefore counts as not running.
        boolean running = RUNNING.equalsIgnoreCase(String.valueOf(partition.getProperty("State")));
        boolean started;
        synchronized (this)
        {
            SurveillancePartitionState s = getOrAdd(mtm, ms, id);
            if (name != null) s.setUserName(name);
            // True only on a change from stopped to running. The first event for an unknown
            // partition creates a running entry, so it gives false and queues nothing.
            started = running && !s.isRunning();
            s.setRunning(running);
            if (!running)
            {
                // Only the flag for the partition's own connection (null adapter) is cleared;
                // flags for adapters stay as they were.
                s.setHasProcessedNYC(false, null);
            }
        }
        Trace.trace(TRACE_MASKD, "partition " + key(mtm, ms, id) + " running=" + running);
        // Runs outside the lock, so the event list is never called while this object's monitor is
        // held.
        if (!running)
        {
            eventList.partitionStopped(mtm, ms, id);
        }
        else if (started)
        {
            // The delay is the sum of the fixed require-connect time and the configured connect
            // timer, for example 60000 + 120000 = 180000 ms.
            eventList.add(new SurveillanceEvent(id, name == null ? "" : name, null, new Date(),
                                                SurveillanceEventType.NOT_YET_CONNECTED, mtm, ms, null, "", "", null),
                          Surveillance.REQUIRE_CONNECT_TIMER_IN_MS + surveillance.getConnectTimerInMS());
        }
    }
}
