// Stand-in for the console host: a panel bean of a synchronous procedure. A button press records
// the element and its action command and lets the waiting procedure go on.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.ui.framework.TaskActionEvent;

public abstract class SynchronousPanelBean extends PanelBean {
    private String elementName;
    private String actionCommand;

    public String getElementName() { return elementName; }
    public void setElementName(String name) { elementName = name; }
    public String getActionCommand() { return actionCommand; }
    public void setActionCommand(String command) { actionCommand = command; }

    public void panelAction(TaskActionEvent event) {
        if (userTaskManager != null) {
            userTaskManager.storeAllElements();
        }
        elementName = event.getElementName();
        actionCommand = event.getActionCommand();
        if (getConsoleTasklet() != null && getConsoleTasklet().getConsole() != null) {
            getConsoleTasklet().getConsole().actionTaken(this);
        }
    }
}
