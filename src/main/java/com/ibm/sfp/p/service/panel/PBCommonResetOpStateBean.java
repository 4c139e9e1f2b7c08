package com.ibm.sfp.p.service.panel;

/**
 * Tells the user that the managed system's power-on setting was put back as it was before the
 * service action.
 */
public class PBCommonResetOpStateBean extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonResetOpState.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
