package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to reconnect the UEPO cable before the UEPO is reactivated.
 */
public class PBBulkPower0104Isolate40 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs before the setters, so any title or text the base load sets is replaced.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0104.title"));
      setText(getString("_isolate.PBBulkPower0104Isolate40.text"));
   }
}
