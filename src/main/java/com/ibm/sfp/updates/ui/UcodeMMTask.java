/*
 * Starts a panel task whose tasklet is named by the class string in TASKLET_NAME, passing the task
 * parameters and that name to PanelTask; exceptions given to logException are dropped rather than
 * logged.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class UcodeMMTask extends PanelTask {

	private static final String TRACE_MASKD = "JUCODEMD";
	private static final String TRACE_MASKF = "JUCODEMF";
	private static final String TRACE_MASKT = "JUCODEMT";

	private static final String TASKLET_NAME = "com.ibm.hsc.common.util.GetTargetTasklet";

	public UcodeMMTask(PresentationTaskParms taskParms)
		throws TaskletException {

		super(taskParms, TASKLET_NAME);
		Trace.trace(TRACE_MASKT, "<> UcodeMMTask constructor");
	}

	
		
	/** Exceptions are not logged by this task. */
	public void logException(Throwable t){

	}
	
}
