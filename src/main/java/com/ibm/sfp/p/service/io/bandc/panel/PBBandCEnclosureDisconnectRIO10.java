package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: enclosure disconnect RIO cables (step 10).
 */
public class PBBandCEnclosureDisconnectRIO10 extends TextOnlyDataBean
{
   /**
    * The text is set after the base panel loads; only help is hidden, so cancel stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCEnclosureDisconnectRIO10.text"));
      hideHelpButton();
   }
}
