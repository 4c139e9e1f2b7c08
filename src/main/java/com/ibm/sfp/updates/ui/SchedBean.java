package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Panel bean for picking the update source in a scheduled operation; the real work happens in
 * parentalAction, which is driven by the parent panel.
 */
public class SchedBean extends PanelBean
                       implements PISchedulableConstants {

	private static final String TRACE_MASKT = "XUPDSHBT";
	private static final String TRACE_MASKF = "XUPDSHBF";
	private static final String TRACE_MASKD = "XUPDSHBD";

	private static final String CLASS_NAME = "[SchedBean] ";

	private static FrameworkClassLogInfo classLogInfo =
	      new FrameworkClassLogInfo((byte) 2,
	                                      "SchedBean");

	private boolean createMode;

    /**
     * This is the element name without its prefix; it is combined with the mount prefix whenever
     * the element is stored.
     */
    private static String SOURCE_CHOICE = "SourceChoice";

    private String[] m_sSourceChoiceSelection;


	  /**
	   * Set the radio buttons on the panel to reflect their status.
	   *
	   * @param selected    The String array with the currently selected radio button in it.
	   * @throws IllegalUserDataException
	   */
	  public void setSourceChoiceSelection(String[] selected) throws IllegalUserDataException {

		  Trace.trace(TRACE_MASKT, CLASS_NAME + "<> setSourceChoiceSelection(" + selected + ")");

		   m_sSourceChoiceSelection = selected;
	  }

	  /**
	   * Get the current selection of the radio buttons on the panel.
	   *
	   * @return    The String array with the currently selected radio button in it.
	   */
	 public String[] getSourceChoiceSelection() {

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> getSourceCoiceSelection(" + m_sSourceChoiceSelection + ")");

	  	return m_sSourceChoiceSelection;
	 }

	 /**
	  * Obtain the capabilities that are enabled for the bean.
	  *
	  * @return the default, null
	  */
	  public Capabilities getCapabilities() {
		  Trace.trace(TRACE_MASKT, CLASS_NAME + "<> getCapabilities()");
		  return null;
	  }

	  /** Verify the changes on the panel.
	   *
	   * NOTE: Not Implemented
	   **/
	  public void verifyChanges() throws IllegalUserDataException {
		  /* Nothing to do */
	  }

	  /**
	   * Load the panel data.
	   */
	  public void load() {
		  Trace.trace(TRACE_MASKT, CLASS_NAME + "<> load()");
		  // Starts with an empty selection, so element 0 is only there once the user has picked a
		  // radio button and the element has been stored.
		  m_sSourceChoiceSelection = new String[0];
	  }


    /**
     * Prepares the bean for display.
     */
    @Override
    public void prepare()
    {
		  Trace.trace(TRACE_MASKT, CLASS_NAME + "<> prepare()");

		  UserTaskManager utm = getUserTaskManager();
		  // The support system choice is hidden, not just disabled, whenever TargetUtilities
		  // reports it as not allowed.
		  if (!TargetUtilities.isIBMSupportSystemAllowed())
		  {
			  utm.setShown(getMountPrefix()+"SupportItem", false);
		  }
    }

    /**
     * Save the panel data.
     */
    public void save() {
      // XXX: not implemented
    }

    /**
     * Set the create mode.
     *
     * @param create If the bean was created to handle a create panel request.
     */
    public void setCreateMode(boolean create) {

    	Trace.trace(TRACE_MASKT, CLASS_NAME + "<> setCreateMode(" + create + ")");

       createMode = create;
    }

    /**
     * Returns true if the bean was created to handle a create panel request.
     *
     * @return true if the bean was created to handle a create panel request.
     */
    public boolean isCreateMode() {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> isCreateMode(" + createMode + ")");

       return createMode;
    }

    /**
     * Controls what happens when a user presses the save or the cancel button
     * on this panel; all of the processing for this occurs in the child action
     * receiver.
     *
     * @param event    The TaskActionEvent object.
     */
    public void panelAction(TaskActionEvent event) {

      // Only traces the event; the save and cancel handling for this panel takes place in
      // parentalAction.
      Trace.trace(TRACE_MASKT, CLASS_NAME + "<> panelAction() : " +
          "\n\tBean Name     : " + getBeanName() +
          "\n\tCurrentElement: " + event.getCurrentElement() +
          "\n\tElementName   : " + event.getElementName() +
          "\n\tActionCommand : " + event.getActionCommand() );
    }

    /**
     * Controls the user action on the panel.  This method passes the information
     * from the panel to the tasklet.
     *
     * @param event    The TaskActionEvent object.
   	 * @param parent   The parent panel bean.
     */
    public void parentalAction(TaskActionEvent event, PanelBean parent) {
      String actionCmd = null;

      Trace.trace(TRACE_MASKT, CLASS_NAME + ">> parentalAction() : " +
          "\n\tBean Name     : " + getBeanName() +
          "\n\tCurrentElement: " + event.getCurrentElement() +
          "\n\tElementName   : " + event.getElementName() +
          "\n\tActionCommand : " + event.getActionCommand() );

      // Data is sent only in create mode; in any other mode the parent action passes without a
      // tasklet request.
      if (createMode) {

    	  String prefix = getMountPrefix();
    	 // The radio element is stored first so that m_sSourceChoiceSelection holds the user's
    	 // choice; if nothing was chosen, the array from load() is empty and nothing is sent, so the
    	 // panel stays for the user to choose.
    	 userTaskManager.storeElement(prefix + SOURCE_CHOICE);
    	 if (m_sSourceChoiceSelection.length == 0) {
    		 Trace.trace(TRACE_MASKT, "<< parentalAction()");
    		 return;
    	 }

    	 // get the setting of the radio buttons to see which one was selected
    	 Trace.trace(TRACE_MASKF, CLASS_NAME + "   Source Choice = " + m_sSourceChoiceSelection[0]);

    	 HashMap data = new HashMap();

    	 data.put("Radio Button Selection", m_sSourceChoiceSelection[0]);

    	 actionCmd = event.getActionCommand();

         sendTaskletRequest(actionCmd, data);
      }
      Trace.trace(TRACE_MASKT, "<< parentalAction()");

      return;
    }

    private void sendTaskletRequest(String command, Object data) {
      Trace.trace(TRACE_MASKT, CLASS_NAME + ">> sendTaskletRequest(" + command + ")");

      // The request name joins bean name and command, for example "SchedBean" with "Save" gives
      // "SchedBean.Save", and the same pieces are also sent as SOURCE and ACTION.
      PanelTaskletRequest req = new PanelTaskletRequest(getBeanName() + '.' +
                                                        command);
      req.setData("SOURCE", getBeanName());
      req.setData("ACTION", command);
      req.setData("DATA", data);
      postTaskletRequest(req);

      Trace.trace(TRACE_MASKT, "<< sendTaskletRequest");

      return;
    }
}
