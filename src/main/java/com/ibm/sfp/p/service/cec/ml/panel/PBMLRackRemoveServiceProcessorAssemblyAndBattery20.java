package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to remove the service processor assembly from the drawer.
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBattery20 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text set here replaces any base default.
      super.load();
      setText(getString("_common.PBMLRackRemoveServiceProcessorAssemblyAndBattery20.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
