package com.ibm.sfp.p.service.panel;

/**
 * Tells the user to label and disconnect the InfiniBand cables of the host channel adapter
 * before it is removed.
 */
public class PBRemoveInfiniBandGXHostChannelAdapter10 extends TextOnlyDataBean
{
   /**
    * Text-only notice with Help and Cancel hidden; the cables are handled before removal.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBRemoveInfiniBandGXHostChannelAdapter10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
