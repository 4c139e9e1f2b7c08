package com.ibm.sfp.p.pa.problem.history;

import com.ibm.hwmca.base.pa.util.HistoryEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The service history of a problem: its history entries (opened, called home, repaired, ...) in
 * the order they happened. Kept with the problem's persistent data.
 */
public class ServiceHistory implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Guarded by this object's monitor. getHistory returns a copy so callers iterate without
     * holding it.
     */
    private final List history = new ArrayList();

    public synchronized void addHistory(HistoryEntry entry)
    {
        history.add(entry);
    }

    /** The entries (HistoryEntry), oldest first; a copy. */
    public synchronized List getHistory()
    {
        return new ArrayList(history);
    }
}
