package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;

/**
 * This is the Readiness Check entry panel application.
 *
 */
public class ReadinessCheckApp extends PanelTask implements PIUpdateErrorIds {

    private static final String TRACE_MASKT = "XUPDRCAT";
    private static final String TRACE_MASKF = "XUPDRCAF";
    private static final String TRACE_MASKD = "XUPDRCAD";

    private static FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 2,
                                      "ReadinessCheckApp");

    /**
     * The tasklet is named by its fully qualified class name, so renaming or moving
     * ReadinessCheckTasklet means this string must change as well.
     */
    private static String tasklet =
            "com.ibm.sfp.updates.ui.ReadinessCheckTasklet";

    /**
     * Constructor method for the ReadinessCheck entry panel/tasklet.
     *
     * @param ptparm  The PresentationTaskParms object.
     * @throws TaskletException
     */
    public ReadinessCheckApp(PresentationTaskParms ptparm)
                                    throws TaskletException {

        // The superclass receives the tasklet class name together with the task parameters; the
        // request handling is then done by ReadinessCheckTasklet.
        super(ptparm, tasklet);
    }

    /**
     * Log the provided exception.
     *
     * @param t      The exception to log.
    */
    public void logException(Throwable t) {
        	// Logs under log id -1626, which keeps failures here apart from the tasklet's own
        	// -1627.
        	Trace.trace(TRACE_MASKT, "-> ReadinessCheck.logException()");

		Trace.trace(TRACE_MASKT, "   processing exception: " + t);

        // Pass the exception to the FrameworkLog constructor.
        new FrameworkLog(classLogInfo, READINESS_CHECK_APP_MAIN_ERROR, t).log();
		Trace.trace(TRACE_MASKT, "<- ReadinessCheck.logException()");
    }

}
