package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install I/O subsystem fan (step 10).
 */
public class PBBandCInstallIOSubsystemFan10 extends TextOnlyDataBean
{
   /**
    * The text is set after the base panel loads; only help is hidden, so cancel stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCInstallIOSubsystemFan10.text"));
      hideHelpButton();
   }
}
