/*
 * Opens the partitions panel task by giving the framework the fully qualified name of its tasklet
 * class; logException overrides the error hook with an empty body.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

public class SWPartitionsTask 
	extends PanelTask
{

	public SWPartitionsTask(PresentationTaskParms parms)
			throws TaskletException, RemoteException 
	{
		super(parms, "com.ibm.sfp.p.sa.SWPartitionsTasklet");
	}

	@Override
	public void logException(Throwable error) 
	{
	}
}
