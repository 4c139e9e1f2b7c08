// Stand-in for the console host: told when the task of a panel-model portal ends.
package com.ibm.hwmca.fw.servlet.pmod.task;

public interface PmTaskPortalLifeCycleListener {
    void taskTermination(PmTaskPortalLifeCycleEvent event);
}
