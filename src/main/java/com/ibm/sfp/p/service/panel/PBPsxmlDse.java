package com.ibm.sfp.p.service.panel;

/**
 * A scripted (PSXML) step that shows the service effect of the part.
 */
public class PBPsxmlDse extends TextOnlyDataBean
{

   /**
    * Text-only step with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBPsxmlDse.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
