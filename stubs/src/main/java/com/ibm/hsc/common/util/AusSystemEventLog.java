// Stand-in for the console host: the text of a system (audit) event log entry.
package com.ibm.hsc.common.util;

public class AusSystemEventLog {
    private final Object entry;

    public AusSystemEventLog(Object entry) {
        this.entry = entry;
    }

    public String getEventText() {
        return String.valueOf(entry);
    }
}
