package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.iw.WizardCommitStatus;
import com.ibm.hsc.iw.WizardFrame;
import com.ibm.hsc.iw.WizardTaskInterface;
import com.ibm.hsc.iw.WizardTaskPanel;
import com.ibm.hsc.iw.WizardTaskState;
import com.ibm.hsc.iw.tasks.connectivity.ConnectivityTask;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Wizard task that lets customers configure email notification (SMTP server
 * and email addresses) and the authorization ids used by the service agent.
 */
public class ServiceAgentTask implements WizardTaskInterface, ServiceAgentConstants
{
  /**
   * The 'trace masks' for this class.
   */
  private static final String TRACE_MASKD="JIWZSATD";
  private static final String TRACE_MASKF="JIWZSATF";
  private static final String TRACE_MASKT="JIWZSATT";

  WizardFrame frameRef = null;

  //---------------------------------------------------------------------------
  // main entry method
  // (TEST HARNESS only)
  //---------------------------------------------------------------------------

  public static void main(String[] args)
  {
    StringBuffer argsLine;

    argsLine = new StringBuffer();
    for (int i = 0; i < args.length; i++) {
      argsLine.append(' ');
      argsLine.append(args[i]);
    }
    Trace.trace(TRACE_MASKD, "main() called with the following parameters :" + argsLine.toString());
  }

  //---------------------------------------------------------------------------
  // wizard interface methods
  //---------------------------------------------------------------------------

  /**
   * Get the description of the task.
   * @return the localized task description
   */
  public LocalizableText getDescription()
  {
    return new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText","TASK_DESCRIPTION",null);
  }

  /**
   * Initialize the wizard.  Create the first panel and the 'token' that is maintained by the wizard framework.
   * @param caller instance of WizardFrame who initialized the task
   * @return WizardTaskState containing the first panel and a 'token' which is an object instance
   * that is saved/restored by the wizard framework as we navigate with the wizard.
   */
  public WizardTaskState init(WizardFrame caller)
  {
    WizardTaskPanel panel = null;
    ServiceAgentState state = null;
    ConnectivityTask connectivityTask = null;
    boolean connectivityConfigured = true;

    frameRef = caller;

    // Service connectivity counts as configured unless the connectivity task
    // reports that this HMC is not the call home server.

    if (frameRef != null) {
      connectivityTask = (ConnectivityTask)frameRef.getTask(ConnectivityTask.class);
      if (connectivityTask != null) {
        if (!connectivityTask.isCallHomeServer()) {
          connectivityConfigured = false;
        }
      }
    }

    // Panel 0 is the only panel. newValues starts as null so that nothing counts as changed until
    // a setter runs.
    state = new ServiceAgentState(0, ServiceAgentConfigInfo.getCurrent(), null, connectivityConfigured);
    panel = getPanel(state);

    return new WizardTaskState(panel,state);
  }

  /**
   * Called when the task switches focus to another task.
   */
  public void exit()
  {
    return;
  }

  /**
   * Handles the forward navigation and returns the next panel.
   * @param token the 'memory' of where we are and what we've been doing.
   * This token is stored by the wizard framework.
   * @return WizardTaskState containing the next panel and a memory object instance.
   */
  public WizardTaskState nextButtonHit(Serializable token)
  {
    ServiceAgentState state = null;
    WizardTaskPanel nextPanel = null;

    state = (ServiceAgentState)token;
    // The index is incremented without a bound. Past the last panel, getPanel returns null.
    state.setPanelIndex(state.getPanelIndex() + 1);
    nextPanel = getPanel(state);

    return new WizardTaskState(nextPanel, state);
  }

  /**
   * Handles the backward navigation.
   * @param token the 'memory' of where we are and what we've been doing.
   * This token is stored by the wizard framework.
   * @return the unchanged token.
   */
  public Object backButtonHit(Serializable token)
  {
    return token;
  }

  /**
   * The parameter is either the token we just created (i.e. no 'nextButtonHit')
   * is done or the token received on 'nextButtonHit'/'backButtonHit'.
   * @return our ServiceAgentState object (converted to 'Object'
   * via up casting).
   */
  public Object backedIntoPanel(WizardTaskState panelAndState)
  {
    ServiceAgentState state = null;

    state = (ServiceAgentState)panelAndState.getToken();
    // This decrements the index to undo the increment from nextButtonHit. It assumes the token is
    // a ServiceAgentState.
    state.setPanelIndex(state.getPanelIndex() - 1);
    return state;
  }

