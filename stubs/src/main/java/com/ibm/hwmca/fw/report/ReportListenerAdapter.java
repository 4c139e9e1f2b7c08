// Stand-in for the console host: collects one completion report per target into the given array
// (at the index of the report's object id, else the next free slot) and, when every target has
// reported, wakes the threads waiting on the owner.
package com.ibm.hwmca.fw.report;

import com.ibm.hwmca.fw.managed.ObjectId;

public class ReportListenerAdapter implements ReportListener {
    private final Object owner;
    private final CompletionReport[] reports;
    private final ObjectId[] targets;
    private int received;

    public ReportListenerAdapter(Object owner, CompletionReport[] reports, ObjectId[] targets) {
        this.owner = owner;
        this.reports = reports;
        this.targets = targets;
    }

    public void completeReport(CompletionReport report) {
        synchronized (this) {
            int slot = -1;
            for (int i = 0; targets != null && i < targets.length && i < reports.length; i++) {
                if (reports[i] == null && targets[i] != null && targets[i].equals(report.getObjectId())) {
                    slot = i;
                    break;
                }
            }
            for (int i = 0; slot < 0 && i < reports.length; i++) {
                if (reports[i] == null) {
                    slot = i;
                }
            }
            if (slot >= 0) {
                reports[slot] = report;
                received++;
            }
        }
        if (isFinished()) {
            synchronized (owner) {
                owner.notifyAll();
            }
        }
    }

    public synchronized boolean isFinished() {
        return received >= reports.length;
    }
}
