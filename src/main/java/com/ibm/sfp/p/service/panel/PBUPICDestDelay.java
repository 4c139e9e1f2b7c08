package com.ibm.sfp.p.service.panel;

/**
 * Tells that the power control cable exchange is delayed.
 */
public class PBUPICDestDelay extends TextOnlyDataBean
{

   /**
    * Only Help and Cancel are hidden; Previous stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBUPICDestDelay.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