  /**
   * Prepare to commit the wizard by describing the changes the user
   * has made.
   *
   * @param token the ServiceAgentState object that has been maintaining the actual
   * 'state' of the wizard.
   *
   * @return localizable strings that describe what the user has entered, or null
   */
  public LocalizableText[] prepareToCommit(Object token)
  {
    ServiceAgentState state = null;
    LocalizableText[] result = null;

    // A null token yields null, meaning no changes. commit, by contrast, casts its token without a
    // null check.
    if (token != null) {
      state = (ServiceAgentState)token;
      result = state.showDifferences();
    }

    return result;
  }

  /**
   * Actually commit the wizard's activity.
   *
   * @param token the ServiceAgentState object that has been maintaining the actual
   * 'state' of the wizard.
   * @return a 'commit status' object which tells the framework whether or
   * not the commit went successfully and supplies any messages returned
   * to the MAC
   */
  public WizardCommitStatus commit(Object token)
  {
    ServiceAgentState state = null;
    WizardCommitStatus result = null;

    state = (ServiceAgentState)token;
    result = state.commitDifferences();

    return result;
  }

  /**
   * Creates a task panel and returns it back to the framework for display.
   *
   * @param state the ServiceAgentState object that has been maintaining the actual
   * 'state' of the wizard.
   *
   * @return WizardTaskPanel for display in the wizard, or null if there is no panel for the index.
   */

  private WizardTaskPanel getPanel(ServiceAgentState state)
  {
    LocalizableText titleBarExt = null;
    WizardTaskPanel panel = null;
    int panelIndex = 0;

    // Determine which panel should be displayed next.  Only the notification
    // panel (index 0) exists.

    panelIndex = state.getPanelIndex();

    // Any index other than 0 leaves the panel null.
    switch (panelIndex) {

      case 0 :
        titleBarExt = new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "NOTIFY_TITLE_BAR_EXT",null);
        panel = new WizardTaskPanel("com.ibm.sfp.p.sa.tasks.res.ServiceAgent", "SA_Customer_Notification", "com.ibm.sfp.p.sa.tasks.NotificationBean", titleBarExt);
        break;

      default :
    }

    return panel;
  }

	/**
	 * This method is called to handle a incoming Serializable object.
	 * NOTE: This messaging scheme is asynchronous. The caller
	 * makes this call and baiscally forgets about it.
	 */
	public void handlePostedData(Serializable data)
	{
		Trace.trace(TRACE_MASKT,"->handlePostedData("+data+")");

		Trace.trace(TRACE_MASKT,"<-handlePostedData(...)");

		return;
	}

	/**
	 * This method is called to handle a incoming Serializable object for return.
	 * NOTE: This messaging scheme is synchronous.  The caller may guarantee
	 *       that a Serializable object will be sent back.
	 */
	public Serializable handleData(Serializable data)
	{
		String result = null;

		Trace.trace(TRACE_MASKT,"->handledData("+data+")");

		result = "handleData result";

		Trace.trace(TRACE_MASKT,"<-handleData(...) returning "+result+".");

		return result;
	}

  /**
   * The ServiceAgent task is always visible.
   *
   * @return true
   */
  public final boolean isVisible()
  {
    return true;
  }

  /**
   * Before re-entering the task, refresh whether service connectivity has been configured.
   * We have to do this in case they return to the task after having configured
   * Service Connectivity.
   */
  public WizardTaskState reEnter(Object token)
  {
    WizardTaskPanel panel = null;
    ConnectivityTask connectivityTask = null;

    if (frameRef != null) {
      connectivityTask = (ConnectivityTask)frameRef.getTask(ConnectivityTask.class);
      if (connectivityTask != null) {
        ((ServiceAgentState)token).setServiceConnectivityConfigured(connectivityTask.isCallHomeServer());
      }
    }
    // Whether or not service connectivity has been configured, get the panel and state.
    panel = getPanel((ServiceAgentState)token);

    return new WizardTaskState(panel, token);
  }
}
