package com.ibm.sfp.p.pa.system;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * A system that this console reaches over the network (a managed server, frame, partition or
 * another console). The RemoteSystemManager keeps the known and live ones under their unique key.
 */
public class RemoteSystem extends PASystem
{
    /**
     * Fixed so that serialized records stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2291736482913746521L;

    public RemoteSystem()
    {
        super();
    }

    public RemoteSystem(String machineType, String machineModel, String machineSerial)
    {
        super(machineType, machineModel, machineSerial);
    }

    public RemoteSystem(PersistentData data) throws PersistenceException
    {
        super(data);
    }

    /** The key the RemoteSystemManager files this system under: its MTMS. */
    public String getUniqueKey()
    {
        // Subclasses override this to keep several systems of one MTMS apart, as
        // RemotePartitionSystem does.
        return getMTMS();
    }

    /** True while the RemoteSystemManager holds this system as live. */
    public boolean canCommunicate()
    {
        RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();
        // False without a manager. The lookup falls back to a same-MTMS match of this class.
        return (rsm != null) && (rsm.getLiveSystem(this) != null);
    }
}
