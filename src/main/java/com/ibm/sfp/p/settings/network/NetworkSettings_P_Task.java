/*
 * Creates the network settings panel task by passing a fixed tasklet class name to the framework
 * superclass, which pairs this task with the tasklet that services its panel events. logException
 * records failures using this class's shared log information.
 */
package com.ibm.sfp.p.settings.network;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class NetworkSettings_P_Task extends PanelTask {

    /**
     * Fully qualified class name handed to PanelTask to name the tasklet that services this task's
     * panel requests.
     */
    private static final String TASKLET_NAME = "com.ibm.sfp.p.settings.network.NetworkSettings_P_Tasklet";   //$NON-NLS-1$

    private static final String TRACE_MASKT = "XSETTNCT";

    private static final String TRACE_MASKF = "XSETTNCF";

    private static final String TRACE_MASKD = "XSETTNCD";
    
    /**
     * Our registered class log information for this class.
     * 
     */
    private static  FrameworkClassLogInfo _logInfo = 
                                       new FrameworkClassLogInfo((byte)85, "BaseTowerSettings");

    /**
     * Log the associated exception.
     * 
     * @param exception The exception on which to log
     */
    public void logException(Throwable exception) {
        // Each call builds a new log entry from the shared class log information and a fixed short
        // message identifier, then logs it.
        FrameworkLog log = new FrameworkLog(_logInfo, (short)2390, exception);
        log.log();
    }


    public NetworkSettings_P_Task(PresentationTaskParms theParms)
            throws TaskletException {

        super(theParms, TASKLET_NAME);
        Trace.trace(TRACE_MASKT, "<> NetworkSettingsTask constructor");

    }

}
