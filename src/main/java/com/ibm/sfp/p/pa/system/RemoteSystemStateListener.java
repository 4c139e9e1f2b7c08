package com.ibm.sfp.p.pa.system;

/**
 * Told by the RemoteSystemManager when a remote system is added, removed or changed.
 */
public interface RemoteSystemStateListener
{
    /**
     * Called on the thread that changed the manager, after its lock is released. Exceptions thrown
     * here do not reach that thread.
     */
    void remoteSystemStateChanged(RemoteSystemStateEvent rsStateEvent);
}
