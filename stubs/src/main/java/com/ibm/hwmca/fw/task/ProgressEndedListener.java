// Stand-in for the console host: told when a progress panel is closed.
package com.ibm.hwmca.fw.task;

public interface ProgressEndedListener {
    void progressEnded(String id);
}
