package com.ibm.sfp.p.service.panel;

/**
 * Tells that the part was already exchanged and that the procedure resumes where the earlier activation of the part failed.
 */
public class PBCommonExchangeInformationalOnly extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonExchangeInformationalOnly.text"));
      hideHelpButton();
      // Informational only: no choice is read from this panel; help and cancel are hidden.
      hideCancelButton();
   }
}
