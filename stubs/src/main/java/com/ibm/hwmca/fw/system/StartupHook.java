// Stand-in for the console host: work run when the console starts (after log-on), as a tasklet
// served through the tasklet it is created for (which shows its busy dialogs and panels).
package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;

public abstract class StartupHook extends PanelTasklet {
    protected final PanelTasklet tasklet;

    protected StartupHook(PanelTasklet tasklet) {
        this.tasklet = tasklet;
    }
}
