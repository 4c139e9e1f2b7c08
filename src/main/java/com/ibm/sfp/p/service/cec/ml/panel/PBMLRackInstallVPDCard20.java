package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to install the system VPD card.
 */
public class PBMLRackInstallVPDCard20 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackInstallVPDCard20.text"));
      hideHelpButton();
      // Cancel is hidden, so this step offers no cancel.
      hideCancelButton();
   }
}
