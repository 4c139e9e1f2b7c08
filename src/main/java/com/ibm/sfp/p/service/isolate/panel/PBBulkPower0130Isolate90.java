/*
 * Sets up a BulkPower0130 panel that asks one question with two radio choices, each string read by
 * key.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether unplugging the regulator clears the 350 V fault.
 */
public class PBBulkPower0130Isolate90 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // The 0130 title key is shared with the other 0130 panels.
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate90.text"));
      setRadioButton1Title(getString("_isolate.PBBulkPower0130Isolate90.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0130Isolate90.selection2"));
   }
}
