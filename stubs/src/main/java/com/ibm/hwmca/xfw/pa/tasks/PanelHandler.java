// Stand-in for the console host: handles the requests of one panel of a multi-panel tasklet.
package com.ibm.hwmca.xfw.pa.tasks;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public interface PanelHandler {

    void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException;
}
