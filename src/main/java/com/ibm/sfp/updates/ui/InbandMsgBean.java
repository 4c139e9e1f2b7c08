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
 * This is a PanelBean class for the panel dialog displayed to capture output from
 * information only, retrieve only, and background only, or both of those
 * concurrent update operations.
 *
 */
public class InbandMsgBean extends PanelBean implements FirmwareUpdateConstants,
		PIUpdateErrorIds {

	private static final String TRACE_MASKT = "XUPDIMBT";
	private static final String TRACE_MASKF = "XUPDIMBF";
	private static final String TRACE_MASKD = "XUPDIMBD";
	private static FrameworkClassLogInfo classLogInfo =
			new FrameworkClassLogInfo(
				(byte) 2,
				"InbandMsgBean");

    /*
     * ResourceBundle items
     */

	// The message output
	private String m_sMsgOutput;

	public InbandMsgBean() {
	}

	//MessageTextArea
	public void setMsgOutput(String output)
	{
	}

	/**
	 * Always returns null after load(), since setMsgOutput discards its argument and nothing else
	 * assigns the field.
	 */
	public String getMsgOutput()
	{
		return m_sMsgOutput;
	}

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    	// Ensure the value is null in case the output is nonexistent
    	m_sMsgOutput = null;
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent tae) {
    	Trace.trace(TRACE_MASKT, "-> InbandMsgBean.panelAction()");
    	try {
    		String command = tae.getActionCommand();
    		Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");
    		// Both the button id suffix and the framework's CANCEL command close the panel, so
    		// closing the window behaves like pressing Cancel.
    		if( command.endsWith("CancelButton") || command.endsWith("CANCEL") ) {
    			Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
    			dispose();
    		} else if( command.endsWith("OKButton") ) {
    			// post the bean data to the tasklet
    			PanelTaskletRequest request = new PanelTaskletRequest();
    			// Only the command is posted; this panel carries no user selection for the tasklet
    			// to read.
    			request.setData("command", "OKButton");
    			// only an OK/Cancel panel, so no button keys are strictly necessary
    		    postTaskletRequest(request);
    		} else {
    			Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
    		}
    		
    	} catch(Exception e) {
    		Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
    		new FrameworkLog(classLogInfo, INBAND_MSG_PANEL_ACTION_ERROR, e).log();
    		dispose();
    	}
    	Trace.trace(TRACE_MASKT, "<- InbandMsgBean.panelAction()");
    }
}

// EOF
