package com.ibm.sfp.updates.core;

import java.util.Iterator;
import java.util.List;

/**
 * Estimates how long (in minutes) an updater takes for its components, from the per-type step
 * times of PIUpdateDefines: reading the levels for a retrieve, applying, accepting (committing),
 * rebooting, failover and, for a CEC disruptive activation, powering the CEC off and on. The
 * components of one updater are done one after the other, so their times add up.
 */
public class TimeEstimate implements PIUpdateDefines
{
    public long getTimeEstimate(PIUpdater updater, List components, int track, int activationType,
            IRepositoryItem repository, boolean autoAccept, int driveToCopyTo)
    {
        long total = 0;
        for (Iterator it = components.iterator(); it.hasNext();)
        {
            int t = ((PIUpdateableComponent) it.next()).getCompType();
            // Bounds are checked against TYPE_DESCR, so every EST_TIME array must be at least that
            // long. Types outside it are priced as TYPE_UNKNOWN.
            if (t < 0 || t >= TYPE_DESCR.length)
            {
                t = TYPE_UNKNOWN;
            }
            // Reading the levels is counted for every track.
            long minutes = EST_TIME_READLID[t];
            if (track == INSTALL_TRACK || track == REMOVE_TRACK || track == SYNCH_TRACK)
            {
                minutes += EST_TIME_APPLY[t];
            }
            // Committing is counted for an accept, or for an install that accepts automatically.
            if (track == ACCEPT_TRACK || (track == INSTALL_TRACK && autoAccept))
            {
                minutes += EST_TIME_COMMIT[t];
            }
            // A deferred activation adds no reboot, failover or power time. An install with
            // autoAccept and CEC disruptive activation sums all six times of the type.
            if ((track == INSTALL_TRACK || track == REMOVE_TRACK || track == ACTIVATE_TRACK)
                    && activationType != ACTIVATION_TYPE_DEFERRED)
            {
                minutes += EST_TIME_REBOOT[t] + EST_TIME_FAILOVER[t];
                if (activationType == ACTIVATION_TYPE_CEC_DISRUPTIVE)
                {
                    minutes += EST_TIME_POWERCEC[t];
                }
            }
            total += minutes;
        }
        return total;
    }
}
