package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Tells to install the service processor assembly in the drawer.
 */
public class PBMLRackInstallServiceProcessorAssemblyAndBattery20 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackInstallServiceProcessorAssemblyAndBattery20.text"));
      hideHelpButton();
      // Cancel is hidden as well as help, so this step offers no cancel.
      hideCancelButton();
   }
}
