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

/**
 * Panel bean for the third wizard page: holds the location and impact text plus the I/O checkbox,
 * and forwards button presses to the tasklet as requests.
 */
public class Wizard3Bean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    private final static String TRACE_MASKT = "XUPDWHBT";

    private final static String TRACE_MASKF = "XUPDWHBF";

    private final static String TRACE_MASKD = "XUPDWHBD";

    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2,
            "Wizard3Bean");

    private String m_sLocationOutput;

    private boolean m_bIoToggle;

    private String m_sImpactOutput;

    /**
     * Constructor that sets the bean name.
     */
    public Wizard3Bean() {

        // The bean name ties this bean to the panel definition that reads and writes its
        // properties.
        setBeanName("Wizard3Panel");

    }

    /**
     * @param p_sLocationOutput
     * @throws com.ibm.ui.framework.IllegalUserDataException
     */
    public void setLocationOutput(String p_sLocationOutput) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard3Bean.setLocationOutput()");

        m_sLocationOutput = p_sLocationOutput;

    }

    /**
     * @return m_sLocationOutput
     */
    public String getLocationOutput() {

        return m_sLocationOutput;

    }

    /**
     * @param p_bIoToggle
     * @throws com.ibm.ui.framework.IllegalUserDataException
     */
    public void setIoToggle(boolean p_bIoToggle) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard3Bean.setIoToggle() to " + p_bIoToggle);

        m_bIoToggle = p_bIoToggle;

    }

    /**
     * @return m_bIoToggle
     */
    public boolean isIoToggle() {

        return m_bIoToggle;

    }

    /**
     * @param p_sImpactOutput
     * @throws com.ibm.ui.framework.IllegalUserDataException
     */
    public void setImpactOutput(String p_sImpactOutput) throws IllegalUserDataException {

        Trace.trace(TRACE_MASKD, "<> Wizard3Bean.setImpactOutput()");

        m_sImpactOutput = p_sImpactOutput;

    }

    /**
     * @return m_sImpactOutput
     */
    public String getImpactOutput() {

        return m_sImpactOutput;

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

        Trace.trace(TRACE_MASKT, "-> Wizard3Bean.update()");

        // Unlike the previous page, the update data here is a single String, the impact text; any
        // other type throws a ClassCastException outside any catch.
        setImpactOutput((String) data);

        UserTaskManager utm = this.getUserTaskManager();

        // Refresh only when a task manager is attached; the impact text is stored either way and
        // appears once the panel is bound.
        if (null != utm) {

            utm.refreshElement("ImpactOutput");

        }

        Trace.trace(TRACE_MASKT, "<- Wizard3Bean.update()");

    }

    /**
     * This method gets called when an action event on a panel button is received.
     */
    public void panelAction(TaskActionEvent p_taskActionEvent) {

        Trace.trace(TRACE_MASKT, "-> Wizard3Bean.panelAction()");

        try {

            String sActionCommand = p_taskActionEvent.getActionCommand();

            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + sActionCommand + "'.");

            // Matching on the suffix accepts both a qualified button id and a bare CANCEL command;
            // cancel disposes without storing the panel fields.
            if (sActionCommand.endsWith("CancelButton") || sActionCommand.endsWith("CANCEL")) {

                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

                dispose();

            } else {

                // Store the panel fields first so that isIoToggle returns the checkbox state the
                // user just set rather than a stale value.
                getUserTaskManager().storeAllElements();

                Trace.trace(TRACE_MASKF, "[panelAction()] The I/O checkbox is " + (isIoToggle() ? "checked." : "unchecked."));

                PanelTaskletRequest ptr = null;

                // Each button posts its own name as "command" with the current I/O toggle; the
                // tasklet branches on these two keys.
                if (sActionCommand.endsWith("NextButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "NextButton");
                    ptr.setData("toggle", new Boolean(isIoToggle()));

                } else if (sActionCommand.endsWith("BackButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "BackButton");
                    ptr.setData("toggle", new Boolean(isIoToggle()));

                } else if (sActionCommand.endsWith("IoDetailsButton")) {

                    ptr = new PanelTaskletRequest();
                    ptr.setData("command", "IoDetailsButton");
                    ptr.setData("toggle", new Boolean(isIoToggle()));

                } else {

                    // Unknown commands post nothing and leave the panel open.
                    Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");

                }

                if (null != ptr) {

                    postTaskletRequest(ptr);

                }

            }

        } catch (Exception e) {

            // Any failure, including a missing task manager or a null action command, is logged
            // with this class's own message id and closes the panel.
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);

            new FrameworkLog(classLogInfo, WIZARD3_PANEL_ACTION_ERROR, e).log();

            dispose();

        }

        Trace.trace(TRACE_MASKT, "<- Wizard3Bean.panelAction()");

    }

}
