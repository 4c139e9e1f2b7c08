// Stand-in for the console host: the user pressed a button (action command) on a panel element.
package com.ibm.hwmca.fw.servlet.pmod.event;

import java.util.EventObject;

public class ModelActionEvent extends EventObject {
    private final String actionCommand;
    private final String elementName;

    public ModelActionEvent(Object source, String actionCommand, String elementName) {
        super(source);
        this.actionCommand = actionCommand;
        this.elementName = elementName;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public String getElementName() {
        return elementName;
    }
}
