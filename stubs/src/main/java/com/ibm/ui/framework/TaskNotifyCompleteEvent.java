// Stand-in for the console host: an element of a panel has been filled.
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskNotifyCompleteEvent extends EventObject {
    private String elementName;

    public TaskNotifyCompleteEvent(UserTaskManager source, String elementName) {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName() { return elementName; }
}
