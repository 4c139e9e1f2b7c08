package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar (step 50).
 */
public class PBFedSwitchRemoveSwitchPlanar50 extends TextOnlyDataBean
{
   /**
    * This is step 50 of the planar removal.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanar50.text"));
      hideHelpButton();
   }
}
