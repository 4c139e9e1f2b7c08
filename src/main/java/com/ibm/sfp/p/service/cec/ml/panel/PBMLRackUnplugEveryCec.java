package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to disconnect the power cords of every drawer of the system.
 */
public class PBMLRackUnplugEveryCec extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRackUnplugEveryCec.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
