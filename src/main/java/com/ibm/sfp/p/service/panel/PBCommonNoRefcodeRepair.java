package com.ibm.sfp.p.service.panel;

/**
 * Tells that problem {problemnumber} has no reference code, so no repair procedure can be opened.
 */
public class PBCommonNoRefcodeRepair extends TextOnlyDataBean
{

   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonNoRefcodeRepair.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
