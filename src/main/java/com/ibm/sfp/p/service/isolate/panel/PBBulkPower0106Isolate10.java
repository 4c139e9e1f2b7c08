package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Start of the UEPO bypass isolation: names the frame.
 */
public class PBBulkPower0106Isolate10 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // The title key is shared by every BulkPower0106 step, so the title stays fixed.
      setPanelTitle(getString("_isolate.BulkPower0106.title"));
      setText(getString("_isolate.PBBulkPower0106Isolate10.text"));
   }
}
