package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove PCI I/O backplane with the power on (step 10).
 */
public class PBBandCRemovePCIIOBackplaneWithPowerOn10 extends TextOnlyDataBean
{
   /**
    * This is the power-on entry step of the backplane removal. The text key ends in WithPowerOn10.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemovePCIIOBackplaneWithPowerOn10.text"));
      hideHelpButton();
   }
}
