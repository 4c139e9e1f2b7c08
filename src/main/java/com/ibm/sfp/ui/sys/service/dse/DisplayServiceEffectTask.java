package com.ibm.sfp.ui.sys.service.dse;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * DisplayServiceEffectTask -- the main task for the Display Service Effect
 * task. This class extends PanelTask which establishes the runtime
 * contract with the fw.
 * 
 * 
 */
public class DisplayServiceEffectTask extends PanelTask implements ServiceUtilErrorIds
{

    private static final String TRACE_MASKT = "DSEFFTST"; //$NON-NLS-1$

    private static final String TRACE_MASKF = "DSEFFTSF"; //$NON-NLS-1$

    private static final String TRACE_MASKD = "DSEFFTSD"; //$NON-NLS-1$

    private static String tasklet = "com.ibm.sfp.ui.sys.service.dse.DisplayServiceEffectTasklet";

    /**
     * Identifies this component in microcode log entries written by logException.
     */
    private static ClassLogInfo _logInfo = new ClassLogInfo((byte) 0xA8, (byte) 0x80, "SFPUtilDSE");

    /**
     * Constructor. The constructor takes one parameter and associates this task
     * with the DisplayServiceEffectTasklet class.
     * 
     * @param taskParms the task parameters.
     * @exception TaskletException If PanelTask throws an exception
     */
    public DisplayServiceEffectTask(PresentationTaskParms taskParms) throws TaskletException
    {
        // Binds this task to DisplayServiceEffectTasklet by class name, so renaming that class
        // requires changing this string.
        super(taskParms, tasklet);
    }

    /**
     * Logs an Unknown exception or error. This method writes the supplied throwable
     * object to the microcode log.
     * 
     * @param throwable exception object
     */
    public void logException(Throwable throwable)
    {
        if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT, "->logException(" + throwable + ")"); }
        // Every throwable is written under the same entry id, with the throwable attached for
        // detail.
        new AusMicrocodeLog(_logInfo, (short) 0x112, throwable).writeEntry(null);
        if (1 <= Trace.LEVEL) { Trace.trace(TRACE_MASKT, "<-logException"); }
    }
}
