package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to set the bypass switch to normal; the problem counts as fixed.
 */
public class PBBulkPower0106Isolate40 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs before the setters, so any title or text the base load sets is replaced.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0106.title"));
      setText(getString("_isolate.PBBulkPower0106Isolate40.text"));
   }
}
