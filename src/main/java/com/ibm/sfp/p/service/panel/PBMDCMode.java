package com.ibm.sfp.p.service.panel;

/**
 * Tells that the system runs in manufacturing default configuration mode, so the restored resources are not assigned to a partition automatically.
 */
public class PBMDCMode extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBMDCMode.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
