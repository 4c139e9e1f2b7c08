/*
 * Text-only panel that opens the bulk power cable isolation and shows its introductory message.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Start of the cable isolation.
 */
public class PBBulkPower0000Isolate10 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // Same title key as the other 0000 panels, so each step shows one shared heading.
      setPanelTitle(getString("_isolate.BulkPower0000.title"));
      setText(getString("_isolate.PBBulkPower0000Isolate10.text"));
   }
}
