/*
 * Panel model for the wizard completion page. Its load, save and verify steps only write trace
 * entries. prepare() shows or hides the ViewEventsGroup element according to a flag fixed at
 * construction. panelAction() hands each button action to the tasklet as a request whose source is
 * WizardCompleteBean, carrying the button's action command, which the tasklet matches to route it.
 */
package com.ibm.sfp.p.wizard.callhome.wizardComplete;

import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardErrorIds;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.wizard.callhome.CallHomeWizardConstants;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class WizardCompleteBean extends PanelBean implements CallHomeWizardConstants, CallHomeWizardErrorIds
{
  private static final String TRACE_MASKT = "XCWZWCBT";
  private static final String TRACE_MASKF = "XCWZWCBF";
  private static final String TRACE_MASKD = "XCWZWCBD";
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 'U', "WizardCompleteBean");
  /**
   * Decides whether the ViewEventsGroup element is shown; it is set once by the constructor and
   * applied on every prepare() call.
   */
  private boolean m_referToHMCEvents = false;
  private static final String VIEW_EVENTS_LABEL = "ViewEventsGroup";
  
  public WizardCompleteBean(boolean referToHMCEvents)
  {
      Trace.trace(TRACE_MASKT, "<> WizardCompleteBean( referToHMCEvents)");
      m_referToHMCEvents = referToHMCEvents;
  }    
    
  public Capabilities getCapabilities()
  {
    return null;
  }
  
  public void verifyChanges()
    throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "-> verifyChanges()");
    Trace.trace(TRACE_MASKT, "<- verifyChanges()");
  }
  
  public void load()
  {
    Trace.trace(TRACE_MASKT, "-> load()");
    Trace.trace(TRACE_MASKT, "<- load()");
  }
  
  public void save()
  {
    Trace.trace(TRACE_MASKT, "-> save()");
    Trace.trace(TRACE_MASKT, "<- save()");
  }
  
  public void prepare()
  {
    Trace.trace(TRACE_MASKT, "-> prepare()");
    updateDataBeanInfo(true);
    // Visibility is applied on each prepare, so the element follows the flag even when the panel
    // is prepared again.
    updateUTMElements();
    Trace.trace(TRACE_MASKT, "<- prepare()");
  }
  
  public void panelAction(TaskActionEvent event)
  {
    Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");
    try
    {
      String command = event.getActionCommand();
      PanelTaskletRequest request = null;
      request = new PanelTaskletRequest();
      // This source string must equal the literal the tasklet compares against; any other value
      // sends the request to the tasklet's test-bean handler.
      request.setSource("WizardCompleteBean");
      request.setData("Source", "WizardCompleteBean");
      // Command carries the button's action command, for example CompleteButton or
      // LaunchTestButton, which the tasklet dispatches on.
      request.setData("Command", event.getActionCommand());
      postTaskletRequest(request);
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "Exception: " + e);
      new FrameworkLog(classLogInfo, (short)4386, e).log();
      // After logging, the panel is disposed rather than left open with a request that was never
      // posted.
      dispose();
    }
    Trace.trace(TRACE_MASKT, "<- panelAction()");
  }
  
  private void updateDataBeanInfo(boolean initialUpdate)
  {
    Trace.trace(TRACE_MASKT, "-> updateDataBeanInfo(" + initialUpdate + ")");
    Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
  }
  
  private void updateUTMElements()
  {
    Trace.trace(TRACE_MASKT, "-> updateUTMElements()  " + m_referToHMCEvents);
    // With no user task manager, the element's visibility is left unchanged.
    if (userTaskManager != null)
    {
      // The element name is qualified with this panel's mount prefix so the setting reaches this
      // panel's own group.
      String prefix = getMountPrefix();
      userTaskManager.setShown(prefix + VIEW_EVENTS_LABEL, m_referToHMCEvents);
 
    }
    Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
  }
  
  
}
