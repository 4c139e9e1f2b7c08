/*
 * Two-choice panel asking whether the regulators are working, as a step of the battery isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the regulators are working.
 */
public class PBBulkPower0127Isolate15 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0127.title"));
      setText(getString("_isolate.PBBulkPower0127Isolate15.text"));
      // Button titles come in order from this panel's selection1 and selection2 keys.
      setRadioButton1Title(getString("_isolate.PBBulkPower0127Isolate15.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0127Isolate15.selection2"));
   }
}
