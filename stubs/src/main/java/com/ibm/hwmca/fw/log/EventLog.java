// Stand-in for the console host: the common part of a console log entry (its time stamp).
package com.ibm.hwmca.fw.log;

import java.io.Serializable;
import java.util.Date;

public abstract class EventLog implements Serializable {
    protected Date timestamp;

    /** The time the entry was logged (the creation time until then). */
    public Date getTimestamp() {
        return timestamp;
    }
}
