package com.ibm.sfp.p.service.panel;

/**
 * Tells that the problem stays open because the repair was not completed.
 */
public class PBCommonPostInfoCenterRepairSupport10 extends TextOnlyDataBean
{

   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterRepairSupport10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
