package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to install the battery in the new service processor assembly.
 */
public class PBMLRackInstallServiceProcessorAssemblyAndBattery10 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackInstallServiceProcessorAssemblyAndBattery10.text"));
      hideHelpButton();
      // Step 10 fits the battery; step 20 then puts the assembly in the drawer.
      hideCancelButton();
   }
}
