/*
 * Two-choice panel asking whether an air moving device has stopped, within the air flow isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether an air moving device has stopped.
 */
public class PBBulkPower0103Isolate20 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate20.text"));
      // Button titles come from the numbered selection keys under this panel's prefix.
      setRadioButton1Title(getString("_isolate.PBBulkPower0103Isolate20.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0103Isolate20.selection2"));
   }
}
