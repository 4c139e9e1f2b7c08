// Stand-in for the console host: shows the progress of a tasklet's operations as lines of text.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.ProgressStartEvent;

public class PanelTaskletProgressListener {
    private final PanelTasklet tasklet;

    public PanelTaskletProgressListener(PanelTasklet tasklet) {
        this.tasklet = tasklet;
    }

    public void startProgress(ProgressStartEvent event) {
        report("started: " + event);
    }

    public void report(String line) {
        if (tasklet.getConsole() != null) {
            tasklet.getConsole().print("[progress] " + line);
        } else {
            System.out.println("[progress] " + line);
        }
    }
}
