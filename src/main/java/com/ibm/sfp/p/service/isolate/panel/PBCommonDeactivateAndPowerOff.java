/*
 * Loads a two-choice panel under the common isolation title, setting its text and both radio
 * button labels from string keys.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks to continue with the deactivation and power off, or to delay.
 */
public class PBCommonDeactivateAndPowerOff extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // It uses the common title key, as the next-support-level exit panel does, and not one of
      // the BulkPower titles.
      setPanelTitle(getString("_isolate.Common.title"));
      setText(getString("_isolate.PBCommonDeactivateAndPowerOff.text"));
      setRadioButton1Title(getString("_isolate.PBCommonDeactivateAndPowerOff.selection1"));
      setRadioButton2Title(getString("_isolate.PBCommonDeactivateAndPowerOff.selection2"));
   }
}
