package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Panel of the repair procedure: remove I/O subsystem fan (step 20).
 */
public class PBBandCRemoveIOSubsystemFan20 extends TextOnlyDataBean
{
   /**
    * The step text comes from a _bandc key built from the class name without the PB prefix, and
    * the help button is hidden after the text is set.
    */
   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCRemoveIOSubsystemFan20.text"));
      hideHelpButton();
   }
}
