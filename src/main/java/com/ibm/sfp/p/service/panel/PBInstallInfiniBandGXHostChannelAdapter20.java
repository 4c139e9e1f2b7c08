package com.ibm.sfp.p.service.panel;

/**
 * Second step after an InfiniBand host channel adapter was installed: check its links and
 * configure it in the partitions that use it.
 */
public class PBInstallInfiniBandGXHostChannelAdapter20 extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden; second of two steps.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBInstallInfiniBandGXHostChannelAdapter20.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
