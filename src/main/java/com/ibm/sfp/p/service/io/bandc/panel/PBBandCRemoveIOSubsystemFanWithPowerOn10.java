package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove I/O subsystem fan with the power on (step 10).
 */
public class PBBandCRemoveIOSubsystemFanWithPowerOn10 extends TextOnlyDataBean
{
   /**
    * This is the power-on entry step. Its key ends in WithPowerOn10, and the help button is hidden
    * as on the other bandc panels.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemoveIOSubsystemFanWithPowerOn10.text"));
      hideHelpButton();
   }
}
