package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 120).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery120 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      // Key number 120 matches the class name; renaming one means renaming the other.
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery120.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
