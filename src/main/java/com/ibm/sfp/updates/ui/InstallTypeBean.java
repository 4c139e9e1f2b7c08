/*
 * Backs a panel where the user picks one of two radio items, disruptive or concurrent, and hands
 * that choice to the owning tasklet. load preselects the mount-prefixed DisruptiveItem. prepare
 * enables or disables ConcurrentItem according to the flag passed to setDeferredAllowed.
 * panelAction calls storeAllElements before it reads m_sTypeBGSelection. On OK it posts element 0
 * of the selection under "button" in a PanelTaskletRequest, while Cancel disposes the panel.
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

/**
 * This is a PanelBean class for the panel dialog displayed to allow users
 * to choose the install type: disruptive or concurrent.
 *  
 */

public class InstallTypeBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

	private static final String TRACE_MASKT = "XUPDITBT";
	private static final String TRACE_MASKF = "XUPDITBF";
	private static final String TRACE_MASKD = "XUPDITBD";
	private static FrameworkClassLogInfo classLogInfo =
			new FrameworkClassLogInfo((byte) 2,
					"InstallTypeBean");

	/**
	 * Holds the selected radio item names for the ActionBG group. Only element 0 is ever read, and
	 * load seeds it with a single entry.
	 */
	private String[] m_sTypeBGSelection;

	/**
	 * Defaults to true, so ConcurrentItem stays enabled unless setDeferredAllowed(false) is called
	 * before prepare runs.
	 */
	private boolean isDeferredAllowed = true;

	public InstallTypeBean() {
		super();
	}
	
	/**
	 * Only stores the flag; it has no effect on the panel until the next prepare call reads it.
	 */
	public void setDeferredAllowed(boolean allowed) {
		isDeferredAllowed = allowed;
		Trace.trace(TRACE_MASKT, "<> InstallTypeBean.setDeferredAllowed()");
	}
	
    //ConcurrentItem
    @Override
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "<> InstallTypeBean.prepare()");
        UserTaskManager utm = getUserTaskManager();
        // Element ids are the mount prefix followed by the item name, so a prefix "abc" yields
        // "abcConcurrentItem".
        utm.setEnabled(getMountPrefix() + "ConcurrentItem",isDeferredAllowed);
    }
    
	//ActionBG
    public void setTypeBGSelection(String[] selection) throws IllegalUserDataException
    {
    	m_sTypeBGSelection = selection;
    	String value = null;
    	// A null selection is accepted and traced as null, but an empty array would throw
    	// ArrayIndexOutOfBoundsException on index 0.
    	if (m_sTypeBGSelection != null)
    	{
    		value = m_sTypeBGSelection[0];
    	}
    	
    	Trace.trace(TRACE_MASKT, "<> InstallTypeBean.setTypeBGSelection() - selection = " + value);
    }

    
    /**
     * Returns the stored array itself rather than a copy, so a caller that changes its entries
     * changes the bean's selection.
     */
    public String[] getTypeBGSelection()
    {
    	String value = null;
    	if (m_sTypeBGSelection != null)
    	{
    		value = m_sTypeBGSelection[0];
    	}
    	
    	Trace.trace(TRACE_MASKT, "<> InstallTypeBean.getTypeBGSelection() - selection = " + value);
    	return m_sTypeBGSelection;
    }
    
    public Capabilities getCapabilities() {
        return null;
    }
    
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    public void load() {
    	
   		// Preselects the disruptive item on every load, which gives the OK path an element 0 to
   		// read unless a later setter replaces the array.
   		m_sTypeBGSelection = new String[] {getMountPrefix() + "DisruptiveItem"};
	    	
    	
   		Trace.trace(TRACE_MASKT, "<> InstallTypeBean.load() selection = " + m_sTypeBGSelection[0]);
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent tae) {
    	Trace.trace(TRACE_MASKT, "-> InstallTypeBean.panelAction()");
    	try {
    		String command = tae.getActionCommand();
    		Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");
    		
    		UserTaskManager utm = getUserTaskManager();
    		// Runs before the command check, so on OK the selection is read after the panel's
    		// elements have been stored.
    		utm.storeAllElements();
    		
    		if( command.endsWith("CancelButton") || command.endsWith("CANCEL") ) {
    			Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
    			dispose();
    		} else if( command.endsWith("OKButton") ) {
    			// post the bean data to the tasklet
    			PanelTaskletRequest request = new PanelTaskletRequest();

    			request.setData("command", "OKButton");
    			// The posted value is the full element name with the mount prefix, not the bare
    			// item name.
    			request.setData("button", m_sTypeBGSelection[0]);
    		    postTaskletRequest(request);
    		} else {
    			Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
    		}
    		
    	} catch(Exception e) {
    		Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
    		new FrameworkLog(classLogInfo, INSTALL_TYPE_PANEL_ACTION_ERROR, e).log();
    		dispose();
    	}
    	Trace.trace(TRACE_MASKT, "<- InstallTypeBean.panelAction()");
    }
}

// EOF
