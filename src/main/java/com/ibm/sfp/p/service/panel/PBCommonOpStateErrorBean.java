package com.ibm.sfp.p.service.panel;

/**
 * Tells the user that the managed system's power-on setting could not be changed and must be
 * set by hand.
 */
public class PBCommonOpStateErrorBean extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden; the user sets the power-on setting by hand.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonOpStateError.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
