package com.ibm.sfp.p.surveillance;

import java.util.Date;

/**
 * One connection change of a partition (or of one console adapter's path to it), waiting in the
 * event list until its timer runs out.
 */
class SurveillanceEvent
{
    private final String partitionId;
    private final String partitionName;
    private final String hostName;
    private final Date timeStamp;
    private final SurveillanceEventType type;
    private final String cecMTM;
    private final String cecMS;
    private final String errorCode;
    private final String hmcMTM;
    private final String hmcMS;
    private final String adapter;
    /**
     * The event list sets this from the partition's state when the event is queued. It is true
     * until then.
     */
    private boolean partitionIsRunning = true;
    /**
     * Set when the partition stops while the event waits. Nothing here clears it again.
     */
    private boolean becameNotRunning = false;

    SurveillanceEvent(String partitionId, String partitionName, String hostName, Date timeStamp,
                      SurveillanceEventType type, String cecMTM, String cecMS, String errorCode,
                      String hmcMTM, String hmcMS, String adapter)
    {
        this.partitionId = partitionId;
        this.partitionName = partitionName;
        this.hostName = hostName;
        this.timeStamp = timeStamp;
        this.type = type;
        this.cecMTM = cecMTM;
        this.cecMS = cecMS;
        this.errorCode = errorCode;
        this.hmcMTM = hmcMTM;
        this.hmcMS = hmcMS;
        this.adapter = adapter;
    }

    String getPartitionId() { return partitionId; }
    String getPartitionName() { return partitionName; }
    String getHostName() { return hostName; }
    Date getTimeStamp() { return timeStamp; }
    SurveillanceEventType getType() { return type; }
    String getCECMTM() { return cecMTM; }
    String getCECMS() { return cecMS; }
    String getErrorCode() { return errorCode; }
    String getHmcMTM() { return hmcMTM; }
    String getHmcMS() { return hmcMS; }
    String getAdapter() { return adapter; }

    /** Whether the partition was running when the event arrived. */
    boolean getPartitionIsRunning() { return partitionIsRunning; }
    void setPartitionIsRunning(boolean running) { partitionIsRunning = running; }

    /** Whether the partition stopped running while the event waited (a shutdown, not an outage). */
    boolean getBecameNotRunning() { return becameNotRunning; }
    void setBecameNotRunning(boolean b) { becameNotRunning = b; }

    /** Same partition (and adapter path) as the given one. */
    boolean isFor(String mtm, String ms, String partId, String adapterId)
    {
        // All four must match, nulls included. An event with no adapter matches only a null
        // adapter id, not every adapter.
        return eq(cecMTM, mtm) && eq(cecMS, ms) && eq(partitionId, partId) && eq(adapter, adapterId);
    }

    private static boolean eq(String a, String b)
    {
        // Null-tolerant equality, in which two nulls are equal.
        return (a == null) ? b == null : a.equals(b);
    }

    public String toString()
    {
        return type + "[" + cecMTM + Surveillance.CEC_MTM_MS_SEPARATOR + cecMS + "/" + partitionId
               + " " + partitionName + " host=" + hostName + " adapter=" + adapter + " src=" + errorCode
               + " at " + Surveillance.TS_FORMATTER.format(timeStamp) + "]";
    }
}
