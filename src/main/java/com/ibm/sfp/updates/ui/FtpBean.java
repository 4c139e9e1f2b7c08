package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Class FtpBean note: 1) null suggestion box since no combo boxes
 */

public class FtpBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    // Trace control.
    private static final String TRACE_MASKT = "XMCLCIBT";
    /**
     * F traces action commands and flow decisions; D traces the cancel path; T traces setter calls
     * and method entry and exit.
     */
    private static final String TRACE_MASKF = "XMCLCIBF";
    private static final String TRACE_MASKD = "XMCLCIBD";

    // Logging information
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2,
        "FtpBean");

    // Bean's data members
    private String m_sSiteEdit;
    /**
     * User ID and password reach the tasklet unchanged, while site and directory are trimmed when
     * OK is pressed.
     */
    private String m_sIdEdit;
    /**
     * Reset to an empty string on every load, so a password never stays filled in when the panel
     * is shown again.
     */
    private String m_sPasswordEdit;
    /**
     * Reset to false on every load, so the checkbox always starts unchecked.
     */
    private boolean m_bAccessCDToggle;
    /**
     * Set through update() from outside the panel, not typed by the user.
     */
    private String m_sDirectoryOutput;

    /**
     * The bean name has to match the panel resource this bean drives.
     */
    public FtpBean() {
        setBeanName("FtpPanel");
    }

    //__________________________________________________________________________
    //
    // Suggestion list for site entry.
    //__________________________________________________________________________
    public String[] getSiteEditSuggestionList(String prefex) {

        // Returning null means there is no suggestion list for this field.
        return null;
    }

    //__________________________________________________________________________
    //
    // The set/get methods for the panel's site entry field.
    //__________________________________________________________________________
    public void setSiteEdit(String s) throws IllegalUserDataException {
        // The trace leaves out the value, unlike setAccessCDToggle, so the entered site is not
        // written to the trace.
        Trace.trace(TRACE_MASKT, "<> FtpBean.setSiteEdit()");
        m_sSiteEdit = s;
    }

    public String getSiteEdit() {
        return m_sSiteEdit;
    }

    //__________________________________________________________________________
    //
    // Suggestion list for userID entry.
    //__________________________________________________________________________
    public String[] getIdEditSuggestionList(String prefex) {

        return null;
    }

    //__________________________________________________________________________
    //
    // The set/get methods for the panel's ID entry field.
    //__________________________________________________________________________
    public void setIdEdit(String s) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<> FtpBean.setIdEdit()");
        m_sIdEdit = s;
    }

    public String getIdEdit() {
        return m_sIdEdit;
    }

    //__________________________________________________________________________
    //
    // Suggestion list for password entry.
    //__________________________________________________________________________
    public String[] getPasswordEditSuggestionList(String prefex) {

        return null;
    }

    //__________________________________________________________________________
    //
    // The set/get methods for the panel's password entry field.
    //__________________________________________________________________________
    public void setPasswordEdit(String s) throws IllegalUserDataException {
        // The value is not traced, so the password stays out of trace output.
        Trace.trace(TRACE_MASKT, "<> FtpBean.setPasswordEdit()");
        m_sPasswordEdit = s;
    }

    public String getPasswordEdit() {
        return m_sPasswordEdit;
    }

    //__________________________________________________________________________
    //
    // The set/is methods for the access CD toggle checkbox.
    //__________________________________________________________________________
    public void setAccessCDToggle(boolean b) throws IllegalUserDataException {
        // The value is traced here because a boolean shows nothing sensitive.
        Trace.trace(TRACE_MASKT, "<> FtpBean.setAccessCDToggle(), value=" + b);
        m_bAccessCDToggle = b;
    }

    public boolean isAccessCDToggle() {
        Trace.trace(TRACE_MASKT, "<> FtpBean.isAccessCDToggle(), returning=" + m_bAccessCDToggle);
        return m_bAccessCDToggle;
    }

    //__________________________________________________________________________
    //
    // The set/get methods for the panel's directory output.
    //__________________________________________________________________________
    public void setDirectoryOutput(String s) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<> FtpBean.setDirectoryOutput()");
        m_sDirectoryOutput = s;
    }

    public String getDirectoryOutput() {
        return m_sDirectoryOutput;
    }

    //__________________________________________________________________________
    //
    // No capabilities are provided for this panel.
    //__________________________________________________________________________
    public Capabilities getCapabilities() {

        // A null return means the panel offers no extra capabilities.
        return null;
    }

    //__________________________________________________________________________
    //
    //  No verification is done for this panel.
    //__________________________________________________________________________
    public void verifyChanges() throws IllegalUserDataException {

    }

    //__________________________________________________________________________
    //
    //  Resets the password and CD toggle when the panel is loaded.
    //__________________________________________________________________________
    public void load() {
        // always start with a blank password
        m_sPasswordEdit = "";

        // by default the CD-ROM toggle box should be unchecked
        m_bAccessCDToggle = false;
    }

    //__________________________________________________________________________
    //
    //  Nothing to save for this panel.
    //__________________________________________________________________________
    public void save() {

    }

    //__________________________________________________________________________
    //
    // Sets the directory output from the given data and refreshes the field.
    //__________________________________________________________________________
    @Override
    public void update(Object data) {
        Trace.trace(TRACE_MASKT, "-> FtpBean.update()");

        // The data has to be a String; any other type throws ClassCastException here, outside the
        // try in panelAction.
        setDirectoryOutput((String) data);
        // The new directory is only shown after the element is refreshed; setting the field alone
        // does not redraw it.
        getUserTaskManager().refreshElement("DirectoryOutput");

        Trace.trace(TRACE_MASKT, "<- FtpBean.update()");
    }

    //__________________________________________________________________________
    //
    // This method gets control when a button event occurs on this panel.
    //__________________________________________________________________________
    public void panelAction(TaskActionEvent event) {
        // A new request object is built for each button, so values from an earlier post are never
        // sent again.
        PanelTaskletRequest request;
        String sCommand;

        Trace.trace(TRACE_MASKT, "-> FtpBean.panelAction()");

        // Any exception is logged and the panel is closed.
        try {
            // Get the command for the button that was selected.
            sCommand = event.getActionCommand();
            // A null action command makes endsWith throw, and the catch below logs it and closes
            // the panel.
            Trace.trace(TRACE_MASKF, "[panelAction()] action command: '" + sCommand + "'.");

            // Both the cancel button and a "CANCEL" command, which can come from closing the
            // window, close the panel the same way.
            if (sCommand.endsWith("CancelButton") || sCommand.endsWith("CANCEL")) { 
                Trace.trace(TRACE_MASKD, "[panelAction()] CANCEL action command was received.");
                // Cancel only disposes the panel and posts nothing to the tasklet.
                dispose();

            } else if (sCommand.endsWith("OKButton")) {
            
                // Make sure all the fields on the panel have been received from the panel.
                //
                getUserTaskManager().storeAllElements();

                // storeAllElements must run before any field is read; without it the field values
                // can be stale.
                Trace.trace(TRACE_MASKF, "[panelAction()] The Discovery CD checkbox is " + (isAccessCDToggle() ? "checked." : "unchecked."));

                // Pass the entered values to the tasklet.
                //
                request = new PanelTaskletRequest();
                // The tasklet tells OK apart from Change by the "command" value, so these strings
                // must match what it checks.
                request.setData("command", "OKButton");
                // Trimming a null site or directory throws NullPointerException, which is logged
                // with -1553 before the panel is disposed.
                request.setData("site", m_sSiteEdit.trim());
                request.setData("id", m_sIdEdit);
                request.setData("password", m_sPasswordEdit);
                request.setData("directory", m_sDirectoryOutput.trim());
                // The checkbox value is sent as a Boolean object because the request data holds
                // objects.
                request.setData("toggle", new Boolean(isAccessCDToggle()));
                postTaskletRequest(request);

            } else if (sCommand.endsWith("ChangeButton")) {
                // Make sure all the fields on the panel have been received from the panel.
                getUserTaskManager().storeAllElements();

                // Let the tasklet handle the change request with the current directory
                request = new PanelTaskletRequest();
                request.setData("command", "ChangeButton");
                // Only the current directory is sent on Change; the tasklet is expected to return
                // the new value through update().
                request.setData("directory", getDirectoryOutput());
                postTaskletRequest(request);

            } else {
                // Commands that are not recognized are ignored, and the panel stays open.
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);

            // Any exception in a button handler is logged with id -1553 and the panel is closed,
            // so a failed action is never retried silently.
            FrameworkLog log = new FrameworkLog(classLogInfo, FTP_PANEL_ACTION_ERROR, e);
            log.log();
            dispose();
        }

        Trace.trace(TRACE_MASKT, "<- FtpBean.panelAction()");
    }
}
