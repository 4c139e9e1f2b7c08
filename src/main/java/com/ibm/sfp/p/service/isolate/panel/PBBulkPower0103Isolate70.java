/*
 * Two-choice panel asking whether the air moving device cable is damaged, in the air flow
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the air moving device cable is damaged.
 */
public class PBBulkPower0103Isolate70 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate70.text"));
      // The two button titles are read from this panel's selection1 and selection2 keys.
      setRadioButton1Title(getString("_isolate.PBBulkPower0103Isolate70.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0103Isolate70.selection2"));
   }
}
