/*
 * Loads a text-only BulkPower0132 panel with the shared 0132 title and this step's message, both
 * looked up by key.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The regulator is brought back online.
 */
public class PBBulkPower0132Isolate30 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0132.title"));
      setText(getString("_isolate.PBBulkPower0132Isolate30.text"));
   }
}
