/*
 * Presentation task that starts the tasklet class named by the string below and hands its
 * parameters to PanelTask; logException discards what it receives.
 */
package com.ibm.sfp.p.loadXML;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

public class LoadXMLTask extends PanelTask
{

    public LoadXMLTask(PresentationTaskParms parms)
        throws TaskletException, RemoteException
    {
        super(parms, "com.ibm.sfp.p.loadXML.LoadXMLTasklet");
    }

	public void logException(Throwable throwable)
	{

	}

}
