package com.ibm.sfp.p.service.panel;

/**
 * Tells that the part was already installed and that the procedure resumes where the earlier activation of the part failed.
 */
public class PBCommonInstallInformationalOnly extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInstallInformationalOnly.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
