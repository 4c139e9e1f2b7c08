// Stand-in for the console host: a tasklet started for selected target objects (the task runner
// passes the targets in the tasklet's data).
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;

public abstract class TargetedTasklet extends PanelTasklet {
}
