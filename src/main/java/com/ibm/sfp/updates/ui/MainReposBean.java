/*
 * Backs a panel offering a choice of location radio buttons and forwards the chosen one to the
 * tasklet. A caller sets the sys-info flag through setSysInfoTrackStatus. prepare() then shows or
 * hides the NoneItem and IbmSupportItem choices and seeds the default selection in
 * m_sLocationBGSelection. On OK, panelAction() stores the panel's elements, reads that same field
 * and posts its first entry as "location". Cancel, or any exception while handling an action,
 * disposes the panel.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class MainReposBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {
    /**
     * TRACE_MASKT tags entry, exit and exception traces, TRACE_MASKF the action-command traces and
     * TRACE_MASKD the accessor traces.
     */
    private static final String TRACE_MASKT = "XUPDMRBT";
    private static final String TRACE_MASKF = "XUPDMRBF";
    private static final String TRACE_MASKD = "XUPDMRBD";
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2, "MainReposBean");
    /**
     * Holds the ids of the selected location choices. prepare() replaces it with a one-element
     * array, and the OK branch of panelAction() sends only element 0.
     */
    private String[] m_sLocationBGSelection = null;
    /**
     * Only prepare() reads this flag, so setSysInfoTrackStatus must be called before prepare() to
     * change which choices show; it defaults to false.
     */
    private boolean isSysInfoTrack = false;


    public void setLocationBGSelection(String[] selected) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKD, "<> MainReposBean.setLocationBGSelection()");
        m_sLocationBGSelection = selected;
    }

    public String[] getLocationBGSelection() {
        Trace.trace(TRACE_MASKD, "<> MainReposBean.getLocationBGSelection()");
        return m_sLocationBGSelection;
    }

    public void setSysInfoTrackStatus (boolean isSysInfo)
    {
        isSysInfoTrack = isSysInfo;
    }
    
    /**************************/
    /* getCapabilities method */
    /**************************/

    public Capabilities getCapabilities() {
        return null;
    }

    /**************************/
    /* verifyChanges() method */
    /**************************/

    public void verifyChanges() throws IllegalUserDataException {
    }

    /**************************************/
    /* load(), prepare() and save() methods */
    /**************************************/

    public void load() {
        Trace.trace(TRACE_MASKT, "<> MainReposBean.load()");
    }

    public void prepare() {
        Trace.trace(TRACE_MASKT, "<> MainReposBean.prepare()");

        UserTaskManager utm = getUserTaskManager();
        // When true, NoneItem is shown and selected. When false, NoneItem is hidden and the
        // selection becomes a one-element array holding getMountPrefix() + "IbmServiceItem".
        // Either way any earlier selection is discarded.
        if (isSysInfoTrack)
        {
            // Show the None choice and select it by default.
        	utm.setShown(getMountPrefix() + "NoneItem", true);
            m_sLocationBGSelection = new String[] {getMountPrefix() + "NoneItem" };
        }
        else
        {
            // Hide the None choice so it can't be selected.
            utm.setShown(getMountPrefix() + "NoneItem", false);
            // Default to the IBM service site choice.
            m_sLocationBGSelection = new String[] {getMountPrefix() + "IbmServiceItem"};
        }
        
        // Hide the IBM support system choice when it is not allowed.
        new TargetUtilities();
		// This check runs after the default is chosen, and neither default is IbmSupportItem, so
		// hiding that choice never removes the default selection.
		if (!TargetUtilities.isIBMSupportSystemAllowed()) {
			utm.setShown(getMountPrefix() + "IbmSupportItem", false);
		}
    }

    public void save() {
    }


    /*******************************/
    /* Event handler for this page */
    /*******************************/

    public void panelAction(TaskActionEvent event) {
        Trace.trace(TRACE_MASKT, "-> MainReposBean.panelAction()");

        try {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");

            // Commands are matched by suffix, so an id such as "abcOKButton" still counts as OK; a
            // null command throws here and ends in the catch block below.
            if ( (command.endsWith("CancelButton")) || (command.endsWith("CANCEL"))) {
                // user cancelled (no need to store data)
                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
                dispose();
            }
            else if (command.endsWith("OKButton")) {
                getUserTaskManager().storeAllElements();

                // Get the set values for the RadioButtonGroup objects and pass it to tasklet
                String[] locationButtonSelection = getLocationBGSelection();
                
                // If the selection is null or empty, indexing element 0 throws and the catch block
                // logs the error and disposes the panel instead of posting a request.
                Trace.trace(TRACE_MASKF, "[panelAction()] The selected location radio button is: " + locationButtonSelection[0]);

                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("command", "OKButton");
                request.setData("location", locationButtonSelection[0]);
                postTaskletRequest(request);
            }
            else {
                // ignore anything else
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }
        }
        catch( Exception e ) {
            // Any exception from the command handling is logged under
            // MAIN_REPOS_PANEL_ACTION_ERROR and the panel is closed.
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
            new FrameworkLog(classLogInfo, MAIN_REPOS_PANEL_ACTION_ERROR, e).log();
            dispose();
        }

        Trace.trace(TRACE_MASKT, "<- MainReposBean.panelAction()");
    }

}
