// Stand-in for the console host: the console timer; runs tasks once after a delay on a daemon thread.
package com.ibm.hwmca.fw.util;

import java.util.Timer;
import java.util.TimerTask;

public class HMCTimer {
    private static HMCTimer instance;

    private final Timer timer = new Timer("HMCTimer", true);

    public static synchronized HMCTimer getHMCTimer() {
        if (instance == null) {
            instance = new HMCTimer();
        }
        return instance;
    }

    public void schedule(final HMCTimerTask task, long delay) {
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    task.run(new TimerTaskExecutionControl(this), null);
                } catch (RuntimeException e) {
                    Trace.trace("XTIMER", "timer task failed", e);
                }
            }
        }, delay);
    }
}
