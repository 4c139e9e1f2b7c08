// Stand-in for the console host: receives button presses of a panel.
package com.ibm.ui.framework;

public interface TaskActionListener {
    void panelAction(TaskActionEvent event);
}
