/*
 * Text-only panel reporting that the fault is no longer reported, within the UEPO bypass
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The fault is no longer reported.
 */
public class PBBulkPower0106Isolate30 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // Same heading key as the other 0106 panels.
      setPanelTitle(getString("_isolate.BulkPower0106.title"));
      setText(getString("_isolate.PBBulkPower0106Isolate30.text"));
   }
}
