package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel bean for the transmit tab. Control enable, disable, show, hide and notify requests made
 * before prepare() has captured the UserTaskManager are queued in the prepare vectors and replayed
 * by prepare().
 */
public class XMITServiceInfoTransmitPanelBean extends PanelBean
{
	/**
	 * Null until prepare() runs. Every control helper and both OK paths depend on it, so
	 * storeAllElements() in panelAction or parentalAction fails if prepare() has not run.
	 */
	private transient UserTaskManager   utm = null;
	private Vector                      prepareEnableVector = null,
										prepareDisableVector = null,
										prepareShowVector	= null,
										prepareHideVector = null,
										prepareNotifyVector = null;


	// these are for trace purposes only
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME = "[XMITServiceInfoTransmitPanelBean] ";

	// vectors to hold controls that need to be enabled/disabled depending on whether auto transmission
	// was selected (as in setXmitScheduleSetting)
	// the vectors are used when setXmitScheduleSetting is run prior to the panel having a chance
	// to capture the gui objects (webUI objects)

	private boolean 	m_bXmitOpCheckSetting;
	/**
	 * Each of the four transmit kinds (operational check, VPD, PM and SW) has an on/off setting, a
	 * frequency and a time of day.
	 */
	private	int			m_dOpCheckFrequency;
	private Calendar	m_cOpCheckTime;
	/**
	 * The save_ fields only hold the references taken in load(). load() then shifts those same
	 * Calendar objects in place, so a save_ field sees every later change to its time.
	 */
	private Calendar	save_m_cOpCheckTime;
	private boolean		m_bXmitScheduleSetting;
	private int 		m_dFrequency;
	private Calendar 	m_cTime;
	private Calendar	save_m_cTime;
	private boolean		m_bXmitPMSetting;
	private	int			m_dPMFrequency;
	private Calendar	m_cPMTime;
	private Calendar	save_m_cPMTime;
	private boolean		m_bXmitSWSetting;
	private	int			m_dSWFrequency;
	private Calendar	m_cSWTime;
	private Calendar	save_m_cSWTime;
	/**
	 * Local zone offset minus the stored times' zone offset, in milliseconds. load() subtracts it
	 * for display and the OK paths add it back.
	 */
	private int			adjustment;
	public boolean		isWebIDempty;


	public XMITServiceInfoTransmitPanelBean()
	{
		super();
	}

	/**
	 *  Sets the xmitScheduleSetting.
	 *  @param xmitScheduleSetting The xmitScheduleSetting to set
	 */

