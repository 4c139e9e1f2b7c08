// Stand-in for the console host: the user selected rows of a panel element.
package com.ibm.hwmca.fw.servlet.pmod.event;

import java.util.EventObject;

public class ModelSelectionEvent extends EventObject {
    private final String elementName;
    private final int[] selection;

    public ModelSelectionEvent(Object source, String elementName, int[] selection) {
        super(source);
        this.elementName = elementName;
        this.selection = selection;
    }

    public String getElementName() {
        return elementName;
    }

    public int[] getSelection() {
        return selection;
    }
}
