package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to check the other fan ({location1}) before this one is exchanged.
 */
public class PBMLRedundancyCheckAMD10 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRedundancyCheckAMD10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
