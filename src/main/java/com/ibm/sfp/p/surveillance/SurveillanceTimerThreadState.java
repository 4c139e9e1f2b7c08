/*
 * Two named constants mark whether the surveillance timer thread runs; because the constructor is
 * private, no other instances exist and they can be compared by identity.
 */
package com.ibm.sfp.p.surveillance;

/** Whether the surveillance timer thread is running. */
public final class SurveillanceTimerThreadState
{
    public static final SurveillanceTimerThreadState NOT_RUNNING = new SurveillanceTimerThreadState("NOT_RUNNING");
    public static final SurveillanceTimerThreadState RUNNING = new SurveillanceTimerThreadState("RUNNING");

    private final String name;

    private SurveillanceTimerThreadState(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
