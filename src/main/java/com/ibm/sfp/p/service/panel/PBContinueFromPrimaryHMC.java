package com.ibm.sfp.p.service.panel;

/**
 * Tells to continue the repair from the primary console of the domain ({domain}), at the console {hostname}.
 */
public class PBContinueFromPrimaryHMC extends TextOnlyDataBean
{
   /**
    * Text-only notice; the data map supplies domain and hostname.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBContinueFromPrimaryHMC.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
