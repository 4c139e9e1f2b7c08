package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove disk drive backplane (step 20).
 */
public class PBBandCRemoveDiskDriveBackplane20 extends TextOnlyDataBean
{
   /**
    * The text is set after the base panel loads; only help is hidden, so cancel stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemoveDiskDriveBackplane20.text"));
      hideHelpButton();
   }
}
