package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to move the battery out of the old service processor assembly.
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBattery30 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRackRemoveServiceProcessorAssemblyAndBattery30.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
