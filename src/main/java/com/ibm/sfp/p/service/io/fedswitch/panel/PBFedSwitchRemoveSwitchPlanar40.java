package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar (step 40).
 */
public class PBFedSwitchRemoveSwitchPlanar40 extends TextOnlyDataBean
{
   /**
    * This is step 40 of the planar removal.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanar40.text"));
      hideHelpButton();
   }
}
