package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: enclosure disconnect RIO cables loop (step 10).
 */
public class PBBandCEnclosureDisconnectRIOLoop10 extends TextOnlyDataBean
{
   /**
    * The text is set after the base panel loads; only help is hidden, so cancel stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCEnclosureDisconnectRIOLoop10.text"));
      hideHelpButton();
   }
}
