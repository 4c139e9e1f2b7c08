package com.ibm.sfp.p.service.panel;

/**
 * Tells the user to close the back door of the rack once the part is in place.
 */
public class PBCommonCloseBackDoor extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonCloseBackDoor.text"));
      // Informational only: no help or cancel, the user just goes on.
      hideHelpButton();
      hideCancelButton();
   }
}
