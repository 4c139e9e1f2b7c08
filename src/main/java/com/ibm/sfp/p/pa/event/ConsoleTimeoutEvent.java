package com.ibm.sfp.p.pa.event;

/**
 * The wait after a console incident is over: its incident pool is ready for analysis.
 */
public class ConsoleTimeoutEvent extends CommonServiceAREvent
{
    private static final long serialVersionUID = 5393453025621664070L;

    /**
     * Made by ConsoleAnalysisDomain.getInitialTimeoutEvent for the console's first wait.
     */
    public ConsoleTimeoutEvent(Object source)
    {
        super(source);
    }
}
