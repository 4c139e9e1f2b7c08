package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to check the other power supplies before this one is exchanged.
 */
public class PBMLRedundancyCheckPowerSupply10 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRedundancyCheckPowerSupply10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
