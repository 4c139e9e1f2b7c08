package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Start of the missing phase isolation: names the cage.
 */
public class PBBulkPower0102Isolate10 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // This is the first panel of the 0102 isolation. Every 0102 panel sets the BulkPower0102
      // title key.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0102.title"));
      setText(getString("_isolate.PBBulkPower0102Isolate10.text"));
   }
}
