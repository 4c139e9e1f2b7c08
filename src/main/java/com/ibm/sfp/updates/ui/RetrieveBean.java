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
 * Bean for the Retrieve Intermediate Panel.
 *
 */
public class RetrieveBean extends PanelBean
                          implements FirmwareUpdateConstants, PIUpdateErrorIds {

	/* Trace mask values */
	private static final String TRACE_MASKT = "XUPDRTBT";
	private static final String TRACE_MASKF = "XUPDRTBF";
	private static final String TRACE_MASKD = "XUPDRTBD";


	private static FrameworkClassLogInfo classLogInfo =
	      new FrameworkClassLogInfo((byte) 2,
	                                      "RetrieveBean");

	/**
	 * These fields are set by the UI framework through the setters, and by load() and prepare().
	 */
	private String m_sLocationOutput;

	private String[] m_sDriveBGSelection;

	private String[] m_sUpdateBGSelection;

  private boolean isConcurrentUpdateEnabled = true;

  private boolean isFromHardDrive = false;

  /**
   * Set the Location text.
   *
   * @param value    The value to display in the Location field.
   */
  public void setLocationOutput(String value) throws IllegalUserDataException {

      m_sLocationOutput = value;
  }

  /**
   * Get the Location text.
   *
   * @return  The value displayed in the Location field.
   */
  public String getLocationOutput() {

      return m_sLocationOutput;
  }

  /**
   * Set the selection status for the Media and Destination drive radio buttons.
   *
   * @param status  The status of the radio buttons, and the button selected.
   */
  public void setDriveBGSelection(String[] status) throws IllegalUserDataException {

	  m_sDriveBGSelection = status;
  }

  /**
   * Get the selection status for the Media and Destination drive radio buttons.
   *
   * @return  The status of the radio buttons, and the button selected.
   */
  public String[] getDriveBGSelection() {

     return m_sDriveBGSelection;
  }


  /**
   * Set the selection status for the Updates radio buttons.
   *
   * @param status  The status of the radio buttons, and the button selected.
   */
  public void setUpdateBGSelection(String[] status) throws IllegalUserDataException {

	  m_sUpdateBGSelection = status;
  }

  /**
   * Get the selection status for the Updates radio buttons.
   *
   * @return  The status of the radio buttons, and the button selected.
   */
  public String[] getUpdateBGSelection() {

     return m_sUpdateBGSelection;
  }

  /**
   * Set a flag indicating whether or not the concurrent update feature
   * is enabled for this component.
   *
   * @param value    The boolean flag indication if the concurrent
   *                 update feature is enabled for this component.
   */
  public void setConcurrentUpdateEnabledStatus(boolean value) {

    Trace.trace(TRACE_MASKD, "<> RetrieveBean.setConcurrentUpdateEnabledStatus()");
    isConcurrentUpdateEnabled = value;
  }

  /**
   * Set a flag indicating whether or not the install is to be
   * performed from the hard drive.
   *
   * @param value    The boolean flag indicating if the install is
   *                 to be performed from the hard drive.
   */
  public void setFromHardDriveFlag(boolean value) {

    Trace.trace(TRACE_MASKD, "<> RetrieveBean.setFromHardDriveFlag()");
    isFromHardDrive = value;
  }


  /**
   * Obtain the capabilities that are enabled for the bean.
   *
   * @return the default, null
   */
   public Capabilities getCapabilities() {

	   return null;
   }

   /** Verify the changes on the panel.
    **/
   public void verifyChanges() throws IllegalUserDataException {
   }


   /**
    * Load the panel data.
    **/
   public void load() {
	   // Defaults are given as mount-prefixed element names, so each radio group selects one item:
	   // the hard drive and the latest concurrent update.
	   m_sDriveBGSelection = new String[]{getMountPrefix() + "HardDriveItem"};
	   m_sUpdateBGSelection = new String[]{getMountPrefix() + "LatestConItem"};

   }


   /**
    * Prepare the radio button options for display.
    **/
   @Override
   public void prepare() {

	   Trace.trace(TRACE_MASKT,"<> RetrieveBean.prepare()");

     UserTaskManager utm = getUserTaskManager();

     // When installing from the hard drive, that choice is disabled and the selection moves to the
     // media or destination drive, so a disabled item is never left selected.
     if(isFromHardDrive)
     {
      utm.setEnabled(getMountPrefix() + "HardDriveItem", false);
      m_sDriveBGSelection = new String[]{getMountPrefix() + "MediaDestItem"};
     }

     // When concurrent update is disabled, the concurrent choice is greyed out and the plain
     // latest update is selected instead.
     if(!isConcurrentUpdateEnabled)
     {
      utm.setEnabled(getMountPrefix() + "LatestConItem", false);
      m_sUpdateBGSelection = new String[]{getMountPrefix() + "LatestItem"};
     }
   }

   /**
    * Save the panel data.
    **/
   public void save() {
	   // XXX: not implemented
   }


   /**
    * Check to see what action was taken on the panel. If the panel was shown and then
    * an OK button was pushed, set the panel information into the ManageLICPresentableTask
    * object and exit.
    *
    * @param event  The panel action event.
    */
   public void panelAction(TaskActionEvent event) {

	   Trace.trace(TRACE_MASKT,"-> RetrieveBean.panelAction()");

		try {
			String actionCmd = event.getActionCommand();

			Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" +
		            actionCmd + "'.");

		         // If the CANCEL or CancelButton command was seen, then close the panel.
			if(actionCmd.endsWith("CancelButton") ||
			     actionCmd.endsWith("CANCEL")) {


			   Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

			   dispose();

			} else if (actionCmd.endsWith("OKButton")) {

			   // Store the data from the panel.
			   UserTaskManager utm = getUserTaskManager();
			   // All elements must be stored before the selections are read, so the arrays hold
			   // what the user chose on the panel.
			   utm.storeAllElements();

			   PanelTaskletRequest req = new PanelTaskletRequest();
			   req.setData("command", "OKButton");
			   // Only element 0 of each selection array is sent; an empty array would throw here
			   // and be handled by the catch block, which logs and disposes.
			   req.setData("button", m_sDriveBGSelection[0]);
         req.setData("addtlButton", m_sUpdateBGSelection[0]);

			   // Post the request to get info the Media or Destination drives.
			   postTaskletRequest(req);

			} else {
			   // Nothing to do
			   Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
			}

		} catch (Exception e) {
		   Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
		   // Any failure is logged under -1544 and the panel is closed, so the user is never left
		   // on a panel in a half-finished state.
		   new FrameworkLog(classLogInfo, RETRIEVE_PANEL_ACTION_ERROR, e).log();

		   dispose();
		 }

		Trace.trace(TRACE_MASKT,"<- RetrieveBean.panelAction()");
	}
}