	public void setXmitScheduleSetting(boolean xmitScheduleSetting) throws IllegalUserDataException
	{
		// The value is stored before the utm check, so a call made before prepare() still records
		// the setting. Only the control change is deferred.
		m_bXmitScheduleSetting = xmitScheduleSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitScheduleSetting: " + m_bXmitScheduleSetting);
		if(utm != null) {
			if(m_bXmitScheduleSetting) {
				enableControl("Frequency");
				enableControl("Time");
			}
			else {
				disableControl("Frequency");
				disableControl("Time");
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}

	public boolean isXmitScheduleSetting()
	{
        return m_bXmitScheduleSetting;
	}

	public void setFrequency(int dFrequency) throws IllegalUserDataException
	{
		m_dFrequency = dFrequency;
	}

	public int getFrequency()
	{
		return m_dFrequency;
	}
	/**
	 * Builds a Calendar for today's date and copies in only the time-of-day fields from cTime, so
	 * the date part of cTime is dropped. A null cTime throws NullPointerException.
	 */
	public void setTime(Calendar cTime) throws IllegalUserDataException
	{
		Calendar	cal = Calendar.getInstance();

		cal.set(Calendar.AM_PM, cTime.get(Calendar.AM_PM));
		cal.set(Calendar.HOUR, cTime.get(Calendar.HOUR));
		cal.set(Calendar.MINUTE, cTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cTime.get(Calendar.MILLISECOND));

		m_cTime = cal;
	}
	public Calendar getTime()
	{
		return m_cTime;
	}

	public void setXmitOpCheckSetting(boolean xmitOpCheckSetting) throws IllegalUserDataException
	{
		// Any value passed in is overridden, so the operational check controls are always enabled.
		xmitOpCheckSetting = true;	// this control is currently always enabled
		m_bXmitOpCheckSetting = xmitOpCheckSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitOpCheckSetting: " + m_bXmitOpCheckSetting);
		if(utm != null) {
			if(m_bXmitOpCheckSetting) {
				enableControl("OpCheckFrequency");
				enableControl("OpCheckTime");
			}
			else {
				disableControl("OpCheckFrequency");
				disableControl("OpCheckTime");
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}
	/**
	 * Returns true whatever m_bXmitOpCheckSetting holds, matching the forced value in the setter.
	 */
	public boolean isXmitOpCheckSetting()
	{
		// this control has to be enabled
        return true;
	}
	public void setOpCheckFrequency(int dOpCheckFrequency) throws IllegalUserDataException
	{
		m_dOpCheckFrequency = dOpCheckFrequency;
	}
	public int getOpCheckFrequency()
	{
		return m_dOpCheckFrequency;
	}
	public void setOpCheckTime(Calendar cOpCheckTime) throws IllegalUserDataException
	{
		Calendar	cal = Calendar.getInstance();

		cal.set(Calendar.AM_PM, cOpCheckTime.get(Calendar.AM_PM));
		cal.set(Calendar.HOUR, cOpCheckTime.get(Calendar.HOUR));
		cal.set(Calendar.MINUTE, cOpCheckTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cOpCheckTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cOpCheckTime.get(Calendar.MILLISECOND));

		m_cOpCheckTime = cal;
	}
	public Calendar getOpCheckTime()
	{
		return m_cOpCheckTime;
	}

	public void setXmitPMSetting(boolean xmitPMSetting) throws IllegalUserDataException
	{
		m_bXmitPMSetting = xmitPMSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitPMSetting: " + m_bXmitPMSetting);
		if(utm != null) {
			if(m_bXmitPMSetting) {
				// When isWebIDempty is set, turning PM transmission on shows an informational box,
				// then enables the controls anyway. A failure to show the box is only traced.
				if (isWebIDempty == true) {
					try {
						LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
						CommonMsgApp.showMessageBox(utm,
							new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
							new MessageText[]{new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00015")},
							"ESA00015I",
							MsgType.QUESTION_MESSAGE,
							new LocalizableText[]{CommonMsgInterface.OK_BUTTON});
					}
					catch(Exception toss) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + " exception with showMessageBox " + toss);
					}
				}
				enableControl("PMFrequency");
				enableControl("PMTime");
			}
			else {
				disableControl("PMFrequency");
				disableControl("PMTime");
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}
	public boolean isXmitPMSetting()
	{
        return m_bXmitPMSetting;
	}
	public void setPMFrequency(int dPMFrequency) throws IllegalUserDataException
	{
		m_dPMFrequency = dPMFrequency;
	}
	public int getPMFrequency()
	{
		return m_dPMFrequency;
	}
	public void setPMTime(Calendar cPMTime) throws IllegalUserDataException
	{
		Calendar	cal = Calendar.getInstance();

		cal.set(Calendar.AM_PM, cPMTime.get(Calendar.AM_PM));
		cal.set(Calendar.HOUR, cPMTime.get(Calendar.HOUR));
		cal.set(Calendar.MINUTE, cPMTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cPMTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cPMTime.get(Calendar.MILLISECOND));

		m_cPMTime = cal;
	}
	public Calendar getPMTime()
	{
		return m_cPMTime;
	}

	public void setXmitSWSetting(boolean xmitSWSetting) throws IllegalUserDataException
	{
		m_bXmitSWSetting = xmitSWSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitSWSetting: " + m_bXmitSWSetting);
		if(utm != null) {
			if(m_bXmitSWSetting) {
				// Same behaviour as the PM setting. The box is shown, and the SW controls are
				// enabled regardless of the result.
				if (isWebIDempty == true) {
					try {
						LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
						CommonMsgApp.showMessageBox(utm,
							new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
							new MessageText[]{new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00015")},
							"ESA00015I",
							MsgType.QUESTION_MESSAGE,
							new LocalizableText[]{CommonMsgInterface.OK_BUTTON});
					}
					catch(Exception toss) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + " exception with showMessageBox " + toss);
					}
				}
				enableControl("SWFrequency");
				enableControl("SWTime");
			}
			else {
				disableControl("SWFrequency");
				disableControl("SWTime");
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}
	public boolean isXmitSWSetting()
	{
		return m_bXmitSWSetting;
	}
	public void setSWFrequency(int dSWFrequency) throws IllegalUserDataException
	{
		m_dSWFrequency = dSWFrequency;
	}
	public int getSWFrequency()
	{
		return m_dSWFrequency;
	}
	public void setSWTime(Calendar cSWTime) throws IllegalUserDataException
	{
		Calendar	cal = Calendar.getInstance();

		cal.set(Calendar.AM_PM, cSWTime.get(Calendar.AM_PM));
		cal.set(Calendar.HOUR, cSWTime.get(Calendar.HOUR));
		cal.set(Calendar.MINUTE, cSWTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, cSWTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, cSWTime.get(Calendar.MILLISECOND));

		m_cSWTime = cal;
	}
	public Calendar getSWTime()
	{
		return m_cSWTime;
	}

	// Overridden methods....

	/**
	 *  Override PanelBean to return null for the panel capabilities.
	 *  If the panel needs to have settable capabilities, the overridden
	 *  method will return an object of type Capabilities that is created
	 *  by the <code>CapabilitiesFactory</code>.
	 *  @return Normally a Capabilities object; always null in this case
	 *
	 *  @see com.ibm.ui.framework.Panel#getCapabilities
	 *  @see com.ibm.ui.framework.Capabilities
	 *  @see com.ibm.ui.framework.CapabilitiesFactory
	 */

	public Capabilities getCapabilities()
	{
        return null;
	}


	/**
	 *  Override PanelBean to return nothing.  Use this method if the
	 *  panel needs to perform some application specific error
	 *  checking before allowing for SUBMISSION of the panel.
	 *  @see com.ibm.ui.framework.ApplicationBean#verifyChanges
	 *
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "verifyChanges");
	}

	/**
	 *  Keeps the loaded times and shifts them from the zone offset of the
	 *  stored times to the local zone offset for display.
	 */
	public void load()
	{
		// All four times must be set before load() runs, because m_cTime alone supplies the zone
		// offset and any null time throws here.
		Trace.trace(TRACE_MASKF, CLASS_NAME + "load");
		save_m_cOpCheckTime = m_cOpCheckTime;
		save_m_cTime = m_cTime;
		save_m_cPMTime = m_cPMTime;
		save_m_cSWTime = m_cSWTime;
		Calendar	cal = Calendar.getInstance();

		// For example, with a local offset of +3,600,000 ms and a stored offset of 0, the
		// adjustment is 3,600,000, so each time is moved one hour earlier. Calling load() twice
		// without an OK shifts the times twice.
		adjustment = cal.get(Calendar.ZONE_OFFSET) - m_cTime.get(Calendar.ZONE_OFFSET);
		// correct for the difference between the local zone offset and the
		// zone offset of the stored times
		m_cOpCheckTime.setTime( new Date( m_cOpCheckTime.getTimeInMillis()-adjustment));
		m_cTime.setTime( new Date( m_cTime.getTimeInMillis()-adjustment));
		m_cPMTime.setTime( new Date( m_cPMTime.getTimeInMillis()-adjustment));
		m_cSWTime.setTime( new Date( m_cSWTime.getTimeInMillis()-adjustment));
}

	public void save()
	{
	}

   /**
     * Prepares the receiving panel object for display.  This method is
     * invoked on the user's display thread. Any changes to the UserTaskManager
     * during this invocation are queued and processed in the correct order
     * before the panel is made visible.  Control changes requested before the
     * UserTaskManager was available are applied here.
     *
     * @see ApplicationBean#prepare
     */

	@Override
	public void prepare()
	{
		// The framework calls this on the display thread before the panel is shown. From this
		// point the control helpers act at once instead of queuing.
		Trace.trace(TRACE_MASKF, CLASS_NAME + "prepare");
		// puts the utm to a useable variable
		UserTaskManager taskletUtm = getUserTaskManager();
		utm = taskletUtm;
		// need to get the controls on the panel
		utm.refreshAllElements();

		// The queued changes are replayed by kind in this order: disable, enable, hide, show,
		// notify. If a control was both disabled and enabled before prepare(), it ends up enabled,
		// and if it was both hidden and shown, it ends up shown. The vectors are not cleared
		// afterwards.
		if(prepareDisableVector != null) {
			Enumeration qenum;
			qenum = prepareDisableVector.elements();
			String		strControlName="";

			while(qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				// Control names are relative to the tab, so the mount prefix is added before each
				// name.
				taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
			}
		}
		if(prepareEnableVector != null) {
			Enumeration qenum;
			qenum = prepareEnableVector.elements();
			String		strControlName="";

			while(qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
			}
		}
		if(prepareHideVector != null) {
			Enumeration qenum;
			qenum = prepareHideVector.elements();
			String		strControlName="";

			while(qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setShown(getMountPrefix() + strControlName, false);
			}
		}
		if(prepareShowVector != null) {
			Enumeration qenum;
			qenum = prepareShowVector.elements();
			String		strControlName="";

			while(qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setShown(getMountPrefix() + strControlName, true);
			}
		}
		if(prepareNotifyVector != null) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "prepareNotifyVector not null");
			Enumeration qenum;
			qenum = prepareNotifyVector.elements();
			String		strControlName="";

			while(qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				Trace.trace(TRACE_MASKF, CLASS_NAME + "controlName:" + strControlName);
				taskletUtm.setNotifySelection(getMountPrefix() + strControlName, true);
			}
		}
	}
	/**
	 * Before prepare(), the name is queued to be disabled. After prepare(), the control is
	 * disabled at once. The same pattern is used in the four helpers that follow.
	 */
	public void disableControl(String controlName) {

		if(utm == null) {
			if (prepareDisableVector == null) {
				prepareDisableVector = new Vector();
			}
			prepareDisableVector.addElement(controlName);
		} else {
			utm.setEnabled(getMountPrefix() + controlName, false);
		}
	}

	public void enableControl(String controlName) {

		if(utm == null) {
			if (prepareEnableVector == null) {
				prepareEnableVector = new Vector();
			}
			prepareEnableVector.addElement(controlName);
		} else {
			utm.setEnabled(getMountPrefix() + controlName, true);
		}
	}
	public void hideControl(String controlName) {

		if(utm == null) {
			if (prepareHideVector == null) {
				prepareHideVector = new Vector();
			}
			prepareHideVector.addElement(controlName);
		} else {
			utm.setShown(getMountPrefix() + controlName, false);
		}
	}

	public void showControl(String controlName) {

		if(utm == null) {
			if (prepareShowVector == null) {
				prepareShowVector = new Vector();
			}
			prepareShowVector.addElement(controlName);
		} else {
			utm.setShown(getMountPrefix() + controlName, true);
		}
	}
	public void notifySelection(String controlName) {

		if (utm == null) {
			if (prepareNotifyVector == null) {
				prepareNotifyVector = new Vector();
			}
			prepareNotifyVector.addElement(controlName);
		} else {
			utm.setNotifySelection(getMountPrefix() + controlName, true);
		}
	}

	/**
	 *  Handles an action on the panel.  Cancel disposes the panel; any
	 *  other action stores the panel values, shifts the times back to
	 *  their stored zone offset and posts a tasklet request.
	 *
	 */

	public void panelAction(TaskActionEvent evt)
	{
  		// Any element name that does not end with CancelButton counts as a submit.
  		String elemName = evt.getElementName();
 		PanelTaskletRequest request = new PanelTaskletRequest(this);

		if (elemName.endsWith("CancelButton"))
		{
			dispose();
		}
		else
		{
		try
 		{
			utm.storeAllElements();
			// Adds back the adjustment that load() subtracted, so the times posted to the tasklet
			// carry the stored zone offset again. This must follow storeAllElements(), which
			// writes the user's edits into these fields.
			m_cTime.setTime( new Date( m_cTime.getTimeInMillis()+adjustment));
			m_cOpCheckTime.setTime( new Date( m_cOpCheckTime.getTimeInMillis()+adjustment));
			m_cPMTime.setTime( new Date( m_cPMTime.getTimeInMillis()+adjustment));
			m_cSWTime.setTime( new Date( m_cSWTime.getTimeInMillis()+adjustment));
			traceThisCalendar(m_cOpCheckTime, "panelAction()", "OpCheck");
			traceThisCalendar(m_cTime, "panelAction()", "VPD");
			traceThisCalendar(m_cPMTime, "panelAction()", "PM");
			traceThisCalendar(m_cSWTime, "panelAction()", "SW");
 			request.setData("event", evt);
      		request.setData("bean", this);
      		postTaskletRequest(request);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, CLASS_NAME + "panelAction Exception");
			Trace.trace(TRACE_MASKF, e);
		}
	  	}  // end else
	}  // end method


	/**
	 *  Override GenericApplication to handle parental action on a panel.
	 *  This method will allow the performance of default actions based
	 *  on parental interaction event.
	 *
	 *  @see com.ibm.ui.framework.TaskActionEvent
	 *
	 */

    public void parentalAction(TaskActionEvent event, PanelBean panel)
    {
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "parentalAction(" + event +", " + panel + ")");

	    String elemName = event.getElementName();

	    // The parental interaction event will be either an OK button press
	    // or a Cancel button press.  If OK was pressed the panel values
	    // are stored and the times shifted back before posting the request.
	    //
	    // For a Cancel button, only the event is posted.
	    //
	    if (elemName.endsWith("OKButton"))
	    {
	    	Trace.trace(TRACE_MASKF, CLASS_NAME + "parental OKButton");
			// This must run before the shifts so the shifts apply to what the user entered. The
			// set calls that follow write each field's own value back, so they leave the time
			// unchanged.
			utm.storeAllElements();

			m_cOpCheckTime.setTime( new Date( m_cOpCheckTime.getTimeInMillis()+adjustment));
			m_cOpCheckTime.set(Calendar.MONTH, m_cOpCheckTime.get(Calendar.MONTH));
			m_cOpCheckTime.set(Calendar.DAY_OF_MONTH, m_cOpCheckTime.get(Calendar.DAY_OF_MONTH));
			m_cOpCheckTime.set(Calendar.YEAR, m_cOpCheckTime.get(Calendar.YEAR));
			m_cOpCheckTime.set(Calendar.AM_PM, m_cOpCheckTime.get(Calendar.AM_PM));
			traceThisCalendar(m_cOpCheckTime, "parentalAction(OKButton)", "OpCheck");

			m_cTime.setTime( new Date( m_cTime.getTimeInMillis()+adjustment));
			m_cTime.set(Calendar.MONTH, m_cTime.get(Calendar.MONTH));
			m_cTime.set(Calendar.DAY_OF_MONTH, m_cTime.get(Calendar.DAY_OF_MONTH));
			m_cTime.set(Calendar.YEAR, m_cTime.get(Calendar.YEAR));
			m_cTime.set(Calendar.AM_PM, m_cTime.get(Calendar.AM_PM));
			traceThisCalendar(m_cTime, "parentalAction(OKButton)", "HWVPDInfo");

			m_cPMTime.setTime( new Date( m_cPMTime.getTimeInMillis()+adjustment));
			m_cPMTime.set(Calendar.MONTH, m_cPMTime.get(Calendar.MONTH));
			m_cPMTime.set(Calendar.DAY_OF_MONTH, m_cPMTime.get(Calendar.DAY_OF_MONTH));
			m_cPMTime.set(Calendar.YEAR, m_cPMTime.get(Calendar.YEAR));
			m_cPMTime.set(Calendar.AM_PM, m_cPMTime.get(Calendar.AM_PM));
			traceThisCalendar(m_cPMTime, "parentalAction(OKButton)", "PMInfo");

			m_cSWTime.setTime( new Date( m_cSWTime.getTimeInMillis()+adjustment));
			m_cSWTime.set(Calendar.MONTH, m_cSWTime.get(Calendar.MONTH));
			m_cSWTime.set(Calendar.DAY_OF_MONTH, m_cSWTime.get(Calendar.DAY_OF_MONTH));
			m_cSWTime.set(Calendar.YEAR, m_cSWTime.get(Calendar.YEAR));
			m_cSWTime.set(Calendar.AM_PM, m_cSWTime.get(Calendar.AM_PM));
			traceThisCalendar(m_cSWTime, "parentalAction(OKButton)", "SWInfo");

			// start a tasklet thread to handle the event
			PanelTaskletRequest request = new PanelTaskletRequest(this);
			request.setData("event", event);
			request.setData("bean",  this);
			postTaskletRequest(request);
	    } else if (elemName.endsWith("CancelButton")){
   	    	Trace.trace(TRACE_MASKF, CLASS_NAME + "parental CancelButton");
	    	// start a tasklet thread to handle the event
	    	PanelTaskletRequest request = new PanelTaskletRequest(this);
	    	request.setData("event", event);
	    	postTaskletRequest(request);
		}
	}

	/**
	 * Writes one calendar's hour, zone offset, AM/PM and full time to the function trace.
	 */
	private void traceThisCalendar(Calendar thisCalendar, String action, String id) {
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "--" + action + "------- calendar " + id + " --------------");
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "      HOUR_OF_DAY: " + thisCalendar.get(Calendar.HOUR_OF_DAY));
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "      ZONE_OFFSET: " + thisCalendar.get(Calendar.ZONE_OFFSET));
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "            AM/PM: " + thisCalendar.get(Calendar.AM_PM));
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "        getTime(): " + thisCalendar.getTime());
    	Trace.trace(TRACE_MASKF, CLASS_NAME + "-------------------------- calendar Info ----------------");
	}
}  // end class
