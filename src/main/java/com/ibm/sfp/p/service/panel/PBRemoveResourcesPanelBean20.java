package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure: the I/O resources of the enclosure have been released from the partitions.
 */
public class PBRemoveResourcesPanelBean20 extends TextOnlyDataBean
{
   /**
    * Only Help is hidden; Cancel stays available on this panel.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBRemoveResourcesPanelBean20.panel.text"));
      hideHelpButton();
   }
}
