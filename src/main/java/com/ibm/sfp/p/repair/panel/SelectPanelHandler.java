/*
 * Shows the select panel in a loop and routes an OK with a selection either to the exchanged-parts
 * panel or to the description panel. Like the other panel handlers it records each upper-cased
 * action under LAST_PANEL_ACTION in the shared userData map, and after a nested handler returns it
 * finishes only if that key then holds OK; otherwise this panel is shown again.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.repair.SelectPanelBean;

import java.util.Map;

public class SelectPanelHandler
{
   private static final String TRACE_MASKT = "XRVX045T";
   private static final String TRACE_MASKF = "XRVX045F";
   private static final String TRACE_MASKD = "XRVX045D";
   private SynchronousPanelTasklet displayHandle;
   //*********************************************************************
   // Constructor Method
   //*********************************************************************
   public SelectPanelHandler(SynchronousPanelTasklet displaytasklet) throws HException
   {
      Trace.trace(TRACE_MASKT, "<- SelectPanelHandler ctor");
      this.displayHandle = displaytasklet;
   }
   //*********************************************************************
   // Method to display first bean
   //*********************************************************************
   public void display(Map userData) throws HException
   {
      Trace.trace(TRACE_MASKT, "-> SelectPanelHandler.display");
      SelectPanelBean pb = new SelectPanelBean();
      boolean done = false;
      while (!done)
      {
         pb = (SelectPanelBean)displayHandle.replace(
            XFConstants.RES_FILE_NAME, "SelectPanel", pb);
         userData.put(XFConstants.LAST_PANEL_ACTION,
            pb.getActionCommand().toUpperCase());
         // Compares the upper-cased command, so "okbutton" counts as OK; any other action ends the
         // loop and stays in LAST_PANEL_ACTION for the caller.
         if (pb.getActionCommand().toUpperCase().equals(XFConstants.OK_BUTTON))
         {
            String selection[]=pb.getSelectBGSelection();
            // When OK is pressed with nothing chosen, the panel is shown again.
            if (selection == null || selection.length == 0)
            {
               continue;
            }
            if(selection[0].equals("PartsExchangedRB"))
            {
               // Any selection other than the parts-exchanged button, including an unexpected one,
               // goes to the description panel instead.
               new SelExchPartsPanelHandler(displayHandle).display(userData);
            }
            else
            {
               new DescPanelHandler(displayHandle).display(userData);
            }
            // The nested handler may have overwritten LAST_PANEL_ACTION; only OK finishes here,
            // anything else redisplays this panel.
            if (((String)userData.get(XFConstants.LAST_PANEL_ACTION)).equals(XFConstants.OK_BUTTON))
            {
               done = true;
            }
         }
         else
         {
            done = true;
         }
      }
      Trace.trace(TRACE_MASKT, "<- SelectPanelHandler.display");
   }
}
