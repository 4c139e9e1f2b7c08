/*
 * Backs a confirmation panel built from an SFPServiceableEventAddCommentsBean. It copies that
 * bean's manage and write-access flags at construction. Its getters read the comments, name and
 * problem keys from the wrapped bean on each call. When OK is triggered, panelAction disables the
 * OK and Cancel buttons before handing the event to the base class.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class SFPServiceableEventConfirmCloseBean extends SFPBean 
{
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * The constructor dereferences the bean it is given, so passing null throws
     * NullPointerException.
     */
    private SFPServiceableEventAddCommentsBean commentsBean = null;

    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventConfirmCloseAuiml";
    public static final String PANEL_NAME = "SFPServiceableEventConfirmClose";

    public static final String OK_COMMAND = "OK";
    public static final String CANCEL_COMMAND = "Cancel";

    public SFPServiceableEventConfirmCloseBean(
        SFPServiceableEventAddCommentsBean bean
	)
    {
      super(bean.isManage(), bean.hasWriteAccess());
      Trace.trace(TRACE_MASKT, "->SFPServiceableEventConfirmCloseBean.c-tor()");
      // save the original add comments bean for later
      commentsBean = bean;
      Trace.trace(TRACE_MASKT, "<-SFPServiceableEventConfirmCloseBean.c-tor()");
    }

    /**
     * These getters delegate on every call, so edits made to the parent bean after construction
     * are visible here.
     */
    public String getComments() {return commentsBean.getNewCommentsList();}
    public String getName() {return commentsBean.getName();}
    public String[] getProblemKeys() {return commentsBean.getProblemKeys();}
    public SFPServiceableEventAddCommentsBean getParentBean() {return commentsBean;}
  
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }


    public void save()
    {
    }

    public void load()
    {
    }

    /**
     * Only sets the title; nothing is loaded from the parent bean at this point.
     */
    public void prepare()
    {
      setTitle();
    }

    public String getPanelName()
    {
      return PANEL_NAME;
    }


    
    /**
    * Process the panel action.
    * When OK is pressed, the OK and Cancel buttons are disabled
    * before the base processing runs.
    * @param e
    *    the action event
    */
    @Override
    public void panelAction(TaskActionEvent e)
    {
      Trace.trace(TRACE_MASKT, "->SFPServiceableEventConfirmCloseBean.panelAction() for " + getBeanName());
      Trace.trace(TRACE_MASKD, "SFPServiceableEventConfirmCloseBean.panelAction() eltName is " + e.getElementName() + " and cmd is " + e.getActionCommand());
  
      // OK is recognised by either the element name or the action command. Disabling both buttons
      // first means they are already off while the base processing of the close runs, which blocks
      // a second OK or a Cancel during it.
      if (e.getElementName().equals(OK_COMMAND) || e.getActionCommand().equals(OK_COMMAND))
      {
        // disable both buttons while the close is processed
        getUserTaskManager().setEnabled(OK_COMMAND, false);
        getUserTaskManager().setEnabled(CANCEL_COMMAND, false);

      }
      // Runs for every action, including Cancel, after any button disabling above.
      super.panelAction(e);

      Trace.trace(TRACE_MASKT, "<-SFPServiceableEventConfirmCloseBean.panelAction() for " + getBeanName());
    }

}
