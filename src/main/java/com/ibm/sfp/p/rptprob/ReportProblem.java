package com.ibm.sfp.p.rptprob;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/**
 * The intent of this class is that when Report Problem from the menu is invoked,
 * the Report Problem panel will be brought up for the user to provide a problem
 * description and change the auto-push toggle value.
 */
public final class ReportProblem extends PanelTask {
	
public ReportProblem(PresentationTaskParms parms) throws TaskletException, RemoteException {
	// The class name passed here names the tasklet that builds the panel and handles its requests,
	// so renaming ReportProblemTasklet means changing this string too.
	super(parms, "com.ibm.sfp.p.rptprob.ReportProblemTasklet");
	}

/**
 * Exceptions passed here are dropped without being logged or rethrown.
 */
public void logException(Throwable throwable) {
}
}
