package com.ibm.sfp.p.surveillance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What surveillance knows of one partition: its name, whether it runs, and per connection path
 * (adapter id, or none for the partition's own connection) the settled connection state and
 * whether its "not yet connected" event was already raised.
 */
class SurveillancePartitionState
{
    /**
     * Every accessor maps a null adapter to this key, so the partition's own path has one entry in
     * each collection.
     */
    private static final String NO_ADAPTER = "";

    private String userName;
    /**
     * A new partition counts as running until a state change says otherwise.
     */
    private boolean running = true;
    private final Map stableStates = new HashMap();
    private final Set processedNYC = new HashSet();

    SurveillancePartitionState(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }

    void setUserName(String name)
    {
        userName = name;
    }

    boolean isRunning()
    {
        return running;
    }

    void setRunning(boolean b)
    {
        running = b;
    }

    /**
     * Null when the path has no settled state yet.
     */
    SurveillancePartitionConnectionState getStableConnectionState(String adapter)
    {
        return (SurveillancePartitionConnectionState) stableStates.get(adapter == null ? NO_ADAPTER : adapter);
    }

    void setStableConnectionState(SurveillancePartitionConnectionState state, String adapter)
    {
        stableStates.put(adapter == null ? NO_ADAPTER : adapter, state);
    }

    boolean hasProcessedNYC(String adapter)
    {
        return processedNYC.contains(adapter == null ? NO_ADAPTER : adapter);
    }

    /**
     * Clearing lets "not yet connected" be raised again for that path, as happens when the
     * partition stops.
     */
    void setHasProcessedNYC(boolean b, String adapter)
    {
        if (b)
        {
            processedNYC.add(adapter == null ? NO_ADAPTER : adapter);
        }
        else
        {
            processedNYC.remove(adapter == null ? NO_ADAPTER : adapter);
        }
    }
}
