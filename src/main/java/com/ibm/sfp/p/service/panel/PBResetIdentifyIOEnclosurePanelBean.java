package com.ibm.sfp.p.service.panel;


/**
 * Panel of the repair procedure: the identify light of the I/O enclosure is being turned off.
 */
public class PBResetIdentifyIOEnclosurePanelBean extends TextOnlyDataBean
{
   /**
    * Only Help is hidden; Cancel stays available on this panel.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBResetIdentifyIOEnclosurePanelBean.panel.text"));
      hideHelpButton();
   }
}
