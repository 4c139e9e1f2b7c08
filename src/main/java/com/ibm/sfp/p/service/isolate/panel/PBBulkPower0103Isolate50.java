/*
 * Two-choice panel asking whether reseating the air moving device helped, within the air flow
 * isolation.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether reseating the air moving device helped.
 */
public class PBBulkPower0103Isolate50 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0103.title"));
      setText(getString("_isolate.PBBulkPower0103Isolate50.text"));
      // Both choices come from this panel's numbered selection keys, in order.
      setRadioButton1Title(getString("_isolate.PBBulkPower0103Isolate50.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0103Isolate50.selection2"));
   }
}
