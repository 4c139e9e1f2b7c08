package com.ibm.sfp.p.service.panel;

/**
 * Tells that the restored resources were not assigned to a partition and can be added with dynamic logical partitioning.
 */
public class PBUseDLPAR extends TextOnlyDataBean
{
   /**
    * Only Help and Cancel are hidden; Previous stays.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBUseDLPAR.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
