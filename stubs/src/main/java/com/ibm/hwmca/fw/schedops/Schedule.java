// Stand-in for the console host: when an operation runs: first at start, then every interval
// milliseconds, count times in all.
package com.ibm.hwmca.fw.schedops;

import java.io.Serializable;
import java.util.Date;

public class Schedule implements Serializable {
    private final Date start;
    private final long interval;
    private final long count;

    /** start time, interval in ms, number of runs, repetition unit (kept as given) */
    public Schedule(Date start, long interval, long count, long unit) {
        this.start = start;
        this.interval = interval;
        this.count = count;
    }

    Date getStart() {
        return start;
    }

    long getInterval() {
        return interval;
    }

    long getCount() {
        return count;
    }
}
