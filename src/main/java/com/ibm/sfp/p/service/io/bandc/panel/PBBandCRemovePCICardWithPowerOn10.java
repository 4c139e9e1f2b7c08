package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove PCI card with the power on (step 10).
 */
public class PBBandCRemovePCICardWithPowerOn10 extends TextOnlyDataBean
{
   /**
    * This is the power-on variant of step 10. Edit its bundle entry together with the
    * WithPowerOff10 entry so both paths stay matched.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemovePCICardWithPowerOn10.text"));
      hideHelpButton();
   }
}
