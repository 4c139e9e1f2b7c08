package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 150).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery150 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      // Key and class share the number 150; change both together.
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery150.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
