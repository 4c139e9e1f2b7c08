/*
 * Two-choice panel asking whether the line cords are connected to working customer power before
 * the isolation goes on.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the line cords are connected to working power.
 */
public class PBBulkPower0102Isolate20 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0102.title"));
      setText(getString("_isolate.PBBulkPower0102Isolate20.text"));
      // Each radio button title is read from its own numbered selection key of this panel.
      setRadioButton1Title(getString("_isolate.PBBulkPower0102Isolate20.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0102Isolate20.selection2"));
   }
}
