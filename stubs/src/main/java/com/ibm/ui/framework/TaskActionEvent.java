// Stand-in for the console host: a button press on a panel: the element name and its action command.
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskActionEvent extends EventObject {
    private String elementName;
    private String actionCommand;

    public TaskActionEvent(UserTaskManager source, String elementName, String actionCommand) {
        super(source == null ? "console" : source);
        this.elementName = elementName;
        this.actionCommand = actionCommand;
    }

    public String getElementName() { return elementName; }
    public String getCurrentElement() { return elementName; }
    public String getActionCommand() { return actionCommand; }
    public String toString() { return "TaskActionEvent[" + elementName + "," + actionCommand + "]"; }
}
