package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar (step 30).
 */
public class PBFedSwitchRemoveSwitchPlanar30 extends TextOnlyDataBean
{
   /**
    * This is step 30 of the planar removal.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanar30.text"));
      hideHelpButton();
   }
}
