package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove PCI card (step 25).
 */
public class PBBandCRemovePCICard25 extends TextOnlyDataBean
{
   /**
    * This is step 25 of the PCI card removal. The text only, with no choice, and the help button
    * is hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemovePCICard25.text"));
      hideHelpButton();
   }
}
