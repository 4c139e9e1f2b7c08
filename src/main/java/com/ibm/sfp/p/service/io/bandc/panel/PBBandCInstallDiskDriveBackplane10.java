package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: install disk drive backplane (step 10).
 */
public class PBBandCInstallDiskDriveBackplane10 extends TextOnlyDataBean
{
   /**
    * Base load runs before the text is set; cancel stays, help is hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCInstallDiskDriveBackplane10.text"));
      hideHelpButton();
   }
}
