package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove power regulator (DCA) with the power off (step 10).
 */
public class PBFedSwitchRemoveDCAWithPowerOff10 extends TextOnlyDataBean
{
   /**
    * This is the power-off step 10 for the DCA. Its key differs from the power-on panel only in
    * the suffix.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveDCAWithPowerOff10.text"));
      hideHelpButton();
   }
}
