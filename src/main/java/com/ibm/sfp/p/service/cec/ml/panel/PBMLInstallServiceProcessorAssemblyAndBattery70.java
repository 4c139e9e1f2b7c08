package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 70).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery70 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery70.text"));
      hideHelpButton();
      // Cancel is hidden as well as help, so this step offers no cancel.
      hideCancelButton();
   }
}
