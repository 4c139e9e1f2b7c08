package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * This class is the presentation model task for manage serviceable events.
 */
public class ManageServiceableEventsTask extends PanelTask {
	public ManageServiceableEventsTask(PresentationTaskParms getTaskParms)
			throws TaskletException {
		// The tasklet class is named by text, so renaming that class requires changing this string
		// too.
		super(getTaskParms, "com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTasklet");
	}
	
	/**
	 * log an exception -- do nothing here;  the tasklet will handle actual logging
	 */
	public void logException ( Throwable throwable ) {
	}
}
