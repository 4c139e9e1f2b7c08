/*
 * Presentation task that starts the call home wizard by handing the task parameters and the fully
 * qualified tasklet class name to PanelTask. Its only other method, logException, writes a
 * framework log entry for a throwable using this class's log information and a fixed message
 * number, tracing on entry and on exit.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The PresentationTask class for the call home wizard.
 *
 */
public class CallHomeWizardTask extends PanelTask {

    private static final String TRACE_MASKT = "XCWZTSKT";
    private static final String TRACE_MASKF = "XCWZTSKF";
    private static final String TRACE_MASKD = "XCWZTSKD";

    /**
     * The Framework-assigned class-specific log information
     */
    private static final FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 85,
                                      "CWiz-Task");

    /**
     * calls the superclass constructor with the name of the
     * application tasklet.
     */
    public CallHomeWizardTask (PresentationTaskParms taskParms)
        throws TaskletException {
        super(taskParms, "com.ibm.sfp.p.wizard.callhome.CallHomeWizardTasklet");
    }

    public void logException(Throwable t) {
        Trace.trace(TRACE_MASKT, "-> logException(" + t + ")");
        // The throwable is attached to the entry and logged at once, and nothing is rethrown to
        // the caller.
        new FrameworkLog(classLogInfo,
                         (short) 4384,
                         t)
            .log();
        Trace.trace(TRACE_MASKT, "<- logException()");
    }
}
