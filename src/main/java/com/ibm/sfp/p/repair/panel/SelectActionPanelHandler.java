/*
 * Runs the select-action step of a repair in a loop, showing the panel through the tasklet until
 * the user finishes or leaves. The first selected button picks the branch: the no-parts choice
 * hands off to the status panel, the new-problem choice marks the problem's service action delayed
 * and shows an information message, and any other choice goes to the exchanged-parts panel. All
 * handlers share one userData map, and LAST_PANEL_ACTION in it decides, after a nested handler
 * returns, whether to finish or show this panel again.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.panel.repair.SelectActionPanelBean;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;

import java.util.Map;

public class SelectActionPanelHandler
{
   private static final String TRACE_MASKT = "XRVX044T";
   private static final String TRACE_MASKF = "XRVX044F";
   private static final String TRACE_MASKD = "XRVX044D";
   private SynchronousPanelTasklet displayHandle;
   //*********************************************************************
   // Constructor Method
   //*********************************************************************
   public SelectActionPanelHandler(SynchronousPanelTasklet displayHandle)
   {
      Trace.trace(TRACE_MASKT, "<> SelectActionPanelHandler - ctor");
      this.displayHandle = displayHandle;
   }
   //*********************************************************************
   // Method to display first bean
   //*********************************************************************
   public void display(Map userData) throws HException
   {
      Trace.trace(TRACE_MASKT, "-> SelectActionPanelHandler.display");
      CommonProblem commonProblem = null;
      SelectActionPanelBean bean = new SelectActionPanelBean();
      boolean done = false;
      while (!done)
      {
         // replace shows the named panel from the resource file and returns the bean holding the
         // user's action and selection; that returned bean is passed back in on the next pass.
         bean = (SelectActionPanelBean)displayHandle.replace(
            XFConstants.RES_FILE_NAME, "SelectActionPanel", bean);
         // Upper-casing makes the match case-insensitive: a command of "OkButton" becomes
         // "OKBUTTON" and equals OK_BUTTON, while any other command ends the loop below.
         userData.put(XFConstants.LAST_PANEL_ACTION,
            bean.getActionCommand().toUpperCase());
         if (((String)userData.get(XFConstants.LAST_PANEL_ACTION)).equals(XFConstants.OK_BUTTON))
         {
            String[] selection = bean.getActionsBGSelection();
            if ((selection != null) && (selection.length > 0))
            {
               if (selection[0].equals("NoPartsExchangedRB"))
               {
                  new StatusPanelHandler(displayHandle).display(userData);
                  // Reads the action the status panel left in userData; if it was not OK, done
                  // stays false and this panel is shown again rather than returning.
                  if (((String)userData.get(XFConstants.LAST_PANEL_ACTION)).equals(XFConstants.OK_BUTTON))
                  {
                     done = true;
                  }
               }
               else if (selection[0].equals("NewProblemDetectRB"))
               {
                  done = true;
                  // Expects a CommonProblem under the PROBLEM key; its service action is delayed,
                  // the manager is told the problem changed and a history event is recorded before
                  // the message box appears.
                  commonProblem =
                     (CommonProblem)userData.get("PROBLEM");
                  ServiceAction repair = commonProblem.getServiceAction();
                  repair.setDelayed(true);
                  ProblemManager.getProblemManager().changed(commonProblem);
                  commonProblem.serviceHistoryEvent(
                     new HistoryEntry(5));
                  try
                  {
                     this.displayHandle.showMessageBox(false,
                        new LocalizableText(
                        "com.ibm.hwmca.base.res.message", "perfcons.title"),
                        new MessageText[]{
                           new MessageText(
                           "com.ibm.hwmca.base.res.message", "XRV00002")
                        },
                        "XRV00002", MsgType.INFORMATION_MESSAGE,
                        new LocalizableText[]{
                           CommonMsgInterface.OK_BUTTON
                        });
                  }
                  catch (TaskletException e)
                  {
                     // A failure to show the message is only traced, so display still returns
                     // normally with done already set.
                     Trace.trace(TRACE_MASKF,
                        "SelectActionPanelHandler.display; exception "
                        + "displaying msgbox[" + e + "]");
                     Trace.trace(TRACE_MASKF, e);
                  }
               }
               else
               {
                  new SelExchPartsPanelHandler(displayHandle).display(userData);
                  if (((String)userData.get(XFConstants.LAST_PANEL_ACTION)).equals(XFConstants.OK_BUTTON))
                  {
                     done = true;
                  }
               }
            }
            else
            {
               // With OK but nothing selected, done stays false and the same panel is shown again.
               Trace.trace(TRACE_MASKD,
                  "SelectActionPanelHandler.display - no buttons selected");
            }
         }
         else
         {
            // Any action other than OK leaves at once, with that action still in LAST_PANEL_ACTION
            // for the caller to read.
            done = true;
         }
      }
      Trace.trace(TRACE_MASKT, "<- SelectActionPanelHandler.display");
   }
}
