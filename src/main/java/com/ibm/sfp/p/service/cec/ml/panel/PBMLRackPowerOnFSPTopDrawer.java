package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to power on the top service processor drawer.
 */
public class PBMLRackPowerOnFSPTopDrawer extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackPowerOnFSPTopDrawer.text"));
      hideHelpButton();
      // Unlike power off, which takes a side, top and bottom are separate panels.
      hideCancelButton();
   }
}
