package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove power regulator (DCA) (step 20).
 */
public class PBFedSwitchRemoveDCA20 extends TextOnlyDataBean
{
   /**
    * This is step 20 of the DCA removal. It is shared by the power-on and power-off paths, which
    * each have their own step 10.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchRemoveDCA20.text"));
      hideHelpButton();
   }
}
