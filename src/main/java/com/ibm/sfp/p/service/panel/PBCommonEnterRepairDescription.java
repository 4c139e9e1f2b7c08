package com.ibm.sfp.p.service.panel;

/**
 * Asks for a short description of the repair that was done; the text entered is read back with
 * getEditBoxText and recorded with the problem.
 */
public class PBCommonEnterRepairDescription extends TextAndEditBoxDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonEnterRepairDescription.text"));
      hideHelpButton();
      // Help and cancel are hidden; the entered text is read after the panel returns.
      hideCancelButton();
   }
}
