package com.ibm.sfp.updates.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The updates owners waiting for a remote support download, by the id of the request, so that
 * the result can be handed to the owner that asked for it.
 */
public class PIUpdatesOwnerMap
{
    /**
     * One map for the whole console. Both methods lock the class because a plain HashMap is
     * shared.
     */
    private static final Map owners = new HashMap();

    public static synchronized void register(String requestId, PIUpdatesOwner owner)
    {
        // Registering an id again replaces the owner waiting on it.
        owners.put(requestId, owner);
    }

    /** Forgets the request; returns the owner that was waiting on it, or null. */
    public static synchronized PIUpdatesOwner deregister(String requestId)
    {
        // Removed, so a result reaches its owner once; a second call for the same id returns null.
        return (PIUpdatesOwner) owners.remove(requestId);
    }
}
