package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/**
 * Panel task for the customer e-mail notification settings.
 */
public class CustomerNotifyEmailTask
extends PanelTask
{
	/**
	 * constructor.
	 * @param ptp the <code>PresentationTaskParms</code>
	 * @throws TaskletException
	 * @throws RemoteException
	 */
	public CustomerNotifyEmailTask( PresentationTaskParms ptp )
	throws TaskletException, RemoteException
	{
		// The tasklet is named by its class-name string, so renaming that class needs this string
		// changed too.
		super( ptp, "com.ibm.sfp.p.sa.CustomerNotifyEmailTasklet"); //$NON-NLS-1$
	}

	/**
	 * Exceptions passed here are dropped without logging.
	 */
	public void logException( Throwable throwable )
	{
	}
	
}
