package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 Panel bean for deleting the selected dump.
 */
public class DumpDeleteBean extends DumpSelectedActionPanelBean
					        implements DumpConstants
{

	private static final long serialVersionUID = -4364156973047779735L;



  /**
   The panelAction() method handles the key action events generated from
         this panel.

   @param taskActionEvent TaskActionEvent
 */
  public void panelAction(TaskActionEvent taskActionEvent) {
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
	      "-> DumpDeleteBean.panelAction(TaskActionEvent) for "
	     + getBeanName());

		String elementName = taskActionEvent.getElementName();
		if (2 <= Trace.LEVEL) Trace.trace("JDMPTSKF",
                                      "-- element name is: "
                                     + elementName
                                     + ", 'this (bean)' is: "
                                     + this);

		// Create a new tasklet request and post it.
		try {
			PanelTaskletRequest ptr = new PanelTaskletRequest();

			// Set the command in the "panel bean" so that it can later
			//   process the command.
			ptr.setData("Command", elementName);
			ptr.setData("Source", "deleteDump");
			ptr.setData("DataBean", this);

			if (elementName.endsWith("CancelButton") ||
				taskActionEvent.getActionCommand().equals("CANCEL")) {
					ptr.setDisposed();
			}
			// A cancel request is still posted, only marked disposed. Invalid user data is
			// rethrown; other failures dispose the panel.
			postTaskletRequest(ptr);
		} catch (IllegalUserDataException iude) {
			throw iude;
		} catch (Exception e) {
	        dispose();
		}						
		
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
				 "<- DumpDeleteBean.panelAction()");
	}
}
