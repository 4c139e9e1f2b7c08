package com.ibm.sfp.p.pa.event;

/**
 * The time a distributed analysis domain allows for its initialization is over.
 */
public class InitializationTimeoutEvent extends CommonServiceAREvent
{
    private static final long serialVersionUID = 8397900493659434469L;

    /**
     * The source is passed on as given; any incident pool id is set afterwards.
     */
    public InitializationTimeoutEvent(Object source)
    {
        super(source);
    }
}
