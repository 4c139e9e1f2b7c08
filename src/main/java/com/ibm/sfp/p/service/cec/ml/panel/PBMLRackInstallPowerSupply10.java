/*
 * Fills a text-only panel with a single resource string looked up by key, then hides its Help and
 * Cancel buttons.
 */
package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to install the new power supply.
 */
public class PBMLRackInstallPowerSupply10 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackInstallPowerSupply10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
