// Stand-in for the console host: a change of the selected rows of a table or list.
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskSelectionEvent extends EventObject {
    private String elementName;
    private int[] selectedRows;

    public TaskSelectionEvent(UserTaskManager source, String elementName, int[] selectedRows) {
        super(source);
        this.elementName = elementName;
        this.selectedRows = selectedRows;
    }

    public String getElementName() { return elementName; }
    public int[] getSelectedRows() { return selectedRows; }
}
