package com.ibm.sfp.p.pa.event;

/**
 * A managed system (its service processor or power controller) has dumps waiting to be
 * collected. Its system is the one holding the dumps; monitors log it for problem analysis.
 */
public class PIDumpEvent extends DistributedDataEvent
{
    private static final long serialVersionUID = 3847561029384756120L;

    /**
     * The source is passed through to the parent unchanged; the dumps' system is set separately.
     */
    public PIDumpEvent(Object source)
    {
        super(source);
    }
}
