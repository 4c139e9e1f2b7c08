/*
 * Shows a prerequisite message box when the panel framework reports an action on an element whose
 * name ends with the prerequisite button name, and only traces any other action. init sets that
 * button name, so it must run before panelAction can match correctly. save, load and commit change
 * nothing, and getChanges reports no changes. Every trace line goes through logInfo, which builds
 * the text as "mask : class.method() message".
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

public class CallHomeConnectivityInfoBean extends PanelBean
                                          implements CallHomeWizardConstants
{
  private static final String TRACE_MASKT = "XCWZNINT";
  private static final String TRACE_MASKF = "XCWZNINF";
  private static final String TRACE_MASKD = "XCWZNIND";

  private boolean m_isModified = false;
  /**
   * Stays empty until init runs; because String.endsWith("") is true for any name, every element
   * would be taken as the prerequisite button before then.
   */
  private String PREREQ_BUTTON = "";

  public CallHomeConnectivityInfoBean()
  {
    // Panel framework API
    setBeanName("CallHomeConnectivityInfoBean");

    Trace.trace(TRACE_MASKT, "<> " + "ConnectivityDescription");
  }

  // Panel framework API
  public void panelAction( TaskActionEvent evt )
  {
    final String methodName = "panelAction";

    logInfo( TRACE_MASKT, methodName, "-> evt = " + evt );

    // Matching by suffix lets a qualified element name such as "panel.PREREQ" still match
    // "PREREQ".
    if ( evt.getElementName().endsWith(PREREQ_BUTTON))
    {
      // handle pre-req
      performPrereqAction();
    }
    else
    {
      logInfo( TRACE_MASKT, methodName, "ERROR UNKNOWN ACTION" + evt.getElementName());
    }
    logInfo( TRACE_MASKT, methodName, "<-" );
  }


  // Panel framework API
  public void save()
  {
    final String methodName = "save";

    logInfo( TRACE_MASKT, methodName, "->" );

    // none

    logInfo( TRACE_MASKT, methodName, "<-" );
  }


  // Panel framework API
  public void load()
  {
  }


  public void performPrereqAction()
  {
    final String methodName = "performPrereqAction";

    logInfo( TRACE_MASKT, methodName, "->" );

    String msgId = "PREREQ";

    // title
    LocalizableText title = null;
    // Title and message keys are built from msgId, giving "PREREQ.TITLE" and "PREREQ.MSG" in the
    // CallHomeWizMsgs bundle.
    title = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", msgId + ".TITLE");

    // message
    MessageText text = null;
    text = new MessageText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs", msgId + ".MSG");

    // message params
    Object[] msgInfo = { title, text };

    try
    {
      CommonMsgApp.showMessageBox(userTaskManager, title, text);
    }
    catch(HException he) {
        // A failure to show the box is only traced, so the action still returns normally.
        logInfo( TRACE_MASKT, methodName, "Hardware exception thrown");
    }

    logInfo( TRACE_MASKT, methodName, "<-" );
  }


  // Initialize TW panel
  // Panel framework API
  protected void init()
  {
    final String methodName = "init";

    logInfo( TRACE_MASKT, methodName, "->" );

    // Set-up the buttons names for easier for action handling
    PREREQ_BUTTON = "PREREQ";

    logInfo( TRACE_MASKT, methodName, "<-" );
  }


  void logInfo( String traceMask, String methodName, String message )
  {
    String msg = this.getClass().getName() + "." + methodName + "() " + message;
    // The given mask becomes part of the message text only; the one-argument overload always
    // traces under TRACE_MASKT.
    logInfo( traceMask + " : " + msg );
  }


  void logInfo( String message )
  {
    Trace.trace(TRACE_MASKT, message);
  }


  // BEGIN Panel framework API
  public LocalizableText[] getChanges()
  {
    Trace.trace(TRACE_MASKT, "<-> " + "getChanges() returns null" );

    return null;
  }


  public void commit()
  {
    Trace.trace(TRACE_MASKT, "<-> " + "commit()" );
  }

  // END Panel framework API
}
