package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements the
 * {@link com.ibm.hwmca.fw.tasklet.PanelBean <code>PanelBean</code>}
 * interface of the GUI framework. The class provides access methods for
 * passing the data of a new notification E-Mail address between the GUI
 * framework and the tasklet.
 */
public class CustomerNotificationEmailAddPanelBean extends PanelBean {
    /* UTM handle. */
    private transient UserTaskManager utm = null;

    /*
     * Controls to enable/disable/show/hide/notify, cached until prepare() runs.
     */
    private Vector prepareEnableVector = null;
    /**
     * Each vector is created on first use and holds control names in call order; duplicates are
     * kept and applied again.
     */
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;
    private Vector prepareNotifyVector = null;

    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";

    // For added E-Mail...
    private String m_sNewEmailAddress;
    private String[] m_sNotificationOptionSelection;

    /**
     * Set the new E-Mail address into bean
     * 
     * @param s
     * @throws IllegalUserDataException
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public void setNewEmailAddress(String s) throws IllegalUserDataException {
        m_sNewEmailAddress = s;
    }

    /**
     * Get the new E-Mail address from bean
     * 
     * @return String
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public String getNewEmailAddress() {
        return m_sNewEmailAddress;
    }

    /**
     * Set the notification option selection into bean
     * 
     * @param selected
     * @throws IllegalUserDataException
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public void setNotificationOptionSelection(String[] selected) throws IllegalUserDataException {
        m_sNotificationOptionSelection = selected;
    }

    /**
     * Get the notification option selection from bean
     * 
     * @return String[] notificationOptionSelection
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public String[] getNotificationOptionSelection() {
        return m_sNotificationOptionSelection;
    }

    /**
     * Returns the capabilities for this bean; there are none.
     * 
     * @return Capabilities
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Verifies the changes that the user made for the panel exit. Nothing is
     * checked.
     * 
     * @throws IllegalUserDataException
     *             the exception thrown if the user data is invalid
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Reset the new E-Mail address and the notification option selection.
     */
    public void load() {
        // An empty array, not null, so readers of the selection can iterate without a null check.
        m_sNewEmailAddress = "";
        m_sNotificationOptionSelection = new String[0];
    }

    /**
     * Nothing to save.
     */
    public void save() {
    }

    /**
     * Prepare the bean for execution by recording the UTM handle, and
     * applying any control changes requested before prepare.
     * 
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
     */
    @Override
    public void prepare() {
        // prepare() both captures the UTM and replays the cached control changes; calls made
        // before it are only queued.
        Trace.trace(TRACE_MASKF, "prepare");
        UserTaskManager taskletUtm = getUserTaskManager();
        // Once utm is set, later control calls act at once instead of being queued.
        utm = taskletUtm;
        String strControlName = "";

        // Disable runs before enable and hide before show, so a control queued both ways ends up
        // enabled or shown.
        if (prepareDisableVector != null) {
            Enumeration qenum = prepareDisableVector.elements();
            while (qenum.hasMoreElements()) {
                strControlName = (String) qenum.nextElement();
                taskletUtm.setEnabled(strControlName, false);
            } // endwhile
        } // endif

        if (prepareEnableVector != null) {
            Enumeration qenum = prepareEnableVector.elements();
            while (qenum.hasMoreElements()) {
                strControlName = (String) qenum.nextElement();
                taskletUtm.setEnabled(strControlName, true);
            } // endwhile
        } // endif

        if (prepareHideVector != null) {
            Enumeration qenum = prepareHideVector.elements();
            while (qenum.hasMoreElements()) {
                strControlName = (String) qenum.nextElement();
                taskletUtm.setShown(strControlName, false);
            } // endwhile
        } // endif

        if (prepareShowVector != null) {
            Enumeration qenum = prepareShowVector.elements();
            while (qenum.hasMoreElements()) {
                strControlName = (String) qenum.nextElement();
                taskletUtm.setShown(strControlName, true);
            } // endwhile
        } // endif

        if (prepareNotifyVector != null) {
            Enumeration qenum = prepareNotifyVector.elements();
            while (qenum.hasMoreElements()) {
                strControlName = (String) qenum.nextElement();
                taskletUtm.setNotifySelection(strControlName, true);
            } // endwhile
        } // endif

    }

