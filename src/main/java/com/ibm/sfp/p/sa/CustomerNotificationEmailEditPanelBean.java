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
 * passing the data of a notification E-Mail address being edited between
 * the GUI framework and the tasklet.
 */
public class CustomerNotificationEmailEditPanelBean extends PanelBean {

    private static final long serialVersionUID = -5415619188884473396L;

    /* UTM handle. */
    private transient UserTaskManager utm = null;

    /*
     * The following vector's are used to cache control's which need to be
     * visually enabled/disabled/hidden/shown prior to prepare having
     * executed...
     */
    private Vector prepareEnableVector = null;
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;
    private Vector prepareNotifyVector = null;

    private static final String TRACE_MASKF = "ESA    F";

    // For modify E-Mail...
    private String m_sEditEmailAddress;

    private String[] m_sNotificationOptionSelection;

    private String m_EmailKey;

    // Flag controls whether the notification option selection may be set
    private boolean notificationOptionAllowed = false;

    /**
     * Set the Edit E-Mail address into bean
     * 
     * @param s
     * @throws IllegalUserDataException
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public void setEditEmailAddress(String s) throws IllegalUserDataException {
        m_sEditEmailAddress = s;
    }

    /**
     * Get the Edit E-Mail address from bean
     * 
     * @return String
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public String getEditEmailAddress() {
        return m_sEditEmailAddress;
    }

    /**
     * Enable ability to set the notification option selection for an Email address
     */
    public void enableSetNotificationOptionSelection() {
        notificationOptionAllowed = true;
    }

    /**
     * Disable ability to set the notification option selection for an Email address
     */
    public void disableSetNotificationOptionSelection() {
        notificationOptionAllowed = false;
    }

    /**
     * Set the notification option selection into bean, if currently allowed
     * 
     * @param selected
     * @throws IllegalUserDataException
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public void setNotificationOptionSelection(String[] selected) throws IllegalUserDataException {
        if (notificationOptionAllowed) {
            // A rejected call leaves the previous selection untouched instead of clearing it.
            m_sNotificationOptionSelection = selected;
        }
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
     * Set the EmailKey for the Email address into bean
     * 
     * @param EmailKey
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public void setEmailKey(String EmailKey) {
        m_EmailKey = EmailKey;
    }

    /**
     * Get the EmailKey from bean
     * 
     * @return String
     * @see com.ibm.hwmca.fw.tasklet.PanelBean
     */
    public String getEmailKey() {
        return m_EmailKey;
    }

    /**
     * Returns the capabilities for this bean; there are none.
     * 
     * @return <code>Capabilities</code>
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
     * Nothing to load.
     */
    public void load() {
    }

    /**
     * Nothing to save.
     */
    public void save() {
    }

    /**
     * update this panel bean with new data
     * 
     * @param newData
     *            incoming bean data
     */
    @Override
    public void update(Object newData) {
        Trace.trace(TRACE_MASKF, "update() entry"); //$NON-NLS-1$
        // newData must be a bean of this same class, or the cast throws ClassCastException.
        CustomerNotificationEmailEditPanelBean EmailPB = (CustomerNotificationEmailEditPanelBean) newData;
        // Updates arriving before prepare() are dropped entirely, because there is no UTM to
        // refresh the panel with.
        if (utm != null) {
            setEmailKey(EmailPB.getEmailKey());
            setEditEmailAddress(EmailPB.getEditEmailAddress());
            // The guard is opened just for this copy and closed right after, so that only this
            // explicit update sets the selection.
            enableSetNotificationOptionSelection();
            setNotificationOptionSelection(EmailPB.getNotificationOptionSelection());
            disableSetNotificationOptionSelection();

            // The fields are refreshed to the panel only after all values, including the
            // selection, have been copied.
            utm.refreshAllElements();
        }
    }

    /**
     * Prepare the bean for execution by recording the UTM handle, and
     * applying any control changes requested before prepare.
     * 
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
     */
    @Override
    public void prepare() {
        UserTaskManager taskletUtm = getUserTaskManager();
        utm = taskletUtm;
        String strControlName = "";
        // Same order as the add panel: disable before enable and hide before show, so opposing
        // queued requests resolve to enabled and shown.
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
        // Before prepare() the change is queued; afterwards it goes straight to the UTM.
        if (utm == null) {
            if (prepareDisableVector == null) {
                prepareDisableVector = new Vector();
            }
            prepareDisableVector.addElement(controlName);
        } else {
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

        System.out.println("[CustomerNotificationEmailEditPanelBean]: panelAction( " + event + " )");
        System.out.println("[CustomerNotificationEmailEditPanelBean]: panelAction( " + event.getElementName() + " )");
        String elemName = event.getElementName();
        if (elemName.endsWith("CancelButton")) {
            System.out.println("[CustomerNotificationEmailEditPanelBean]: CancelButton");
            dispose();
        } else if (elemName.endsWith("UpdateButton")) {
            try {
                // The guard is opened so storeAllElements can write the user's selection into the
                // bean before it is posted.
                enableSetNotificationOptionSelection();
                utm.storeAllElements();
                System.out.println("[CustomerNotificationEmailEditPanelBean]: AddButton");
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", event);
                request.setData("bean", this);
                postTaskletRequest(request);
                // The guard is closed again after posting; the catch below closes it too, so it
                // never stays open after a failure.
                disableSetNotificationOptionSelection();
            } catch (Exception e) {
                disableSetNotificationOptionSelection();
                Trace.trace(TRACE_MASKF, "[CustomerNotificationEmailEditPanelBean] panelAction Exception");
                Trace.trace(TRACE_MASKF, e);
                
            } // endtry
        } else {
            // Any element not ending in CancelButton or UpdateButton is only logged; nothing is
            // posted despite the message text.
            System.out.println("[CustomerNotificationEmailEditPanelBean]: appears to be an 'OKButton', posting new request");
        } // endif
    } // endpanelAction
} // endclass CustomerNotificationEmailEditPanelBean
