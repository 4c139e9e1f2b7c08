package com.ibm.sfp.p.service.panel;

/**
 * Tells to unconfigure the devices of the I/O backplane as the documentation describes.
 */
public class PBCommonUnconfigIOBackplaneDevices20 extends TextOnlyDataBean
{

   /**
    * Text-only notice with Help and Cancel hidden.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonUnconfigIOBackplaneDevices20.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
