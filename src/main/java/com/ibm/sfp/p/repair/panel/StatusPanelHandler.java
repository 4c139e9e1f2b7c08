/*
 * Shows the status panel in a loop and acts on the repair outcome the user picks. Choosing the
 * not-repaired button sets PROBLEM_NOT_FIXED in the shared userData map, changes the stored
 * problem's type and reports the change to the problem manager; any other choice passes control to
 * the description panel. As in the other panel handlers, LAST_PANEL_ACTION carries the last
 * upper-cased action back to the caller.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.panel.repair.StatusPanelBean;

import java.util.Map;

public class StatusPanelHandler
{
   private static final String TRACE_MASKT = "XRVX046T";
   private static final String TRACE_MASKF = "XRVX046F";
   private static final String TRACE_MASKD = "XRVX046D";
   private SynchronousPanelTasklet displayHandle;
   //*********************************************************************
   // Constructor Method
   //*********************************************************************
   public StatusPanelHandler(SynchronousPanelTasklet displayHandle)
   {
      Trace.trace(TRACE_MASKT, "<> StatusPanelHandler ctor");
      this.displayHandle = displayHandle;
   }
   //*********************************************************************
   // Method to display first bean
   //*********************************************************************
   public void display(Map userData) throws HException
   {
      Trace.trace(TRACE_MASKT, "-> StatusPanelHandler.display()");
      CommonProblem commonProblem = null;
      StatusPanelBean pb = new StatusPanelBean();
      boolean done = false;
      while (!done)
      {
         pb = (StatusPanelBean)displayHandle.replace(
            XFConstants.RES_FILE_NAME, "StatusPanel", pb);
         String event = pb.getActionCommand().toUpperCase();
         // Stored before any branching so the caller sees the action even when it is not OK and
         // the loop ends.
         userData.put(XFConstants.LAST_PANEL_ACTION, event);
         if (event.equals(XFConstants.OK_BUTTON))
         {
            String[] selection = pb.getStatusBGSelection();
            // An OK with nothing selected has no else branch, so done stays false and the panel is
            // shown again.
            if ((selection != null) && (selection.length > 0))
            {
               if (selection[0].equals(
                  "ProblemNotRepairedRB"))
               {
                  // Callers can test this flag in userData; the problem must already be stored
                  // under the PROBLEM key before this branch runs.
                  userData.put(XFConstants.PROBLEM_NOT_FIXED, Boolean.TRUE);
                  commonProblem = (CommonProblem)userData.get("PROBLEM");
                  commonProblem.setProblemType("2");
                  ProblemManager pm = ProblemManager.getProblemManager();
                  pm.changed(commonProblem);
                  done = true;
               }
               else
               {
                  new DescPanelHandler(displayHandle).display(userData);
                  // Finishes only if the description panel left OK in LAST_PANEL_ACTION; otherwise
                  // the status panel reappears for another choice.
                  if (((String)userData.get(
                     XFConstants.LAST_PANEL_ACTION)).equals(
                        XFConstants.OK_BUTTON))
                  {
                     done = true;
                  }
               }
            }
         }
         else
         {
            done = true;
         }
      }
      Trace.trace(TRACE_MASKT, "<- StatusPanelHandler.display()");
   }
}
