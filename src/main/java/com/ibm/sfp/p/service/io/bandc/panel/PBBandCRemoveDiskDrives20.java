package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove disk drives (step 20).
 */
public class PBBandCRemoveDiskDrives20 extends TextOnlyDataBean
{
   /**
    * Base load runs before the text is set; cancel stays, help is hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemoveDiskDrives20.text"));
      hideHelpButton();
   }
}
