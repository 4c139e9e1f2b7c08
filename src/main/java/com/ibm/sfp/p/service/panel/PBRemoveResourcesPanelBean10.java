package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure: the partitions are releasing the I/O resources of the enclosure at location {location}.
 */
public class PBRemoveResourcesPanelBean10 extends TextOnlyDataBean
{
   /**
    * Only Help is hidden; Cancel stays available while the resources are being released.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBRemoveResourcesPanelBean10.panel.text"));
      hideHelpButton();
   }
}
