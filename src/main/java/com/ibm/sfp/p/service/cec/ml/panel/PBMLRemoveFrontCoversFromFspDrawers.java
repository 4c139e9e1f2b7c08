package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to take the front covers off the service processor drawers.
 */
public class PBMLRemoveFrontCoversFromFspDrawers extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRemoveFrontCoversFromFspDrawers.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
