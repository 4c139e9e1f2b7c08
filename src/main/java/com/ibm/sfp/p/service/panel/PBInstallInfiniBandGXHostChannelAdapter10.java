package com.ibm.sfp.p.service.panel;

/**
 * First step after an InfiniBand host channel adapter was installed: reconnect its cables.
 */
public class PBInstallInfiniBandGXHostChannelAdapter10 extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBInstallInfiniBandGXHostChannelAdapter10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
