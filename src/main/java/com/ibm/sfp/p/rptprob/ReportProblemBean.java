package com.ibm.sfp.p.rptprob;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Data bean for the Report Problem panel: it holds the description text and the
 * automatic-reporting toggle, and turns button presses into tasklet requests.
 */
public class ReportProblemBean extends PanelBean {
	
	//error message properties
	private final static String TRACE_MASKT = "HRPPVDBT";	//Trace tracing on
	private final static String TRACE_MASKF = "HRPPVDBF";	//Trace just failures
	private final static String TRACE_MASKD = "HRPPVDBD"; 
	
	//<bean-property>
		private boolean m_bTestAutomaticReportingToggle;
		/**
		 * @return Returns the TestAutomaticReportingToggle.
		 */
		public boolean isTestAutomaticReportingToggle() {
			// This value is false until load runs.
			return m_bTestAutomaticReportingToggle;
		}
		/**
		 * @param testAutomaticReportingToggle The TestAutomaticReportingToggle to set.
		 * @throws IllegalUserDataException
		 */
		public void setTestAutomaticReportingToggle(boolean testAutomaticReportingToggle)
			throws IllegalUserDataException {
			m_bTestAutomaticReportingToggle = testAutomaticReportingToggle;
		}
	//</bean-property>
	//<bean-property>
		private String m_sProblemDescriptionEdit;
		/**
		 * @return Returns the ProblemDescriptionEdit.
		 */
		public String getProblemDescriptionEdit() {
			return m_sProblemDescriptionEdit;
		}
		/**
		 * @param problemDescriptionEdit The ProblemDescriptionEdit to set.
		 * @throws IllegalUserDataException
		 */
		public void setProblemDescriptionEdit(String problemDescriptionEdit)
			throws IllegalUserDataException {
			m_sProblemDescriptionEdit = problemDescriptionEdit;
		}
	//</bean-property>
	
	
	public Capabilities getCapabilities() {
		// Returns null, so the panel gets no capability restrictions from this bean.
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void save() {
	}

	/**
	 * Resets the toggle to off and the description to empty.
	 */
	public void load()  {
		// The panel always opens with the toggle off and an empty description, never with earlier
		// entries.
		m_bTestAutomaticReportingToggle = false;
		m_sProblemDescriptionEdit = "";
	}
	
	/**
	 * this controls this taskbeans's behavior when the user interacts with the 
	 * UITask. (The panel)
	 */
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, ">> panelAction: " );
		
		//get the source of the action. get it's name as well
		UserTaskManager utm = (UserTaskManager)event.getSource();
		// Only the element name is compared, so any other element leaves the panel open and posts
		// nothing.
		String elementName = event.getElementName();

		//if the user pressed the Request Service button.
		if(elementName.equals("RequestServiceButton")){
			//push the user's entry to our databean
			getUserTaskManager().storeAllElements();
			//create the tasklet request object 
			PanelTaskletRequest request = new PanelTaskletRequest();
			//store our required values for tasklet processing
			request.setData("event", event);
			// The keys "event", "desc", "auto" and "bean" must match the names
			// ReportProblemTasklet reads with getData.
			request.setData("desc", getProblemDescriptionEdit()); //this is the text entry arae
			// The primitive boolean is boxed here; the tasklet casts it back to Boolean.
			request.setData("auto", isTestAutomaticReportingToggle()); //this is teh toggle button

			//store our databean on the request object for use by the tasklet processing.
			request.setData("bean", this);
			
			//hand the request to the tasklet, which creates and sends the problem.
			postTaskletRequest(request);
		}
		//if the user pressed the cancel button.
		else if(elementName.equals("CancelButton")){
			// Cancel asks for confirmation first; answering No throws IllegalUserDataException out
			// of panelAction before dispose runs, so the panel stays open.
			try 
			{
				//get rid of the panel, but get a warnning message first.
				LocalizableText ans = CommonMsgApp.showMessageBox(utm, new LocalizableText(BaseTextBundle.getBundleName(),"reptprob.general.title"), new MessageText("com/ibm/hwmca/base/res/message", "HRPP0001"));
				if (ans.equals(CommonMsgApp.NO_BUTTON)) {
					Trace.trace(TRACE_MASKF, "throw IllegalUserDataException <-- panelAction()");
					throw new IllegalUserDataException();
				}
				// Disposing the panel makes the tasklet get a disposed request, and it then
				// terminates.
				dispose();
			} 
			catch (HException exc) {
				// A failure to show the message box is only traced, and the panel stays open.
				Trace.trace(TRACE_MASKT, exc);
			}
		}
		
		Trace.trace(TRACE_MASKT, "<< panelAction: " );
	}
}
