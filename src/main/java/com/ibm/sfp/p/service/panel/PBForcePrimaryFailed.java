package com.ibm.sfp.p.service.panel;

/**
 * Tells that this console could not become the primary analyzing console for the domain.
 */
public class PBForcePrimaryFailed extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBForcePrimaryFailed.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
