package com.ibm.sfp.p.pa.system;

/**
 * A partition of a managed server, reached through its host name: the server's type, model and
 * serial plus the partition's name, id and host name.
 */
public class RemotePartitionSystem extends RemoteSystem
{
    /**
     * Fixed so that serialized records stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 5093847561203948571L;

    private String partitionName;
    private String partitionId;
    private String hostName;

    /**
     * @param partitionId the partition id (a number or its text); kept as text
     */
    public RemotePartitionSystem(String machineType, String machineModel, String machineSerial,
            String partitionName, Object partitionId, String hostName)
    {
        super(machineType, machineModel, machineSerial);
        this.partitionName = partitionName;
        // An Integer 3 is kept as "3"; null stays null.
        this.partitionId = (partitionId == null) ? null : String.valueOf(partitionId);
        this.hostName = hostName;
        // With no partition name, the system name set by super is kept.
        if (partitionName != null)
        {
            setSystemName(partitionName);
        }
    }

    public String getPartitionName()
    {
        return partitionName;
    }

    public String getPartitionId()
    {
        return partitionId;
    }

    public String getHostName()
    {
        return hostName;
    }

    /** A partition is keyed by its server's MTMS and its partition id. */
    public String getUniqueKey()
    {
        // Partitions of one server differ only by id: id 3 gives "<MTMS>#3". A null id gives
        // "<MTMS>#null".
        return getMTMS() + "#" + partitionId;
    }

    public String toString()
    {
        return super.toString() + "[partition " + partitionId + " " + partitionName + " host " + hostName + "]";
    }
}
