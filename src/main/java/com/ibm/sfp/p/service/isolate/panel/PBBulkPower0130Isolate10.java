package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Start of the 350 V isolation: names the cage with the fault.
 */
public class PBBulkPower0130Isolate10 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs before the setters, so any title or text the base load sets is replaced.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate10.text"));
   }
}
