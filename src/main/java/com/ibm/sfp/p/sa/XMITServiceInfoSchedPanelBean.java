/*
 * Holds the frequency and time chosen on a scheduling panel and manages the panel's controls
 * through the UserTaskManager. Calls to enable, disable, hide, show or notify a control made
 * before prepare() are queued by name in per-kind lists; prepare() saves the task manager,
 * refreshes all elements and replays those lists, after which the same calls act on the manager
 * directly. panelAction() depends on prepare() having run, since it uses the saved task manager to
 * store element values before posting a request to the main tasklet.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class XMITServiceInfoSchedPanelBean extends PanelBean {

	/**
	 * Stays null until prepare() runs; each control method checks it to choose between queuing and
	 * applying at once.
	 */
	private transient UserTaskManager utm = null;

	/**
	 * Each list is created on first use and holds control names in call order; a list that stays
	 * null means nothing of that kind was requested.
	 */
	private Vector prepareEnableVector = null, prepareDisableVector = null,
				prepareShowVector = null, prepareHideVector = null, prepareNotifyVector = null;

	private final static String TRACE_MASKT = "ESA    T";

	private final static String TRACE_MASKF = "ESA    F";

	private final static String TRACE_MASKD = "ESA    D";

	/**
	 * Set only through the setters below, which store the value as given without checking it.
	 */
	private	int	m_dFrequency;
	private Calendar m_cTime;

public void setFrequency (int d) throws
								IllegalUserDataException
{
    m_dFrequency = d;
}

public int getFrequency()
{
    return m_dFrequency;
}

public void setTime (Calendar c) throws
								IllegalUserDataException
{
    m_cTime = c;
}

public Calendar getTime()
{
    return m_cTime;
}

public Capabilities getCapabilities()
{
    // No user capabilities are provided by this panel.
    return null;
}

public void verifyChanges ()
									throws IllegalUserDataException
{
    // Nothing to verify on this panel.
 }

/**
 * Only traces the current frequency; no values are loaded into the panel here.
 */
public void load()
{
    Trace.trace(TRACE_MASKF,
        "XMitServiceInfoPanelBean.load()");

    Trace.trace(TRACE_MASKF, "getFrequency: " + getFrequency());
}

public void save()
{
}

/**
 * Applies the control state changes queued before the task manager was available.
 */

@Override
public void prepare()
{
    // Elements are refreshed before the queued changes are replayed, so the replay acts on the
    // refreshed elements.
    UserTaskManager taskletUtm = getUserTaskManager();
    // Save the task manager to disable/enable task elements.

    utm = taskletUtm;

    // Preserve elements selected and their current values.
    utm.refreshAllElements();

    // Replay order decides conflicts: enables follow disables and shows follow hides, so
    // disableControl("x") then enableControl("x") before prepare() leaves "x" enabled.
    if (prepareDisableVector != null) {
        Enumeration qenum = prepareDisableVector.elements();
        String strControlName = "";
        while (qenum.hasMoreElements()) {
           strControlName = (String)qenum.nextElement();
           taskletUtm.setEnabled(strControlName, false);
        }
    }
    if (prepareEnableVector != null) {
        Enumeration qenum = prepareEnableVector.elements();
        String strControlName = "";
        while (qenum.hasMoreElements()) {
           strControlName = (String)qenum.nextElement();
           taskletUtm.setEnabled(strControlName, true);
        }
    }
    if (prepareHideVector != null) {
        Enumeration qenum = prepareHideVector.elements();
        String strControlName = "";
        while (qenum.hasMoreElements()) {
           strControlName = (String)qenum.nextElement();
           taskletUtm.setShown(strControlName, false);
        }
    }
    if (prepareShowVector != null) {
        Enumeration qenum = prepareShowVector.elements();
        String strControlName = "";
        while (qenum.hasMoreElements()) {
           strControlName = (String)qenum.nextElement();
           taskletUtm.setShown(strControlName, true);
        }
    }
      if (	prepareNotifyVector != null) {
        Enumeration qenum = prepareNotifyVector.elements();
        String strControlName = "";
        while (qenum.hasMoreElements()) {
           strControlName = (String)qenum.nextElement();
           taskletUtm.setNotifySelection(strControlName, true);
        }
    }
}

/**
 * The same queue-or-apply pattern is used by the four methods below; a name queued twice is
 * applied twice.
 */
public void disableControl(String strControlName)
{
    if (utm == null) {
        if (prepareDisableVector == null) {
            prepareDisableVector = new Vector();
        }
        prepareDisableVector.addElement(strControlName);
    } else {
        utm.setEnabled(strControlName, false);
    }
}

public void enableControl(String strControlName)
{
    if (utm == null) {
        if (prepareEnableVector == null) {
            prepareEnableVector = new Vector();
        }
        prepareEnableVector.addElement(strControlName);
    } else {
        utm.setEnabled(strControlName, true);
    }
}

public void hideControl(String strControlName)
{
    if (utm == null) {
        if (prepareHideVector == null) {
            prepareHideVector = new Vector();
        }
        prepareHideVector.addElement(strControlName);
    } else {
        utm.setShown(strControlName, false);
    }
}

public void showControl(String strControlName)
{
    if (utm == null) {
        if (prepareShowVector == null) {
            prepareShowVector = new Vector();
        }
        prepareShowVector.addElement(strControlName);
    } else {
        utm.setShown(strControlName, true);
    }
}

public void notifySelection(String strControlName)
{
    if (utm == null) {
        if (prepareNotifyVector == null) {
            prepareNotifyVector = new Vector();
        }
        prepareNotifyVector.addElement(strControlName);
    } else {
        utm.setNotifySelection(strControlName, true);
    }
}

/**
 *	This method handles button action - the cancel button is
 *	identified by an id ending in "CancelButton".
 */

public void panelAction(TaskActionEvent event) {

    String elemName = event.getElementName();
    PanelTaskletRequest request = new PanelTaskletRequest();

	// Any element whose name ends in "CancelButton" closes the task without storing values or
	// posting a request.
	if (elemName.endsWith("CancelButton")) {
	//
	//  Exit the task without continue
	//
    	dispose();
	} else {

		//
		//  Store the latest element values and then post
		//  a request for main tasklet to continue
		//
		utm.storeAllElements();

		// The main tasklet receives the triggering event and this bean under the keys "event" and
		// "bean".
		request.setData("event",event);
		request.setData("bean",this);
		postTaskletRequest(request);
    }
}

}
