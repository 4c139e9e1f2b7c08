package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove switch planar (step 15).
 */
public class PBFedSwitchRemoveSwitchPlanar15 extends TextOnlyDataBean
{
   /**
    * Step 15 sits between the power-off step 10 and step 20. Its number only orders the key and
    * the class.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveSwitchPlanar15.text"));
      hideHelpButton();
   }
}
