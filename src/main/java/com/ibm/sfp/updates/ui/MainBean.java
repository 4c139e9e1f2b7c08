/*
 * Backs the first panel of the update task, where the user picks an action radio item that is then
 * posted to the tasklet. setDisabledOptions stores an options value, and prepare hands it through
 * setupActionChoices to OptionProcessor.isConcurrentUpdatingOptionDisabled. Depending on the
 * result, it either enables WizardItem and hides Msg2Label, or disables WizardItem and shows
 * Msg2Label, and then preselects WizardItem or SysInfoItem to match. On OK, panelAction stores the
 * panel elements and posts element 0 of the selection under "action". update disables ActionBG and
 * Group1 and then refreshes the panel.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.OptionProcessor;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This is a PanelBean class for the panel dialog displayed to allow users
 * to perform a concurrent update, online, using the HMC.
 *  
 */

public class MainBean extends PanelBean implements FirmwareUpdateConstants,
		PIUpdateErrorIds, PIUpdateDefines {

	private static final String TRACE_MASKT = "XUPDMABT";
	private static final String TRACE_MASKF = "XUPDMABF";
	private static final String TRACE_MASKD = "XUPDMABD";
	private static FrameworkClassLogInfo classLogInfo =
			new FrameworkClassLogInfo((byte) 2,
					"MainBean");

	/**
	 * Holds the prefixed element names; load and setupActionChoices always set a one-entry array,
	 * and panelAction reads only entry 0.
	 */
	private String[] m_sActionBGSelection;

	/**
	 * Set to DISABLE_NONE in the constructor until setDisabledOptions replaces it, and passed to
	 * OptionProcessor on each setupActionChoices call.
	 */
	private int savedDisabledOptions;
	
	public MainBean() {
		super();
		setBeanName("MainPanel");
		
		savedDisabledOptions = DISABLE_NONE;
	} 
	
    
	//ActionBG
    public void setActionBGSelection(String[] selection) throws IllegalUserDataException
    {
    	Trace.trace(TRACE_MASKD, "<> MainBean.setActionBGSelection()");
    	m_sActionBGSelection = selection;
    }
    
    public String[] getActionBGSelection()
    {
    	Trace.trace(TRACE_MASKD, "<> MainBean.getActionBGSelection()");
    	return m_sActionBGSelection;
    }
    
    /**
     * Only stores the value; the panel changes only when setupActionChoices next reads it.
     */
    public void setDisabledOptions(int options)
    {
    	Trace.trace(TRACE_MASKD, "<> MainBean.setDisabledOptions()");

    	savedDisabledOptions = options;
    }
    
    public Capabilities getCapabilities() {
        return null;
    }
    
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    public void load() {
    	Trace.trace(TRACE_MASKT, "<> MainBean.load()");
    	
	    // setupActionChoices replaces this preselection whenever it runs.
	    m_sActionBGSelection = new String[] {getMountPrefix() + "WizardItem"};
    }

    @Override
    public void prepare()
    {
    	Trace.trace(TRACE_MASKT, "<> MainBean.prepare()");
    	
    	setupActionChoices();
    }
    
    public void setupActionChoices()
    {
    	Trace.trace(TRACE_MASKT, "<> MainBean.setupActionChoices()");
    	
    	UserTaskManager utm = getUserTaskManager();

    	// The two branches toggle the same pair of elements in opposite ways, so each call leaves
    	// a consistent state whatever state came before.
    	if (!OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions))
    	{
    		/*
    		 * The concurrent updating option is enabled and the user can pick
    		 *   Wizard option.  Disable the "wizard disabled" message and preselect 
    		 *   the Wizard option.
    		 */
    		Trace.trace(TRACE_MASKD, " [setupActionChoices()] enable wizard; hide wizard disabled note.");
    		utm.setEnabled(getMountPrefix() + "WizardItem", true);
    		utm.setShown(getMountPrefix() + "Msg2Label", false);
    		
    		// Overwrites any selection already held, so each prepare resets the choice to the
    		// default.
    		m_sActionBGSelection = new String[] {getMountPrefix() + "WizardItem"};
    	}
    	else
    	{
    		/*
    		 * The concurrent updating option is disabled and the user can pick
    		 *   only System Information option.  Make the "wizard disabled" message
    		 *   visible explaining how to enable concurrent updating and preselect
    		 *   System Information option.
    		 */
    		Trace.trace(TRACE_MASKD, " [setupActionChoices()] disable wizard; show wizard disabled note.");
    		utm.setEnabled(getMountPrefix() + "WizardItem", false);
    		utm.setShown(getMountPrefix() + "Msg2Label", true);
    		
    		// Keeps the default pointing at an enabled item, since WizardItem was just disabled.
    		m_sActionBGSelection = new String[] {getMountPrefix() + "SysInfoItem"};
    	}
    	
    }
    
    public void save() {
    }

    /**
     * The data argument is not used. The method disables the action group and Group1, then
     * refreshAllElements redraws the panel with those states.
     */
    @Override
    public void update(Object data)
    {
    	Trace.trace(TRACE_MASKT, "-> MainBean.update()");
    	UserTaskManager utm = getUserTaskManager();
    	utm.setEnabled(getMountPrefix() + "ActionBG", false);
    	utm.setEnabled(getMountPrefix() + "Group1", false);

    	getUserTaskManager().refreshAllElements();
    	Trace.trace(TRACE_MASKT, "<- MainBean.update()");
    }

    public void panelAction(TaskActionEvent tae) {
    	Trace.trace(TRACE_MASKT, "-> MainBean.panelAction()");
    	try {
    		String command = tae.getActionCommand();
    		Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");
    		if( command.endsWith("CancelButton") || command.endsWith("CANCEL") ) {
    			Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");
    			dispose();
    		} else if( command.endsWith("OKButton") ) {
    			// Runs before getActionBGSelection so that the selection is read after the panel's
    			// elements have been stored.
    			getUserTaskManager().storeAllElements();
    			
    			String[] actionButtonSelection = getActionBGSelection();
    			Trace.trace(TRACE_MASKF, "[panelAction()] The selected action radio button is: " +
    					actionButtonSelection[0]);

    			// post the bean data to the tasklet
    			PanelTaskletRequest request = new PanelTaskletRequest();
    			request.setData("command", "OKButton");
    			// Posts the prefixed element name, that is, the mount prefix followed by
    			// "WizardItem" or "SysInfoItem".
    			request.setData("action", actionButtonSelection[0]);
    		    postTaskletRequest(request);
    		} else {
    			Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
    		}
    		
    	} catch(Exception e) {
    		// Failures are logged under MAIN_PANEL_ACTION_ERROR and the panel is disposed. These
    		// include a null action command, or a null or empty selection read on OK.
    		Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
    		new FrameworkLog(classLogInfo, MAIN_PANEL_ACTION_ERROR, e).log();
    		dispose();
    	}
    	Trace.trace(TRACE_MASKT, "<- MainBean.panelAction()");
    }
}

// EOF
