package com.ibm.sfp.p.pa.system;

/**
 * A change of a remote system in the RemoteSystemManager. The state is one of the constants
 * ADD ("Add"), REMOVE ("Remove") and CHANGE ("Change").
 */
public class RemoteSystemStateEvent
{
    /**
     * Listeners compare states with equals, so the text matters, not identity.
     */
    public static final String ADD = "Add";
    public static final String REMOVE = "Remove";
    public static final String CHANGE = "Change";

    private final RemoteSystem remoteSystem;
    private final String state;

    public RemoteSystemStateEvent(RemoteSystem remoteSystem, String state)
    {
        this.remoteSystem = remoteSystem;
        // Not checked against the three constants.
        this.state = state;
    }

    public RemoteSystem getRemoteSystem()
    {
        return remoteSystem;
    }

    public String getState()
    {
        return state;
    }

    public String toString()
    {
        return "RemoteSystemStateEvent[" + state + ", " + remoteSystem + "]";
    }
}
