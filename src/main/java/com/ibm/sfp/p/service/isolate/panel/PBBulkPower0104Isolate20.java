package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the UEPO switch is on, to test it, or to replace the UEPO parts.
 */
public class PBBulkPower0104Isolate20 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      // Runs first, so the title, text and both button titles below replace what the base load
      // sets.
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0104.title"));
      setText(getString("_isolate.PBBulkPower0104Isolate20.text"));
      setRadioButton1Title(getString("_isolate.PBBulkPower0104Isolate20.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0104Isolate20.selection2"));
   }
}
