package com.ibm.sfp.p.service.panel;

/**
 * Tells the user to open the back door of the rack before the part is removed.
 */
public class PBCommonOpenBackDoor extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonOpenBackDoor.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
