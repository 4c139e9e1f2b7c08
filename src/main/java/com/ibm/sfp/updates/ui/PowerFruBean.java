package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * PowerFruBean is the bean class which interacts with the
 * PowerFruPanel to show POWER Updates level information.
 */
public class PowerFruBean extends PanelBean implements FirmwareUpdateConstants {
    
    //  Trace masks...
    private static final String TRACE_MASKT = "XUPDPFBT";
    private static final String TRACE_MASKF = "XUPDPFBF";
    private static final String TRACE_MASKD = "XUPDPFBD";

    // Logging...
    private static FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) 2, "PowerFruBean");

    //   member attributes
    /** Levels output. */
    private String m_sLevelsOutput;

    /** No-param constructor */
    public PowerFruBean() {
        super();
        // Starts as an empty string so the panel never reads a null levels output before it is
        // set.
        m_sLevelsOutput = new String("");
        // The bean name ties this bean to the PowerFruPanel definition.
        setBeanName("PowerFruPanel");
    }

    /**
     * Sets the levels output
     * 
     * @param sOutput String representing the output.
     */
    public void setLevelsOutput(String sOutput)
        throws IllegalUserDataException {
        Trace.trace( TRACE_MASKD,
                     "<> PowerFruBean.setLevelsOutput()" );

        m_sLevelsOutput = sOutput;
    }

    /**
     * Returns the levels output
     * 
     * @return String representing the levels output
     */
    public String getLevelsOutput() {
        Trace.trace( TRACE_MASKD,
                     "<> PowerFruBean.getLevelsOutput()" );
        return m_sLevelsOutput;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Called by the UI framework before changes are committed.
     */
    public void verifyChanges() throws IllegalUserDataException {
        // Do nothing.
    }

    /**
     * Called by the UI Framework to notify the panel to load data before
     * making it visible.
     */
    public void load() {
        // Empty
    }

    /**
     * Called by the UI Framework to notify the panel it is about to be
     * dismissed.
     */
    public void save() {
        // Empty
    }

    /**
     * Called by the UI Framework to notify the panel when an action is invoked.
     */
    public void panelAction(TaskActionEvent event) {
        Trace.trace( TRACE_MASKT, "-> PowerFruBean.panelAction()" );

        // The panel only shows information, so every action, whatever its command, just closes it.
        String action = event.getActionCommand();
        Trace.trace( TRACE_MASKF, " [panelAction()] action command: '"
                     + action + "'." );

        Trace.trace( TRACE_MASKD, " [panelAction()] "
                     + action + " action command was received." );
        dispose();
        Trace.trace( TRACE_MASKT, "<- PowerFruBean.panelAction()" );
    }
}
