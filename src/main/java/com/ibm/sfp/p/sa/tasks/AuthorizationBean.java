/*
 * Backs a wizard page with two user ids held in a ServiceAgentState passed in as the constructor
 * token. The constructor copies the ids out of that state, the setters trim them, and
 * nextButtonHit or backButtonHit write them back into the same state object and return it. prepare
 * disables both id fields and shows an information message when the state reports service
 * connectivity as not configured. Moving forward requires a first id whenever a second is given;
 * moving back saves without checking.
 */
package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.iw.WizardTaskBean;
import com.ibm.hsc.iw.WizardTaskException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;

public class AuthorizationBean extends WizardTaskBean implements ServiceAgentConstants {

	// Trace request classes maps
	private static final String TRACE_MASKT = "JIWZAUBT";
	private static final String TRACE_MASKF = "JIWZAUBF";
	private static final String TRACE_MASKD = "JIWZAUBD";

	// Stored values of the user id fields
	private String m_sAuthorizeUser1;
	private String m_sAuthorizeUser2;
	
	/**
	 * Shared wizard state: read in the constructor and prepare, written by both navigation
	 * methods.
	 */
	private ServiceAgentState state;

	/**
	 * AuthorizationBean constructor.
	 */
	public AuthorizationBean(Object token) {
		super();
		// The token must be a ServiceAgentState: another type throws ClassCastException, and null
		// fails on the getId1 call.
		state = (ServiceAgentState)token;
		this.setAuthorizeUser1(state.getId1());
		this.setAuthorizeUser2(state.getId2());
	}

	/**
	 * setAuthorizeUser1
	 */
	public void setAuthorizeUser1(String authorizeUser1) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "->setAuthorizeUser1(" + authorizeUser1 + ")");
		// Trimming means an all-blank id ends up empty and counts as missing in nextButtonHit;
		// null stays null.
		if (authorizeUser1 != null) authorizeUser1 = authorizeUser1.trim();
		m_sAuthorizeUser1 = authorizeUser1;
	}

	/**
	 * getAuthorizeUser1
	 */
	public String getAuthorizeUser1() {
		Trace.trace(TRACE_MASKT, "<->getAuthorizeUser1() returning " + m_sAuthorizeUser1);
		return m_sAuthorizeUser1;
	}

	/**
	 * setAuthorizeUser2
	 */
	public void setAuthorizeUser2(String authorizeUser2) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "->setAuthorizeUser2(" + authorizeUser2 + ")");
		if (authorizeUser2 != null) authorizeUser2 = authorizeUser2.trim();
		m_sAuthorizeUser2 = authorizeUser2;
	}

	/**
	 * getAuthorizeUser2
	 */
	public String getAuthorizeUser2() {
		Trace.trace(TRACE_MASKT, "<->getAuthorizeUser2() returning " + m_sAuthorizeUser2);
		return m_sAuthorizeUser2;
	}

	public com.ibm.ui.framework.Capabilities getCapabilities() {
		return null;
	}

	public void prepare() {
		UserTaskManager utm = null;
		Trace.trace(TRACE_MASKF, "-> prepare()");

		// Set the state of the user id fields based on the service connectivity configuration
		if (state.isServiceConnectivityConfigured() == false) {
			utm = this.getUserTaskManager();
			if (utm != null) {
				// Disable input if service connectivity is not configured
				utm.setEnabled(getMountPrefix() + "GUI_IDC_USER1_TEXT_FIELD", false);
				utm.setEnabled(getMountPrefix() + "GUI_IDC_USER2_TEXT_FIELD", false);

				try {
					// Tell user service connectivity has not been configured
					showMessageBox(utm, new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "INFO_TITLE"),
							new HSCLocalizableMsg(MsgType.INFORMATION_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages",
									"0429", null));
				} catch (HException e) {
					// A failed message box is logged with code 6 and the exception, a missing task
					// manager with code 7; neither stops prepare.
					new AusMicrocodeLog(LOG_INFO, (short) 6, e).writeEntryFromTaskletClient();
				}

			} else {
				new AusMicrocodeLog(LOG_INFO, (short) 7).writeEntryFromTaskletClient();
			}
		}

		Trace.trace(TRACE_MASKF, "<- prepare()");
	}

	/**
	 * Your task bean should open dialogs in this method if necessary.
	 */
	public void load() {
	}

	/**
	 * This page handles no actions of its own, so every event is traced as unknown and logged with
	 * code 4 carrying the event text.
	 */
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT,
				"->panelAction() : " + "\n\tBean Name     : " + getBeanName() + "\n\tCurrentElement: "
						+ event.getCurrentElement() + "\n\tElementName   : " + event.getElementName() + "\n\tActionCommand : "
						+ event.getActionCommand());

		Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
		new AusMicrocodeLog(LOG_INFO, (short) 4, new Exception(event.toString())).writeEntryFromTaskletClient();
		Trace.trace(TRACE_MASKT, "<-panelAction(...)");
	}

	/**
	 * Rejects a second id without a first: user1 "" with user2 "abc" throws WizardTaskException
	 * with message 0419 and leaves state untouched, while user1 "abc" with user2 "", or both
	 * empty, pass and are copied into state.
	 */
	public Serializable nextButtonHit() throws WizardTaskException {
		
		
		//validate the user ids
		if (getAuthorizeUser2() != null && getAuthorizeUser2().length() > 0 
		 && (getAuthorizeUser1() == null || getAuthorizeUser1().length() == 0) ) {
					throw new WizardTaskException(new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "ERROR_BOX_LABEL",
					null), new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0419",
					null));
		}
			
		state.setId1(getAuthorizeUser1());
		state.setId2(getAuthorizeUser2());
		return state;
	}

	/**
	 * Saves whatever was entered, even a second id without a first, so going back is never
	 * blocked.
	 */
	public Serializable backButtonHit() {
		state.setId1(getAuthorizeUser1());
		state.setId2(getAuthorizeUser2());
		return state;
	}

}
