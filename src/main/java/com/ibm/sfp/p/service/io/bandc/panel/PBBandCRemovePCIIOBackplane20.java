package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove PCI I/O backplane (step 20).
 */
public class PBBandCRemovePCIIOBackplane20 extends TextOnlyDataBean
{
   /**
    * This is step 20 of the backplane removal. Only the text is set, and help is hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemovePCIIOBackplane20.text"));
      hideHelpButton();
   }
}
