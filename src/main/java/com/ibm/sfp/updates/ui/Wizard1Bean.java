/*
 * Handles the first wizard panel's buttons: Cancel or the CANCEL command disposes the panel, Next
 * posts a request to the owning tasklet, and any other command is traced and ignored. It keeps no
 * state, and its capability, verify, load and save hooks do nothing.
 */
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
 * Wizard1Bean class.
 * Handles the actions of the first wizard panel.
 */
public class Wizard1Bean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    // trace keys
    private static final String TRACE_MASKT = "XUPDWOBT";
    private static final String TRACE_MASKF = "XUPDWOBF";
    private static final String TRACE_MASKD = "XUPDWOBD";

    // This creates the task log object
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2, "Wizard1Bean");

    public Capabilities getCapabilities() {
        return null;
    }


    /**
     * The panel checks, loads and saves no input, so this hook and the load and save hooks are
     * empty.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }


    public void load() {
    }


    public void save() {
    }

    /**
     * panelAction
     *
     * This method processes the Wizard = Cancel or Wizard = Next events.
     *
     * @param theEvent  TaskActionEvent object containing requested action.
     */

    public void panelAction(TaskActionEvent theEvent) {

        Trace.trace(TRACE_MASKT, "-> Wizard1Bean.panelAction()");
        // Every branch runs inside this try, so a failure such as a null event or null command is
        // logged and ends in dispose instead of escaping to the framework.
        try {

            String thisActionCommand =  theEvent.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + thisActionCommand + "'.");

            // Suffix matching lets a command with a prefix before the control name still match, as
            // long as it ends in CancelButton.
            if( thisActionCommand.endsWith("CancelButton") || (thisActionCommand.endsWith("CANCEL"))  ) {
                Trace.trace( TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
                // dispose of the GUI
                this.dispose();
            } else if( thisActionCommand.endsWith("NextButton")){                
                // Post a request back to the tasklet.
                PanelTaskletRequest request = new PanelTaskletRequest();
                // Nothing is set on the request, so posting it is by itself the signal to the
                // tasklet that Next was chosen.
                postTaskletRequest(request);
            } else {
                Trace.trace( TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }

        }
        catch(java.lang.Exception exc) {
            Trace.trace( TRACE_MASKT, " [panelAction()] exception: " + exc);
            new FrameworkLog(classLogInfo, WIZARD1_PANEL_ACTION_ERROR, exc).log();
            // Disposing after logging closes the panel rather than leaving it open after a failed
            // action.
            this.dispose();
        }

        Trace.trace(TRACE_MASKT, "<- Wizard1Bean.panelAction()");

    }

}