    /**
     * Disable the specified control. This method can be called prior to
     * prepare(), in which case, the control will be disabled upon completion
     * of the prepare method. If called while the bean is active, the
     * operation will occur immediately.
     * 
     * @param controlName
     *            The name associated with the control
     */
    public void disableControl(String controlName) {
        // A null utm means prepare() has not run; the change is queued so it is not lost before
        // the panel exists.
        if (utm == null) {
            if (prepareDisableVector == null) {
                prepareDisableVector = new Vector();
            }
            prepareDisableVector.addElement(controlName);
        } else {
            Trace.trace(TRACE_MASKF, "disableControl: " + controlName);
            utm.setEnabled(controlName, false);
        } // endif
    } // enddisableControl

    /**
     * Enable the specified control. This method can be called prior to
     * prepare(), in which case, the control will be enabled upon completion
     * of the prepare method. If called while the bean is active, the
     * operation will occur immediately.
     * 
     * @param controlName
     *            The name associated with the control
     */
    public void enableControl(String controlName) {

        if (utm == null) {
            if (prepareEnableVector == null) {
                prepareEnableVector = new Vector();
            }
            prepareEnableVector.addElement(controlName);
        } else {
            utm.setEnabled(controlName, true);
        } // endif
    } // endenableControl

    /**
     * Hide the specified control. This method can be called prior to
     * prepare(), in which case, the control will be hidden upon completion
     * of the prepare method. If called while the bean is active, the
     * operation will occur immediately.
     * 
     * @param controlName
     *            The name associated with the control
     */

    public void hideControl(String controlName) {
        if (utm == null) {
            if (prepareHideVector == null) {
                prepareHideVector = new Vector();
            }
            prepareHideVector.addElement(controlName);
        } else {
            utm.setShown(controlName, false);
        } // endif
    }

    /**
     * Show the specified control. This method can be called prior to
     * prepare(), in which case, the control will be shown upon completion
     * of the prepare method. If called while the bean is active, the
     * operation will occur immediately.
     * 
     * @param controlName
     *            The name associated with the control
     */

    public void showControl(String controlName) {
        if (utm == null) {
            if (prepareShowVector == null) {
                prepareShowVector = new Vector();
            }
            prepareShowVector.addElement(controlName);
        } else {
            utm.setShown(controlName, true);
        } // endif
    }

    /**
     * Set notify while selecting the specified control. This method can be
     * called prior to prepare(), in which case, the notification will be set
     * upon completion of the prepare method. If called while the bean is
     * active, the operation will occur immediately.
     * 
     * @param controlName
     *            The name associated with the control
     */
    public void notifySelection(String controlName) {
        if (utm == null) {
            if (prepareNotifyVector == null) {
                prepareNotifyVector = new Vector();
            }
            prepareNotifyVector.addElement(controlName);
        } else {
            utm.setNotifySelection(controlName, true);
        } // endif
    } // endnotifySelection

    /**
     * Allows panel bean to capture the event and take action on it. This
     * method is called by the UI Framework for the specified event.
     * 
     * @param event
     *            Details all information about the event
     */
    public void panelAction(TaskActionEvent event) {
        // Elements other than the two buttons are ignored.
        System.out.println("[CustomerNotificationEmailAddPanelBean]: panelAction( " + event + " )");
        System.out.println("[CustomerNotificationEmailAddPanelBean]: panelAction( " + event.getElementName() + " )");
        String elemName = event.getElementName();
        // Matching is by suffix, so any element whose name ends in CancelButton or AddButton
        // triggers these branches.
        if (elemName.endsWith("CancelButton")) {
            System.out.println("[CustomerNotificationEmailAddPanelBean]: CancelButton");
            dispose();
        } else if (elemName.endsWith("AddButton")) {
            try {
                // The panel values must be stored into the bean before the bean is posted, or the
                // tasklet would read stale fields.
                utm.storeAllElements();
                System.out.println("[CustomerNotificationEmailAddPanelBean]: AddButton");
                // Pass the event and this bean on to the tasklet
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", event);
                request.setData("bean", this);
                // The tasklet receives this same bean object under the key "bean", together with
                // the event.
                postTaskletRequest(request);
            } catch (Exception e) {
                // Failures are only traced; the panel stays open and no request reaches the
                // tasklet.
                Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailAddPanelBean] panelAction Exception");
                Trace.trace(TRACE_MASKF, e);
            } // endtry
        } // endif
    } // endpanelAction
}
