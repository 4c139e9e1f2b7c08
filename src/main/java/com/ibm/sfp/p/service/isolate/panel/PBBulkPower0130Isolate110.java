package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether to check the next regulator or replace the controller and enclosure.
 */
public class PBBulkPower0130Isolate110 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs first, so the title, text and both button titles below replace what the base load
      // sets.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate110.text"));
      setRadioButton1Title(getString("_isolate.PBBulkPower0130Isolate110.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0130Isolate110.selection2"));
   }
}
