// Stand-in for the console host: work the console timer runs.
package com.ibm.hwmca.fw.util;

public interface HMCTimerTask {
    void run(TimerTaskExecutionControl control, Object runParms);
}
