package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardFrameBean;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

//
// Start of Program Specifications
//
// Component    : Call Home Wizard
// Configuration: Call Home Wizard Bean
// Files        : CallHomeWizardBean.java
//
// Function     : Master bean for the Call Home Wizard used by the frame
//                framework
//
// Restrictions : None
//
// Notes        : None
//
// End of Program Specifications
//

public class CallHomeWizardBean extends PanelBean implements CallHomeWizardFrameBean,
      CallHomeWizardConstants
{
  private static final String TRACE_MASKT = "XCWZBENT";
  private static final String TRACE_MASKF = "XCWZBENF";
  private static final String TRACE_MASKD = "XCWZBEND";

  // Class specific log info
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)
        85, "CWiz-Bean");

  // Wizard state machine
  private CallHomeWizardState stateMachine;

  // Error tracking information
  private Object[] validationErrorInfo = null;

  // Confirmation tracking information
  private Object[] confirmationInfo = null;

  public CallHomeWizardBean(CallHomeWizardState stateMachine)
  {
    // Make sure a state machine was provided
    if (stateMachine == null)
      throw new IllegalArgumentException("Null state machine");

    // Save specified component name
    setBeanName("CallHomeWizardBean");

    // Save specified state machine
    this.stateMachine = stateMachine;

    // Trace
    Trace.trace(TRACE_MASKT, "<> CallHomeWizardBean()");
  }

  /************************************************************************/
  /*                                                                      */
  /* PanelBean Interface                                                  */
  /*                                                                      */
  /************************************************************************/

  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    Trace.trace(TRACE_MASKT, "<> verifyChanges()");
  }

  public void load()
  {
    Trace.trace(TRACE_MASKT, "<> load()");
  }

  public void save()
  {
    Trace.trace(TRACE_MASKT, "<> save()");
  }

  public void prepare()
  {
    Trace.trace(TRACE_MASKT, "-> prepare()");

    userTaskManager.setStateMachine(stateMachine);

    Trace.trace(TRACE_MASKT, "<- prepare()");
  }

  public void panelAction(TaskActionEvent event)
  {
    int position = 0;
    String groupId = null;

    try
    {
      // Trace
      Trace.trace(TRACE_MASKT, "-> panelAction(" + event + ")");

      // Indicate what the current group is
      position = stateMachine.getCurrent();
      groupId = stateMachine.getGroupId(position);
      Trace.trace(TRACE_MASKF, "Current=" + position + " (" + groupId + ")");

      // Reset validation and confirmation information
      validationErrorInfo = null;
      confirmationInfo = null;

      // Reset next position (in case set previously)
      stateMachine.setNext(-1);

      // Determine action command
      String actionCmd = event.getActionCommand();

      // Trace action command
      Trace.trace(TRACE_MASKF, "Action command=" + actionCmd);

      // Determine what action has been requested
      if (actionCmd.equalsIgnoreCase("WIZARD_BACK"))
      {
        // Nothing to do when moving back
      }

      else if (actionCmd.equalsIgnoreCase("WIZARD_NEXT"))
      {
        // Forward onto the parent as well
        TaskActionEvent nextEvent = new TaskActionEvent(userTaskManager, this.getBeanName(),
              actionCmd);

        // Notify Parent of request
        this.postParentalAction(nextEvent, this);

        // Determine how to proceed based upon the validation error or
        // confirmation
        if (validationErrorInfo != null)
        {
          // Obtain the relevant message information
          LocalizableText title = (LocalizableText) validationErrorInfo[0];
          MessageText text = (MessageText) validationErrorInfo[1];

          // Open the error message box
          CommonMsgApp.showMessageBox(userTaskManager, title, text);
        }
        else if (confirmationInfo != null)
        {
          // Obtain the relevant message information
          LocalizableText title = (LocalizableText) confirmationInfo[0];
          MessageText text = (MessageText) confirmationInfo[1];

          // Prepare button info
          LocalizableText[] buttons =
          { CommonMsgApp.YES_BUTTON, CommonMsgApp.NO_BUTTON };

          // Open the confirmation message box
          LocalizableText buttonUsed = CommonMsgApp.showMessageBox(userTaskManager, title, text,
                MsgType.QUESTION_MESSAGE, buttons);

          // Cancel the next if appropriate
          if (!buttonUsed.equals(CommonMsgApp.YES_BUTTON))
          {
            Trace.trace(TRACE_MASKF, "Movement aborted by user");
            // A next position equal to the current one holds the wizard in place.
            stateMachine.setNext(stateMachine.getCurrent());
          }
        }
      }

      else if (actionCmd.equalsIgnoreCase("CallHomeWizard"))
      {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource("CallHomeWizardBean");
        request.setData("Source", "WizardFramePanel");
        request.setData("Command", "COMPLETE");
        this.postTaskletRequest(request);
      }

      else if (actionCmd.equalsIgnoreCase("Cancel"))
      {
        final boolean doDispose = true;

        // Close-Dispose-Cancel case
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setSource("CallHomeWizardBean");
        request.setData("Source", "WizardFramePanel");
        request.setData("Command", "Cancel");
        this.postTaskletRequest(request);
      }

      else
      {
        // Unknown action
        Trace.trace(TRACE_MASKF, "Unknown action command");
      }
    }

    catch (IllegalUserDataException iude)
    {
      // Throw IUDE for set movement suppression
      throw iude;
    }

    catch (Exception e)
    {
      // Log the caught exception as a diagnostic
      new FrameworkLog(classLogInfo, (short) 4386, e).log();

      // Close the wizard on failing exception
      dispose();
    }

    finally
    {
      // Trace
      Trace.trace(TRACE_MASKT, "<- panelAction()");
    }
  }

  public void update(Object newData)
  {
    String command = null;

    // Trace
    Trace.trace(TRACE_MASKT, "-> update()");

    try
    {
      // Extract command
      command = (String) ((HashMap) newData).get("Command");

      // Trace the command
      Trace.trace(TRACE_MASKF, "command=" + command);

      // Determine what to do with this request
      if (command == null || command.equals(""))
      {
        // No command given
        Trace.trace(TRACE_MASKF, "Unspecified command");
      }

      else
      {
        // Unknown command
        Trace.trace(TRACE_MASKF, "Unknown command");
      }
    }

    catch (Exception e)
    {
      // Log the caught exception as a diagnostic
      new FrameworkLog(classLogInfo, (short) 4386, e).log();

      // Close the wizard on failing exception
      dispose();
    }

    // Trace
    Trace.trace(TRACE_MASKT, "<- update()");
  }

  /************************************************************************/
  /*                                                                      */
  /* CallHomeWizardFrameBean Interface                                    */
  /*                                                                      */
  /************************************************************************/

  public int getCurrentPosition()
  {
    // Return current group position
    return stateMachine.getCurrent();
  }

  public boolean isGroupDisplayable(int position)
  {
    // Return result of group displayability
    return stateMachine.isDisplayable(position);
  }

  /**
   * Only the first error that applies is kept and becomes the next position. Errors for groups
   * before the current one, or for groups that are not displayable, are ignored.
   */
  public void setValidationError(int position, LocalizableText title, MessageText text)
  {
    // Trace
    Trace.trace(TRACE_MASKT, "-> setValidationError(" + position + ")");

    // Check if error applies
    if (position < this.getCurrentPosition())
    {
      // Ignore this error because it is in a group earlier in the wizard
      Trace.trace(TRACE_MASKF, "Ignoring error because the group is earlier in wizard");
    }
    else if (!this.isGroupDisplayable(position))
    {
      // Ignore this error because it is in a group that is not displayable
      Trace.trace(TRACE_MASKF, "Ignoring error because the group is not displayable");
    }
    else
    {
      // Check if one has been set previously
      if (validationErrorInfo == null)
      {
        // Set only the first one in chronological order
        validationErrorInfo = new Object[]
        { title, text };

        // Set the next position to that of the panel in error
        stateMachine.setNext(position);
      }
      else
      {
        // Trace
        Trace.trace(TRACE_MASKF, "Previously set error takes precedent");
      }
    }

    // Trace
    Trace.trace(TRACE_MASKT, "<- setValidationError()");
  }

  /**
   * The first confirmation set during an action is kept and later ones are ignored, until
   * panelAction resets it.
   */
  public void setConfirmation(LocalizableText title, MessageText text)
  {
    // Trace
    Trace.trace(TRACE_MASKT, "-> setConfirmation()");

    // Check if one has been set previously
    if (confirmationInfo == null)
    {
      // Set confirmation information
      confirmationInfo = new Object[]
      { title, text };
    }
    else
    {
      // Trace
      Trace.trace(TRACE_MASKF, "Previously set confirmation takes precedent");
    }

    // Trace
    Trace.trace(TRACE_MASKT, "<- setConfirmation()");
  }

  public CustomerInfoData getCustomerInfoData()
  {
    // Pass on the state machine's customer information data
    return stateMachine.custInfoData;
  }

  public ModemConfigData getModemConfigData()
  {
    // Pass on the state machine's modem configuration data
    return stateMachine.modemCfgData;
  }

  public OutboundConfigData getOutboundConfigData()
  {
    // Pass on the state machine's outbound management data
    return stateMachine.outCfgData;
  }

  public CallHomeWizardControlData getControlData()
  {
    // Pass on the state machine's control data
    return stateMachine.controlData;
  }
}
