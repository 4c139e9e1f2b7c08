package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 100).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery100 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      // The step number 100 in the key matches the class name; keep both the same.
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery100.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
