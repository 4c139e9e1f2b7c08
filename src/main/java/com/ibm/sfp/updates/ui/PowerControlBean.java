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
 * Panel bean for the power control panel. When OK is pressed the
 * selected button is forwarded to the tasklet.
 */
public class PowerControlBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    //  Trace masks...
    private static final String TRACE_MASKT = "XUPDPCBT";
    private static final String TRACE_MASKF = "XUPDPCBF";
    private static final String TRACE_MASKD = "XUPDPCBD";

    // Logging...
    private static FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) 2, "PowerControlBean");

    //   member attributes

    //  button group variables
    private String[]  m_sTypeBGSelection;

public PowerControlBean() {
    super();
    }

    /**
     * Only traces the call.
     *
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
     */
    public void prepare() {
        Trace.trace( TRACE_MASKT, "<> PowerControlBean.prepare()" );
    }

    /**
     * set the type button group selection
     * this is a plain mutator bean
     *
     * @exception IllegalUserDataException
     */
    public void setTypeBGSelection(String[] s) throws IllegalUserDataException {
        m_sTypeBGSelection = s;
    }

    /**
     * retrieve the type button group selection
     * this is a plain accessor bean
     *
     */
    public String[] getTypeBGSelection(){
        return m_sTypeBGSelection;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Called by the UI framework
     * before changes are committed.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /**
     * Called by the UI Framework to notify the panel
     * to load data before making it visible.
     */
    public void load() {
        // Until the user picks a button, the selection defaults to the HMCControlItem button under
        // this panel's mount prefix.
        m_sTypeBGSelection = new String[] {getMountPrefix() + "HMCControlItem"};
    }

    /**
     * Called by the UI Framework to notify the panel
     * it is about to be dismissed.
     */
    public void save() {
    }

    /**
     * Called by the UI Framework to notify the panel when
     * an action is invoked.
     */
    public void panelAction(TaskActionEvent event) {
        Trace.trace( TRACE_MASKT, "-> PowerControlBean.panelAction()" );

        try {
            String sActionCommand = event.getActionCommand();
            Trace.trace( TRACE_MASKF, " [panelAction()] action command: '"
                         + sActionCommand + "'." );

            // All panel elements are stored first so m_sTypeBGSelection reflects the user's
            // current choice before it is read.
            getUserTaskManager().storeAllElements();

            // Both the Cancel button and the framework CANCEL command close the panel without
            // sending anything to the tasklet.
            if ( sActionCommand.endsWith( "CancelButton" ) ||
                 sActionCommand.endsWith( "CANCEL" ) ) {
                Trace.trace( TRACE_MASKD, " [panelAction()] "
                             + "CANCEL" + " action command was received." );
                dispose();
            } else if ( sActionCommand.endsWith( "OKButton" ) ) {
                // forward to tasklet for further processing
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("command", "OKButton");
                // Only the first selected element is sent; it cannot be empty after load, but it
                // would be if a setter call had passed an empty array.
                request.setData( "button", m_sTypeBGSelection[0] );
                postTaskletRequest( request );
            } else {
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");  
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
            new FrameworkLog(classLogInfo,
                             POWER_CONTROL_PANEL_ACTION_ERROR,
                             e).log();
            // dispose of the panel
            dispose();
        }
        Trace.trace( TRACE_MASKT, "<- PowerControlBean.panelAction()" );
    }

}
