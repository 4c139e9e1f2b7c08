package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * A step of installing the service processor assembly and battery (step 110).
 */
public class PBMLInstallServiceProcessorAssemblyAndBattery110 extends TextOnlyDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLInstallServiceProcessorAssemblyAndBattery110.text"));
      hideHelpButton();
      // Help and cancel are both hidden, so the procedure cannot be cancelled here.
      hideCancelButton();
   }
}
