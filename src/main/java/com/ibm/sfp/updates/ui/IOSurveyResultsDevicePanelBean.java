/*
 * Backs the modal DevicePanel that shows one I/O device's name, current level and RPM package
 * details. The constructor fixes the three values; their setters only trace and leave the values
 * unchanged. Button events other than the Cancel element are forwarded to the owning tasklet as a
 * request. That request carries the event and, for the two known buttons, a ButtonPressed value.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;

/**
 *
 * Bean class drives the DevicePanel which shows the device information from
 * an IO Device details
 */
public class IOSurveyResultsDevicePanelBean extends PanelBean {

	 // Trace identifiers: 
	 private static final String TRACE_MASKD = "JUCODECD"; 
	 private static final String TRACE_MASKF = "JUCODECF"; 
	 private static final String TRACE_MASKT = "JUCODECT"; 

 
	  /**
	   * panelAction sends only OK_Button, as the ButtonPressed value for Button1; Button2 sends
	   * "CancelUpdate" rather than Cancel_Button.
	   */
	  public static final String OK_Button = "OK";
	  public static final String Cancel_Button = "Cancel";
    
    protected String m_sDeviceName;
    protected String m_sDeviceLevel;
    protected String m_sDeviceInformation;
    /**
     * Set only through setButtonPressed; panelAction reports the pressed button in its posted
     * request instead.
     */
    protected String buttonPressed;

    /**
     * Stores the name, level and package details as given, without checks, so null values are kept
     * and returned by the getters.
     */
    public IOSurveyResultsDevicePanelBean(String dn, String lv, String info) {
    	m_sDeviceName = dn;
    	m_sDeviceLevel = lv;
    	m_sDeviceInformation = info;
    }

    @Override
    public void prepare () {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.prepare() ");
    }

	public void setButtonPressed (String button){
		buttonPressed = button;
	}
	public String getButtonPressed (){
		return  buttonPressed;
	}

			/**
			 * load, save and verifyChanges do nothing, and getCapabilities returns null, so this
			 * panel has no data to load, store or validate.
			 */
			public void load() {
			}

			/*------------------------------------------------------------------
			 * Save method, nothing to save
			 *------------------------------------------------------------------
			 */
			public void save() {
			}


			public void verifyChanges() {
			}

			public Capabilities getCapabilities() {
				return null;
			}


			/*------------------------------------------------------------------
			 * Process an action from this panel
			 *------------------------------------------------------------------
			 */
			public void panelAction(TaskActionEvent event) {
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "panelAction( " + event + " )");
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "panelAction( " + event.getElementName() + " )");
				// The element name, not the action command, picks the branch. "Cancel" closes the
				// panel without posting anything. Any other name posts a request holding the
				// event, with ButtonPressed set to "OK" for "Button1" or "CancelUpdate" for
				// "Button2", and left unset for other names.
				String cmd = event.getElementName();
				if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "IOSurveyResultsDevicePanelBean.actionPerformed() Button selected is " + cmd);
		
				try {
					String elemName = event.getElementName();
					if (elemName.equals("Cancel")) {
						if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "Cancel pushed");
						dispose();
					}
					else {
						if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD,"panelAction( " + event + " )");
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData("event", event);
						if (cmd.equals("Button1")) {
							if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "IOSurveyResultsDevicePanelBean Ok Button selected... ");
							request.setData ("ButtonPressed", OK_Button); 
						}
						else if (cmd.equals("Button2")) {
							if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD, "IOSurveyResultsDevicePanelBean Cancel Button selected... ");
							request.setData ("ButtonPressed", "CancelUpdate");
						}
						postTaskletRequest(request);
					}
				} catch (Exception ex) {
					// Any exception, including the one a null element name raises, is only traced.
					if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKF, "Exception " + ex +  "thrown setting values from Device Panel");
				}
			}

    /**
     * Returns the device name; setting it is not allowed
     */
    public String getDeviceName() {

    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.getDeviceName()");
		 return m_sDeviceName;
    }
    /**
     * Ignores newValue, so the name set by the constructor is kept, as the level and information
     * setters also do.
     */
    public void setDeviceName(String newValue) {

    	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.setDeviceName() - not allowed");
    	}

    /**
     * Returns the device level; setting it is not allowed
     */
    public String getDeviceLevel() {

	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.getDeviceLevel()");
		return m_sDeviceLevel;
    }
    public void setDeviceLevel(String newValue) {

    	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.setDeviceLevel() - not allowed");
    	}

    /**
     * Returns the device
     * information; setting it is not allowed
     */
    public String getDeviceInformation() {

    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.getDeviceInformation()");
		return m_sDeviceInformation;
    }

    public void setDeviceInformation(String newValue) {
    	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsDevicePanelBean.setDeviceInformation() - not allowed");
    	}
    	   
}
