/*
 * Starts the panel task by passing its parameters and a tasklet class name to PanelTask; its
 * logException override is empty.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

public class XmitServiceInfoTask extends PanelTask
{

	/**
	 * Creates the task backed by XmitServiceInfoTasklet.
	 *
	 */
	public XmitServiceInfoTask (PresentationTaskParms parms) throws TaskletException, RemoteException
	{
		// The tasklet is named by a plain string, which the compiler does not check against the
		// class.
		super(parms, "com.ibm.sfp.p.sa.XmitServiceInfoTasklet");
	}

	/*
	 * Exceptions are not logged.
	 *
	 */
	public void logException(Throwable t)
	{
    }
}
