package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar (step 20).
 */
public class PBFedSwitchRemoveSwitchPlanar20 extends TextOnlyDataBean
{
   /**
    * This is step 20 of the planar removal.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanar20.text"));
      hideHelpButton();
   }
}
