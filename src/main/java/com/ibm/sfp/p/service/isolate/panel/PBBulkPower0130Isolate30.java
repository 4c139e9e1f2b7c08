/*
 * Loads a text-only BulkPower0130 panel that shows the shared 0130 title and this class's message
 * text, both looked up by key.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The distribution assembly is the failing part.
 */
public class PBBulkPower0130Isolate30 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate30.text"));
   }
}
