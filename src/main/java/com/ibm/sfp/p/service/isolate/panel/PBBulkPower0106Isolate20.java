/*
 * Two-choice panel asking whether the UEPO bypass switch is in its normal position.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the bypass switch is in its normal position.
 */
public class PBBulkPower0106Isolate20 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0106.title"));
      setText(getString("_isolate.PBBulkPower0106Isolate20.text"));
      // The two button titles are read in order from this panel's selection1 and selection2 keys.
      setRadioButton1Title(getString("_isolate.PBBulkPower0106Isolate20.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0106Isolate20.selection2"));
   }
}
