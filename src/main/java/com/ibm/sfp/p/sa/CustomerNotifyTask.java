/*
 * Panel task that opens the customer notification panel. It passes the superclass the fully
 * qualified name of CustomerNotifyTasklet, which runs that panel.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

public class CustomerNotifyTask extends PanelTask {
	private static final String TRACE_MASKT = "SASNMPTT";
	private static final String TRACE_MASKF = "SASNMPTF";
	private static final String TRACE_MASKD = "SASNMPTD";

	public CustomerNotifyTask(PresentationTaskParms presentationTaskParms)
			throws RemoteException, TaskletException {
		// The tasklet is named by a string, so renaming or moving the tasklet class needs this
		// text changed too.
		super(presentationTaskParms, "com.ibm.sfp.p.sa.CustomerNotifyTasklet");

	}
	
	/**
	 * Exceptions are not logged here.
	 */
	public void logException(final Throwable e) {
	}




}
