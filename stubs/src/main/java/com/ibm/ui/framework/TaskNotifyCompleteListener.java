// Stand-in for the console host: told when a panel element has finished being filled.
package com.ibm.ui.framework;

public interface TaskNotifyCompleteListener {
    void taskCompleted(TaskNotifyCompleteEvent event);
}
