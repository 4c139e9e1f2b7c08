package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar with the power off (step 10).
 */
public class PBFedSwitchRemoveSwitchPlanarWithPowerOff10 extends TextOnlyDataBean
{
   /**
    * This is the power-off entry step of the planar removal. No power-on variant of it is shown
    * here.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanarWithPowerOff10.text"));
      hideHelpButton();
   }
}
