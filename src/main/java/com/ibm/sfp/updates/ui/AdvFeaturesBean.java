package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.OptionProcessor;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This class is responsible for bridging between the Advanced Options panel view and the tasklet
 * object.
 */
public class AdvFeaturesBean
  extends  PanelBean
  implements FirmwareUpdateConstants, PIUpdateErrorIds
{
  // Tracing constants
  private static final String TRACE_MASKT = "XUPDAFBT";  // -> <- info trace
  private static final String TRACE_MASKF = "XUPDAFBF";  // Functional trace
  private static final String TRACE_MASKD = "XUPDAFBD";  // Data dump trace

  /**
   * Reference to the framework class log manager information to be used for logging a message in
   * case anything goes wrong.
   */
  private static FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 2, "AdvFeaturesBean");

  // Members
  private String m_sUpdateBGSelection[];  // The update task the user has selected
  private String m_sTargetOutput;
  private int savedDisabledOptions;

  //--------------------------------------------------------------------------------------------------
  /** This class is the default constructor. */
  public AdvFeaturesBean ()
  {
    this.setBeanName("AdvFeaturesPanel"); //$NON-NLS-1$
  }

  /**
 * This method sets the update option selected on the user panel. 
 * @param updateBGSelection - the selected update option. 
 * @throws IllegalUserDataException
 */
public void setUpdateBGSelection(String[] updateBGSelection) throws IllegalUserDataException
  {
    m_sUpdateBGSelection = updateBGSelection;
  }

  /** 
  * This method gets the update option selected on the panel. 
  * @return - returns the selected update option. 
  */
  public String[] getUpdateBGSelection()
  {
    return m_sUpdateBGSelection;
  }

  /** 
  * This method sets the target output. 
  * @param sTargetOutput - the target output string. 
  * @throws IllegalUserDataException
  */
  public void setTargetOutput(String sTargetOutput) throws IllegalUserDataException
  {
     m_sTargetOutput = sTargetOutput;
  }

  /** 
  * This method returns the target output. 
  * @return - returns the target output string. 
  */
  public String getTargetOutput()
  {
    return m_sTargetOutput;
  }

  /**
 * This method sets the disabled options for the panel based on the menu options, system status, etc. 
 * @param disabledOptions - the disabled options requested. 
 */
public void setDisabledOptions(int disabledOptions){
	  Trace.trace(TRACE_MASKD,
      "<> AdvFeaturesBean.setDisabledOptions()"); //$NON-NLS-1$
	  savedDisabledOptions = disabledOptions;
		
  }
  //-----------------------------------------------------------------------------------------------------------
  /** This method returns capabilities of this panel.  This method is not used. */
  public Capabilities  getCapabilities()
  {
	// Returning null reports no capabilities to the framework.
	return null;
  }
  //-----------------------------------------------------------------------------------------------------------
  /**
    This method is called when the user clicks on the OK button.  It allows the panel
    task an opportunity to verify any changes made throughout the panel.  This
    method is not currently used.  It just returns.
   */
  public void verifyChanges()
    throws IllegalUserDataException
  {
  }
  //-----------------------------------------------------------------------------------------------------------
  /**
    Selects the Remove and Activate option and refreshes the panel when that option is passed in.
   */
  @Override
  public void update(Object dataObj)
  {
    Trace.trace(TRACE_MASKT, "-> AdvFeaturesBean.update()"); //$NON-NLS-1$
    
    // Only the "RemActItem" token forces the Remove and Activate selection; any other object,
    // including null, falls through and leaves the panel unchanged.
    if((null != dataObj) && ("RemActItem".equals(dataObj))){
    	// Without a task manager there is no panel to refresh, so the selection is left untouched
    	// rather than set and never shown.
    	if(this.getUserTaskManager() != null){
    		Trace.trace(TRACE_MASKT, "AdvFeaturesBean.update(): Refresh All Elements."); //$NON-NLS-1$
    		setUpdateBGSelection(new String[]{getMountPrefix()+"RemActItem"});
    		getUserTaskManager().refreshAllElements();
    	}
    }
    
    Trace.trace(TRACE_MASKT, "<- AdvFeaturesBean.update()"); //$NON-NLS-1$
  }
//-----------------------------------------------------------------------------------------------------------
  public void load(){
	// The panel opens with the Retrieve option preselected, so OKButton in panelAction always
	// finds an element at index 0 of the selection unless a caller later stores an empty array.
	m_sUpdateBGSelection = new String[] {
	    getMountPrefix()+"RetrieveItem" };
  }
