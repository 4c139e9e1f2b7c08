package com.ibm.sfp.dump;

import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class DumpInitiateBean extends PanelBean {

	private static final long serialVersionUID = -5838762019285857909L;

	// List of HashMaps containing information for each CEC or BPA managed system connections.
	private java.util.ArrayList<java.util.HashMap<String, String>> m_alCECConnections = null;
	private java.util.ArrayList<java.util.HashMap<String, String>> m_alBPAConnections = null;

	// The data bean object for the Dump applications.
	public DumpDataBeanInterface dataBean;

	// Dump description.
	protected String m_sDumpDescription = null;

	/**
	 * The title is held on this bean and is not passed through to the data bean, unlike the
	 * description and warning.
	 */
	protected String m_sDumpTitleString = null;

	protected String m_sDumpWarningString = null;

	// Target of the Dump
	protected String m_sDumpTargetString = null;

	// type of the Dump (internal dump type)
	protected String m_sDumpType = null;

	private String m_sSelectedSystem;

	// Identifies the managed system targets for the FSP dump.
	protected transient ValueDescriptor[/* #targ */] m_cdSelectedSystem;

	// Default list selection made by user.
	protected String m_sDefaultListSelection;

	// SFP Info message ID
	protected String sSFPInfoMsgID = "0269";

	// Getters and Setters

	public DumpDataBeanInterface getDataBean() {
		return dataBean;
	}

	public void setDataBean(DumpDataBeanInterface dataBean) {
		this.dataBean = dataBean;
	}

	/**
	 * Set CEC connection information.
	 * 
	 * @param al
	 *            java.util.ArrayList -- contains HashMap with CEC mgd system connection information.
	 */
	public void setCECConnections(java.util.ArrayList<java.util.HashMap<String, String>> al) {
		m_alCECConnections = al;
	}

	/**
	 * Get CEC connection information.
	 * 
	 * @return java.util.ArrayList -- contains Hashmap with CEC mgd system connection information.
	 */
	public java.util.ArrayList<java.util.HashMap<String, String>> getCECConnections() {
		return m_alCECConnections;
	}

	/**
	 * Set BPA connection information.
	 * 
	 * @param al
	 *            java.util.ArrayList -- contains HashMap with BPA connection information.
	 */
	public void setBPAConnections(java.util.ArrayList<java.util.HashMap<String, String>> al) {
		m_alBPAConnections = al;
	}

	/**
	 * Get BPA connection information.
	 * 
	 * @return java.util.ArrayList -- contains Hashmap with BPA connection information.
	 */
	public java.util.ArrayList<java.util.HashMap<String, String>> getBPAConnections() {
		return m_alBPAConnections;
	}

	/**
	 * The description, warning, target and type live in the data bean, so dataBean must be set
	 * before these accessors or prepare() are called.
	 */
	public void setDumpDescription(String description) {
		dataBean.setDumpDescription(description);
	}

	public String getDumpDescription() {
		return dataBean.getDumpDescription();
	}

	public void setDumpTitleString(String titleString) {
		m_sDumpTitleString = titleString;
	}

	public String getDumpTitleString() {
		return m_sDumpTitleString;
	}

	public void setDumpWarningString(String warningString) {
		dataBean.setDumpWarningString(warningString);
	}

	public String getDumpWarningString() {
		return dataBean.getDumpWarningString();
	}

	public String getDumpTargetString() {
		return dataBean.getDumpTargetString();
	}

	public void setDumpTargetString(String dumpTargetString) {
		dataBean.setDumpTargetString(dumpTargetString);
	}

	/**
	 * Setter to update the Dump Type. Delegates to the data bean.
	 * 
	 * @param s
	 *            String
	 * @throws IllegalUserDataException
	 */
	public void setDumpType(String s) throws IllegalUserDataException {
		dataBean.setDumpType(s);
	}

	/**
	 * Getter: returns the Dump Type stored in the data bean.
	 */
	public String getDumpType() {
		return dataBean.getDumpType();
	}

	public PIHSCSysClient getIDPClient(String mtms) throws PIHscClientException {
		return dataBean.getIDPClient(mtms);
	}

	public int getCecState(String mtms) throws PIHscClientException, Exception {
		return dataBean.getCecState(mtms);
	}

	public String getOpPanelValue(String mtms) throws PIHscClientException {
		return dataBean.getOpPanelValue(mtms);
	}

	public HSCLocalizableMsg checkCecState(int cecState, String subsystem) throws IllegalArgumentException {
		return dataBean.checkCecState(cecState, subsystem);
	}

	/**
	 * Getter: return the object name of the selected target managed system. Whatever user chose from the list of
	 * connections in the option list.
	 */
	public String getSelectedSystem() {
		return m_sSelectedSystem;
	}

	/**
	 * Setter: update the name of the selected target system. This is whatever user chose from the list of
	 * connections.
	 * 
	 * @throws IllegalUserDataException
	 */
	public void setSelectedSystem(String s) throws IllegalUserDataException {
		m_sSelectedSystem = s;
	}

	/**
	 * Getter: returns the list of system choices currently on the list.
	 * 
	 * @return ValueDescriptor[]
	 */
	public ValueDescriptor[] getSelectedSystemList() {
		return m_cdSelectedSystem;
	}

	/**
	 * Set the default list selection.
	 * 
	 * @throws IllegalUserDataException
	 */
	public void setDefaultListSelection(String s) throws IllegalUserDataException {
		m_sDefaultListSelection = s;
	}

	/**
	 * Get the default list selection.
	 */
	public String getDefaultListSelection() {
		return m_sDefaultListSelection;
	}

	/**
	 * getCapabilities Method.
	 */
	public Capabilities getCapabilities() {
		// Returns null, so no capabilities are reported for this bean.
		return null;
	}

	/**
	 * Validate user input during transfer of data from user task panel to user task man.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * load Method.
	 */
	public void load() {
	}

	/**
	 * save Method.
	 */
	public void save() {
	}

	/**
	 * initiateDump Method.
	 */
	public abstract void initiateDump(com.ibm.hmc.idp.client.PIHSCSysClient client,
			java.util.HashMap<Object, Object> reqAttr) throws com.ibm.hsc.common.exceptions.PIHscClientException,
			Exception;
	
	public String getInitiatePanelName(boolean is_ipHMC){
		return null;
	}

	/**
	 * On failure to show the box, the error is only traced and the caller goes on.
	 */
	protected void showSFPInfoWindowMessageModal(String sMessageIndex) {

		// Format 'sMessageIndex' into message resource format for this application: "HSCS"
		// followed by the index with leading zeroes to make 5 characters.

		StringBuffer messageid = new StringBuffer("HSC");
		messageid.append("S");

		int messageIndexLength = sMessageIndex.length();
		// Pads the index with leading zeroes up to five digits, e.g. "269" becomes "HSCS00269"; an
		// index of five or more characters gets no padding.
		for (int charCount = messageIndexLength; charCount < 5; charCount++) {
			messageid.append('0');
		}
		messageid.append(sMessageIndex);

		// Get the bundle string using this id and display it in a message box.

		MessageText sFslMessage = new MessageText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
				sMessageIndex, null, MsgType.INFORMATION_MESSAGE, messageid.toString());

		try {
			CommonMsgApp.showMessageBox(this.getUserTaskManager(), new LocalizableText(
					"com.ibm.hsc.common.bundles.SFPResourceBundle", "SFP_MESSAGE_ERROR_TITLE"), sFslMessage);
		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKT", "DumpInitiateBean cannot display message " + sMessageIndex + ": " + ex);
			}
		}
	}

	/**
	 * prepare Method.
	 */
	@Override
	public void prepare() {

		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT", "-> DumpInitiateBean.prepare()");
		}

		UserTaskManager prepareUTM = this.getUserTaskManager();

		int defConnIndex = 0;

		// Any exception here is only traced, so the panel still opens, but the fields after the
		// failing step may be unset and m_cdSelectedSystem may keep its previous value.
		try {
			// Get title and description fields. Set title string with bold HTML tags.
			setTitleAndWarningFields(prepareUTM);

			// Set the Dump type from the description.
			this.setDumpType(this.getDumpDescription());

			// Get the target (and put it in the UTM).
			prepareUTM.setValue("TargetLabel", this.getDumpTargetString());

			// Get the target systems connection list.

			ArrayList<HashMap<String, String>> connectionList = null; // List of HashMaps with ManagedSystem
																		// connection data.
			ArrayList<ValueDescriptor> goodManagedObjectList = null; // Dynamic list of good target systems.
			ArrayList<String> curDropDownList = null; // Dynamic list of our own Option Descriptor strings.

			// Create descriptors and ArrayList for optionlist from the connection data.
			connectionList = getManagedTargets();
			if (connectionList != null) {
				int numConnections = connectionList.size();
				if (2 <= Trace.LEVEL) {
					Trace.trace("JDMPTSKF", "-- number of connections is " + numConnections);
				}

				goodManagedObjectList = new ArrayList<ValueDescriptor>(numConnections);
				curDropDownList = new ArrayList<String>(numConnections);

				for (int currEntry = 0; currEntry < numConnections; currEntry++) {
					java.util.HashMap<String, String> currHM = connectionList.get(currEntry);

					// The key is looked up again for every entry, so a subclass override of
					// getSideOrLocConnectionKey applies to every row of the connection list.
					String locConnectionKey = this.getSideOrLocConnectionKey();
					String locConnection = currHM.get(locConnectionKey);
					String state = currHM.get("state");

					// The returned index replaces the running default, so each subclass decides
					// which added entry is preselected; it must stay within the bounds of
					// goodManagedObjectList, because it is later used to index m_cdSelectedSystem.
					defConnIndex = addManagedObjectDescriptor(defConnIndex, goodManagedObjectList,
							curDropDownList, currEntry, currHM, locConnection, state);
				}
			}
			// Fill the connection choices; if there are no good connections at all,
			// a dummy entry is shown and the dump cannot be started.
			addManagedObjectChoices(prepareUTM, defConnIndex, goodManagedObjectList);

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", "-- prepare() exception, " + ex);
			}
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", ex);
			}
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT", "<- DumpInitiateBean.prepare()");
		}
	}

	/**
	 * This base version adds nothing and returns the default unchanged, so without an override
	 * every prepare() ends in the no-connections path.
	 */
	protected int addManagedObjectDescriptor(int defConnIndex,
			ArrayList<ValueDescriptor> goodFspList, ArrayList<String> curDropDownList, int currEntry,
			HashMap<String, String> currHM, String locConnection, String state) {
		return defConnIndex;
	}

	protected void setTitleAndWarningFields(UserTaskManager prepareUTM) {
		// Do general things that should be done for all target types
		String inBoldTitle = "<html><b>" + getDumpTitleString() + "</b></html>";
		prepareUTM.setValue("InitiateDumpTitle", inBoldTitle);
		prepareUTM.setValue("InitiateDumpWarning", getDumpWarningString());
	}

	/**
	 * The default targets are the CEC connections; subclasses may override this to supply another
	 * list such as BPA.
	 */
	protected ArrayList<HashMap<String, String>> getManagedTargets() {
		return getCECConnections();
	}

	private void addManagedObjectChoices(UserTaskManager prepareUTM, int defConnIndex,
			ArrayList<ValueDescriptor> goodManagedObjectList) {
		// A null list (no connection data) and an empty list (no entry accepted by
		// addManagedObjectDescriptor) take the same path and show the dummy entry.
		if ((goodManagedObjectList != null) && (goodManagedObjectList.size() > 0)) {
			// Fill this container with all the entries collected.
			m_cdSelectedSystem = new ValueDescriptor[goodManagedObjectList.size()];
			goodManagedObjectList.toArray(m_cdSelectedSystem);

			// Set the connection list selection to the default entry.
			this.setSelectedSystem(m_cdSelectedSystem[defConnIndex].getTitle());
		}
		// Else if there was no good connections (user should not be able to continue).
		else {
			// Put a dummy entry in the connection list (which will be a dropdown).
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", "-- no good connections to any (primary) FSP target(s)!");
			}
			// The dummy entry keeps the dropdown filled and gives setSelectedSystem a title, so
			// nothing downstream sees an empty list.
			ValueDescriptor cdDummyEntry = new ValueDescriptor("dummy", SystemControllerDumpDataBean.NO_CONNECTIONS);

			// Add dummy entry to array to be set in listbox.
			goodManagedObjectList = new ArrayList<ValueDescriptor>(1);
			goodManagedObjectList.add(cdDummyEntry);

			m_cdSelectedSystem = new ValueDescriptor[goodManagedObjectList.size()];
			goodManagedObjectList.toArray(m_cdSelectedSystem);

			// The OK button is disabled before the modal message is shown, so the user cannot
			// start a dump against the dummy entry.
			this.setSelectedSystem(m_cdSelectedSystem[0].getTitle());

			// Disable the OK button on the panel.
			prepareUTM.setEnabled("OKButton", false);

			// Launch a Modal message box here telling user so.
			showSFPInfoWindowMessageModal(sSFPInfoMsgID);
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", "-- after modal message box return");
			}
		}

	}

	/**
	 * panelAction Method.
	 */
	public void panelAction(com.ibm.ui.framework.TaskActionEvent event) {

		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT", "-> DumpInitiateBean.panelAction(TaskActionEvent) for " + this.getBeanName());
		}

		String clickedOnElement = event.getElementName();

		if (2 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKF", "-- element name is: " + clickedOnElement + ", 'this (bean)' is: " + this);
		}

		try {
			PanelTaskletRequest taskRequest = new PanelTaskletRequest();

			// Either the element name or the CANCEL action command disposes the request without
			// storing panel values or asking the subclass for a target.
			if (clickedOnElement.endsWith("CancelButton") || event.getActionCommand().equals("CANCEL")) {
				if (2 <= Trace.LEVEL) {
					Trace.trace("JDMPTSKF", "-- PanelTaskletRequest is 'setDisposed'.");
				}
				taskRequest.setDisposed();
			}

			else {
				// Get the data entered by the user in the UTM
				this.getUserTaskManager().storeAllElements();

				// Tell the tasklet which element of this bean caused the event
				taskRequest.setData("Command", clickedOnElement);

				// Identify the panel that sent the request.
				taskRequest.setData("Source", getInitiatePanelName(true));

				// The bean itself goes to the tasklet, which then reads the selected system and
				// dump fields from it.
				taskRequest.setData("DataBean", this);

				// Determine the target tasklet. Call the derived bean's method of
				// determining where to go based on the button selected.
				determineTargetForTask(taskRequest);
			}

			boolean okContinue;

			// Validation also runs for cancel requests; an override that returns false on cancel
			// stops the dispose request from being posted.
			okContinue = validateUserDataOnPanel(event, taskRequest);

			// If OK after validation, post the message (do tasklet)!
			if (okContinue) {
				this.postTaskletRequest(taskRequest);
			}

		} catch (Exception e) {
			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", "-- DumpInitiateBean.panelAction - unexpected exception is: " + e);
			}

			if (2 <= Trace.LEVEL) {
				Trace.trace("JDMPTSKF", e);
			}
			// An unexpected exception during the action closes the bean instead of leaving the
			// panel half-processed.
			this.dispose();
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT", "<- DumpInitiateBean.panelAction()");
		}
	}

	/*
	 * Determine the next target based on the name of the button that was clicked by the user. Sub-classes have to
	 * implement this.
	 */
	protected abstract void determineTargetForTask(PanelTaskletRequest taskRequest);

	/*
	 * Validate user-entered data on the panel. True indicates validation succeeded (so continue). Sub-classes can
	 * re-implement this.
	 */
	protected boolean validateUserDataOnPanel(TaskActionEvent event, PanelTaskletRequest taskRequest) {
		return true;
	}

	protected String getMTMS(HashMap<String, Serializable> mainbeanAttrs) {
		return null ;
	  }


	protected void setDefaultTargetSystem(Object sel) { }
	protected void setConnections(DumpMainBean mainBean) { }

	/**
	 * Key used in each connection map to read the connection value passed to
	 * addManagedObjectDescriptor.
	 */
	protected String getSideOrLocConnectionKey() {
		return "sp";
	}
}
