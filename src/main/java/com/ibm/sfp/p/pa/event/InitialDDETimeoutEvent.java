package com.ibm.sfp.p.pa.event;

/**
 * The wait after the first distributed data event of a domain is over: the incidents pooled so far are ready for analysis.
 */
public class InitialDDETimeoutEvent extends CommonServiceAREvent
{
    private static final long serialVersionUID = 3393682688821688796L;

    /**
     * Its incident pool id names the pool gathered since the first event.
     */
    public InitialDDETimeoutEvent(Object source)
    {
        super(source);
    }
}
