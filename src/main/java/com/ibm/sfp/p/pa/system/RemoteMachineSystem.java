package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.DistributedDataEventLogger;

import java.util.Map;

/**
 * A remote managed machine (server or frame) whose events the console monitors.
 */
public class RemoteMachineSystem extends RemoteSystem
{
    private static final String TRACE_MASKF = "PPARMS F";

    /**
     * Fixed so that serialized records stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 7712093846120394856L;

    /** Time (ms) of the last synchronization with the platform, 0 if never. */
    private transient long lastSynchronized = 0;

    public RemoteMachineSystem()
    {
        super();
    }

    public RemoteMachineSystem(String machineType, String machineModel, String machineSerial)
    {
        super(machineType, machineModel, machineSerial);
    }

    public RemoteMachineSystem(PersistentData data) throws PersistenceException
    {
        super(data);
    }

    /**
     * Bring the console's view of the system up to date with the platform. Subclasses that can
     * retrieve data (logs, dumps) from the machine extend this; here only the time is recorded.
     */
    public synchronized void synchronizeSystem(Map cfgMap, DistributedDataEventLogger ddeLogger)
    {
        // Taken when the call starts. A subclass that calls super first records when
        // synchronization began, not when it ended.
        lastSynchronized = System.currentTimeMillis();
        Trace.trace(TRACE_MASKF, "<> RemoteMachineSystem.synchronizeSystem() " + getMTMS() + " at " + lastSynchronized);
    }

    /** Time (ms) of the last synchronizeSystem call, 0 if never. */
    public long getLastSynchronized()
    {
        return lastSynchronized;
    }
}
