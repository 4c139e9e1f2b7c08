package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Start of the regulator failure isolation: names the cage.
 */
public class PBBulkPower0132Isolate10 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs before the setters, so any title or text the base load sets is replaced.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0132.title"));
      setText(getString("_isolate.PBBulkPower0132Isolate10.text"));
   }
}
