package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: the switch will be powered off.
 */
public class PBFedSwitchPowerOffWarning extends TextOnlyDataBean
{
   /**
    * The panel sets no radio buttons, so it only shows the warning and asks nothing.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchPowerOffWarning.text"));
      hideHelpButton();
   }
}
