// Stand-in for the console host: told when the user selects rows of a table or list.
package com.ibm.ui.framework;

public interface TaskSelectionListener {
    void selectionChanged(TaskSelectionEvent event);
}
