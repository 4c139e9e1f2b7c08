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
 * The <code>ChangeFTPBean</code> implements the bean for the modal dialog expected to change the FTP Server information.
 * 
 */
public class ChangeFTPBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {


	/** The Contants. */
  private static final String TRACE_MASKT = "XUPDCFBT";
  private static final String TRACE_MASKF = "XUPDCFBF";
  private static final String TRACE_MASKD = "XUPDCFBD";

  private static FrameworkClassLogInfo classLogInfo = 
      new FrameworkClassLogInfo( (byte) 2, "ChangeFTPBean" );
  

  /** The m_s directory edit. */
private String m_sDirectoryEdit;

  /**
   * Constructor.
   */
  public ChangeFTPBean() {
	// set the bean name
    setBeanName( "ChangeFtpPanel" );
  }
  /**
   * Gets the directory edit suggestion list.
   * 
   * @param prefex the prefex
   * 
   * @return the directory edit suggestion list
   */
  public String[] getDirectoryEditSuggestionList(String prefex) {
    // No suggestions are offered for the directory field.
    return null;
  }

  /**
   * Sets the directory edit.
   * 
   * @param sDirectoryEdit the new directory edit
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void setDirectoryEdit(String sDirectoryEdit) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "<> ChangeFTPBean.setDirectoryEdit()");

    m_sDirectoryEdit = sDirectoryEdit;
  }

  /**
   * Gets the directory edit.
   * 
   * @return the directory edit
   */
  public String getDirectoryEdit() {
    return m_sDirectoryEdit;
  }

  /**
   * Implementation of <code>PanelBean.getCapabilities()</code> method.
   * 
   * @return the capabilities
   */
  public Capabilities getCapabilities() {    
    return null;
  }


  
  /**
   * Implementation of <code>PanelBean.verifyChanges()</code> method.
   * 
   * @throws IllegalUserDataException the illegal user data exception
   */
  public void verifyChanges() throws IllegalUserDataException {}
  
  /**
   * Implementation of <code>PanelBean.load()</code> method.
   */
  public void load(){ }
  /**
   * Implementation of <code>PanelBean.save()</code> method.
   */
  public void save() {}

  /**
   * Receives the data update callback.
   * 
   * @param obj the object to insert for further processing
   */
  @Override
  public void update(Object obj) {
      Trace.trace(TRACE_MASKT, "-> ChangeFTPBean.update()");
      String sDirectory;

      //get our update data as a string
      sDirectory=(String) obj;
      
      // The update object must be a String; any other type throws ClassCastException out of this
      // callback, since it is not inside a try block.
      setDirectoryEdit(sDirectory);
      // Without the refresh the panel would keep showing the previous directory text.
      getUserTaskManager().refreshElement("DirectoryEdit");
  
      Trace.trace(TRACE_MASKT, "<- ChangeFTPBean.update()");
  }

  /**
   * Receives notification of panel action from the <code>TaskActionEvent</code>.
   * 
   * @param evt a button press initiates a panel action
   */
  public void panelAction(TaskActionEvent evt){

      Trace.trace(TRACE_MASKT, "-> ChangeFTPBean.panelAction()");

      try{
          String sActionCommand; //cancel, ok, default

          sActionCommand = evt.getActionCommand();

          Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + sActionCommand + "'.");

          //make sure we get newest GUI data
          getUserTaskManager().storeAllElements();

          // Cancel button and window CANCEL both dispose the dialog without posting anything.
          if (sActionCommand.endsWith("CancelButton") ||
              sActionCommand.endsWith("CANCEL")) {
              Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

              dispose();
          }
          else if (sActionCommand.endsWith("OKButton")) {

              //make sure we get newest GUI data
              getUserTaskManager().storeAllElements();
              PanelTaskletRequest panelRequest = new PanelTaskletRequest();
              panelRequest.setData( "command" , "OKButton" );
              // The directory text goes to the tasklet as typed; no check is made on it in
              // verifyChanges.
              panelRequest.setData( "field" , m_sDirectoryEdit );

              postTaskletRequest( panelRequest );
          }
          else if (sActionCommand.endsWith("DefaultButton")) {
        	  
              PanelTaskletRequest panelRequest = new PanelTaskletRequest();
              // Only the command is sent; the tasklet decides what the default is and may call
              // back through update.
              panelRequest.setData( "command" , "DefaultButton" );

              postTaskletRequest( panelRequest );
          }
          else {// should not happen
              Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
          } // end else
      }
      catch (Exception exc) {
        Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + exc);
        new FrameworkLog(classLogInfo, CHANGE_FTP_PANEL_ACTION_ERROR, exc).log();
        dispose();
      }
      Trace.trace(TRACE_MASKT, "<- ChangeFTPBean.panelAction()");
    }
}
