// Stand-in for the console host: lets a running timer task cancel its later runs.
package com.ibm.hwmca.fw.util;

import java.util.TimerTask;

public class TimerTaskExecutionControl {
    private final TimerTask task;

    TimerTaskExecutionControl(TimerTask task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel();
    }
}
