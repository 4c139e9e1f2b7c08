/*
 * Text-only panel reporting that the missing phase is no longer reported, shown under the 0102
 * title.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The missing phase is no longer reported.
 */
public class PBBulkPower0102Isolate40 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // Same heading key as the other missing phase steps.
      setPanelTitle(getString("_isolate.BulkPower0102.title"));
      setText(getString("_isolate.PBBulkPower0102Isolate40.text"));
   }
}
