/*
 * Two-choice panel asking whether all phases are present at the line cord during the missing phase
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether all phases are present at the line cord.
 */
public class PBBulkPower0102Isolate70 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0102.title"));
      setText(getString("_isolate.PBBulkPower0102Isolate70.text"));
      // Button titles follow this panel's numbered selection keys, first then second.
      setRadioButton1Title(getString("_isolate.PBBulkPower0102Isolate70.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0102Isolate70.selection2"));
   }
}