//-----------------------------------------------------------------------------------------------------------
  /**
   *  This method prepares the panel for displaying to the user.
   * This is where the code to setup the panel
   * is placed.
   */
  @Override
  public void prepare()
  {
    Trace.trace(TRACE_MASKT, "<> AdvFeaturesBean.prepare()"); //$NON-NLS-1$

    UserTaskManager utm = this.getUserTaskManager();
    // The flags are read from the value last passed to setDisabledOptions; if it was never called
    // they are tested against zero.
    if(OptionProcessor.isConcurrentUpdatingOptionDisabled(savedDisabledOptions))
    	utm.setShown( getMountPrefix() + "Msg1Label", true );
    // Options are only ever disabled here, never re-enabled, so an option disabled on one prepare
    // stays disabled if the flags later clear.
    if(OptionProcessor.isRemoveAndActivateOptionDisabled(savedDisabledOptions))
    	utm.setEnabled( getMountPrefix() + "RemActItem", false );
    
    /* The system info item is always hidden; the system info button is shown instead */
    utm.setEnabled(getMountPrefix() + "SysInfoItem", false );
    utm.setShown(getMountPrefix() + "SysInfoItem", false );
    utm.setEnabled(getMountPrefix() + "SysInfoButton", true );
    utm.setShown(getMountPrefix() + "SysInfoButton", true );
    
    // AcceptPTItem is shown unconditionally and then explicitly enabled or disabled, so unlike the
    // other options its state is recomputed on every prepare.
    utm.setShown(getMountPrefix() + "AcceptPTItem", true );
    
    // Disable/Enable Update Background options
    if(OptionProcessor.isSyncOptionDisabled(savedDisabledOptions))
      utm.setEnabled( getMountPrefix() + "SynchItem", false );
    if(OptionProcessor.isRejectOptionDisabled(savedDisabledOptions))
      utm.setEnabled( getMountPrefix() + "AcceptPTItem", false );
    else
    	utm.setEnabled( getMountPrefix() + "AcceptPTItem", true );
    
    if(OptionProcessor.isAcceptOptionDisabled(savedDisabledOptions))
      utm.setEnabled( getMountPrefix() + "AcceptItem", false );
    
    utm.setShown(getMountPrefix() + "TargetOutput", false );
    	
    
  }
  //-----------------------------------------------------------------------------------------------------------
  /**
    Just a dummy routine for a panel that doesn't need to do anything
    with the data when the OK button is hit.
   */
  public void save()
  {
    // nothing to do
  }
  
  
  /** This method is called when an action occurs on the panel, such as when
   * the user hits a button resident on the panel.
   *
   * @param event  The TaskActionEvent object
   */
  public void  panelAction(TaskActionEvent  event)
  {
    Trace.trace(TRACE_MASKT, "-> AdvFeaturesBean.panelAction()"); //$NON-NLS-1$

    try
    {
      // Get the action command and log an informational message.
      String sActionCommand = event.getActionCommand();
      Trace.trace(TRACE_MASKF," [panelAction()] action command: '"+sActionCommand+"'."); //$NON-NLS-1$ //$NON-NLS-2$

      // Element values are stored into the bean before the command is examined, so the OK branch
      // reads the selection the user last picked rather than the one set in load or update.
      this.getUserTaskManager().storeAllElements();


      // Commands are matched by suffix because the framework prefixes element names with the mount
      // prefix; CANCEL covers the window close as well as the Cancel button.
      if ((sActionCommand.endsWith("CancelButton")) ||
          (sActionCommand.endsWith("CANCEL")))
      {
        Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received."); //$NON-NLS-1$
        this.dispose();
      } else if (sActionCommand.endsWith("OKButton")){
    	  
    	  // Create a panel tasklet request object and populate it with the selection data.
    	    PanelTaskletRequest request = new PanelTaskletRequest();
    	    request.setData("command", "OKButton"); //$NON-NLS-1$
    	   	// Only the first selected option is sent; an empty selection array throws here and is
    	   	// caught below, which logs and disposes the panel.
    	   	request.setData("button", m_sUpdateBGSelection[0]); //$NON-NLS-1$
    	    // Send the tasklet request object to the framework to be delivered
    	    // to the tasklet associated with this panel task.
    	    postTaskletRequest(request);
    	  
      }else if (sActionCommand.endsWith("SysInfoButton")){
    	  PanelTaskletRequest request = new PanelTaskletRequest();
    	  request.setData("command", "SysInfoButton"); //$NON-NLS-1$
    	  postTaskletRequest(request);
      } else {
        Trace.trace(TRACE_MASKF,"[panelAction()] Ignore the unexpected action command."); //$NON-NLS-1$
      }
    } catch (Exception ex) {
      Trace.trace(TRACE_MASKT," [panelAction()] exception: "+ex); //$NON-NLS-1$
      // Any failure while building or posting the request is logged under this message id and the
      // panel is closed, so the user never sees a half-sent request.
      new FrameworkLog(classLogInfo, ADV_FEATURES_PANEL_ACTION_ERROR, ex).log();
      this.dispose();
    }

    Trace.trace(TRACE_MASKT, "<- AdvFeaturesBean.panelAction()"); //$NON-NLS-1$

  }
}
