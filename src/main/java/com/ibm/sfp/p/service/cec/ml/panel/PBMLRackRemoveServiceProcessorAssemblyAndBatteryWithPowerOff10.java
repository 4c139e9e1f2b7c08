package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to power off the drawer before the service processor assembly is removed.
 */
public class PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10 extends TextOnlyDataBean
{

   public void load()
   {
      // super.load() comes first, so the text and hidden buttons below replace the base setup.
      super.load();
      setText(getString("_common.PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
