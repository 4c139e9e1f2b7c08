// Stand-in for the console host: one step of a problem's service history (kind and time).
package com.ibm.hwmca.base.pa.util;

import java.io.Serializable;
import java.util.Date;

public class HistoryEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private int history;
    private Date date;

    public HistoryEntry() {
        this(0);
    }

    public HistoryEntry(int history) {
        this.history = history;
        this.date = new Date();
    }

    public int getHistory() {
        return history;
    }

    public Date getDate() {
        return date;
    }

    public String toString() {
        return history + "@" + date.getTime();
    }
}
