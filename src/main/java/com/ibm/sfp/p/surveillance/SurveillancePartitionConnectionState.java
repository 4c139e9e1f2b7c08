package com.ibm.sfp.p.surveillance;

/** The settled connection state of a partition (after its timer ran out). */
public final class SurveillancePartitionConnectionState
{
    /**
     * Only these two instances exist, so == and equals agree. A null state means the path has not
     * settled yet.
     */
    public static final SurveillancePartitionConnectionState CONNECTED = new SurveillancePartitionConnectionState("CONNECTED");
    public static final SurveillancePartitionConnectionState NOT_CONNECTED = new SurveillancePartitionConnectionState("NOT_CONNECTED");

    private final String name;

    private SurveillancePartitionConnectionState(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
