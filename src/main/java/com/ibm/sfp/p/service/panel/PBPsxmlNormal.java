package com.ibm.sfp.p.service.panel;

/**
 * A step of a scripted (PSXML) panel sequence: text with the navigation buttons.
 */
public class PBPsxmlNormal extends TextOnlyDataBean
{

   /**
    * Text-only step with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBPsxmlNormal.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
