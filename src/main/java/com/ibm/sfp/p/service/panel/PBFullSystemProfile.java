package com.ibm.sfp.p.service.panel;

/**
 * Tells that the system runs with a full-system partition profile, which gets the restored resources at its next activation.
 */
public class PBFullSystemProfile extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBFullSystemProfile.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
