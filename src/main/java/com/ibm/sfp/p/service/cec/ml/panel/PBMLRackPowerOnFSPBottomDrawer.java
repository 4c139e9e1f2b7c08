package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to power on the bottom service processor drawer.
 */
public class PBMLRackPowerOnFSPBottomDrawer extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackPowerOnFSPBottomDrawer.text"));
      hideHelpButton();
      // Bottom and top drawers have separate panels, not a side value.
      hideCancelButton();
   }
}
