package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install power regulator (DCA) (step 10).
 */
public class PBFedSwitchInstallDCA10 extends TextOnlyDataBean
{
   /**
    * Keys in this package use the _fedswitch prefix and the class name without PB. The help button
    * is hidden after the text is set.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchInstallDCA10.text"));
      hideHelpButton();
   }
}
