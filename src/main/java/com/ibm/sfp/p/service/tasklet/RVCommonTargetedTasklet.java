/*
 * Gives targeted tasklets the same panel-replace, modal-child and delegate-redirect helpers as the
 * panel tasklet base, each passing straight to the framework response.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.util.HashMap;

public abstract class RVCommonTargetedTasklet	extends TargetedTasklet

{
	protected static final String RV_TASKLET = ServiceActionDriverTasklet.class.getName();

	protected void replacePanel(PanelTaskletResponse taskletResponse, String fileName, String panelName, PanelBean responseBean)
	{
		taskletResponse.replace(fileName, panelName, responseBean);
	}

	protected void openPanel(PanelTaskletResponse taskletResponse, String fileName, String panelName, PanelBean bean)
	{
		taskletResponse.openModalChild(fileName, panelName, bean);
	}

	/**
	 * The target tasklet opens as a modal child through a delegate built from its class name and
	 * parms, rather than replacing this tasklet.
	 */
	protected void redirectTasklet(PanelTaskletResponse response, String taskletClass, HashMap parms) {
		DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate(taskletClass, parms);
		response.openModalChild(delegate);
	}

}
