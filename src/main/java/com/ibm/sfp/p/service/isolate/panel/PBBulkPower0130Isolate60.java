package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to reseat the part named by the problem.
 */
public class PBBulkPower0130Isolate60 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // The title key is shared by the BulkPower0130 steps; only the text is this panel's own.
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate60.text"));
   }
}
