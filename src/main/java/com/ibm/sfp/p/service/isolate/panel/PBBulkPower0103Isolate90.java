/*
 * Text-only panel asking the technician to replace the damaged cable during the air flow
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to replace the damaged cable.
 */
public class PBBulkPower0103Isolate90 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // Heading key is shared with the other 0103 panels.
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate90.text"));
   }
}
