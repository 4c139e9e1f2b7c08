package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to remove the front cover of the drawer.
 */
public class PBeclipzMLRackRemoveFrontCover10 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBeclipzMLRackRemoveFrontCover10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
