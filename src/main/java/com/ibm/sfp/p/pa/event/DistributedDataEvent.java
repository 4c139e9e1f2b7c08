package com.ibm.sfp.p.pa.event;

/**
 * Error data that a managed machine reports to every console that manages it (platform error
 * logs, dump notices). The console that analyses it is chosen by the machine's analysis domain.
 */
public class DistributedDataEvent extends CommonDataEvent
{
    private static final long serialVersionUID = 1928374650192837465L;

    /**
     * Adds no data of its own; its class alone sets it apart from other data events.
     */
    public DistributedDataEvent(Object source)
    {
        super(source);
    }
}
