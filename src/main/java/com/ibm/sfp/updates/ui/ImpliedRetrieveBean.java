/*
 * Backs the implied-retrieve panel with two button-group selections and a location text. load sets
 * the default choices, LatestItem and AutoItem, each with the mount prefix. prepare runs
 * afterwards: when setConcurrentUpdateEnabledStatus(false) has been called, it disables the
 * LatestItem choice and selects DisruptiveItem. panelAction first stores all element values into
 * the bean. On Cancel it disposes the panel; on OK it posts the first entry of each selection to
 * the tasklet as "button" and "addtlButton".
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

public class ImpliedRetrieveBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds
{
  private static final String TRACE_MASKT = "XUPDIRBT";
  private static final String TRACE_MASKF = "XUPDIRBF";
  private static final String TRACE_MASKD = "XUPDIRBD";

  /**
   * Identifies this class when panelAction logs a failure.
   */
  private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2, "ImpliedRetrieveBean");

  private String m_sLocationOutput;
  /**
   * Selections hold full element names including the mount prefix; only element 0 of each is read.
   */
  private String[] m_sUpdateBGSelection;
  private String[] m_sAcceptBGSelection;
  /**
   * Defaults to true, so the concurrent "latest" choice stays enabled unless the tasklet turns it
   * off.
   */
  private boolean isConcurrentUpdateEnabled = true;

  public ImpliedRetrieveBean()
  {
    super();
    setBeanName("ImpliedRetrievePanel");
  }// ctor()

  // output methods

  public void setLocationOutput(String s) throws IllegalUserDataException
  {
    m_sLocationOutput = s;
  }// setLocationOutput()

  public String getLocationOutput()
  {
    return m_sLocationOutput;
  }// getLocationOutput()

  public void setUpdateBGSelection(String[] selected) throws IllegalUserDataException
  {
    m_sUpdateBGSelection = selected;
  }// setUpdateBGSelection()

  public String[] getUpdateBGSelection()
  {
    return m_sUpdateBGSelection;
  }// getUpdateBGSelection()

  public void setAcceptBGSelection(String[] selected) throws IllegalUserDataException
  {
    m_sAcceptBGSelection = selected;
    if (m_sAcceptBGSelection != null)
      {
        Trace.trace(TRACE_MASKD,"<> setAcceptBGSelection() "+m_sAcceptBGSelection[0]);
      }
    else
    {
        Trace.trace(TRACE_MASKD,"<> setAcceptBGSelection() to null");
    }
  
  }// setAcceptBGSelection()

  public String[] getAcceptBGSelection()
  {

	    if (m_sAcceptBGSelection != null)
	      {
	        Trace.trace(TRACE_MASKD,"<> getAcceptBGSelection() "+m_sAcceptBGSelection[0]);
	      }
	    else
	    {
	        Trace.trace(TRACE_MASKD,"<> getAcceptBGSelection() is null");
	    }
	    return m_sAcceptBGSelection;
  }

  /**
   * Takes effect only if called before prepare, which is where the flag is read.
   */
  public void setConcurrentUpdateEnabledStatus(final boolean isEnabled)
  {
    Trace.trace(TRACE_MASKD,"<> ImpliedRetrieveBean.setConcurrentUpdateEnabledStatus()");
    isConcurrentUpdateEnabled = isEnabled;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // Do nothing for now.
  }// verifyChanges()


  public void load()
  {
      // GUI components have default values only.
      m_sUpdateBGSelection = new String[]{
        getMountPrefix()+"LatestItem"
      };
      
      m_sAcceptBGSelection = new String[]{
      	      getMountPrefix()+"AutoItem"
      	    };
      if (m_sAcceptBGSelection != null)
      {
       	Trace.trace(TRACE_MASKD,"<> Load() m_sAcceptBGSelection "+m_sAcceptBGSelection[0]);
      }
      else
      {
       	Trace.trace(TRACE_MASKD,"<> Load() m_sAcceptBGSelection() to null");
      }
  }// load()

  // Let's use the "prepare" callback to disable specified panel components.
  public void prepare()
  {
    Trace.trace(TRACE_MASKT,"<> ImpliedRetrieveBean.prepare()");
    // The task manager is used here to enable or disable panel elements by their prefixed names.
    final UserTaskManager utm = getUserTaskManager();

    // Disable/enable "Concurrent..." choice if specified.
    if (!isConcurrentUpdateEnabled)
    {
      Trace.trace(TRACE_MASKD," [prepare()] Disable 'latest concurrent' choice.");
      utm.setEnabled(getMountPrefix() + "LatestItem", false);

      // The disabled choice cannot be selected, so make the implicitly selected
      // item "disruptive".
      m_sUpdateBGSelection = new String[]{
        getMountPrefix() + "DisruptiveItem"
      };
    }
  }// prepare()

  public void save()
  {
    // Do nothing for now.
  }// save()


  public void panelAction(final TaskActionEvent event)
  {
    Trace.trace(TRACE_MASKT,"-> ImpliedRetrieveBean.panelAction()");
    try 
    {
      final String command = event.getActionCommand();
      Trace.trace(TRACE_MASKF," [panelAction()] action command: '" + command + "'.");

      // Before acting on input, force all changes to the underlying data.
      final UserTaskManager utm = getUserTaskManager();
      // Pushes the current UI state into the bean, so the selection arrays read below are up to
      // date.
      utm.storeAllElements();

      // Commands are matched by suffix, so a mount prefix in front of the element name still
      // matches.
      if (command.endsWith("CancelButton") || command.endsWith("CANCEL"))
      {
        Trace.trace(TRACE_MASKD," [panelAction()] CANCEL action command was received.");
        dispose();
      }
      else if (command.endsWith("OKButton"))
      {
        // Send selections to tasklet.
        final PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("command",       "OKButton");
        // Only the first selected entry of each group is sent, as the value of "button" and
        // "addtlButton".
        request.setData("button",        m_sUpdateBGSelection[0]);
        request.setData("addtlButton",   m_sAcceptBGSelection[0]);
        if (m_sAcceptBGSelection != null)
        {
          Trace.trace(TRACE_MASKD,"= setData() m_sAcceptBGSelection() "+m_sAcceptBGSelection[0]);
        }
        else
        {
          Trace.trace(TRACE_MASKD,"= setData() m_sAcceptBGSelection() to null");
        }
        
        // The tasklet receives these values as its next request; the panel is not disposed here.
        postTaskletRequest(request);
      }
      else {
        Trace.trace(TRACE_MASKF,"[panelAction()] Ignore the unexpected action command.");
      }
    }
    catch (Exception e) {
      // Any exception is logged under IMPLIED_RETRIEVE_PANEL_ACTION_ERROR and the panel is
      // disposed.
      Trace.trace(TRACE_MASKT," [panelAction()] exception: "+e);
      new FrameworkLog(classLogInfo, IMPLIED_RETRIEVE_PANEL_ACTION_ERROR, e).log();
      dispose();
    }
    Trace.trace(TRACE_MASKT,"<- ImpliedRetrieveBean.panelAction()");
  }//panelAction()
}
