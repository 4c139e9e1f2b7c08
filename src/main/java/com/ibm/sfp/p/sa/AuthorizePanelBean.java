package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardFrameBean;
import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardGroupBean;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.wizard.callhome.CallHomeWizardControlData;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 *  Bean for the Service Agent Authorization Panel
 */
public class AuthorizePanelBean
	extends PanelBean
	implements CallHomeWizardGroupBean,
	ServiceAgentAttr {
	/*
	 * Constants for the Trace
	 */
	private static final String TRACE_MASKT = "ESA    T"; // trace tasklet entries
	private static final String TRACE_MASKF = "ESA    F"; // trace tasklet exits
	private static final String TRACE_MASKD = "ESA    D"; // trace relavant data

	/*
	 * Instance Variables
	 */
	/**
	 * Primary WebID
	 */
	private String m_sPrimaryID;

	/**
	 * Optional WebID
	 */
	private String m_sOptionalID;

	/**
	 * Name of the group element hidden when running in a wizard
	 */
	private String GROUP_BUTTON = "Group1";

	/**
	 * Position on the Wizard if we are executing a wizard
	 */
	private int wizardPosition = -1;

	/**
	 * Information on the wizard that we may be operating in
	 */
	private CallHomeWizardFrameBean wizardFrameBean = null;
	
	private CallHomeWizardControlData  m_controlData = null;
	
	/*
	 * Constructor
	 */
	public AuthorizePanelBean(CallHomeWizardControlData  aControlData) {
		super();

		this.setBeanName("AuthorizeBean");
		// Initial empty ids keep the getters non-null before load or user input.
		setPrimaryID("");
		setOptionalID("");
		m_controlData = aControlData;
		Trace.trace(TRACE_MASKT, "<> AuthorizePanelBean()");
	}

	/*
	 * Methods implemented to provide Bean handling for GUI
	 */
	/**
	 * Set the primary id
	 */
	public void setPrimaryID(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<> setPrimaryID( " + s + ")");
		// A null argument leaves the previous value in place; otherwise the value is trimmed.
		if (s != null)
			m_sPrimaryID = s.trim();
	}

	/**
	 * Get the primary id
	 */
	public String getPrimaryID() {
		return m_sPrimaryID;
	}

	/**
	 * Set the optional
	 */
	public void setOptionalID(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<> setOptionalID( " + s + ")");
		if (s != null)
			m_sOptionalID = s.trim();
	}
	/**
	 * Get the optional id
	 */
	public String getOptionalID() {
		return m_sOptionalID;
	}
	/**
	 * Tell the bean what capabilities are allowed
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Verify that changes made by user are allowed
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/*
	 * Reset the data in the bean
	 */
	public void load() {
		m_sPrimaryID = "";
		m_sOptionalID = "";

	}

	/*
	 * Called after bean is activated
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> prepare()");
		updateUTMElements();
		Trace.trace(TRACE_MASKT, "<- prepare()");
	}

	/*
	 * Handle Actions issued to bean by parent
	 */
	public void parentalAction(TaskActionEvent event, PanelBean parent) {
		Trace.trace(TRACE_MASKT, "-> parentalAction(" + event + ")");
		try {
			String command = event.getActionCommand();
			Trace.trace(TRACE_MASKF, "command=" + command);
			if ((command == null) || command.equals("")) {
				Trace.trace(TRACE_MASKF, "Unspecified command");
			} else {
				if (command.equalsIgnoreCase("WIZARD_NEXT")) {
					// The parent is assumed to be the wizard frame; it is cached on the first
					// WIZARD_NEXT.
					if (wizardFrameBean == null)
						wizardFrameBean = (CallHomeWizardFrameBean) parent;
					// Next button
					int currentPosition = wizardFrameBean.getCurrentPosition();
					// Validation runs only when the wizard is leaving this bean's own position;
					// Next on other pages is ignored here.
					if (wizardPosition == currentPosition) {
						// We're switching off from this one, do validation
						Trace.trace(TRACE_MASKF, "Moving from this wizard group bean");
						boolean validated = true;
						// An optional id without a primary id blocks the step; a primary id alone,
						// or neither, passes.
						if ((m_sOptionalID != null) && (m_sOptionalID.length() > 0) && ((m_sPrimaryID == null) || (m_sPrimaryID.length() == 0)))  {
							Trace.trace(TRACE_MASKF, "Optional ID length = " + m_sOptionalID.length());
							// primary id is required when an optional id is given
							String messageID = "ESA00018";
							String msgkey = "ESA.web.authorize";

							LocalizableText title = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", msgkey + ".TITLE");
							MessageText text = new MessageText("com.ibm.sfp.p.sa.res.SaMessages", messageID);
							wizardFrameBean.setValidationError(currentPosition, title, text);
							validated = false;
						}
						if (validated) {
							// Ids go into the wizard control data only after validation passes.
							if (m_controlData != null){
								Trace.trace(TRACE_MASKF, "Saving Primary and secondary Webids");
								m_controlData.setWebid(m_sPrimaryID);
								m_controlData.setOptWebid(m_sOptionalID);
							}							
						}
					}
				} else { // for command
					Trace.trace(TRACE_MASKF, "Unknown command");
				} // end command if
			}
		} catch (IllegalUserDataException iude) {
			// Rethrown so the framework sees the user-data error; all other exceptions are logged
			// and swallowed.
			throw iude;
		} catch (Exception e) {
			Log theLog =
				new Log(
					(byte) -86,
					(byte) -45,
					(short) 0,
					"SaAuthReq",
					null,
					e,
					null,
					null);
			theLog.log();
		}
		Trace.trace(TRACE_MASKT, "<- parentalAction()");
	}

	/*
	 * Save the data in the bean
	 */
	public void save() {
		Trace.trace(TRACE_MASKT, "-> save()");
		boolean commit = false;

		// If wizard position not set then no wizard in use
		if (wizardPosition < 0)
			commit = true;
		else {
			if (wizardFrameBean != null)
				commit = wizardFrameBean.isGroupDisplayable(wizardPosition);
		}
		if (commit) {
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			ptr.setSource("AuthorizeBean");
			ptr.setData("Source", "AuthorizePanel");
			ptr.setData("Command", "Commit");
			ptr.setData("Bean", this);
			postTaskletRequest(ptr);
		}
		Trace.trace(TRACE_MASKT, "<- save()");
	}

	/*
	 * Handle events occuring in the panel and signal by task
	 */
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, "[AuthorizePanelBean]: panelAction( " + event + " )");
		try {

			// Handle OK Button
			String element = event.getElementName();
			if (element.endsWith("OKButton")) {
				Trace.trace(TRACE_MASKT, "[AuthorizePanelBean]: OK button");
				// Pull the current panel values into the bean before checking them.
				userTaskManager.storeAllElements();

				// An empty primary id shows a message and keeps the panel open instead of saving.
				if ((m_sPrimaryID == null) || m_sPrimaryID.equals("")) {
					try {
						LocalizableText msgTitle =
							new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title");
						MessageText text =
							new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00001");
						CommonMsgApp.showMessageBox(userTaskManager, msgTitle, text);
					} catch (TaskletException te) {
						Trace.trace(TRACE_MASKF, "Exception Working with MessageBox");
					}
				} else {
					Trace.trace(TRACE_MASKT, "[Saving stored values]: OK button");
					save();
				}

				// Handle CANCEL Button
			} else if (element.endsWith("CancelButton")) {
				Trace.trace(TRACE_MASKF, "[AuthorizePanelBean]: Cancel button pressed()");
				// Asks for confirmation only when either id holds text; declining throws so the
				// panel stays open.
				if (((m_sPrimaryID != null) && !m_sPrimaryID.equals(""))
					 || ((m_sOptionalID != null) && !m_sOptionalID.equals(""))) {
					Trace.trace(TRACE_MASKF, "[AuthorizePanelBean]: Some Data on screen before cancel.. double check");
					if ( ! CommonMsgApp.showDataChangedConfirmation(userTaskManager)){
						String desc = "Cancel aborted by user";
						Trace.trace(TRACE_MASKF, desc);
						throw new IllegalUserDataException(desc);	
					}
					dispose();
				} else {
					Trace.trace(TRACE_MASKF, "[AuthorizePanelBean]: calling dispose()");
					dispose();
				}
			} else {
				// Not OK or Cancel, some sort of error
				Trace.trace(
					TRACE_MASKF,
					"[AuthorizePanelBean]: unknown element :"
						+ element
						+ "\n doesnt end with either "
						+ "OKButton"
						+ " or "
						+ "CancelButton");
				String desc = "Unknown acction";
				throw new IllegalUserDataException(desc);
			}

		} catch (IllegalUserDataException iude) {
			throw iude;
		} catch (Exception e) {
			Log theLog =
				new Log(
					(byte) -86,
					(byte) -45,
					(short) 0,
					"SaAuthReq",
					null,
					e,
					null,
					null);
			theLog.log();
			// Unexpected errors are logged and close the panel.
			dispose();
		}
	}

	/*
	 * Hide the group element when running inside a wizard
	 */
	private void updateUTMElements() {
		Trace.trace(TRACE_MASKT, "-> updateUTMElements()");
		if (userTaskManager != null) {
			String prefix = getMountPrefix();
			// The group element is hidden only when running inside a wizard.
			if (wizardPosition >= 0) {
				// In Wizard so enable/disable UTM elements accordingly
				Trace.trace(TRACE_MASKT, "-> updateUTMElements() disabling " + prefix + GROUP_BUTTON);
				userTaskManager.setShown(prefix + GROUP_BUTTON, false);
			} // End Setup on Wizard

		}
		Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
	}

	public void setWizardPosition(int position) {
		Trace.trace(TRACE_MASKT, "<> setWizardPosition(" + position + ")");
		this.wizardPosition = position;

	}


}
