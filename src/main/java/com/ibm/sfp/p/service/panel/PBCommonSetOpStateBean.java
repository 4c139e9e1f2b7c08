package com.ibm.sfp.p.service.panel;

/**
 * Tells the user that the managed system's power-on setting was changed so that it stays in
 * standby for the service action.
 */
public class PBCommonSetOpStateBean extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonSetOpState.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
