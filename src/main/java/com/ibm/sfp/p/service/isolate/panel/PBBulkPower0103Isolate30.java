/*
 * Two-choice panel asking whether the stopped air moving device is plugged in, in the air flow
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the stopped air moving device is plugged in.
 */
public class PBBulkPower0103Isolate30 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate30.text"));
      // First and second button titles are read from selection1 and selection2 of this panel's
      // keys.
      setRadioButton1Title(getString("_isolate.PBBulkPower0103Isolate30.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0103Isolate30.selection2"));
   }
}
