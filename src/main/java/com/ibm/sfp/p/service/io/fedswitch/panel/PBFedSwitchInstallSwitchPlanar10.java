package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install switch planar (step 10).
 */
public class PBFedSwitchInstallSwitchPlanar10 extends TextOnlyDataBean
{
   /**
    * Each install step from 10 to 50 has its own class and key, so adding a step needs both.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchInstallSwitchPlanar10.text"));
      hideHelpButton();
   }
}
