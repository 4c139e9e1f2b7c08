/*
 * Task controller whose constructor passes the presentation parameters and the tasklet's fully
 * qualified class name to PanelTask. It declares TaskletException and RemoteException from that
 * setup.
 */
package com.ibm.sfp.p.repair;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.rmi.RemoteException;

// User task class that is the task controller for the PerformConsoleRepairActionTasklet
public class PerformConsoleRepairActionTask extends PanelTask
{
    private static final String TRACE_MASKT = "XRVB056T";
    private static final String TRACE_MASKF = "XRVB056F";
    private static final String TRACE_MASKD = "XRVB056D";

   	public PerformConsoleRepairActionTask(PresentationTaskParms parms) throws TaskletException, RemoteException
	{
		super(parms, "com.ibm.sfp.p.repair.PerformConsoleRepairActionTasklet");
	}

	/**
	 * Traces only the throwable's string form, with no stack trace, under the T mask.
	 */
	public void logException(Throwable t)
    {
        Trace.trace(TRACE_MASKT, "PerformConsoleRepairActionTask exception caught["+t+"]");
    }
}
