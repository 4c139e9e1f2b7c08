/*
 * Backs a wizard panel that shows location, status and type text and holds the state of a
 * CEC/power checkbox. update takes a two-element list pushed from outside, stores the status and
 * type from it, and asks the task manager to redraw both fields. panelAction turns button presses
 * into tasklet requests that carry the command name and the checkbox value. Before it reads the
 * checkbox, it stores all panel elements into the bean. A cancel, or any exception, disposes the
 * panel instead.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.List;

public class Wizard2Bean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    /**
     * Mask for the entry and exit traces of update and panelAction and for the exception trace in
     * panelAction.
     */
    private final static String TRACE_MASKT = "XUPDWTBT";

    private final static String TRACE_MASKF = "XUPDWTBF";

    private final static String TRACE_MASKD = "XUPDWTBD";

    /**
     * Passed to FrameworkLog only in panelAction's catch block.
     */
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2,
            "Wizard2Bean");

    private String m_sLocationOutput;

    /**
     * Read by panelAction after storeAllElements and sent as the toggle value of every request it
     * posts.
     */
    private boolean m_bCecPowerToggle;

    private String m_sStatusOutput;

    private String m_sTypeOutput;

    public Wizard2Bean() {

        setBeanName("Wizard2Panel");

    }

    public void setLocationOutput(String locationOutput) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard2Bean.setLocationOutput()");

        m_sLocationOutput = locationOutput;

    }

    public String getLocationOutput() {

        return m_sLocationOutput;

    }

    public void setCecPowerToggle(boolean cecPowerToggle) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard2Bean.setCecPowerToggle() to " + cecPowerToggle);

        m_bCecPowerToggle = cecPowerToggle;

    }

    public boolean isCecPowerToggle() {

        return m_bCecPowerToggle;

    }

    public void setStatusOutput(String statusOutput) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard2Bean.setStatusOutput()");

        m_sStatusOutput = statusOutput;

    }

    public String getStatusOutput() {

        return m_sStatusOutput;

    }

    public void setTypeOutput(String typeOutput) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard2Bean.setTypeOutput()");

        m_sTypeOutput = typeOutput;

    }

    public String getTypeOutput() {

        return m_sTypeOutput;

    }

    /**
     * This method is called when the framework needs to determine what actions and data are available to the bean.
     */
    public Capabilities getCapabilities() {

        return null;

    }

    /**
     * This method is called by the toolkit when the framework wants to verify users changes.
     */
    public void verifyChanges() throws IllegalUserDataException {

        /*
         * Do nothing.
         */

    }

    /**
     * This method is called by the toolkit when the framework wants the bean to load.
     */
    public void load() {

        /*
         * Do nothing.
         */

    }

    /**
     * This method is called by the toolkit when the framework wants the bean to save.
     */
    public void save() {

        /*
         * Do nothing.
         */

    }

    /**
     * This method is called when products outside the toolkit notify the PI that something has changed, that has an
     * effect on the PI.
     */
    @Override
    public void update(Object data) {

        Trace.trace(TRACE_MASKT, "-> Wizard2Bean.update()");

        // The data must be a List whose element 0 is the status string and element 1 the type
        // string; another type or a shorter list throws here, which this method does not catch.
        setStatusOutput((String) ((List) data).get(0));
        setTypeOutput((String) ((List) data).get(1));

        UserTaskManager utm = this.getUserTaskManager();

        // Without a task manager the two fields are still updated, but nothing is redrawn.
        if (null != utm) {

            utm.refreshElement("StatusOutput");
            utm.refreshElement("TypeOutput");

        }

        Trace.trace(TRACE_MASKT, "<- Wizard2Bean.update()");

    }

    /**
     * This method gets called when an action event on a panel button is received.
     */
    public void panelAction(TaskActionEvent actionEvent) {

        Trace.trace(TRACE_MASKT, "-> Wizard2Bean.panelAction()");

        try {

            String sActionCommand = actionEvent.getActionCommand();

            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + sActionCommand + "'.");

            // Matching by suffix lets any command ending in CancelButton or CANCEL, whatever its
            // prefix, count as cancel; cancel disposes without storing panel values or posting a
            // request.
            if (sActionCommand.endsWith("CancelButton") || sActionCommand.endsWith("CANCEL")) {

                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

                dispose();

            } else {

                // Storing first means the toggle read below reflects the checkbox as the user left
                // it, not a value from an earlier store.
                getUserTaskManager().storeAllElements();

                Trace.trace(TRACE_MASKF, "[panelAction()] The CEC/Power checkbox is " + (isCecPowerToggle() ? "checked." : "unchecked."));

                PanelTaskletRequest ptr = null;

                // All three recognised buttons build a request with the same two keys, so only the
                // command string differs; the receiver tells them apart by that string alone.
                if (sActionCommand.endsWith("NextButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "NextButton");
                    ptr.setData("toggle", new Boolean(isCecPowerToggle()));

                } else if (sActionCommand.endsWith("BackButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "BackButton");
                    ptr.setData("toggle", new Boolean(isCecPowerToggle()));

                } else if (sActionCommand.endsWith("CecPowerDetailsButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "CecPowerDetailsButton");
                    ptr.setData("toggle", new Boolean(isCecPowerToggle()));

                } else {

                    Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");

                }

                // ptr stays null only for an unrecognised command, in which case nothing is posted
                // and the panel stays open.
                if (null != ptr) {

                    postTaskletRequest(ptr);

                }

            }

        } catch (Exception e) {

            // Any failure lands here, including a null action command or a missing task manager
            // when storing elements; it is traced, logged under WIZARD2_PANEL_ACTION_ERROR, and
            // the panel is disposed.
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);

            new FrameworkLog(classLogInfo, WIZARD2_PANEL_ACTION_ERROR, e).log();

            dispose();

        }

        // Reached on every path, because the catch block does not rethrow.
        Trace.trace(TRACE_MASKT, "<- Wizard2Bean.panelAction()");

    }

}
