package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Blocked air flow: clear it; the problem counts as fixed.
 */
public class PBBulkPower0103Isolate40 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // The title key is shared with the other BulkPower0103 steps; the text key is per panel.
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate40.text"));
   }
}
