package com.ibm.sfp.ui.sys.led.test;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Panel bean for the lamp test dialog; keeps the selected system and turns Cancel and OK presses
 * into tasklet requests.
 */
public class LampTestBean
	extends PanelBean
	implements DataBean, TaskActionListener, ServiceUtilErrorIds {

	// Constants for the trace statements fill in all 8 characters
	private static final String TRACE_MASKT = "JLMPTSTT"; // For TRACE_INFO
	private static final String TRACE_MASKF = "JLMPTSTF"; // For Flow trace
	private static final String TRACE_MASKD = "JLMPTSTD"; // For Exception trace

	// Constants
	public static final String UNKNOWN = "Unknown";
	/**
	 * Resolved once for each bean instance when it is created, so a locale change later doesn't
	 * alter the text of a bean that already exists.
	 */
	public final String UNKNOWN_TRANS = HSCResourceBundleUtil.getMessage(
			"SFPResourceBundle", "UNKNOWN", "Unknown");

	// Buttons
	static final String OK_BUTTON = "OKButton";
	static final String CANCEL_BUTTON = "CancelButton";

	// Commands
	static final String CANCEL = "CANCEL";

	// Event key for tasklet
	final static String EVENT = "event";

	// Data
	private String m_sSelectedSystem = null;

	/**
	 * Set AUIML InputField to selected system - used by
	 * AuimlValueChangedHandler
	 * 
	 * @param sTarget
	 */
	public void setSelectedSystem(String sTarget) {
		m_sSelectedSystem = sTarget;
		return;
	}

	/**
	 * Get selected system, translated if it is unknown
	 * 
	 * @return
	 */
	public String getSelectedSystem() {

		// Only the untranslated UNKNOWN sentinel is swapped for the localized text, so callers
		// can't compare the result with UNKNOWN, and the raw field keeps the sentinel that
		// prepare() checks.
		if (m_sSelectedSystem != null && m_sSelectedSystem.equals(UNKNOWN)) {
			return UNKNOWN_TRANS;
		} else {
			return m_sSelectedSystem;
		}
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() {
	}

	// Purpose
	// Pass data into the bean when the panel is being initialized
	public void load() {
		Trace.trace(TRACE_MASKT, "-> LampTestBean.load()");
		// Defaulting to UNKNOWN here means a bean with no selection opens with OK disabled, and
		// prepare() relies on the field being non-null after load() has run.
		if (m_sSelectedSystem == null) {
			m_sSelectedSystem = UNKNOWN;
		}
		Trace.trace(TRACE_MASKT, "<- LampTestBean.load()");
	}

	public void save() {
	}

	// prepare for panel
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> LampTestBean.prepare()");
		UserTaskManager utm = getUserTaskManager();

		/* If no system is selected, disable OK */
		if (m_sSelectedSystem.equals(UNKNOWN)) {
			utm.setEnabled(OK_BUTTON, false);
			Trace.trace(TRACE_MASKF, "-- prepare(), OK button was disabled");
		}
		Trace.trace(TRACE_MASKT, "<- LampTestBean.prepare()");
	}

	// Framework gives you the oppertunity to get back the actionEvent back
	// ToolBar, DropDownMenu and Buttons
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT,
				"-> LampTestBean.panelAction(TaskActionEvent) for " + this);

		PanelTaskletRequest request = new PanelTaskletRequest();
		String cmd = event.getElementName();
		Trace.trace(TRACE_MASKF, "LampTestBean.panelAction() command is " + cmd);

		// Both the Cancel button and a CANCEL command dispose the tasklet, so closing the panel
		// and pressing Cancel end the same way.
		if (cmd.equals(CANCEL_BUTTON) || cmd.equals(CANCEL)) {
			Trace.trace(TRACE_MASKT,
					"-- about to post Cancel command, disposing " + this);
			request.setDisposed();
			postTaskletRequest(request);
		} else if (cmd.equals(OK_BUTTON)) {
			Trace.trace(TRACE_MASKF, "-- about to post OK button selection...");
			// The tasklet tells OK apart from other posts by the EVENT data key, so the key and
			// the OK_BUTTON value must match what the tasklet reads.
			request.setData(EVENT, OK_BUTTON);
			postTaskletRequest(request);
		} else {
			// Any other element name is only traced and posts nothing, so the tasklet gets no
			// request for it.
			Trace.trace(TRACE_MASKT, "-- unknown cmd selected: " + cmd + ".");
		}

		Trace.trace(TRACE_MASKT, "<- LampTestBean.panelAction()");
	}
}
