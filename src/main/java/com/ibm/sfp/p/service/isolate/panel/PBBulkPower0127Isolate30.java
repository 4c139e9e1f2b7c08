/*
 * Loads a text-only BulkPower0127 panel with the shared 0127 title and its one message, each
 * looked up by string key.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to check and reseat the battery cables.
 */
public class PBBulkPower0127Isolate30 extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0127.title"));
      setText(getString("_isolate.PBBulkPower0127Isolate30.text"));
   }
}
