/*
 * Starts a panel task driven by the tasklet class named in the tasklet field. It logs any
 * throwable handed to logException under MES_UPGRADE_APP_MAIN_ERROR, tracing entry and exit around
 * the log call.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;

public class MesUpgradeApp extends PanelTask implements PIUpdateErrorIds {
    private static final String TRACE_MASKT = "XUPDMUAT";
    private static final String TRACE_MASKF = "XUPDMUAF";
    private static final String TRACE_MASKD = "XUPDMUAD";
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2, "MesUpgradeApp");
    /**
     * Fully qualified class name, passed as the second argument of the PanelTask constructor.
     */
    private static String tasklet = "com.ibm.sfp.updates.ui.MesUpgradeTasklet";

    public MesUpgradeApp(PresentationTaskParms parms) throws TaskletException {
        super(parms, tasklet);
    }

    /**************************************************************/
    /** Log the given throwable                                  **/
    /**************************************************************/

    public void logException( Throwable throwable )
    {
        Trace.trace(TRACE_MASKT, "-> MesUpgradeApp.logException()");
        Trace.trace(TRACE_MASKT, "   processing exception: " + throwable);

        // The throwable is handed to FrameworkLog as the cause and is not rethrown.
        new FrameworkLog(classLogInfo, MES_UPGRADE_APP_MAIN_ERROR, throwable).log();

        Trace.trace(TRACE_MASKT, "<- MesUpgradeApp.logException()");
    }
}
