package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/**
 *  Task for the Authorize id Panel 
 */
public class AuthorizeTask extends PanelTask {
	/**
	 * Create the task
	 */
	public AuthorizeTask(PresentationTaskParms parms)
		throws TaskletException, RemoteException {
		super(parms, "com.ibm.sfp.p.sa.AuthorizeTasklet");
	}

	/**
	 * Exceptions are not logged by this task
	 */
	public void logException(Throwable t){}
}
