package com.ibm.sfp.p.service.io.fedswitch.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install switch planar (step 50).
 */
public class PBFedSwitchInstallSwitchPlanar50 extends TextOnlyDataBean
{
   /**
    * This is the last install step in the series, step 50.
    */
   public void load()
   {
      super.load();
      setText(getString("_fedswitch.FedSwitchInstallSwitchPlanar50.text"));
      hideHelpButton();
   }
}
