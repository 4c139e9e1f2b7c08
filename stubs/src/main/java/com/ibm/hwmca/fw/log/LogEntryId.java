// Stand-in for the console host: the id of a logged entry (a sequence number and its time).
package com.ibm.hwmca.fw.log;

import java.io.Serializable;

public class LogEntryId implements Serializable {
    private final long number;
    private final long time;

    LogEntryId(long number, long time) {
        this.number = number;
        this.time = time;
    }

    long getNumber() {
        return number;
    }

    public String toIdString() {
        return number + "@" + time;
    }

    public boolean equals(Object o) {
        return o instanceof LogEntryId && ((LogEntryId) o).number == number && ((LogEntryId) o).time == time;
    }

    public int hashCode() {
        return (int) (number ^ time);
    }

    public String toString() {
        return toIdString();
    }
}
