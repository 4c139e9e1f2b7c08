package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 62).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery62 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      // Key number 62 matches the class name; renaming one means renaming the other.
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery62.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
