// Stand-in for the console host: the tasklet a task hands over to after network information
// changed. The console would renew its certificates for the new network names; here it records
// the change in the system event log and ends the task.
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;

public class NetInfoChangedTasklet extends PanelTasklet {
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        new SystemEventLog(new LocalizableText("Network information changed: " + getRedirectData()), "network").log();
        response.terminate();
    }
}
