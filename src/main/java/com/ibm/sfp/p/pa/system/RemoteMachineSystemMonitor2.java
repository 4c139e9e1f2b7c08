package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.util.Trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A machine monitor that follows the RemoteSystemManager: it keeps the set of machines it
 * watches (systemSet, guarded by setLock) and brings a machine in step when it is added or
 * changes.
 */
public abstract class RemoteMachineSystemMonitor2 extends RemoteMachineSystemMonitor implements RemoteSystemStateListener
{
    private static final String TRACE_MASKF = "PPARMS2F";

    /** Guards systemSet. */
    protected final Object setLock = new Object();

    /** The machines watched. */
    protected Set systemSet = new HashSet();

    /** Unique key of each machine watched -> Boolean: it could communicate when last seen. */
    protected Map communicationMap = new HashMap();

    protected RemoteMachineSystemMonitor2(Map cfgMap)
    {
        super(cfgMap);
        // Without a manager this monitor registers nowhere and never hears of changes.
        if (rsm != null)
        {
            rsm.addRemoteSystemStateListener(this);
        }
    }

    /** An added machine is watched and brought in step, a removed one is dropped. */
    public void remoteSystemStateChanged(RemoteSystemStateEvent rsStateEvent)
    {
        RemoteSystem rs = rsStateEvent.getRemoteSystem();
        // Consoles and partitions are not watched here.
        if (!(rs instanceof RemoteMachineSystem))
        {
            return;
        }
        String state = rsStateEvent.getState();
        Trace.trace(TRACE_MASKF, "remoteSystemStateChanged " + state + " " + rs.getMTMS());
        synchronized (setLock)
        {
            if (RemoteSystemStateEvent.REMOVE.equals(state))
            {
                // A removed machine is dropped from both the set and the map.
                systemSet.remove(rs);
                communicationMap.remove(rs.getUniqueKey());
                return;
            }
            // HashSet.add leaves an equal element already held in place. Removing first makes the
            // set keep the object from this event.
            systemSet.remove(rs);
            systemSet.add(rs);
            // The manager fills its maps before it notifies, so for Add and Change the system is
            // already live when checked here.
            communicationMap.put(rs.getUniqueKey(), Boolean.valueOf(rs.canCommunicate()));
        }
        // Runs outside setLock, so a long synchronizeSystem does not hold up other events' set
        // updates. Change only updates the set.
        if (RemoteSystemStateEvent.ADD.equals(state))
        {
            synchronizeSystems(Collections.singleton(rs));
        }
    }

    /** Note for each machine of the set whether it can communicate now. */
    protected void buildCommunicationMap(Set systems)
    {
        // A new map replaces the old one, so keys of machines not in the set are dropped.
        communicationMap = new HashMap();
        for (Iterator it = systems.iterator(); it.hasNext();)
        {
            RemoteSystem rs = (RemoteSystem) it.next();
            communicationMap.put(rs.getUniqueKey(), Boolean.valueOf(rs.canCommunicate()));
        }
    }
}
