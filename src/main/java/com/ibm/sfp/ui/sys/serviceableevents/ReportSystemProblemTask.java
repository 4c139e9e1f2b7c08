/*
 * Launches the report-a-system-problem panel by handing the tasklet class name to the PanelTask
 * base constructor. It records any exception passed to logException as a microcode log entry under
 * the class's log info.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Panel task that starts the tasklet used to report a system problem.
 */
public class ReportSystemProblemTask
    extends PanelTask
    implements ServiceUtilErrorIds
{
    private final static String TRACE_MASKT = "JRPPTSKT";

    private final static String TRACE_MASKF = "JRPPTSKF";

    private final static String TRACE_MASKD = "JRPPTSKD";

    /**
     * Shared log descriptor; ReportSystemProblemTasklet reuses it for its own entries, so both
     * classes log under the same log info.
     */
    static ClassLogInfo _logInfo = new ClassLogInfo(
	   (byte) 0xA8, (byte) 0x80, "SFPUtilRepSP");

    private static String tasklet = "com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTasklet";

    /**
     * Creates a new instance of ReportSystemProblemTask.
     * 
     * @param parms
     *            PresentationTaskParms
     */

    public ReportSystemProblemTask(PresentationTaskParms parms)
      throws TaskletException
    {
	super(parms, tasklet);
    }

    public void logException(Throwable t)
    {
	Trace.trace(TRACE_MASKT, "->ReportSystemProblemTask.logException(" + t + ")");
	
        // Builds the entry from the shared log info, the fixed id 272 and the throwable, then
        // writes it at once.
        AusMicrocodeLog log = new AusMicrocodeLog(
		_logInfo, (short) 272, t);
	log.writeEntry(null);

	Trace.trace(TRACE_MASKT, "<-ReportSystemProblemTask.logException");
    }
}
