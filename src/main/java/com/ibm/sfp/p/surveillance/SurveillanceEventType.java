package com.ibm.sfp.p.surveillance;

/** What a surveillance event says about a partition's connection to the console. */
public final class SurveillanceEventType
{
    /**
     * Compared by identity because equals is not overridden. The private constructor keeps these
     * three the only instances.
     */
    public static final SurveillanceEventType CONNECT = new SurveillanceEventType("CONNECT");
    public static final SurveillanceEventType DISCONNECT = new SurveillanceEventType("DISCONNECT");
    /** A running partition that has not connected within the required time. */
    public static final SurveillanceEventType NOT_YET_CONNECTED = new SurveillanceEventType("NOT_YET_CONNECTED");

    private final String name;

    private SurveillanceEventType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
