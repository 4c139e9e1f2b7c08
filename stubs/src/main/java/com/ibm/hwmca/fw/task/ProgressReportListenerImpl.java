// Stand-in for the console host: passes the step and completion reports of the progress rows
// to the progress listener as lines of text.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;

public class ProgressReportListenerImpl {
    private final String id;
    private final ObjectId[] ids;
    private final PanelTaskletProgressListener listener;

    public ProgressReportListenerImpl(String id, ObjectId[] ids, PanelTaskletProgressListener listener) {
        this.id = id;
        this.ids = ids;
        this.listener = listener;
    }

    public void intermediateReport(Object report) { listener.report(id + " step: " + report); }

    public void completeReport(Object report) { listener.report(id + " complete: " + report); }
}
