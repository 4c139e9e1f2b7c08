/*
 * Wraps the report-problem tasklet in a panel task. The constructor gives the base class the
 * tasklet's class name and turns on implicit dispose on commit. logException writes any throwable
 * it receives to the framework log under this class's log info.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * ReportProblemTask - invokes the test problem tasklet.
 */
public class ReportProblemTask extends PanelTask
{
    /**
     * Define trace mask.
     */
    private static final String TRACE_MASKT = "XCWZRTKT";
    private static final String TRACE_MASKF = "XCWZRTKF";
    private static final String TRACE_MASKD = "XCWZRTKD";

    /**
     * Class Logging object
     */
    private static final FrameworkClassLogInfo classLogInfo =
                    new FrameworkClassLogInfo((byte)85,
                                              "ReportProb-Task");

    /**
     * constructor - simply calls base class
     *
     * @param task
     * @throws TaskletException
     */
    public ReportProblemTask(PresentationTaskParms task) throws TaskletException
    {
        // This string equals the fully qualified name of ReportProblemTasklet in this package, so
        // keep the two in step if either is renamed or moved.
        super(task,
              "com.ibm.sfp.p.wizard.callhome.rptprob.ReportProblemTasklet");

        setEnableImplicitDisposeOnCommit(true);
    }

     /**
     * Handle exceptions thrown from UTM Threads
     *
     */
    public void logException(Throwable exception)
    {
        Trace.trace(TRACE_MASKT, "-> logException(" + exception + ")");

        // Every throwable is logged with the same short id, and none is rethrown, so the caller
        // carries on after the log entry.
        new FrameworkLog(classLogInfo, (short)4384,
                         exception).log();

        Trace.trace(TRACE_MASKT, "<- logException()");
    }

} // end class
