/*
 * Backs a pop-up for adding one notification e-mail address together with a choice of which events
 * it covers. The address and radio selection arrive through the setters, where the address is
 * trimmed and checked by validEMailAddress; load resets them to an empty address and RadioButton1.
 * On the OK command "Button1", panelAction stores the panel elements, reads both values back and
 * calls close with a ServiceAgentEMailInfoChange whose first argument is null, or leaves the
 * pop-up open with a message when the input cannot be used. "CANCEL" calls dispose without
 * building a change.
 */
package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.iw.WizardPopUpBean;
import com.ibm.hsc.iw.WizardTaskBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class AddAddressBean extends WizardPopUpBean implements ServiceAgentConstants {

	// Trace request classes maps
	private static final String TRACE_MASKT = "JIWZAABT";
	private static final String TRACE_MASKF = "JIWZAABF";
	private static final String TRACE_MASKD = "JIWZAABD";

	/**
	 * Package-visible so EditAddressBean reports the same text when its own address check fails.
	 */
	static final String BAD_EMAIL_ADDR = "Email address specified is not in \"user@domain\" format.";

	/**
	 * Trimmed address as last accepted by setEMailAddress; null until set, empty after load.
	 */
	private String m_sEMailAddress;
	/**
	 * Names of the selected radio buttons; panelAction acts only when this holds exactly one name,
	 * "RadioButton1" or "RadioButton3".
	 */
	private String[] m_sRadioButtonGroupSelection;

	/**
	 * AddAddressBean constructor.
	 */
	public AddAddressBean() {
		super();
		setBeanName("com.ibm.sfp.p.sa.tasks.AddAddressBean");
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<->AddAddressBean()");
	}

	public static void main(String[] args) {
	}

	/**
	 * setEMailAddress
	 */
	public void setEMailAddress(String eMailAddress) throws IllegalUserDataException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->setEMailAddress(" + eMailAddress + ")");

		// make sure valid email address
		if (eMailAddress != null) {
			eMailAddress = eMailAddress.trim();
			// A blank or whitespace-only value is stored as an empty string without validation,
			// which is what lets load clear the field; a non-empty invalid address throws before
			// the field is assigned, so the previous value is kept.
			if (eMailAddress.length() > 0) {
				if (!validEMailAddress(eMailAddress)) {
					throw new IllegalUserDataException(BAD_EMAIL_ADDR);
				}
			}
		}
		m_sEMailAddress = eMailAddress;
	}

	/**
	 * getEMailAddress
	 */
	public String getEMailAddress() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<->getEmailAddress() returning " + m_sEMailAddress);
		return m_sEMailAddress;
	}

	/**
	 * setRadioButtonGroupSelection
	 */
	public void setRadioButtonGroupSelection(String[] selected) throws IllegalUserDataException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->setRadioButtonGroupSelection(" + selected + ")");
		m_sRadioButtonGroupSelection = selected;
	}

	/**
	 * getRadioButtonGroupSelection
	 */
	public String[] getRadioButtonGroupSelection() {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<->getRadioButtonGroupSelection() returning " + m_sRadioButtonGroupSelection);
		return m_sRadioButtonGroupSelection;
	}

	/**
	 * Your task bean should not open any dialogs in this method.
	 */
	public void prepare() {
		UserTaskManager utm = null;
		if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "-> prepare()");

		if (Trace.LEVEL >= 2)
			Trace.trace(TRACE_MASKF, "<- prepare()");
	}

	public com.ibm.ui.framework.Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Your task bean should open dialogs in this method if necessary.
	 */
	public void load() {
		// Defaults are no address and RadioButton1; the empty string passes setEMailAddress
		// because validation is skipped for zero length.
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->load()");

		// clear the text field
		setEMailAddress("");

		// set the radio button selection
		setRadioButtonGroupSelection(new String[] { "RadioButton1" });

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-load()");
	}

	public void panelAction(TaskActionEvent event) {
		String elementName = null;
		String actionCommand = null;
		String[] selections = null;
		UserTaskManager uTM = null;
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "->panelAction() : " + "\n\tBean Name     : " + getBeanName()
					+ "\n\tCurrentElement: " + event.getCurrentElement() + "\n\tElementName   : " + event.getElementName()
					+ "\n\tActionCommand : " + event.getActionCommand());
		}
		elementName = event.getElementName();
		actionCommand = event.getActionCommand();

		// detect activing OK push button
		if (actionCommand.equals("Button1")) {
			// Need to make sure the selections have been stored into the usertaskmanager
			userTaskManager.storeAllElements();
			// verify that the email address field contains data
			if ((getEMailAddress()) == null || getEMailAddress().length() == 0) {
				// With no address the pop-up stays open showing message 0420, and any failure to
				// show that box is ignored.
				try {
					showMessageBox(
							getUserTaskManager(),
							new LocalizableText("com.ibm.hsc.common.bundles.GuidedSetupWizardText", "ERROR_BOX_LABEL"),
							new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages",
									"0420", null));
				} catch (HException e) {
				}
			} else {
				// exactly one radio button is expected to be selected
				selections = getRadioButtonGroupSelection();
				// Any other shape, a null array or zero or several names, is logged with code 3
				// and shown as an internal error; close is not called.
				if (null != selections && selections.length == 1) {
					// The first argument of the change is null here, where EditAddressBean passes
					// the entry being edited.
					if ("RadioButton1".equals(selections[0])) {
						// Only call home events
						close(new ServiceAgentEMailInfoChange(null, new ServiceAgentEMailInfo(getEMailAddress(), true)));
					} else if ("RadioButton3".equals(selections[0])) {
						// All events
						close(new ServiceAgentEMailInfoChange(null, new ServiceAgentEMailInfo(getEMailAddress(), false)));
					} else {
						// An unrecognized button name is logged with code 2, carried as the
						// exception message, and then shown as an internal error without closing.
						new AusMicrocodeLog(LOG_INFO, (short) 2, new Exception(selections[0])).writeEntryFromTaskletClient();
						WizardTaskBean.showNoChoiceMessageBox(getUserTaskManager(),
								new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "INTERNAL_ERROR_TITLE", null),
								new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006",
										null));
					}
				} else {
					new AusMicrocodeLog(LOG_INFO, (short) 3).writeEntryFromTaskletClient();
					WizardTaskBean.showNoChoiceMessageBox(getUserTaskManager(),
							new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "INTERNAL_ERROR_TITLE", null),
							new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006",
									null));
				}
			}
		} else if (actionCommand.equals("CANCEL")) {
			dispose();
		} else {
			if (2 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
			// Commands other than "Button1" and "CANCEL" are only traced and logged with code 1;
			// the pop-up is left as it is.
			new AusMicrocodeLog(LOG_INFO, (short) 1).writeEntryFromTaskletClient();
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-panelAction(...)");
	}

	/**
	 * validEMailAddress Returns true, if the email address appears to be valid; used format "user@domain"
	 */
	public static boolean validEMailAddress(String addressIn) {
		String address = null;
		boolean result = false;
		int atSignIndex = 0;

		// Null or blank input yields false.
		if (addressIn != null) {
			address = addressIn.trim();
			if (address.length() > 0) {
				// look only for a valid at sign ("@")
				atSignIndex = address.indexOf('@');
				// The first '@' needs at least one character before and after it. For "a@b" the
				// index is 1 and 1 < 3 - 1, so true; "@b" gives 0 and "a@" gives 1 < 1, both
				// false. Only the first '@' is checked, so "a@b@c" passes, and surrounding spaces
				// are trimmed before the test.
				if (atSignIndex >= 1 && atSignIndex < address.length() - 1) {
					result = true;
				}
			}
		}
		return result;
	}

}
