/*
 * A wizard panel bean that holds no data of its own: its load, save, verifyChanges, prepare and
 * panelAction methods only write trace entries. update reads a "Command" entry from a map and
 * traces it, but recognizes no command, so every call ends in either the "unspecified" or the
 * "unknown" trace. If the update data cannot be read, the error is logged and the bean is
 * disposed.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * WelcomeBean is a subclass of PanelBean.
 *
 */

public class WelcomeBean extends PanelBean implements CallHomeWizardConstants {
    private static final String TRACE_MASKT = "XCWZWLBT";
    private static final String TRACE_MASKF = "XCWZWLBF";
    private static final String TRACE_MASKD = "XCWZWLBD";
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 85, "CWiz-WelBean");

    // =================================================================================================
    /**
     * Default constructor sets the name.
     */

    public WelcomeBean()
    {
        setBeanName("WelcomeBean");

        Trace.trace(TRACE_MASKT, "<> WelcomeBean()");

    }

    // =================================================================================================

    public Capabilities getCapabilities()
    {
        // No capabilities are offered by this panel.
        return (null);
    }

    // =================================================================================================

    public void verifyChanges() throws IllegalUserDataException
    {
        // Nothing is checked, so leaving the panel never raises IllegalUserDataException.
        Trace.trace(TRACE_MASKT, "<> verifyChanges()");

    }

    // =================================================================================================

    public void load()
    {
        Trace.trace(TRACE_MASKT, "<> load()");
    }

    // =================================================================================================

    public void save()
    {
        Trace.trace(TRACE_MASKT, "<> save()");
    }

    // =================================================================================================

    @Override
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> prepare()");

        Trace.trace(TRACE_MASKT, "<- prepare()");
    }

    // =================================================================================================

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    // =================================================================================================

    @Override
    public void update(Object newData)
    {
        Trace.trace(TRACE_MASKT, "-> update()");

        try {
            // newData must be a HashMap; a wrong type throws ClassCastException, and null fails at
            // the get call, both ending in the catch block.
            HashMap data = (HashMap) newData;
            String command = (String) data.get("Command");
            Trace.trace(TRACE_MASKF, "command=" + command);

            // A missing or empty command is traced apart from a non-empty one, and no command
            // value triggers further work.
            if ((command == null) || (command.equals(""))) {
                Trace.trace(TRACE_MASKF, "Unspecified command");
            } else {
                Trace.trace(TRACE_MASKF, "Unknown command");
            }
        } catch (Exception e) { // log unknown exception
            (new FrameworkLog(classLogInfo, (short) 4386, e)).log();
            // After logging the exception, the bean disposes of itself.
            dispose();
        }
        // The exit trace runs on both paths, because the catch block does not rethrow.
        Trace.trace(TRACE_MASKT, "<- update()");
    }
}
